/*
 * Each tab view in TABS is a click target handled by onClick. onClick builds a fresh fragment for
 * the tapped tab, marks only that tab selected and replaces whatever is in homeContent. On first
 * start the wallpaper tab is opened through the same path. Rating prompts follow, and an update
 * check when the setting is on.
 */
package com.telvero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.fragment.AppLockFragment;
import com.telvero.fragment.BitRingtoneFragment;
import com.telvero.fragment.SettingsFragment;
import com.telvero.fragment.ToolsFragment;
import com.telvero.fragment.WallpaperRecommendedFragment;
import com.telvero.rate.Rating;
import com.telvero.service.BitService;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;
import com.telvero.utils.Utils;

/**
 * The home screen: one tab at a time (wallpapers, ringtones, app lock, tools, settings).
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int[] TABS = {R.id.tabWallpaper, R.id.tabRingtone, R.id.tabAppLock, R.id.tabTools, R.id.tabSettings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // Only on a fresh start: after a recreation the fragment manager brings back the fragment
        // that was shown, and replacing it here would reset the user's tab.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.tabWallpaper));
        }

        Rating.app_launched(this);
        Rating.showRateInActivity(this);
        if (AppSetting.getInstant(this).isAutoUpdateApp()) {
            new BitService(this).checkNewVersion(new Handler(), TKConstants.getPrimaryUpgradeUrl(), 1000);
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.tabRingtone:
                fragment = new BitRingtoneFragment();
                break;
            case R.id.tabAppLock:
                fragment = new AppLockFragment();
                break;
            case R.id.tabTools:
                fragment = new ToolsFragment();
                break;
            case R.id.tabSettings:
                fragment = new SettingsFragment();
                break;
            // Also reached by the wallpaper tab's own id, which onCreate passes in; any other view
            // id lands here as well.
            default:
                fragment = new WallpaperRecommendedFragment();
                break;
        }
        for (int tab : TABS) {
            findViewById(tab).setSelected(tab == view.getId());
        }
        // No back stack entry is added, so Back leaves the activity instead of stepping through
        // tabs; tapping the current tab again still swaps in a new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContent, fragment).commit();
    }

    /**
     * The settings menu that SettingsFragment puts in the action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Utils.onMainMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
