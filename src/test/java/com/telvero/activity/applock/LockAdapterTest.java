/*
 * Checks how the app list adapter decides whether an app counts as locked. It weighs the favourite
 * marks, the auto-lock-favourites setting and the user's own switch. setUp clears the database
 * singleton, fakes two launcher apps in the package manager and marks one of them as a favourite,
 * so each test builds its adapter from the same two rows. Rows are inflated anew on each check, so
 * they show the state at that moment and not the state when the adapter was built.
 */
package com.telvero.activity.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.SwitchCompat;
import android.widget.FrameLayout;

import com.drareza.music.data.DataBaseManager;
import com.drareza.music.data.DataBaseManagerTest;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.AppSetting;
import com.telvero.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        DataBaseManagerTest.resetDataBaseManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each fake app is labelled with its package name minus the first four characters, so
        // "com.fav" becomes "fav" and "com.other" becomes "other". Both apps are registered for
        // the launcher intent.
        for (String packageName : new String[]{"com.fav", "com.other"}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = packageName;
            app.activityInfo.name = packageName + ".Main";
            app.activityInfo.nonLocalizedLabel = packageName.substring(4);
            app.activityInfo.applicationInfo = new ApplicationInfo();
            app.activityInfo.applicationInfo.packageName = packageName;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        }
        // As SettingsFragment seeds the favourite apps.
        PrefUtils.apply(PrefUtils.appsPrefs(activity).edit().putBoolean("com.fav", true));
    }

    /**
     * A fresh parent and no convert view mean each call binds a new row from the current settings.
     */
    private SwitchCompat lockSwitch(LockAdapter adapter, int position) {
        return (SwitchCompat) adapter.getView(position, null, new FrameLayout(activity)).findViewById(R.id.switchLock);
    }

    @Test
    public void favouriteAppsCountAsLockedOnlyWithTheAutoLockSetting() {
        AppSetting.getInstant(activity).setAutoLockFavoriteApp(false);
        LockAdapter adapter = new LockAdapter(activity);
        // Sorted by name, without this app.
        assertEquals(2, adapter.getCount());
        // "fav" sorts before "other", so the favourite is at position 0.
        assertEquals("com.fav", ((ResolveInfo) adapter.getItem(0)).activityInfo.packageName);
        assertFalse(lockSwitch(adapter, 0).isChecked());
        // Building the adapter also stores each app's label in the database.
        assertEquals("fav", DataBaseManager.instance(activity).getAppMetadata("com.fav").getAppName());

        AppSetting.getInstant(activity).setAutoLockFavoriteApp(true);
        // The same adapter, left untouched, now reports the favourite as locked, so the auto-lock
        // setting is read when the row is bound.
        assertTrue(lockSwitch(adapter, 0).isChecked());
        assertFalse(lockSwitch(adapter, 1).isChecked());
    }

    @Test
    public void theUsersSwitchOverridesTheFavouriteRule() {
        AppSetting.getInstant(activity).setAutoLockFavoriteApp(true);
        LockAdapter adapter = new LockAdapter(activity);
        // Both clicks invert what was shown: the favourite goes from locked to unlocked, and the
        // other app from unlocked to locked.
        lockSwitch(adapter, 0).performClick();
        lockSwitch(adapter, 1).performClick();
        assertFalse(LockAdapter.isLocked(activity, "com.fav"));
        assertTrue(LockAdapter.isLocked(activity, "com.other"));

        // An explicit choice to lock outlives the setting change, unlike the favourite rule.
        AppSetting.getInstant(activity).setAutoLockFavoriteApp(false);
        assertTrue(lockSwitch(adapter, 1).isChecked());
    }
}
