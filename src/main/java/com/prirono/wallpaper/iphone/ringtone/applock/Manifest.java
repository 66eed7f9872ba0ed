/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.prirono.wallpaper.iphone.ringtone.applock;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.prirono.wallpaper.iphone.ringtone.applock.permission.C2D_MESSAGE";
  }
}
