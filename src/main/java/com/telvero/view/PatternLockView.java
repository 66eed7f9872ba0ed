/*
 * Draws a 3x3 grid of nodes centred in a square of side min(width, height), records which nodes a
 * finger passes over and, when the finger lifts, hands them in order to the listener as a
 * dash-joined string. The constructor fixes size, colour and the optional node image from
 * AppSetting. onTouchEvent fills mPattern and onDraw reads it, so the pattern stays drawn until
 * the next touch-down or clearPattern.
 */
package com.telvero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. Nodes are numbered 0 to 8 by rows; a finger lifted after touching nodes
 * reports them in order as "0-1-2-5". Nodes are drawn with the custom node image when one is set,
 * else as circles in the colour of the chosen lock style.
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * Touched nodes in touch order, without repeats; cleared on ACTION_DOWN or by clearPattern and
     * kept after ACTION_UP.
     */
    private final List<Integer> mPattern = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mNodeDiameter;
    private Bitmap mNodeImage;
    private int mColor;
    private OnPatternListener mListener;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNodeDiameter = getNodeDiameter(context);
        AppSetting setting = AppSetting.getInstant(context);
        if (setting.isImageNode()) {
            // decodeFile yields null when the cropped image is missing or unreadable, and onDraw
            // then falls back to circles.
            mNodeImage = BitmapFactory.decodeFile(new File(context.getCacheDir(), TKConstants.CROPPED_ITEM).getPath());
        }
        mColor = getStyleColor(setting.getLockStyle());
        // Lines between nodes are a sixth of a node's diameter wide; round caps fill the joints
        // where segments meet.
        mPaint.setStrokeWidth(mNodeDiameter / 6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Each lock style has its own hue, 18 degrees apart. */
    public static int getStyleColor(int style) {
        // Example: style 3 gives hue 54; style 20 wraps to hue 0, the same colour as style 0.
        return Color.HSVToColor(new float[]{(style * 18) % 360, 0.8f, 0.9f});
    }

    /** The diameter of a drawn node in pixels: 56dp. */
    public static float getNodeDiameter(Context context) {
        // At density 2 this is 112 px.
        return 56 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mPattern.clear();
        invalidate();
    }

    private float getCell() {
        // Cells are a third of the shorter side, so the grid stays square; a 900x1200 view gets
        // 300 px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float getNodeX(int node) {
        // Centres the grid horizontally: with 300 px cells in a 900 px wide view, node 5 (column
        // 2) sits at x = 0 + 2.5 * 300 = 750.
        return (getWidth() - 3 * getCell()) / 2 + (node % 3 + 0.5f) * getCell();
    }

    private float getNodeY(int node) {
        // Centres the grid vertically: in a 1200 px tall view, node 5 (row 1) sits at y = 150 +
        // 1.5 * 300 = 600.
        return (getHeight() - 3 * getCell()) / 2 + (node / 3 + 0.5f) * getCell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPattern.clear();
        }
        // Only the event's current point is hit-tested. The hit radius is a third of a cell, less
        // than half the gap between neighbouring centres, so one point can add at most one node.
        float x = event.getX();
        float y = event.getY();
        for (int node = 0; node < 9; node++) {
            if (!mPattern.contains(node) && Math.hypot(x - getNodeX(node), y - getNodeY(node)) < getCell() / 3) {
                mPattern.add(node);
            }
        }
        // Reports only on lift, with at least one node and a listener set; a cancelled gesture
        // reports nothing. Nodes 0, 1, 2, 5 become "0-1-2-5".
        if (action == MotionEvent.ACTION_UP && !mPattern.isEmpty() && mListener != null) {
            StringBuilder pattern = new StringBuilder();
            for (int node : mPattern) {
                pattern.append(pattern.length() > 0 ? "-" : "").append(node);
            }
            mListener.onPatternDetected(pattern.toString());
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events after the down keep
        // arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is capped at 40% of a cell: a 112 px diameter with 300 px cells gives 56, and
        // with 100 px cells gives 40.
        float radius = Math.min(mNodeDiameter, getCell() * 0.8f) / 2;
        // setColor also overwrites alpha, so it must come before setAlpha; lines are drawn first
        // so the nodes paint over their ends.
        mPaint.setColor(mColor);
        mPaint.setAlpha(160);
        for (int i = 1; i < mPattern.size(); i++) {
            canvas.drawLine(getNodeX(mPattern.get(i - 1)), getNodeY(mPattern.get(i - 1)), getNodeX(mPattern.get(i)), getNodeY(mPattern.get(i)), mPaint);
        }
        mPaint.setAlpha(255);
        for (int node = 0; node < 9; node++) {
            // A touched node is drawn a third larger.
            float r = mPattern.contains(node) ? radius * 4 / 3 : radius;
            RectF bounds = new RectF(getNodeX(node) - r, getNodeY(node) - r, getNodeX(node) + r, getNodeY(node) + r);
            if (mNodeImage != null) {
                // A null source rect scales the whole image into the node's bounds.
                canvas.drawBitmap(mNodeImage, null, bounds, mPaint);
            } else {
                canvas.drawOval(bounds, mPaint);
            }
        }
    }
}
