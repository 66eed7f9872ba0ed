package com.telvero;

import android.app.Application;

import com.androidquery.callback.BitmapAjaxCallback;
import com.telvero.activity.AppConfig;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;

public class MyApplication extends Application {
    public static AppConfig mAppConfig;
    private static MyApplication mInstance;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        LoggerFactory.init(this);
        // Made here so that helpers calling AppSetting.getInstant(null) find it.
        AppSetting.init(this);
        mAppConfig = new AppConfig();
        mAppConfig.initAppConfig(this);
    }

    public void clearMemoryCache() {
        BitmapAjaxCallback.clearCache();
    }
}
