/*
 * Handles a package broadcast and, when its data string names this app's own package, re-posts the
 * ongoing status notification if the pin setting is on. When the lock-screen setting is enabled it
 * also logs a stored preference and queries the screen state through PowerManager, using
 * isScreenOn below API 20 and isInteractive from API 20 on. Broadcasts without data, or naming any
 * other package, lead only to the first log line.
 */
package com.telvero.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.HomeActivity;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.TKConstants;

public class OnUpgradeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logged before any checks, so it runs for every broadcast delivered here, including a
		// null intent.
		LoggerFactory.e("OnUpgradeReceiver", "onReceive isEnableLockScreen=" + AppSetting.getInstant(context).isEnableLockScreen());

		if (intent != null) {

			final String dataString = intent.getDataString();

			// Only react when the data string names this app's own package,
			// e.g. "package:com.example.app"
			if (dataString != null && dataString.equals("package:" + context.getPackageName())) {
				LoggerFactory.e("OnUpgradeReceiver", "onReceive data=" + dataString);
				if (AppSetting.getInstant(context).isEnableLockScreen()) {
					// Reads the check_box flag from the private SettingPreference file, defaulting
					// to false when absent; the value is only logged.
					LoggerFactory.e("OnUpgradeReceiver", "onReceive check_box=" + context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getBoolean("check_box", false));
					PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
						// deprecated setting or check
						powerManager.isScreenOn();
					} else {
						// newer version
						powerManager.isInteractive();
					}
				}
				// Request code 62 and the notification id match BootComRece, so this replaces
				// that notification instead of adding another.
				if (AppSetting.getInstant(context).isPinOnStatus()) {
					Intent it = new Intent(context.getApplicationContext(), HomeActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 62, it, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher);
					mBuilder.setContentTitle(context.getString(com.bribetec.tkringtone.R.string.app_name));
					mBuilder.setContentText(context.getString(R.string.notification_message));
					// A tap opens HomeActivity, and the notification stays after it because it is
					// ongoing and not auto-cancelled.
					mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent);

					NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyMgr.notify(TKConstants.NOTIFICATION_ID, mBuilder.build());
				}
			}

		}

	}

}
