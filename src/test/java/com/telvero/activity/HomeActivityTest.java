/*
 * Builds HomeActivity against the local host server and checks tab switching, the launch counter
 * and whether start-up asks the host for settings. The server starts once for the class, before
 * any activity is built.
 */
package com.telvero.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.HostServer;
import com.telvero.fragment.AppLockFragment;
import com.telvero.fragment.BitRingtoneFragment;
import com.telvero.fragment.SettingsFragment;
import com.telvero.fragment.ToolsFragment;
import com.telvero.fragment.WallpaperRecommendedFragment;
import com.telvero.utils.AppSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startHost() throws Exception {
        HostServer.startHost();
    }

    @Test
    public void eachTabOpensItsScreen() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tabs[i] must show screens[i]; the two arrays pair by index.
        int[] tabs = {R.id.tabRingtone, R.id.tabAppLock, R.id.tabTools, R.id.tabSettings, R.id.tabWallpaper};
        Class<?>[] screens = {BitRingtoneFragment.class, AppLockFragment.class, ToolsFragment.class,
                SettingsFragment.class, WallpaperRecommendedFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Idling the main looper runs the pending fragment transaction before the container is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.homeContent);
            assertTrue(screens[i].isInstance(shown));
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        AppSetting setting = AppSetting.getInstant(activity);
        // One build of the activity counts as one launch.
        assertEquals(1, setting.getAppLauchCount());
        // Without auto update the start asks the host nothing.
        assertEquals("", setting.getAdsBannerId());
    }

    @Test
    public void startChecksTheHostWhenAutoUpdateIsOn() throws Exception {
        AppSetting setting = AppSetting.getInstant(RuntimeEnvironment.getApplication());
        setting.setAutoUpdateApp(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The reply arrives asynchronously. Each round advances the main looper clock by 100 ms
        // and sleeps 20 ms of real time, for at most 200 rounds, and polling stops as soon as a
        // banner ID is stored.
        for (int i = 0; i < 200 && setting.getAdsBannerId().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The stored banner ID must equal the one the host's data supplies.
        assertEquals("ca-app-pub-3940256099942544/6300978111", setting.getAdsBannerId());
    }
}
