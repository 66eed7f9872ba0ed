package com.telvero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvero.activity.applock.service.LockService;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootComReceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void boot(boolean lockOn) {
        AppSetting.getInstant(app).setAppLockEnable(lockOn);
        AppSetting.getInstant(app).setKeyAppLockPattern("0-1-2");
        SharedPreferenceUtil.editEnterFlag(false);
        new BootComRece().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void bootWithLockOnStartsTheLockService() {
        boot(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.telvero.activity.applock.service.LockService", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(SharedPreferenceUtil.getEnterFlag());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void bootWithLockOffStopsTheLockService() {
        boot(false);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
