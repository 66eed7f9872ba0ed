/*
 * Every finished drawing arrives in onPatternDetected, which clears the view. It then either
 * compares the drawing with the saved pattern or runs the two-step setup held in firstPattern. A
 * right unlock over another app tells LockService that app is open; one from this app's own
 * screens sets the static passwordUnlocked flags of AppLockFragment and ALSettingsActivity.
 * Success in either mode returns RESULT_OK and finishes.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.applock.service.LockService;
import com.telvero.fragment.AppLockFragment;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;
import com.telvero.view.PatternLockView;
import com.telvero.view.TKToast;

/**
 * The pattern screen. It unlocks when opened with UNLOCK_FRAGMENT, or by LockService over a locked
 * app (TKConstants.EXTRA_PACKAGE); otherwise (SETUP_PASSWORD, or no extra) it sets a new pattern,
 * which must be drawn twice alike.
 */
public class TKSetAppLockPatternActivity extends AppCompatActivity implements PatternLockView.OnPatternListener {
    public static final String SETUP_PASSWORD = "SETUP_PASSWORD";
    public static final String UNLOCK_FRAGMENT = "UNLOCK_FRAGMENT";

    TextView tvPatternMessage;
    PatternLockView patternLockView;
    /** The locked app this screen covers; null when the app's own screens opened it. */
    String lockedPackage;
    boolean unlockMode;
    /** In setup, the first drawing, waiting for the second. */
    String firstPattern;
    ToneGenerator toneGenerator;

    /**
     * Being static and taking a Context, it does not clash with the activity's own getIntent();
     * the intent carries no extras, so it opens setup.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, TKSetAppLockPatternActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_app_lock_pattern);
        tvPatternMessage = (TextView) findViewById(R.id.tvPatternMessage);
        patternLockView = (PatternLockView) findViewById(R.id.patternLockView);
        lockedPackage = getIntent().getStringExtra(TKConstants.EXTRA_PACKAGE);
        // A locked package forces unlock mode even without the UNLOCK_FRAGMENT flag.
        unlockMode = getIntent().getBooleanExtra(UNLOCK_FRAGMENT, false) || lockedPackage != null;
        tvPatternMessage.setText(unlockMode ? R.string.pattern_draw_unlock : R.string.pattern_draw_new);
        patternLockView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // Cleared first so that every branch, right or wrong, leaves an empty grid for the next
        // try.
        patternLockView.clearPattern();
        if (unlockMode) {
            if (pattern.equals(AppSetting.getInstant(this).getKeyAppLockPattern())) {
                if (lockedPackage != null) {
                    LockService.setUnlocked(lockedPackage);
                } else {
                    AppLockFragment.passwordUnlocked = true;
                    ALSettingsActivity.passwordUnlocked = true;
                }
                setResult(RESULT_OK);
                finish();
            } else {
                tvPatternMessage.setText(R.string.pattern_wrong);
                if (AppSetting.getInstant(this).isAlertSoundAppLock()) {
                    // Made on the first wrong try with sound on, then reused; onDestroy releases
                    // it.
                    if (toneGenerator == null) {
                        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                    }
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, 300);
                }
            }
        } else if (firstPattern == null) {
            firstPattern = pattern;
            tvPatternMessage.setText(R.string.pattern_draw_again);
        } else if (firstPattern.equals(pattern)) {
            AppSetting.getInstant(this).setKeyAppLockPattern(pattern);
            TKToast.show(this, R.string.pattern_saved);
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch restarts both steps. Drawing A then B gives the mismatch message and the
            // next drawing is taken as a new first; A then A saves A.
            firstPattern = null;
            tvPatternMessage.setText(R.string.pattern_mismatch);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the lock over an app goes to the home screen, not back into the locked app.
        if (lockedPackage != null) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Still finishes this screen in either case.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null unless a wrong pattern was drawn with alert sound on.
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }
}
