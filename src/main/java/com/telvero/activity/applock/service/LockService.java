package com.telvero.activity.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telvero.activity.applock.LockAdapter;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Every timeSleepAppLock ms, while app lock is on and a pattern is saved, reads the recent usage
 * events to learn which app is in front, and shows the pattern screen over a locked
 * app each time it comes to the front. It stops itself when the lock is off.
 */
public class LockService extends Service {
    /** Milliseconds between two looks; ALSettingsActivity sets it. */
    public static int timeSleepAppLock = 100;
    /** Locked apps unlocked since they last came to the front. */
    private static final Set<String> unlockedApps = new HashSet<>();

    private Handler mHandler;
    private String mForegroundApp;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            AppSetting setting = AppSetting.getInstant(LockService.this);
            if (!setting.isAppLockEnable() || setting.getKeyAppLockPattern().isEmpty()) {
                stopSelf();
                return;
            }
            checkForegroundApp();
            mHandler.postDelayed(this, timeSleepAppLock);
        }
    };

    /** The pattern screen calls this once the user unlocked the app it covered. */
    public static void setUnlocked(String packageName) {
        unlockedApps.add(packageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForegroundApp() {
        if (SharedPreferenceUtil.getEnterFlag()) {
            SharedPreferenceUtil.editEnterFlag(false);
            unlockedApps.clear();
        }
        // The app in front is the one of the latest foreground event. Each look goes back a poll
        // period and a second more, so that an event that was recorded late is not missed; the
        // end is exclusive, hence the 1 ms past now.
        long now = System.currentTimeMillis();
        UsageEvents events = ((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE))
                .queryEvents(now - timeSleepAppLock - 1000, now + 1);
        String foreground = mForegroundApp;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        if (foreground == null || foreground.equals(mForegroundApp)) {
            return;
        }
        mForegroundApp = foreground;
        // Our own screens, the lock among them, neither lock nor end an unlock.
        if (foreground.equals(getPackageName())) {
            return;
        }
        unlockedApps.retainAll(Collections.singleton(foreground));
        if (!unlockedApps.contains(foreground) && LockAdapter.isLocked(this, foreground)) {
            // A task of its own, so that finishing it shows the app below again.
            startActivity(new Intent(this, TKSetAppLockPatternActivity.class)
                    .putExtra(TKConstants.EXTRA_PACKAGE, foreground)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        }
    }
}
