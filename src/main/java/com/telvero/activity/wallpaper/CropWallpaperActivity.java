package com.telvero.activity.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.ImageHelper;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.PicturePrefUtils;
import com.telvero.utils.PlatformUtils;
import com.telvero.utils.TKConstants;
import com.telvero.view.TKToast;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fixed mode (WALLPAPER_MODE false): shows the picture of EXTRA_WALLPAPER (fetched from its url)
 * or of EXTRA_LOCAL_WALLPAPER (a Uri or a path String) in a crop box at the screen's aspect ratio,
 * and sets the cropped part as the device wallpaper. WallpaperPreviewActivity shares the rest.
 */
public class CropWallpaperActivity extends AppCompatActivity {
    private static final int ROTATE_NINETY_DEGREES = 90;
    CropImageView cropImageView;
    /** The picture read from the extras, null until it has loaded. */
    Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        findViewById(R.id.imbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picture != null) {
                    setWallpaper();
                }
            }
        });
        final Point size = PlatformUtils.getDimension(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = readPicture(size);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        if (bitmap == null) {
                            TKToast.show(CropWallpaperActivity.this, R.string.wallpaper_load_failed);
                            finish();
                            return;
                        }
                        picture = bitmap;
                        showPicture(bitmap);
                    }
                });
            }
        }).start();
    }

    /** The crop box keeps the screen's aspect ratio. */
    protected void initView() {
        setContentView(R.layout.activity_crop_wallpaper);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        Point size = PlatformUtils.getDimension(this);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        cropImageView.setAspectRatio(size.x, size.y);
        cropImageView.setFixedAspectRatio(true);
        findViewById(R.id.btnRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });
    }

    protected void showPicture(Bitmap bitmap) {
        cropImageView.setImageBitmap(bitmap);
    }

    /** The part that becomes the wallpaper. */
    protected Bitmap getWallpaperBitmap() {
        return cropImageView.getCroppedImage();
    }

    /** Where the picture comes from, as the local list records it: the url, the Uri or the path. */
    private String getSource() {
        if (getIntent().hasExtra(TKConstants.EXTRA_WALLPAPER)) {
            return ((WallpaperItem) getIntent().getParcelableExtra(TKConstants.EXTRA_WALLPAPER)).url;
        }
        return String.valueOf(getIntent().getExtras().get(TKConstants.EXTRA_LOCAL_WALLPAPER));
    }

    /** The picture sampled down to about the screen's size, or null when it cannot be read. */
    private Bitmap readPicture(Point size) {
        try {
            Object local = getIntent().getExtras().get(TKConstants.EXTRA_LOCAL_WALLPAPER);
            InputStream in;
            if (local instanceof Uri) {
                in = getContentResolver().openInputStream((Uri) local);
            } else if (local != null) {
                in = new FileInputStream((String) local);
            } else {
                in = new URL(getSource()).openStream();
            }
            return ImageHelper.decodeSampledBitmapFromResourceMemOpt(in, size.x, size.y);
        } catch (Exception | OutOfMemoryError e) {
            LoggerFactory.logStackTrace(e);
            return null;
        }
    }

    /**
     * Saves the picture in the app's files, sets it as the device wallpaper (scrolling when
     * WALLPAPER_MODE is true) and records it as the selected one for the local list.
     */
    void setWallpaper() {
        try {
            Bitmap bitmap = getWallpaperBitmap();
            String source = getSource();
            File dir = new File(getFilesDir(), "wallpapers");
            dir.mkdirs();
            File file = new File(dir, "wallpaper" + source.hashCode() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }

            Point size = PlatformUtils.getDimension(this);
            WallpaperManager manager = WallpaperManager.getInstance(this);
            if (getIntent().getBooleanExtra(TKConstants.WALLPAPER_MODE, false)) {
                // As wide as the picture at the screen's height, so that the home screens scroll it.
                manager.suggestDesiredDimensions(Math.max(size.x, bitmap.getWidth() * size.y / bitmap.getHeight()), size.y);
            } else {
                manager.suggestDesiredDimensions(size.x, size.y);
            }
            manager.setBitmap(bitmap);

            new PicturePrefUtils(this).addSelected(source, file.getPath());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(TKConstants.ACTION_CHANGE_WALLPAPER));
            TKToast.show(this, R.string.wallpaper_set_done);
            finish();
        } catch (Exception | OutOfMemoryError e) {
            LoggerFactory.logStackTrace(e);
            TKToast.show(this, R.string.wallpaper_set_failed);
        }
    }
}
