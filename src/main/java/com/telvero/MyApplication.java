/*
 * Process-wide setup run once at start. It keeps the instance for getInstance, sets up logging and
 * AppSetting, and applies the stored language to the default locale and the app resources. Then it
 * creates the shared AppConfig held in mAppConfig.
 */
package com.telvero;

import android.app.Application;
import android.content.res.Configuration;

import com.androidquery.callback.BitmapAjaxCallback;
import com.telvero.activity.AppConfig;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;

import java.util.Locale;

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
        // Applies the stored language ("en" when none), as SettingsFragment.changeLanguage does.
        Locale locale = new Locale(AppSetting.getInstant(this).getLanguageCode("en"));
        // Both the JVM default locale and the resource configuration are set, so formatting and
        // string lookups use the same language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        mAppConfig = new AppConfig();
        mAppConfig.initAppConfig(this);
    }

    public void clearMemoryCache() {
        BitmapAjaxCallback.clearCache();
    }
}
