/*
 * Robolectric tests of the rate-the-app prompt: launches are counted by calling
 * Rating.app_launched, then Rating.showRateInActivity is asked to prompt and ShadowDialog shows
 * whether a RateAppDialog appeared. The tests read and write the launch count, first-launch time
 * and rated flag through the AppSetting instance for the activity. They expect a prompt only once
 * at least five launches and a day since first launch have both passed, and expect rating to stop
 * the counting.
 */
package com.telvero.rate;

import android.app.Activity;
import android.app.Dialog;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.dialog.RateAppDialog;
import com.telvero.utils.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * One day in milliseconds, the unit of System.currentTimeMillis, so subtracting it backdates
     * the stored first-launch time by exactly a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Activity activity;
    private AppSetting setting;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setting = AppSetting.getInstant(activity);
    }

    /**
     * Each call stands for one app start; the assertion below expects the count to rise by one per
     * call.
     */
    private void launch(int times) {
        for (int i = 0; i < times; i++) {
            Rating.app_launched(activity);
        }
    }

    @Test
    public void promptsAfterFiveLaunchesAndOneDay() {
        launch(5);
        assertEquals(5, setting.getAppLauchCount());
        Rating.showRateInActivity(activity);
        // Five launches alone give no dialog while the first-launch time is still recent.
        assertNull(ShadowDialog.getLatestDialog());

        setting.setDateFirstLaunch(System.currentTimeMillis() - DAY);
        Rating.showRateInActivity(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateAppDialog && dialog.isShowing());
        // Showing the prompt is expected to reset the first-launch time to within 60,000 ms of
        // now, so the one-day wait starts over.
        assertTrue(setting.getDateFirstLaunch() > System.currentTimeMillis() - 60000);

        // Choosing later closes the dialog, leaves the app unrated and opens no store page.
        dialog.findViewById(R.id.btn_rate_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(setting.isAppRated());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fourLaunchesDoNotPrompt() {
        launch(4);
        // Seven days back but only four launches: time alone does not prompt, so five launches is
        // the lowest count that can.
        setting.setDateFirstLaunch(System.currentTimeMillis() - 7 * DAY);
        Rating.showRateInActivity(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingOpensTheStoreAndStopsCounting() {
        // The dialog is shown directly, with no launches counted first.
        RateAppDialog dialog = RateAppDialog.getInstance(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_rate_now).performClick();
        assertTrue(setting.isAppRated());
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        launch(1);
        // Once rated, a further launch leaves both the count and the first-launch time at zero.
        assertEquals(0, setting.getAppLauchCount());
        assertEquals(0L, (long) setting.getDateFirstLaunch());

        // Counted before rating: a day later there is still no prompt.
        setting.setAppLauchCount(10);
        setting.setDateFirstLaunch(System.currentTimeMillis() - DAY);
        Rating.showRateInActivity(activity);
        // The single shown dialog is the one from the start of this test, so ten launches and a
        // backdated day add no second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
