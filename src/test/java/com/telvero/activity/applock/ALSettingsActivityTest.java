/*
 * Drives the app lock settings screen through its rows, switches, dialogs and menu, and checks
 * each action against the stored AppSetting values and the screens it starts. setUp resets every
 * setting these tests touch. Most tests then reopen the screen as a new instance, to prove a value
 * was stored and not only drawn. Results from the pattern screen are fed back through
 * receiveResult, so the tests can show that only an OK result switches the lock off. Dialog and
 * popup contents are reached through the shadows and the window manager, not through the
 * activity's own view tree.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.TKCustomImageActivity;
import com.telvero.dialog.FeedbackDialog;
import com.telvero.utils.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ALSettingsActivityTest {
    /**
     * The settings object the tests write and read; it is fetched again in setUp before each test.
     */
    private AppSetting setting;

    @Before
    public void setUp() {
        // AppSetting is one instance for the whole JVM: start each test from known values.
        setting = AppSetting.getInstant(RuntimeEnvironment.getApplication());
        setting.setSavemodeAppLock(false);
        setting.setAlertSoundAppLock(false);
        setting.setAutoLockFavoriteApp(false);
        setting.setAutoUpdateApp(false);
        setting.setAppLockEnable(false);
        setting.setKeyAppLockPattern("");
        setting.setLanguageCode(null);
    }

    /**
     * Runs a new instance through create, start and resume, so its switches are filled from the
     * settings stored at that moment.
     */
    private ALSettingsActivity open() {
        return Robolectric.buildActivity(ALSettingsActivity.class).setup().get();
    }

    /**
     * Throws ClassCastException if the id does not belong to a SwitchCompat.
     */
    private boolean checked(Activity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    @Test
    public void rowsAndSwitchesStoreOneValue() {
        ALSettingsActivity activity = open();
        // Each setting starts as false after setUp, so one click per row must store true.
        activity.findViewById(R.id.llSaveMode).performClick();
        activity.findViewById(R.id.lrAlertSound).performClick();
        activity.findViewById(R.id.llAutoFarvoriteApp).performClick();
        activity.findViewById(R.id.btn_auto_update_app).performClick();
        assertTrue(setting.isSavemodeAppLock() && setting.isAlertSoundAppLock());
        assertTrue(setting.isAutoLockFavoriteApp() && setting.isAutoUpdateApp());
        // Tapping the switch flips the same value the row does: the row click set it to true, and
        // this click sets it back to false.
        activity.findViewById(R.id.switchAlertSound).performClick();
        assertFalse(setting.isAlertSoundAppLock());

        // A second instance proves the four values were stored, and not just drawn on the first
        // screen.
        ALSettingsActivity again = open();
        assertTrue(checked(again, R.id.switchSaveMode));
        assertFalse(checked(again, R.id.switchAlertSound));
        assertTrue(checked(again, R.id.switchAutoFarvoriteApp));
        assertTrue(checked(again, R.id.enableAutoUpdateApp));
    }

    @Test
    public void lockTurnsOffOnlyAfterThePattern() {
        setting.setKeyAppLockPattern("0124");
        setting.setAppLockEnable(true);
        ALSettingsActivity activity = open();
        // With the lock on, tapping the row must not switch it off directly; it must first ask for
        // the pattern.
        activity.findViewById(R.id.lrEnableAppLock).performClick();
        ShadowActivity.IntentForResult unlock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TKSetAppLockPatternActivity.class.getName(), unlock.intent.getComponent().getClassName());
        assertTrue(unlock.intent.getBooleanExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT, false));

        // A cancelled unlock leaves the lock on. Only RESULT_OK turns it off and unchecks the
        // switch on the screen that is already open.
        shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_CANCELED, null);
        assertTrue(setting.isAppLockEnable());
        shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_OK, null);
        assertFalse(setting.isAppLockEnable());
        assertFalse(checked(activity, R.id.switchEnableApplock));
        // Opened again, the screen keeps the lock off.
        assertFalse(checked(open(), R.id.switchEnableApplock));
        assertFalse(setting.isAppLockEnable());

        // Turning it on again asks for nothing.
        activity.findViewById(R.id.lrEnableAppLock).performClick();
        assertTrue(setting.isAppLockEnable());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void choosingVietnameseRestartsOnlyWhenTheLanguageChanges() {
        setting.setLanguageCode("en");
        ALSettingsActivity activity = open();
        activity.findViewById(R.id.btn_custom_language).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 keeps the stored language as it is, so confirming it must leave the screen
        // running.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted to the main looper, such as a restart, before the
        // finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_custom_language).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 stores "vi", which differs from the stored "en", so the screen finishes and
        // starts itself again.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vi", setting.getLanguageCode(null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALSettingsActivity.class.getName(), restart.getComponent().getClassName());
        // Building the restarted screen from its own intent checks that the stored code is applied
        // to the resources it loads.
        ALSettingsActivity again = Robolectric.buildActivity(ALSettingsActivity.class, restart).setup().get();
        assertEquals("Bật khóa ứng dụng", again.getString(R.string.setting_enable_applock));
    }

    @Test
    public void rowsAndMenuOpenTheirScreens() {
        ALSettingsActivity activity = open();
        // The setup row starts the pattern screen in setup mode, which is marked by its boolean
        // extra.
        activity.findViewById(R.id.lrSetApplockPassword).performClick();
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertTrue(setup.getBooleanExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD, false));
        activity.findViewById(R.id.lrLockStyle).performClick();
        assertEquals(TKCustomImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The menu opens as a popup in its own window, so its list is found by searching the root
        // view of every window.
        activity.findViewById(R.id.menu).performClick();
        ListView items = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Keeps the first list found; once one is set, no further windows are searched.
            if (items == null) items = findList(view);
        }
        // If no window held a list, items stays null and this line fails with a
        // NullPointerException.
        assertEquals(4, items.getCount());
        // The third menu entry must open the feedback dialog.
        items.performItemClick(null, 2, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);

        activity.findViewById(R.id.imbBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first, parent before children, and returns the first ListView it meets, or
     * null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
