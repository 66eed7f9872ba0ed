/*
 * Defines the callback for one dialog button. Utils.showAlertDialogWithTwoButtons calls it with
 * the dialog's context when that button is pressed.
 */
package com.telvero.utils;

import android.content.Context;

public interface OneButtonAlertClickedListener {
    void onButtonClicked(Context context);
}
