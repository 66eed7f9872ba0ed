/*
 * An ImageButton that, on each touch-down while enabled, draws a widening, fading white circle
 * over its image. onTouchEvent calls start, which sets a flag and asks for a redraw. While the
 * flag is set, each onDraw paints one circle, grows its radius, lowers its alpha and calls
 * invalidate to get the next frame. Once the radius passes mMaxRadius, onDraw puts the radius,
 * alpha and flag back to their start values. The circle's center comes from a layout listener that
 * runs only once.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.LoggerFactory;

public class KImageButton extends ImageButton {

    /**
     * Alpha of the first circle on the 0-255 scale, and the value restored after each run.
     */
    private static final int FIRST_ALPHA = 160;
    /**
     * Pixels the radius grows per drawn frame.
     */
    private static final int RADIUS_SPEED = 3;
    Paint mPaint;
    private Point mCenter;
    private int mColor;
    private boolean mAnimationRunning = false;
    private float mMaxRadius;
    private float mRadius;
    private int mCircleAlpha = FIRST_ALPHA;
    private int mAlphaSpeed;

    /**
     * The other two constructors chain here. mMaxRadius and mColor must be set before init,
     * because init derives the start radius and fade step from mMaxRadius and copies mColor into
     * the paint.
     */
    public KImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.KImageButton);
        // Reads the largest circle radius in pixels. Without that attribute it defaults to 33dp
        // converted for the display's density.
        mMaxRadius = typedArray.getDimensionPixelSize(
                R.styleable.KImageButton_maxCircleRadius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 33, context
                                .getResources().getDisplayMetrics()));
        typedArray.recycle();
        mColor = Color.rgb(255, 255, 255);
        init(context);
    }

    public KImageButton(Context context) {
        this(context, null);
    }

    public KImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    private void init(Context context) {
        mRadius = mMaxRadius / 2;
        // The fade step makes the alpha reach about zero as the radius goes from half to full.
        // Example: mMaxRadius 66px gives 33 / 3 = 11 steps, and (int)(160 / 11.0) = 14 per frame.
        mAlphaSpeed = (int) (FIRST_ALPHA / ((mMaxRadius / 2) / RADIUS_SPEED));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setColor sets the alpha too, so the alpha comes after it.
        mPaint.setColor(mColor);
        mPaint.setAlpha(mCircleAlpha);
        mCenter = new Point();
        ViewTreeObserver vto = getViewTreeObserver();
        // Width and height are still zero during construction, so the center is read after the
        // first layout pass. The listener then removes itself, so the center keeps the size from
        // that pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCenter.x = getWidth() / 2;
                mCenter.y = getHeight() / 2;

                // Below API 16 only the older method name, removeGlobalOnLayoutListener, exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public boolean isButtonEnabled() {
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mAnimationRunning) {
            canvas.save();
            canvas.drawCircle(mCenter.x, mCenter.y, mRadius, mPaint);
            canvas.restore();
            mRadius += RADIUS_SPEED;
            // Clamps at zero so the alpha never goes negative. With step 14, the twelfth frame
            // would give 160 - 168, so the alpha is set to 0.
            if (mCircleAlpha - mAlphaSpeed >= 0) {
                mCircleAlpha -= mAlphaSpeed;
            } else {
                mCircleAlpha = 0;
            }
            mPaint.setAlpha(mCircleAlpha);

            // With 66px the radius goes 33, 36, ... 66, so twelve circles are drawn before 69 > 66
            // ends the run.
            if (mRadius > mMaxRadius) {
                mRadius = mMaxRadius / 2;
                mCircleAlpha = FIRST_ALPHA;
                mPaint.setAlpha(mCircleAlpha);
                mAnimationRunning = false;
            }

            // Re-requesting a draw drives the next frame. After the reset the flag is false, so
            // frames stop.
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LoggerFactory.d("onTouchEvent Down");
                if (isButtonEnabled()) {
                    LoggerFactory.d("onTouchEvent Down 222222222222");
                    start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Returning the superclass result keeps normal press and click handling. The circle is
        // only added on top of it.
        return super.onTouchEvent(event);
    }

    public void start() {
        mAnimationRunning = true;
        // postInvalidate also works off the UI thread. A call during a run keeps the current
        // radius rather than restarting it.
        postInvalidate();
    }

    public void stop() {
        // Only clears the flag. Radius and alpha keep their mid-run values, so the next start
        // continues from there.
        mAnimationRunning = false;
    }

}
