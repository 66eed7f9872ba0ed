/*
 * Reacts to a broadcast by bringing the app-lock service in line with stored settings and
 * re-posting the pinned status notification. When app lock is enabled and a pattern is stored, it
 * broadcasts the current time under LOCK_SERVICE_LASTTIME, starts the lock service and sets the
 * enter flag. Otherwise it broadcasts LOCK_SERVICE_STOP and stops the service. Settings are read
 * from AppSetting at each check, and any exception from the whole sequence is logged rather than
 * thrown.
 */
package com.telvero.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.applock.MyConstants;
import com.telvero.activity.applock.service.LockService;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.TKConstants;

import java.util.Date;

public class BootComRece extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		try {
			LoggerFactory.e("BootComRece", "onReceive");
			// Both conditions must hold to start; an enabled lock with an empty pattern takes the
			// stop branch here.
			if(AppSetting.getInstant(mContext).isAppLockEnable()
					&& AppSetting.getInstant(mContext).getKeyAppLockPattern().length()>0){
				Intent updateDataInst = new Intent("LOCK_SERVICE_LASTTIME");
				// The extra holds wall-clock milliseconds since the epoch, read once at this
				// moment for receivers of this action.
				updateDataInst.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
				mContext.sendBroadcast(updateDataInst);
				LoggerFactory.e("BootComRece", "Start applock service ............................................");
				// setPackage turns the action intent into an explicit one aimed at
				// MyConstants.MY_PACKAGE_NAME, which Android requires for startService from
				// Lollipop on.
				mContext.startService(new Intent("com.telvero.activity.applock.service.LockService").setPackage(MyConstants.MY_PACKAGE_NAME));
				SharedPreferenceUtil.editEnterFlag(true);
			}else{
				LoggerFactory.e("BootComRece", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>STOP applock service ............................................");
				Intent updateDataInst = new Intent("LOCK_SERVICE_STOP");
				updateDataInst.putExtra("LOCK_SERVICE_STOP", new Date().getTime());
				mContext.sendBroadcast(updateDataInst);
				// If the service is not running, stopService just returns false, so this branch
				// can repeat without harm.
				mContext.stopService(new Intent(mContext, LockService.class));
			}
			
			// This block only logs the setting and changes no state.
			if(AppSetting.getInstant(mContext).isEnableLockScreen()){
				LoggerFactory.e("BootComRece","isEnableLockScreen=" + AppSetting.getInstant(mContext).isEnableLockScreen());
			}
			
			//-----Show pin notification
			if (AppSetting.getInstant(mContext).isPinOnStatus()) {
				Intent it = new Intent(mContext.getApplicationContext(), HomeActivity.class);
				// Request code 62 with FLAG_UPDATE_CURRENT reuses a matching existing
				// PendingIntent and updates its extras instead of creating another.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 62, it, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext()).setSmallIcon(R.mipmap.ic_launcher);
				mBuilder.setContentTitle(mContext.getString(com.bribetec.tkringtone.R.string.app_name));
				mBuilder.setContentText(mContext.getString(R.string.notification_message));
				// Ongoing and not auto-cancelled, so the notification stays after a tap, and the
				// tap opens HomeActivity.
				mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent);
				
				NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is shared with OnUpgradeReceiver, so re-posting replaces the
				// notification rather than adding a second one.
				mNotifyMgr.notify(TKConstants.NOTIFICATION_ID, mBuilder.build());
			}
			
		} catch (Exception e) {
			// Any failure above, including a null pattern string from getKeyAppLockPattern, is
			// logged and swallowed so the receiver returns normally.
			LoggerFactory.logStackTrace(e);
		}
		
	}

}
