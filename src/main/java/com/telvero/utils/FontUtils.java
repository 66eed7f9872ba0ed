package com.telvero.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's font from assets (TKConstants.TEXT_FONT_DEFAULT) to whole view trees.
 */
public class FontUtils {

    /**
     * Sets the font on the view and on every TextView under it, at any depth. style is a
     * Typeface style: Typeface.NORMAL (0), BOLD, ITALIC or BOLD_ITALIC.
     */
    public static void setFont(View view, int style) {
        Typeface font = Typeface.createFromAsset(view.getContext().getAssets(), TKConstants.TEXT_FONT_DEFAULT);
        setFont(view, font, style);
    }

    private static void setFont(View view, Typeface font, int style) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), font, style);
            }
        }
    }
}
