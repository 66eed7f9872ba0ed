package com.prirono.wallpaper.iphone.ringtone.applock;

/**
 * Data used for Android data binding.
 */
public class BR {
  /**
   * Id 0 is the data binding value meaning "all properties".
   */
  public static final int _all = 0;
}
