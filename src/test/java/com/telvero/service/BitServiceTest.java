/*
 * Robolectric tests of BitService's version check against a host that HostServer.startHost starts
 * once for the whole class. Each test calls runCheck, which records the listener's callbacks, then
 * checks what the check left behind: values in AppSetting, the app-exchange list and the update
 * AlertDialog. The installed versionCode decides between the newer-version prompt and the
 * up-to-date case, the stored language code picks the dialog text, and a missing file stands for a
 * failed fetch that must change nothing.
 */
package com.telvero.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvero.HostServer;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitServiceTest {
    private Activity activity;

    /**
     * Static and run once before any test, so all tests share the one host.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        HostServer.startHost();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs a check against url and returns the listener's calls, in order. */
    public static List<String> runCheck(Context context, String url) throws InterruptedException {
        // Calls are kept in arrival order, so a test can check that the config report comes before
        // the version report.
        final List<String> calls = new ArrayList<>();
        BitService service = new BitService(context);
        service.setOnBitServiceListener(new BitService.OnBitServiceListener() {
            @Override
            public void onNewVersion(boolean hasNewUpdate) {
                calls.add("new:" + hasNewUpdate);
            }

            @Override
            public void onConfigLoaded(boolean isLoaded) {
                calls.add("loaded:" + isLoaded);
            }
        });
        // new Handler() binds to the test thread's looper, which under Robolectric is the main
        // looper, so the loop below must idle that looper for posted work to run.
        service.checkNewVersion(new Handler(), url, 100);
        // Polls at most 200 rounds, each advancing the main looper's clock by 100 ms and sleeping
        // 20 ms of real time so background work can finish; it stops once any call is recorded and
        // returns the list even if it is still empty.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return calls;
    }

    @Test
    public void newerVersionStoresConfigAndOffersTheStore() throws Exception {
        // A served version newer than the installed one gives the config report first, then a
        // new-version report.
        assertEquals(Arrays.asList("loaded:true", "new:true"), runCheck(activity, TKConstants.getPrimaryUpgradeUrl()));
        AppSetting setting = AppSetting.getInstant(activity);
        // The ids the check stored are Google's published sample AdMob ids, as served by the
        // host's config.
        assertEquals("ca-app-pub-3940256099942544/6300978111", setting.getAdsBannerId());
        assertEquals("ca-app-pub-3940256099942544/1033173712", setting.getAdsInterId());
        assertEquals("ca-app-pub-3940256099942544~3347511713", setting.getAdmobAppId());
        assertEquals("TK+Sample+Apps+Host", setting.getDeveloperId());
        assertEquals("classic,funny", setting.getAlbumRingtones());
        // The app-exchange list is stored by the check and read back here through loadAppExchange.
        assertEquals("Sakura Lock", BitService.loadAppExchange(activity).get(0).getName());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Version 1.0.2 is out"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click left queued on the main looper before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void vietnameseLanguageShowsTheVietnameseMessage() throws Exception {
        // Set before the check, since the test expects the message language to be chosen when the
        // dialog is built.
        AppSetting.getInstant(activity).setLanguageCode("vi");
        runCheck(activity, TKConstants.getPrimaryUpgradeUrl());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Đã có phiên bản 1.0.2"));
    }

    @Test
    public void sameVersionReportsUpToDateWithoutDialog() throws Exception {
        // Raising the installed versionCode to 2 makes the served version count as not newer, so
        // the test expects new:false and no dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        assertEquals(Arrays.asList("loaded:true", "new:false"), runCheck(activity, TKConstants.getPrimaryUpgradeUrl()));
        // Robolectric clears the latest dialog between tests, so null means this check showed
        // none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedFetchReportsOnlyNotLoadedAndChangesNothing() throws Exception {
        // A fetch of a missing file yields only loaded:false, with no version report after it.
        assertEquals(Arrays.asList("loaded:false"), runCheck(activity, TKConstants.getHostFolder() + "data/missing.json"));
        // The banner id stays the empty string it has before any config is stored.
        assertEquals("", AppSetting.getInstant(activity).getAdsBannerId());
        assertTrue(BitService.loadAppExchange(activity).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
