/*
 * Robolectric tests open HomeActivity, switch to its settings tab and check the tab's rows. They
 * cover the one-time seeding of the favourite-apps preferences and the labels' font, the
 * auto-update row and switch sharing one stored value, the language choice with its restart, the
 * feedback dialog and its mail intent, and the offline behaviour of the banner and the update row.
 * openSettingsTab can be called again inside a test to act as a fresh start over the same stored
 * preferences.
 */
package com.telvero.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.HomeActivity;
import com.telvero.dialog.FeedbackDialog;
import com.telvero.utils.AppSetting;
import com.telvero.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    /**
     * Settings layout of the activity made by the latest openSettingsTab call.
     */
    private View root;

    @Before
    public void setUp() {
        // AppSetting is one instance for the whole JVM: start each test from known values.
        AppSetting setting = AppSetting.getInstant(RuntimeEnvironment.getApplication());
        setting.setAutoUpdateApp(false);
        // With no stored code, the language summary reads English, as the language test expects.
        setting.setLanguageCode(null);
        openSettingsTab();
    }

    private void openSettingsTab() {
        // A new HomeActivity each time; only the stored preferences carry over from an earlier
        // call.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tabSettings).performClick();
        // Runs the work that the tab click posted before the settings layout is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.findViewById(R.id.settingLayout);
    }

    @Test
    public void firstOpenSeedsFavouriteAppsOnceAndSetsTheFont() {
        // The first open seeds these package flags as true.
        SharedPreferences apps = PrefUtils.appsPrefs(activity);
        assertTrue(apps.getBoolean("com.whatsapp", false));
        assertTrue(apps.getBoolean("com.google.android.apps.messaging", false));
        // commit writes the change synchronously, so the second open sees it.
        apps.edit().putBoolean("com.whatsapp", false).commit();
        openSettingsTab();
        // The flag keeps the false value, so the seeding did not run again.
        assertFalse(PrefUtils.appsPrefs(activity).getBoolean("com.whatsapp", true));

        // FontUtils gave the labels the assets' font, not the one a new TextView has.
        Typeface font = ((TextView) root.findViewById(R.id.version_detail_text)).getTypeface();
        assertNotNull(font);
        assertNotSame(new TextView(activity).getTypeface(), font);
    }

    @Test
    public void autoUpdateRowAndSwitchStoreOneValue() {
        SwitchCompat autoUpdate = (SwitchCompat) root.findViewById(R.id.enableAutoUpdateApp);
        assertFalse(autoUpdate.isChecked());
        // Tapping the row sets the same stored value that the switch shows.
        root.findViewById(R.id.btn_auto_update_app).performClick();
        assertTrue(AppSetting.getInstant(activity).isAutoUpdateApp());
        assertTrue(autoUpdate.isChecked());
        // The switch flips the same value back.
        autoUpdate.performClick();
        assertFalse(AppSetting.getInstant(activity).isAutoUpdateApp());
    }

    @Test
    public void choosingVietnameseRestartsInVietnamese() {
        TextView summary = (TextView) root.findViewById(R.id.select_language_summary);
        assertEquals("English", summary.getText().toString());
        root.findViewById(R.id.btn_custom_language).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is Vietnamese; the summary changes before the choice is confirmed.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Tiếng Việt", summary.getText().toString());
        // Confirming stores the code and restarts the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("vi", AppSetting.getInstant(activity).getLanguageCode(null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is flagged to start with no animation.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        // An activity built from that restart intent shows its labels in Vietnamese.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals("Cài đặt", ((Button) again.findViewById(R.id.tabSettings)).getText().toString());
    }

    @Test
    public void theStoredLanguageIsAppliedAtTheNextStart() {
        assertEquals("Settings", ((Button) activity.findViewById(R.id.tabSettings)).getText().toString());
        AppSetting.getInstant(activity).setLanguageCode("vi");
        // Calling the application's onCreate again acts as a new process start, which applies the
        // stored code before the tab is reopened.
        RuntimeEnvironment.getApplication().onCreate();
        openSettingsTab();
        assertEquals("Cài đặt", ((Button) activity.findViewById(R.id.tabSettings)).getText().toString());
    }

    @Test
    public void feedbackIsMailedAndAnEmptyOneRefused() {
        root.findViewById(R.id.btn_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        // An empty message is refused with a toast; the dialog stays open and nothing is started.
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.edtFeedback)).setText("Nice app");
        dialog.findViewById(R.id.btnSend).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser intent
        // carries its target.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A sent message closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineTheBannerIsHiddenOnResume() {
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The banner is checked on resume, so a pause and resume runs that check while offline.
        controller.pause().resume();
        // The ad holder's id comes from the library's own R class.
        ViewGroup holder = (ViewGroup) root.findViewById(com.bribetec.tkringtone.R.id.adsRelativeLayout);
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
    }

    @Test
    public void updateRowOfflineShowsTheToast() {
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // While offline, the update row only shows the error toast and opens no dialog.
        root.findViewById(R.id.btn_updateapp).performClick();
        assertEquals("Internet Error!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
