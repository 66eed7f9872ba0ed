/*
 * Checks how AppConfig.initAppConfig picks ad IDs and default albums. Values come from the entry
 * for the context's package name, IDs already stored in AppSetting override that entry, and string
 * resources are used when the package has no entry.
 */
package com.telvero.activity;

import android.content.Context;
import android.content.ContextWrapper;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void assetEntryThenStoredValues() {
        AppSetting setting = AppSetting.getInstant(app);
        // A stored album is kept while an empty one is filled from the package's entry, as the
        // asserts on "city" and "classic,funny" show.
        setting.setAlbumWallpapers("city");
        setting.setAlbumRingtones("");
        AppConfig config = new AppConfig();
        config.initAppConfig(app);
        assertEquals("ca-app-pub-3940256099942544~3347511713", config.AD_ID);
        assertEquals("ca-app-pub-3940256099942544/9214589741", config.AD_BANNER_ID);
        assertEquals("ca-app-pub-3940256099942544/8691691433", config.AD_INTERSTITIAL_ID);
        assertEquals("ca-app-pub-3940256099942544/2247696110", config.AD_NATIVE_ID);
        assertEquals("city", setting.getAlbumWallpapers());
        assertEquals("classic,funny", setting.getAlbumRingtones());

        // Once a banner ID is stored it wins over the entry on the next init; the interstitial ID,
        // never stored, still comes from the entry.
        setting.setAdsBannerId("stored-banner");
        config.initAppConfig(app);
        assertEquals("stored-banner", config.AD_BANNER_ID);
        assertEquals("ca-app-pub-3940256099942544/8691691433", config.AD_INTERSTITIAL_ID);
    }

    @Test
    public void packageWithoutEntryFallsBackToStrings() {
        // Only getPackageName is overridden, so resources still come from the app while the entry
        // lookup finds nothing.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.noentry";
            }
        };
        AppConfig config = new AppConfig();
        config.initAppConfig(other);
        assertEquals(app.getString(R.string.admob_banner_id), config.AD_BANNER_ID);
        assertEquals(app.getString(R.string.admob_intern_id), config.AD_INTERSTITIAL_ID);
        assertEquals("", config.AD_ID);
        assertEquals("", config.AD_NATIVE_ID);
    }
}
