package com.bribetec.tkringtone;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvero.utils.TKConstants;

/**
 * Boolean flags kept in the app's "SettingPreference" file, such as the loaded flag of each album.
 */
public class RingtonesSharedPreferences {
	private SharedPreferences pref;

	public RingtonesSharedPreferences(Context context) {
		pref = context.getSharedPreferences(TKConstants.KEY_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		pref.edit().putBoolean(key, value).apply();
	}
}
