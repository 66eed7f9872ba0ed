package com.telvero.activity.applock.utils;

/**
 * The enter flag is raised each time the lock service is (re)started; LockService then forgets the
 * apps unlocked before and lowers it.
 */
public class SharedPreferenceUtil {
    private static boolean enterFlag = false;

    public static void editEnterFlag(boolean value) {
        enterFlag = value;
    }

    public static boolean getEnterFlag() {
        return enterFlag;
    }
}
