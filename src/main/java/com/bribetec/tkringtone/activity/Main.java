package com.bribetec.tkringtone.activity;

import android.media.MediaPlayer;

/**
 * Holds the one player shared by every ringtone list, so that starting a clip on any screen stops
 * the clip playing on another.
 */
public class Main {
    public static MediaPlayer mp = new MediaPlayer();
}
