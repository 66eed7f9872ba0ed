package com.telvero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.AppSetting;
import com.telvero.utils.Utils;

/**
 * Asks the user to rate the app. Rating opens the store page and marks the app as rated, so the
 * launch prompt stops; "Later" only closes.
 */
public class RateAppDialog extends Dialog implements View.OnClickListener {

    public static RateAppDialog getInstance(Context context) {
        return new RateAppDialog(context);
    }

    public RateAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);
        findViewById(R.id.btn_rate_now).setOnClickListener(this);
        findViewById(R.id.btn_rate_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rate_now) {
            AppSetting.getInstant(getContext()).setAppRated(true);
            Utils.openAppInStore(getContext(), getContext().getPackageName());
        }
        dismiss();
    }
}
