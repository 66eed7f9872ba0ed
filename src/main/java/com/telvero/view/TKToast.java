/*
 * Shows a short toast in the given context, from either a literal message or a string resource id.
 */
package com.telvero.view;

import android.content.Context;
import android.widget.Toast;

public class TKToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
