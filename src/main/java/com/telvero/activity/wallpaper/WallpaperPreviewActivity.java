package com.telvero.activity.wallpaper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;

/**
 * Scroll mode (WALLPAPER_MODE true): shows the whole picture and sets all of it as the scrolling
 * device wallpaper. Reading, saving and setting are CropWallpaperActivity's.
 */
public class WallpaperPreviewActivity extends CropWallpaperActivity {
    ImageView imvPreview;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallpaper_preview);
        imvPreview = (ImageView) findViewById(R.id.imvPreview);
    }

    @Override
    protected void showPicture(Bitmap bitmap) {
        imvPreview.setImageBitmap(bitmap);
    }

    @Override
    protected Bitmap getWallpaperBitmap() {
        return picture;
    }
}
