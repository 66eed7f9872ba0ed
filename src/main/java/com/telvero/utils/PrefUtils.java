package com.telvero.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "AppsPrefs" file: one boolean per package name (the favourite apps and the locked apps).
 */
public class PrefUtils {

    public static SharedPreferences appsPrefs(Context context) {
        return context.getSharedPreferences("AppsPrefs", Context.MODE_PRIVATE);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
