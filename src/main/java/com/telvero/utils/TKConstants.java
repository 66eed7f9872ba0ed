/*
 * Holds the string and int constants shared across the app, and builds data-host URLs from
 * BitService's scheme, slash, domain and folder fields. Primary URLs are the host folder followed
 * by a relative "data/..." path. The two backup getters differ: the upgrade one returns a bare
 * constant, while the popup-ads one prefixes BitService's GitHub base and project.
 * HOST_FILE_UPGRADE, MIN_APP_LOCK_SLEEP and MAX_APP_LOCK_SLEEP are public or settable static
 * state, so any later change is seen by every reader.
 */
package com.telvero.utils;

import com.telvero.service.BitService;

public class TKConstants {

    /**
     * Not final: setHostFileUpgrade replaces it, and getPrimaryUpgradeUrl reads it on each call,
     * so only URLs built after the setter runs see the new path.
     */
    private static String HOST_FILE_UPGRADE = "data/app_ringtones_update.json";
    public static final String HOST_FILE_APP_EXCHANGE = "data/locker_app_exchange.json";
    public static final String HOST_FILE_POPUP_ADS = "data/wallpaper_main_product.json";
    /**
     * Used only as the last part of getBackupPopupAdsUrl, appended with no separator after
     * BitService.GIT_PROJECT.
     */
    public static final String HOST_FILE_POPUP_ADS_BACKUP = "mainproasdasdwqefsadcfasfdasdf";
    /**
     * Returned unchanged by getBackupUpgradeUrl, with no host or GitHub prefix added.
     */
    public static final String HOST_FILE_UPGRADE_BACKUP_GIT = "appexchange";

    /**
     * Both bounds are public, non-final ints, so any code can change them at runtime.
     */
    public static int MIN_APP_LOCK_SLEEP = 50;
    public static int MAX_APP_LOCK_SLEEP = 1000;

    /**
     * The intent extra names take their field name as their string value. EXTRA_NOTIFICATION is
     * the exception, with the value "NOTIFICATION".
     */
    public static final String EXTRA_PACKAGE = "EXTRA_PACKAGE";
    public static final String ACTIVITY_WALL_LOCAL = "ACTIVITY_WALL_LOCAL";
    public static final String EXTRA_LOCAL_WALLPAPER = "EXTRA_LOCAL_WALLPAPER";
    public static final String EXTRA_WALLPAPER = "EXTRA_WALLPAPER";

    public static final String EXTRA_NOTIFICATION = "NOTIFICATION";
    public static final String EXTRA_TIME = "EXTRA_TIME";

    /**
     * Code that reads or writes these keys uses the string value, not the field name, so change a
     * value only together with every place that uses it.
     */
    public static final String KEY_RINGONE_VERSION = "KEY_RINGONE_VERSION";
    public static final String KEY_LAST_UPDATE_DATA = "KEY_LAST_UPDATE_DATA";
    /**
     * Fixed int id, so every use of it refers to the same notification.
     */
    public final static int NOTIFICATION_ID = 9011;

    public static final String KEY_WALLPAPER_VERSION = "KEY_WALLPAPER_VERSION";
    public static final String KEY_LAST_UPDATE_APP_EXCHANGE = "KEY_LAST_UPDATE_APP_EXCHANGE";
    public static final String KEY_LAST_UPDATE_POPUP_ADS = "KEY_LAST_UPDATE_POPUP_ADS";

    /**
     * PERMISSION_REQUEST_CODE (1), REQUEST_PICK (10) and REQUEST_CROP (11) are distinct, so their
     * results can be told apart by code.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public static final String KEY_ALERT_SOUND_APPLOCK="KEY_ALERT_SOUND_APPLOCK";
    /**
     * The value "LOCK_KEY_PATTERN1" does not match the field name, unlike most keys here.
     */
    public static final String KEY_PATTERN = "LOCK_KEY_PATTERN1";
    public static final String KEY_ADMOB_APP_ID = "KEY_ADMOB_APP_ID";
    public static final String KEY_ADS_BANNER_ID = "KEY_ADS_BANNER_ID";
    public static final String KEY_ADMOB_BANNER_DELAY = "KEY_ADMOB_BANNER_DELAY";
    public static final String KEY_INTER_ID = "KEY_INTER_ID";
    public static final String KEY_LAST_NEW_VERSION = "KEY_LAST_NEW_VERSION";
    public static final String KEY_DO_NOT_SHOW_RATE_APP = "KEY_DO_NOT_SHOW_RATE_APP";
    public static final String KEY_ADS_EXIT_APP = "KEY_ADS_EXIT_APP";
    public static final String KEY_ADMOB_INTERSTITIAL_DELAY = "KEY_ADMOB_INTERSTITIAL_DELAY";

    public static final String KEY_AUTO_UPDATE_APP = "KEY_AUTO_UPDATE_APP";
    public static final String KEY_COUNT_RESUM = "KEY_COUNT_RESUM";
    public static final String KEY_NEED_UPDATE_APP = "KEY_NEED_UPDATE_APP";
    public static final String KEY_SELECT_WALLPAPER = "KEY_SELECT_WALLPAPER";

    public static final String KEY_RETRY_APPLOCK_COUNTER = "KEY_RETRY_APPLOCK_COUNTER";
    public static final String KEY_SET_PASS_SUCCESS = "KEY_SET_PASS_SUCCESS";
    public static final String KEY_SAVEMODE_APPLOCK ="KEY_SAVEMODE_APPLOCK";
    public static final String KEY_SET_IMAGE_NODE ="KEY_SET_IMAGE_NODE";
    public static final String KEY_NODE_DIAMETER = "KEY_NODE_DIAMETER";
    public static final String KEY_DOWNLOAD_LOCATION = "KEY_DOWNLOAD_LOCATION";
    /**
     * Unlike the KEY_ names around them, these two hold relative folder paths, not key strings.
     */
    public static final String KEY_DOWNLOAD_LOCATION_DEFAULT = "BitBrowser/Download";
    public static final String KEY_DOWNLOAD_LOCATION_SETTING_DEFAULT = "BitBrowser/Config";
    public static final String KEY_APPLOCK_ACTIVITY ="KEY_APPLOCK_ACTIVITY";
    public static final String KEY_WALLPAPER_PREVIEW_ACTIVITY ="KEY_WALLPAPER_PREVIEW_ACTIVITY";
    public static final String KEY_SHOW_RATE_APP ="KEY_SHOW_RATE_APP";
    public static final String KEY_RATE = "KEY_RATE";
    public static final String KEY_APP_LAUNCH_COUNT = "KEY_APP_LAUNCH_COUNT";
    public static final String KEY_DATE_FIRST_LAUNCH = "KEY_DATE_FIRST_LAUNCH";
    public static final String KEY_HIDE_STATUS_BAR ="KEY_HIDE_STATUS_BAR";
    public static final String KEY_USE_PATTERN_LOCK ="KEY_USE_PATTERN_LOCK";
    public static final String KEY_UNLOCK_VIBARATE ="KEY_UNLOCK_VIBARATE";
    public static final String KEY_SHORTCUT_INSTALlED ="KEY_SHORTCUT_INSTALlED";
    public static final String KEY_UNLOCK_APP_SUCCESSFULL ="KEY_UNLOCK_APP_SUCCESSFULL";
    public static final String KEY_CUSTOM_TEXT = "KEY_CUSTOM_TEXT";
    public static final String KEY_ENABLE_CUSTOM_TEXT = "KEY_ENABLE_CUSTOM_TEXT";
    public static final String KEY_SET_WALLPAPER = "KEY_SET_WALLPAPER";

    public static final String KEY_ALBUM_WALLPAPER = "KEY_ALBUM_WALLPAPER";
    public static final String KEY_ALBUM_RINGTONE = "KEY_ALBUM_RINGTONE";
    public static final String KEY_DEVELOPER_ID = "KEY_DEVELOPER_ID";

    public static final String KEY_SOURCE = "KEY_SOURCE";
    public static final String KEY_APP_CONFIG_DATA = "KEY_APP_CONFIG_DATA";

    public static final String PAGER_WALLPAPER = "PAGER_WALLPAPER";
    public static final String PAGER_RINGTONE = "PAGER_RINGTONE";
    public static final String PAGER_LOCK_STYLE = "PAGER_LOCK_STYLE";
    public static final String PAGER_TOOL = "PAGER_TOOL";
    public static final String PAGER_SETTINGS = "PAGER_SETTINGS";

    public static final String KEY_HOME_MENU_WALLPAPER="KEY_HOME_MENU_WALLPAPER";
    public static final String KEY_HOME_MENU_RINGTONE="KEY_HOME_MENU_RINGTONE";
    public static final String KEY_HOME_MENU_STYLE="KEY_HOME_MENU_STYLE";
    public static final String KEY_HOME_MENU_TOOL="KEY_HOME_MENU_TOOL";
    public static final String KEY_HOME_MENU_SETTING="KEY_HOME_MENU_SETTING";
    public static final String KEY_RATE_CLICK_HOME="KEY_RATE_CLICK_HOME";
    public static final String KEY_RATE_CLICK_SETTING="KEY_RATE_CLICK_SETTING";
    public static final String KEY_TOOL_CLICK="KEY_TOOL_CLICK";
    public static final String KEY_HOME_GIFT_CLICK="KEY_HOME_GIFT_CLICK";
    public static final String KEY_COUNT_SET_STYLE="KEY_COUNT_SET_STYLE";

    public static final int REQUEST_PICK = 10;
    public static final int REQUEST_CROP = 11;
    public static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    public static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    public static final String CROPPED_ITEM = "cropped_temp";

    public static final String KEY_AUTO_FAV_APP_APPLOCK = "KEY_AUTO_FAV_APP_APPLOCK";
    /**
     * Holds a preferences file name, "SettingPreference", rather than a key within it.
     */
    public static final String KEY_SHARE_PREFERENCE_NAME = "SettingPreference";
    public static final String KEY_WRONG_PASS_COUNT="KEY_WRONG_PASS_COUNT";
    public static final String KEY_APP_LOCK_ENABLE = "KEY_APP_LOCK_ENABLE";
    public static final String KEY_APP_LOCK_PATTERN = "KEY_APP_LOCK_PATTERN";
    public static final String KEY_ENABLE_NETWORK_TEXT = "KEY_ENABLE_NETWORK_TEXT";
    public static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
    public static final String KEY_SLIDE_TO_UNLOCK = "KEY_SLIDE_TO_UNLOCK";
    public static final String KEY_PIN_ON_STATUS = "KEY_PIN_ON_STATUS";
    public static final String KEY_SHOW_DATE_TIME = "KEY_SHOW_DATE_TIME";
    public static final String KEY_ENABLE_LOCK_SCREEN = "KEY_ENABLE_LOCK_SCREEN";
    public static final String KEY_SELECTED_LANGUAGE = "KEY_SELECTED_LANGUAGE";
    public static final String KEY_LANGUAGE_INDEX = "KEY_LANGUAGE_INDEX";

    /**
     * These two actions use dotted names, while ACTION_CHANGE_WALLPAPER below is a plain
     * upper-case string.
     */
    public static final String ACTION_REMOVE_NOTIFICATION = "com.accessibility.REMOVE_NOTIFICATION";
    public static final String ACTION_CATCH_NOTIFICATION = "com.accessibility.CATCH_NOTIFICATION";

    public static final String ACTION_CHANGE_WALLPAPER ="ACTION_CHANGE_WALLPAPER";

    public static final String KEY_SECURITY_QUESTION_NUM = "KEY_SECURITY_QUESTION_NUM";
    public static final String KEY_SECURITY_QUESTION_KEY = "KEY_SECURITY_QUESTION_KEY";

    public static final String WALLPAPER_MODE = "WALLPAPER_MODE";
    public static final String SELECTED_SHAPE = "SELECTED_SHAPE";

    public static final String KEY_CLOCK_24H = "KEY_CLOCK_24H";
    public static final String KEY_DATE_COLOR = "KEY_DATE_COLOR";
    public static final String KEY_CLOCK_COLOR = "KEY_CLOCK_COLOR";
    public static final String KEY_ENABLE_PRIVACY = "KEY_ENABLE_PRIVACY";
    /**
     * A file name with no host part, unlike the URLs built by the methods below.
     */
    public static final String URL_PRIVACY="Privacy_Policy_Ringtone.html";
    public static final String KEY_ACCEPT_PRIVACY = "KEY_ACCEPT_PRIVACY";

    /**
     * A font file name, while TEXT_FONT just below is a key string.
     */
    public static final String TEXT_FONT_DEFAULT = "Roboto-Light.ttf";

    public static final String TEXT_FONT = "TEXT_FONT";
    public static final String KEY_CUSTOM_TEXT_COLOR="KEY_CUSTOM_TEXT_COLOR";

    public static final String KEY_OUTPUT_NAME="KEY_OUTPUT_NAME";

    public static final String SETTING_BIT_FEEDBACK="SETTING_BIT_FEEDBACK";
    public static final String SETTING_SHARE_APP="SETTING_SHARE_APP";
    public static final String SETTING_BIT_SELECT_LANGUAGE="SETTING_BIT_SELECT_LANGUAGE";


    /**
     * Changes the shared upgrade path for every later caller of getPrimaryUpgradeUrl; val is used
     * as given, with no check or separator added.
     */
    public static void setHostFileUpgrade(String val){
        HOST_FILE_UPGRADE = val;
    }

    /**
     * Host folder plus the current HOST_FILE_UPGRADE, so with the default path the result ends in
     * "data/app_ringtones_update.json".
     */
    public static String getPrimaryUpgradeUrl(){
        return getHostFolder() + HOST_FILE_UPGRADE;
    }

    public static String getBackupUpgradeUrl(){
        return HOST_FILE_UPGRADE_BACKUP_GIT;
    }
    /**
     * Built the same way, using the fixed HOST_FILE_APP_EXCHANGE path.
     */
    public static String getPrimaryAppExchangeUrl(){
        return getHostFolder() + HOST_FILE_APP_EXCHANGE;
    }

    public static String getPrimaryPopupAdsUrl(){
        return getHostFolder() + HOST_FILE_POPUP_ADS;
    }

    /**
     * Concatenates BitService.getgitHub(), BitService.GIT_PROJECT and the backup name directly, so
     * any separators must already be in the BitService values.
     */
    public static String getBackupPopupAdsUrl(){
        return BitService.getgitHub() + BitService.GIT_PROJECT + HOST_FILE_POPUP_ADS_BACKUP;
    }

    /**
     * Appends scheme, two slashes, domain, slash, TKFolder, slash. The result always ends in
     * BitService.Slash, which is why the relative "data/..." paths can be appended directly.
     */
    public static String getHostFolder() {
        String hostPath = "";
        // scheme followed by "//"
        hostPath += BitService.HTTP + BitService.Slash + BitService.Slash;
        // domain
        hostPath += BitService.Domain + BitService.Slash;
        // data folder
        hostPath += BitService.TKFolder + BitService.Slash;
        // Rebuilt on every call, so changed BitService values show up in the next URL.
        return hostPath;
    }
}
