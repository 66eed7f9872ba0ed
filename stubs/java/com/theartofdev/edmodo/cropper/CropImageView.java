// Stand-in for the cropper library's CropImageView (that library isn't served): shows the picture, rotates it, crops its centre.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The crop window is fixed: with a fixed aspect ratio it is the largest centred rectangle of that
 * ratio, otherwise the whole picture. It is outlined over the picture, with the rule-of-thirds
 * lines when the guidelines are ON.
 */
public class CropImageView extends ImageView {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixAspectRatio = false;
    private final Paint mPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
        }
    }

    /** Null while no picture is set. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect crop = getCropRect();
        return Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect getCropRect() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (mFixAspectRatio) {
            if (width * mAspectRatioY > height * mAspectRatioX) {
                width = height * mAspectRatioX / mAspectRatioY;
            } else {
                height = width * mAspectRatioY / mAspectRatioX;
            }
        }
        int left = (mBitmap.getWidth() - width) / 2;
        int top = (mBitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF window = new RectF(getCropRect());
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, mPaint);
        // ON_TOUCH draws no lines here, since this view takes no touches; the library's
        // CropImageView shows the guidelines while the crop window is being dragged.
        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, mPaint);
                canvas.drawLine(window.left, y, window.right, y, mPaint);
            }
        }
    }
}
