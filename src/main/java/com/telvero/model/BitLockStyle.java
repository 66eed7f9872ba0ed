/*
 * Integer codes for lock styles, held as plain int constants rather than an enum. Styles run
 * without gaps from 0 to 19, and a separate negative code stands for no pattern.
 */
package com.telvero.model;

public class BitLockStyle {
    /**
     * Set to -1, below every style code, so it cannot clash with a real style.
     */
    public static final int LOCK_STYLE_NO_PATTERN = -1;
    public static final int LOCK_STYLE_HEART_1 = 0;
    public static final int LOCK_STYLE_POO = 1;
    public static final int LOCK_STYLE_RED_STAR = 2;
    public static final int LOCK_STYLE_POO_CIRCULAR = 3;
    public static final int LOCK_STYLE_RED_STAR_2 = 4;
    public static final int LOCK_STYLE_FLOWER = 5;
    public static final int LOCK_STYLE_SQUARE = 6;
    public static final int LOCK_STYLE_CIRCULAR = 7;
    public static final int LOCK_STYLE_5_LINE = 8;
    public static final int LOCK_STYLE_FLOWER_2 = 9;
    public static final int LOCK_STYLE_CLOUD = 10;
    public static final int LOCK_STYLE_FLOWER_3 = 11;
    public static final int LOCK_STYLE_PAINT_DOT = 12;
    public static final int LOCK_STYLE_SHAPE = 13;
    public static final int LOCK_STYLE_SUN = 14;
    public static final int LOCK_STYLE_HEART_2 = 15;
    public static final int LOCK_STYLE_HOPE_LEAF = 16;
    public static final int LOCK_STYLE_TRIANGLE = 17;
    public static final int LOCK_STYLE_CIRCULAR_PAINT = 18;
    /**
     * The highest code, which makes twenty styles from 0 through 19.
     */
    public static final int LOCK_STYLE_HEART_3 = 19;
}
