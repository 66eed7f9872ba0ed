package com.telvero.activity.applock;

/**
 * AppConfig.initAppConfig sets the package name; the lock service intents are made explicit with it.
 */
public class MyConstants {
    public static String MY_PACKAGE_NAME;
}
