package com.telvero.utils;

import android.app.Activity;
import android.graphics.Point;

public class PlatformUtils {

    /**
     * The size of the activity's display in pixels: x is the width, y the height.
     */
    public static Point getDimension(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
