/*
 * Wraps two preference stores behind one process-wide instance. The first is the
 * "SettingPreference" file, read and written here through typed getters and setters, mostly under
 * TKConstants keys. The second is the ringtone part's RingtonesSharedPreferences, exposed through
 * a static getter. getInstant creates the instance on first use from the application context, so
 * later calls may pass any context. Most getters return a fixed default when the key is unset (""
 * for strings, 0, false, or LOCK_STYLE_HEART_1), and every setter writes through apply. BitService
 * fills the ad, album, developer and app-exchange values after a check that finds this app's
 * entry.
 */
package com.telvero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribetec.tkringtone.RingtonesSharedPreferences;
import com.telvero.model.BitLockStyle;

/**
 * The app's stored settings, in the "SettingPreference" file under the TKConstants keys. One
 * instance serves the whole app: getInstant(null) returns the one the app made at its start.
 */
public class AppSetting {
    private static AppSetting mInstance;
    /**
     * Static, yet assigned in the constructor, so each init replaces it along with the instance.
     * It stays null until the first init or getInstant call.
     */
    private static RingtonesSharedPreferences mSharedPreferences;
    private SharedPreferences pref;

    private AppSetting(Context context) {
        // Private mode limits the file to this app.
        pref = context.getSharedPreferences(TKConstants.KEY_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences = new RingtonesSharedPreferences(context);
    }

    /**
     * Made by the app at its start, over the app's own preferences.
     */
    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the process-wide instance
        // holds no Activity. Calling init again replaces the existing instance.
        mInstance = new AppSetting(context.getApplicationContext());
    }

    /**
     * The context is used only while no instance exists. It may therefore be null only after init
     * has run, because otherwise init calls getApplicationContext on it.
     */
    public static AppSetting getInstant(Context context) {
        if (mInstance == null) {
            init(context);
        }
        return mInstance;
    }

    public static RingtonesSharedPreferences getmSharedPreferences() {
        return mSharedPreferences;
    }

    public String getAdmobAppId() {
        // An unset id reads as "", and BitService overwrites it after each check that finds this
        // app's entry.
        return pref.getString(TKConstants.KEY_ADMOB_APP_ID, "");
    }

    public void setAdmobAppId(String value) {
        // apply updates the in-memory value at once, so the next getter sees the new id, and it
        // writes the file in the background.
        pref.edit().putString(TKConstants.KEY_ADMOB_APP_ID, value).apply();
    }

    public String getAdsBannerId() {
        return pref.getString(TKConstants.KEY_ADS_BANNER_ID, "");
    }

    public void setAdsBannerId(String value) {
        pref.edit().putString(TKConstants.KEY_ADS_BANNER_ID, value).apply();
    }

    public String getAdsInterId() {
        return pref.getString(TKConstants.KEY_INTER_ID, "");
    }

    public void setAdsInterId(String value) {
        pref.edit().putString(TKConstants.KEY_INTER_ID, value).apply();
    }

    public String getAlbumWallpapers() {
        return pref.getString(TKConstants.KEY_ALBUM_WALLPAPER, "");
    }

    public void setAlbumWallpapers(String value) {
        pref.edit().putString(TKConstants.KEY_ALBUM_WALLPAPER, value).apply();
    }

    public String getAlbumRingtones() {
        return pref.getString(TKConstants.KEY_ALBUM_RINGTONE, "");
    }

    public void setAlbumRingtones(String value) {
        pref.edit().putString(TKConstants.KEY_ALBUM_RINGTONE, value).apply();
    }

    public String getDeveloperId() {
        return pref.getString(TKConstants.KEY_DEVELOPER_ID, "");
    }

    public void setDeveloperId(String value) {
        pref.edit().putString(TKConstants.KEY_DEVELOPER_ID, value).apply();
    }

    public long getAppLauchCount() {
        return pref.getLong(TKConstants.KEY_APP_LAUNCH_COUNT, 0);
    }

    public void setAppLauchCount(long value) {
        pref.edit().putLong(TKConstants.KEY_APP_LAUNCH_COUNT, value).apply();
    }

    public Long getDateFirstLaunch() {
        // Returns a boxed Long, and 0 means no first-launch time has been stored.
        return pref.getLong(TKConstants.KEY_DATE_FIRST_LAUNCH, 0);
    }

    public void setDateFirstLaunch(long value) {
        pref.edit().putLong(TKConstants.KEY_DATE_FIRST_LAUNCH, value).apply();
    }

    public boolean isAppRated() {
        return pref.getBoolean(TKConstants.KEY_RATE, false);
    }

    public void setAppRated(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_RATE, value).apply();
    }

    public int getWallpaperVersion() {
        return pref.getInt(TKConstants.KEY_WALLPAPER_VERSION, 0);
    }

    public void setWallpaperVersion(int value) {
        pref.edit().putInt(TKConstants.KEY_WALLPAPER_VERSION, value).apply();
    }

    public int getRingtoneVersion() {
        return pref.getInt(TKConstants.KEY_RINGONE_VERSION, 0);
    }

    public void setRingtoneVersion(int value) {
        pref.edit().putInt(TKConstants.KEY_RINGONE_VERSION, value).apply();
    }

    public boolean isNeedUpdateWallpaperList() {
        // Reads a literal key instead of a TKConstants constant, and an unset value reads as
        // false.
        return pref.getBoolean("KEY_NEED_UPDATE_WALLPAPER_LIST", false);
    }

    public String getLanguageCode(String defValue) {
        // The caller supplies the default. BitService passes the device locale's language, so an
        // unset choice follows the device.
        return pref.getString(TKConstants.KEY_SELECTED_LANGUAGE, defValue);
    }

    public void setLanguageCode(String value) {
        pref.edit().putString(TKConstants.KEY_SELECTED_LANGUAGE, value).apply();
    }

    public boolean isAutoUpdateApp() {
        return pref.getBoolean(TKConstants.KEY_AUTO_UPDATE_APP, false);
    }

    public void setAutoUpdateApp(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_AUTO_UPDATE_APP, value).apply();
    }

    public String getKeyAppLockPattern() {
        return pref.getString(TKConstants.KEY_APP_LOCK_PATTERN, "");
    }

    public void setKeyAppLockPattern(String value) {
        pref.edit().putString(TKConstants.KEY_APP_LOCK_PATTERN, value).apply();
    }

    public boolean isAppLockEnable() {
        return pref.getBoolean(TKConstants.KEY_APP_LOCK_ENABLE, false);
    }

    public void setAppLockEnable(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_APP_LOCK_ENABLE, value).apply();
    }

    public boolean isAlertSoundAppLock() {
        return pref.getBoolean(TKConstants.KEY_ALERT_SOUND_APPLOCK, false);
    }

    public void setAlertSoundAppLock(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_ALERT_SOUND_APPLOCK, value).apply();
    }

    public boolean isAutoLockFavoriteApp() {
        return pref.getBoolean(TKConstants.KEY_AUTO_FAV_APP_APPLOCK, false);
    }

    public void setAutoLockFavoriteApp(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_AUTO_FAV_APP_APPLOCK, value).apply();
    }

    public boolean isSavemodeAppLock() {
        return pref.getBoolean(TKConstants.KEY_SAVEMODE_APPLOCK, false);
    }

    public void setSavemodeAppLock(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_SAVEMODE_APPLOCK, value).apply();
    }

    public boolean isEnableLockScreen() {
        return pref.getBoolean(TKConstants.KEY_ENABLE_LOCK_SCREEN, false);
    }

    public boolean isPinOnStatus() {
        return pref.getBoolean(TKConstants.KEY_PIN_ON_STATUS, false);
    }

    public int getLockStyle() {
        // An unset style reads as BitLockStyle.LOCK_STYLE_HEART_1.
        return pref.getInt(TKConstants.SELECTED_SHAPE, BitLockStyle.LOCK_STYLE_HEART_1);
    }

    public void setLockStyle(int value) {
        pref.edit().putInt(TKConstants.SELECTED_SHAPE, value).apply();
    }

    public boolean isImageNode() {
        return pref.getBoolean(TKConstants.KEY_SET_IMAGE_NODE, false);
    }

    public void setImageNode(boolean value) {
        pref.edit().putBoolean(TKConstants.KEY_SET_IMAGE_NODE, value).apply();
    }

    public String getAppExchangeData() {
        // Holds the raw JSON of the app-exchange list. "" means nothing is stored, which
        // BitService.loadAppExchange turns into an empty list without parsing.
        return pref.getString(TKConstants.KEY_LAST_UPDATE_APP_EXCHANGE, "");
    }

    public void setAppExchangeData(String value) {
        // BitService.onChecked calls this only with JSON that parses to at least one entry.
        pref.edit().putString(TKConstants.KEY_LAST_UPDATE_APP_EXCHANGE, value).apply();
    }
}
