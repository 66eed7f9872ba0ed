/*
 * The constructor lists launcher activities once, drops this app's own, records each one in the
 * database as AppMetadata and sorts the list by label. getView then draws each entry and binds its
 * switch to isLocked and setLocked. LockService also calls isLocked for the app in front.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.music.data.DataBaseManager;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.applock.data.AppMetadata;
import com.telvero.utils.AppSetting;
import com.telvero.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launchable installed apps (but this one), each with its lock switch. The user's choice is kept
 * in PrefUtils.appsPrefs under KEY_LOCKED + package; SettingsFragment seeds the favourite apps there
 * under the bare package name. An app without a choice of the user's counts as locked when it is a
 * favourite and the auto-lock-favourite setting is on.
 */
public class LockAdapter extends BaseAdapter {
    private static final String KEY_LOCKED = "locked_";

    private final Activity mActivity;
    private final PackageManager mPackageManager;
    private final List<ResolveInfo> mApps = new ArrayList<>();

    public LockAdapter(Activity activity) {
        mActivity = activity;
        mPackageManager = activity.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        DataBaseManager dataBaseManager = DataBaseManager.instance(activity.getApplicationContext());
        // One ResolveInfo per launcher activity, so a package with two launcher activities gives
        // two rows that share one stored state.
        for (ResolveInfo app : mPackageManager.queryIntentActivities(launcher, 0)) {
            String packageName = app.activityInfo.packageName;
            if (!packageName.equals(activity.getPackageName())) {
                mApps.add(app);
                dataBaseManager.addAppMedata(new AppMetadata(app.loadLabel(mPackageManager).toString(), packageName,
                        "android.resource://" + packageName + "/" + app.getIconResource()));
            }
        }
        // Sorting comes after the database writes, so rows are stored in query order while the
        // list shows them in label order.
        Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(mPackageManager));
    }

    public static boolean isLocked(Context context, String packageName) {
        SharedPreferences prefs = PrefUtils.appsPrefs(context);
        // An explicit choice wins in both directions. With locked_com.a false, com.a is open even
        // if it is a favourite and auto-lock is on. With no locked_ key, com.a true and auto-lock
        // on, it is locked.
        if (prefs.contains(KEY_LOCKED + packageName)) {
            return prefs.getBoolean(KEY_LOCKED + packageName, false);
        }
        return AppSetting.getInstant(context).isAutoLockFavoriteApp() && prefs.getBoolean(packageName, false);
    }

    public static void setLocked(Context context, String packageName, boolean locked) {
        // Always writes the locked_ key, so after the first tap the favourite seed and the
        // auto-lock setting no longer affect that app.
        PrefUtils.apply(PrefUtils.appsPrefs(context).edit().putBoolean(KEY_LOCKED + packageName, locked));
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_lock_app, parent, false);
        }
        ResolveInfo app = mApps.get(position);
        final String packageName = app.activityInfo.packageName;
        ((ImageView) convertView.findViewById(R.id.imgAppIcon)).setImageDrawable(app.loadIcon(mPackageManager));
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(app.loadLabel(mPackageManager));
        SwitchCompat switchLock = (SwitchCompat) convertView.findViewById(R.id.switchLock);
        // setChecked comes before the listener, and the listener is a click listener, so binding a
        // row writes nothing; only a user tap is saved.
        switchLock.setChecked(isLocked(mActivity, packageName));
        switchLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A switch toggles itself before its click listener runs, so isChecked is already
                // the new state. The listener is set again on every bind, so a recycled row writes
                // to the package it now shows.
                setLocked(mActivity, packageName, ((SwitchCompat) view).isChecked());
            }
        });
        return convertView;
    }
}
