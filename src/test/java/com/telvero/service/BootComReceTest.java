/*
 * Robolectric tests of BootComRece's handling of ACTION_BOOT_COMPLETED. boot stores the app-lock
 * switch and a pattern in AppSetting, clears the enter flag, then hands the broadcast straight to
 * a new receiver. With the lock on, the tests expect the lock service to be started by action and
 * package, the pinned notification to be posted and the enter flag set; with it off, they expect
 * LockService to be stopped and nothing started or posted.
 */
package com.telvero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvero.activity.applock.service.LockService;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootComReceTest {
    /**
     * The shared application: its preferences are what the receiver reads, and shadowOf(app)
     * records the services it starts and stops.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void boot(boolean lockOn) {
        AppSetting.getInstant(app).setAppLockEnable(lockOn);
        // Both tests store the same pattern, so only the lock switch differs between them.
        AppSetting.getInstant(app).setKeyAppLockPattern("0-1-2");
        // Cleared first, so the later check that the flag is true shows the receiver set it.
        SharedPreferenceUtil.editEnterFlag(false);
        // onReceive is called directly; no broadcast is dispatched through the system.
        new BootComRece().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void bootWithLockOnStartsTheLockServiceAndPinsTheNotification() {
        // Nothing in the app turns pinning on yet, so the stored value is written here.
        app.getSharedPreferences(TKConstants.KEY_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(TKConstants.KEY_PIN_ON_STATUS, true).commit();
        boot(true);
        // The notification is looked up by TKConstants.NOTIFICATION_ID, and its text must be the
        // notification_message string.
        Notification pinned = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(TKConstants.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notification_message), shadowOf(pinned).getContentText());
        // The service is started with an intent naming an action and a package, not a component,
        // so those two fields are what get checked.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.telvero.activity.applock.service.LockService", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(SharedPreferenceUtil.getEnterFlag());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void bootWithLockOffStopsTheLockService() {
        boot(false);
        // Stopping uses an explicit component naming the LockService class.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The pin status is not written in this test, and no notification is expected.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(TKConstants.NOTIFICATION_ID));
    }
}
