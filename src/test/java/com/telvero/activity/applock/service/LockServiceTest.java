/*
 * Checks that the lock service opens the pattern screen when a locked app comes to the front, and
 * at no other time. Foreground changes are faked as usage events. The main looper's clock is then
 * moved on by the service's sleep interval so that the service looks once. The package it asked to
 * lock is read from the extra of the activity it started. setUp turns app lock on, saves a
 * pattern, marks one package as locked and starts the service. Each test then runs a sequence of
 * apps coming to the front.
 */
package com.telvero.activity.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telvero.activity.applock.LockAdapter;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String LOCKED = "com.example.locked";
    private static final String FREE = "com.example.free";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LockService> controller;

    @Before
    public void setUp() {
        AppSetting.getInstant(app).setAppLockEnable(true);
        AppSetting.getInstant(app).setKeyAppLockPattern("0-4-8");
        // Only LOCKED is marked; FREE has no entry.
        LockAdapter.setLocked(app, LOCKED, true);
        controller = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        SharedPreferenceUtil.editEnterFlag(true);
    }

    /** Brings an app to the front, lets the service look once, returns the app it locked, or null. */
    private String toFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped with the current time, so it is the latest move to the front.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LockService.timeSleepAppLock));
        // Taking the next started activity removes it from the queue. Each call therefore sees
        // only what this look started, and null means nothing was locked.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getStringExtra(TKConstants.EXTRA_PACKAGE);
    }

    @Test
    public void aLockedAppIsLockedEachTimeItComesToTheFront() {
        assertEquals(LOCKED, toFront(LOCKED));
        // Still in front: not locked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5 * LockService.timeSleepAppLock));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(toFront(FREE));
        // Returning after another app was in front counts as a new arrival, so the app is locked
        // again.
        assertEquals(LOCKED, toFront(LOCKED));
    }

    @Test
    public void anAppUnlockedOnThePatternScreenStaysOpenUntilItLeaves() {
        assertEquals(LOCKED, toFront(LOCKED));
        Intent lock = new Intent(app, TKSetAppLockPatternActivity.class).putExtra(TKConstants.EXTRA_PACKAGE, LOCKED);
        // Unlocks LOCKED with the saved pattern on a screen opened for that package.
        Robolectric.buildActivity(TKSetAppLockPatternActivity.class, lock).setup().get().onPatternDetected("0-4-8");
        // This app coming to the front is not locked, and it does not end the unlock for LOCKED,
        // as the next line shows.
        assertNull(toFront(app.getPackageName()));
        assertNull(toFront(LOCKED));
        // FREE coming to the front ends the unlock, so LOCKED is locked again when it returns.
        assertNull(toFront(FREE));
        assertEquals(LOCKED, toFront(LOCKED));
    }

    @Test
    public void theServiceStops() {
        controller.destroy();
        // After destroy nothing looks at the usage events, so nothing is started.
        assertNull(toFront(LOCKED));
        // It stops itself once app lock is off.
        AppSetting.getInstant(app).setAppLockEnable(false);
        // A new service started while app lock is off stops itself on startCommand.
        assertTrue(shadowOf(Robolectric.buildService(LockService.class).create().startCommand(0, 2).get()).isStoppedBySelf());
    }
}
