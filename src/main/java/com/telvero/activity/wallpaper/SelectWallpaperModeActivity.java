/*
 * Lets the user choose how a wallpaper is applied: as a fixed, cropped image or as a scrolling
 * one. onCreate reads the wallpaper from the launching intent, which holds either a WallpaperItem
 * or a local picture given as a Uri or as a path string, and keeps it in one of three fields. The
 * two option rows then forward whichever field is set, along with a WALLPAPER_MODE flag, to the
 * crop screen or the preview screen. Banner and interstitial ads are set up at the end of
 * onCreate, and back navigation shows the interstitial when one has loaded.
 */
package com.telvero.activity.wallpaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.WallpaperItem;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.Utils;

public class SelectWallpaperModeActivity extends AppCompatActivity {
    private static final String TAG = SelectWallpaperModeActivity.class.getSimpleName();
    /**
     * Normally only one of these three fields is set by onCreate, and the click handlers read them
     * in this order: item, then local_uri, then local_wallpaper.
     */
    public WallpaperItem item;
    public Uri local_uri;
    public String local_wallpaper;
    GoogleAdServices googleAdServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper_mode);

        Utils.askStoragePermission(this);

        findViewById(R.id.imbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // EXTRA_WALLPAPER takes priority over EXTRA_LOCAL_WALLPAPER, and an intent with neither
        // extra closes the screen.
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                item = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                LoggerFactory.e(TAG, "EXTRA_WALLPAPER item=" + item.toString());

        } else if(getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")){

                try {
                    // get() returns the raw extra, so the cast throws ClassCastException when the
                    // value was stored as a String, and the catch below handles that case.
                    local_uri = (Uri) getIntent().getExtras().get("EXTRA_LOCAL_WALLPAPER");
                    // The early return skips the rest of onCreate, so no click listeners or ads
                    // are set up for a screen that is already finishing.
                    if(local_uri == null){
                        finish();
                        return;
                    }
                } catch (ClassCastException e) {
                    // The extra may have been passed as a plain path string instead of a Uri
                    e.printStackTrace();
                    if(getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null){
                        local_wallpaper = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // There is no return here, so onCreate goes on to set the listeners and ads
                    // even though the activity is finishing.
                    finish();
                }

                // When the Uri cast succeeded, local_wallpaper is still null at this point, so the
                // log shows null.
                LoggerFactory.e(TAG, "EXTRA_WALLPAPER item null. local_wallpaper=" + local_wallpaper);

            }else{
                finish();
            }
        }

        findViewById(R.id.llWpFixed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWallpaperModeActivity.this, CropWallpaperActivity.class);
                // false selects fixed mode for the crop screen, and the scroll row below sends
                // true to the preview screen.
                intent.putExtra("WALLPAPER_MODE", false);

                // If none of the three fields is set, the intent carries only the mode flag.
                if(item != null) {
                    intent.putExtra("EXTRA_WALLPAPER", item);
                }else if(local_uri != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", local_uri);
                }else if(local_wallpaper != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", local_wallpaper);
                }

                FabricAnswerUtils.logCustomEvent("CUSTOM_EVENT_CROP_MODE", new String[]{"CROP MODE", "FIXED"});

                startActivity(intent);
            }
        });

        findViewById(R.id.llWpScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWallpaperModeActivity.this, WallpaperPreviewActivity.class);
                intent.putExtra("WALLPAPER_MODE", true);

                if(item != null) {
                    intent.putExtra("EXTRA_WALLPAPER", item);
                }else if(local_uri != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", local_uri);
                }else if(local_wallpaper != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", local_wallpaper);
                }

                FabricAnswerUtils.logCustomEvent("CUSTOM_EVENT_CROP_MODE", new String[]{"CROP MODE", "SCROLL"});

                startActivity(intent);
            }
        });


        googleAdServices = new GoogleAdServices();
        googleAdServices.initAds(this);
        googleAdServices.initAdmobInterstial(this, 0);
        // The banner is shown only when the internet check passes, and otherwise it is explicitly
        // turned off.
        if (!Utils.canAccessInternet(this, true)) {
            googleAdServices.showAdmobBanner(false);
        } else {
            googleAdServices.showAdmobBanner(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when it has already loaded, and its listener finishes the
        // activity when the ad is closed.
        if (googleAdServices != null && googleAdServices.isInterstitialLoaded()) {
            googleAdServices.showIntertialAds();
            googleAdServices.setAdInterstitialAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }

        // This runs on both paths, so the default back handling happens right after the ad is
        // shown rather than waiting for onAdClosed.
        super.onBackPressed();
    }


}
