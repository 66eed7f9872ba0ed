/*
 * Checks the pattern screen in its two modes, which a boolean extra selects. In setup mode it
 * saves a pattern only after it is drawn twice alike. In unlock mode it compares a drawn pattern
 * with the saved key. One test draws with real touch events. The others call onPatternDetected
 * directly with dash-joined node indices such as "0-1-2-5". A successful unlock sets static flags
 * on the lock fragment and on the settings screen, so setUp clears those flags along with the
 * saved key.
 */
package com.telvero.activity.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.fragment.AppLockFragment;
import com.telvero.utils.AppSetting;
import com.telvero.view.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class TKSetAppLockPatternActivityTest {
    private AppSetting setting;

    @Before
    public void setUp() {
        // The key is cleared and the alert sound switched on, because the AppSetting instance and
        // the static flags keep their values between tests.
        setting = AppSetting.getInstant(RuntimeEnvironment.getApplication());
        setting.setKeyAppLockPattern("");
        setting.setAlertSoundAppLock(true);
        AppLockFragment.passwordUnlocked = false;
        ALSettingsActivity.passwordUnlocked = false;
    }

    private TKSetAppLockPatternActivity start(String extra) {
        Intent intent = TKSetAppLockPatternActivity.getIntent(RuntimeEnvironment.getApplication()).putExtra(extra, true);
        return Robolectric.buildActivity(TKSetAppLockPatternActivity.class, intent).setup().get();
    }

    /** Drags a finger over the nodes' centres, as a person draws. */
    static void draw(PatternLockView view, int... nodes) {
        // Treats the grid as a centred square of 3 by 3 cells sized by the shorter side, with node
        // n in column n % 3 and row n / 3. For a 300 by 600 view a cell is 100, the grid starts
        // 150 down, and node 5 is touched at (250, 300).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length; i++) {
            x = (view.getWidth() - 3 * cell) / 2 + (nodes[i] % 3 + 0.5f) * cell;
            y = (view.getHeight() - 3 * cell) / 2 + (nodes[i] / 3 + 0.5f) * cell;
            // The first node starts the gesture with a down event, and the rest follow as moves;
            // every event is stamped with time 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger at the last point ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvPatternMessage)).getText().toString();
    }

    @Test
    public void setupSavesAPatternDrawnTwiceAlike() {
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.SETUP_PASSWORD);
        PatternLockView view = (PatternLockView) activity.findViewById(R.id.patternLockView);
        draw(view, 0, 1, 2, 5);
        // After one drawing nothing is saved yet; the screen only asks for a second drawing.
        assertEquals(activity.getString(R.string.pattern_draw_again), message(activity));
        draw(view, 0, 1, 2, 5);
        // The saved key joins the node indices with dashes, in drawing order.
        assertEquals("0-1-2-5", setting.getKeyAppLockPattern());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void setupRefusesTwoPatternsThatDiffer() {
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.SETUP_PASSWORD);
        // These patterns are fed in directly, skipping the touch handling.
        activity.onPatternDetected("0-1-2");
        activity.onPatternDetected("0-3-6");
        assertEquals("", setting.getKeyAppLockPattern());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.pattern_mismatch), message(activity));
        // The refused pair starts over: the next two alike are saved.
        activity.onPatternDetected("0-3-6");
        activity.onPatternDetected("0-3-6");
        assertEquals("0-3-6", setting.getKeyAppLockPattern());
    }

    @Test
    public void theSavedPatternUnlocksTheCaller() {
        setting.setKeyAppLockPattern("0-4-8");
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT);
        // The input matches the saved key, so the caller gets RESULT_OK.
        activity.onPatternDetected("0-4-8");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both static flags turn true on a match.
        assertTrue(AppLockFragment.passwordUnlocked);
        assertTrue(ALSettingsActivity.passwordUnlocked);
    }

    @Test
    public void aWrongPatternIsRefusedWithTheAlertSound() {
        setting.setKeyAppLockPattern("0-4-8");
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT);
        // The list of played tones is read first as a baseline, so tones from earlier work do not
        // affect the count.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        activity.onPatternDetected("0-4-7");
        assertFalse(activity.isFinishing());
        assertFalse(AppLockFragment.passwordUnlocked);
        assertEquals(activity.getString(R.string.pattern_wrong), message(activity));
        // A wrong pattern plays exactly one tone while the alert sound is on.
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());

        setting.setAlertSoundAppLock(false);
        // The same wrong pattern with the sound setting off adds no tone, so the setting is read
        // on each attempt.
        activity.onPatternDetected("0-4-7");
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
    }
}
