/*
 * Lets the user crop a picked image to a fixed square, then writes it as a PNG into the app's
 * cache directory for the caller. onCreate reads the source Uri, the output file name and a node
 * diameter from the launching Intent, decodes the image sampled to the screen size and shows it in
 * the CropImageView. The crop button scales the crop to twice the diameter on each side, saves it
 * under the output name and returns RESULT_OK. Cancel returns RESULT_CANCELED and rotate turns the
 * image 90 degrees. The caller then reads the file from getCacheDir() under the name it passed.
 */
package com.telvero.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.telvero.utils.ImageHelper;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.PlatformUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.btnRotate)
    RelativeLayout rotateButton;

    @BindView(R.id.btnCrop)
    RelativeLayout cropButton;

    @BindView(R.id.btnCancel)
    RelativeLayout cancelButton;

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    /**
     * Saved and restored across recreation, but onCreate sets the view's ratio from the constant,
     * not from these fields.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    private static final int ROTATE_NINETY_DEGREES = 90;
    private final static int DEFAULT_ASPECT_RATIO_VALUES = 10;

    String output;
    Bitmap croppedImage;
    float nodeDiameter;

    /**
     * Must run after ButterKnife.bind, since the three button fields are null until the binding
     * fills them.
     */
    public void initAction() {
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("ASPECT_RATIO_X", mAspectRatioX);
        bundle.putInt("ASPECT_RATIO_Y", mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mAspectRatioX = bundle.getInt("ASPECT_RATIO_X");
        mAspectRatioY = bundle.getInt("ASPECT_RATIO_Y");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);

        ButterKnife.bind(this);

        initAction();

        Uri source = getIntent().getParcelableExtra("KEY_SOURCE");
        output = getIntent().getStringExtra("KEY_OUTPUT_NAME");
        // Defaults to 100 when the extra is absent, giving a 200 by 200 output in onClick.
        nodeDiameter = getIntent().getFloatExtra("KEY_NODE_DIAMETER", 100);

        // Decoding is sampled to the screen width and height to keep the bitmap's memory bounded
        // for large photos.
        Point point = PlatformUtils.getDimension(this);
        try {
            InputStream inputStream = getContentResolver().openInputStream(source);
            cropImageView.setImageBitmap(ImageHelper.decodeSampledBitmapFromResourceMemOpt(inputStream, point.x, point.y));
            cropImageView.setGuidelines(CropImageView.Guidelines.ON);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot find the photo", Toast.LENGTH_SHORT).show();
            // finish() does not stop onCreate, so the aspect-ratio lines below still run on the
            // way out.
            finish();

        } catch (Exception e) {
            Toast.makeText(this, "Cannot find the photo", Toast.LENGTH_SHORT).show();
            finish();

        }
        // Sets initial aspect ratio to 10/10
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        // A fixed 10:10 ratio keeps the crop window square, which matches the square scaling done
        // on crop.
        cropImageView.setFixedAspectRatio(true);
    }

    private void saveImage() {
        // Declared outside the inner try so the finally block can close the stream even when
        // compress or the open fails.
        FileOutputStream out = null;
        try {
            try {
                out = new FileOutputStream(getCacheDir() + "/" + output);
                // PNG is lossless, so the quality argument of 100 has no effect. A false return is
                // turned into an exception so the caller sees a failed write.
                if (!croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write " + output);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onClick then keeps the screen open and sets no result.
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LoggerFactory.logStackTrace(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnRotate) {
            cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
        } else if (id == R.id.btnCrop) {
            try {
                croppedImage = cropImageView.getCroppedImage();
                if (croppedImage == null) {
                    Toast.makeText(this, "Unknow Error", Toast.LENGTH_SHORT).show();
                } else {
                    // The cast applies before the multiply, so a diameter of 37.6 becomes 37 * 2 =
                    // 74 pixels per side. Filtering is off, so the scaled bitmap is not smoothed.
                    croppedImage = Bitmap.createScaledBitmap(croppedImage, (int) nodeDiameter * 2, (int) nodeDiameter * 2, false);
                    saveImage();
                    setResult(RESULT_OK);
                }
                // Also reached when the crop is null, so the screen closes after the toast without
                // calling setResult, and the caller gets the default RESULT_CANCELED.
                finish();
            } catch (Exception e) {
                LoggerFactory.logStackTrace(e);
            }
        } else if (id == R.id.btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
