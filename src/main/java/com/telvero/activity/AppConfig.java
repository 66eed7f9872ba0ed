/*
 * Works out the ad unit IDs and per-app settings for the running package at startup. initAppConfig
 * reads a list of app entries from a bundled asset through JsonUtils. It copies the ad IDs,
 * developer ID and album lists of each entry whose package name matches the running package into
 * this object and into AppSetting. Values already saved in AppSetting then override the asset's
 * app, banner and interstitial IDs, and string resources fill in banner and interstitial IDs that
 * are still empty. The context and package name live in static fields, so they stay null until
 * initAppConfig runs, and each later call replaces them for every instance.
 */
package com.telvero.activity;

import android.content.Context;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.applock.MyConstants;
import com.telvero.model.AppUpdateItem;
import com.telvero.service.BitService;
import com.telvero.utils.AppSetting;
import com.telvero.utils.JsonUtils;
import com.telvero.utils.LoggerFactory;

import java.util.List;

/**
 * Results are exposed as public instance fields, so callers read AD_ID, AD_BANNER_ID,
 * AD_INTERSTITIAL_ID and AD_NATIVE_ID on the same instance after initAppConfig has returned.
 */
public class AppConfig {
    /**
     * Fixed package-name strings for related app variants; they are private, so only this class
     * can read them, and initAppConfig matches the running package through the asset list instead.
     */
    private static final String APP_PACKAGENAME_3D = "com.threed.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_4K = "com.fourk.hd.wallpaper.applock.love.pattern.lockscreen";
    private static final String APP_PACKAGENAME_AUTUM = "com.autum.wallpaper.background.lockscreen.applock";
    private static final String APP_PACKAGENAME_BIRD = "com.bird.live.wallpaper.photo.lockscreen.applock";
    private static final String APP_PACKAGENAME_BIT_LOCK = "com.telvero.apps.patternlock";
    private static final String APP_PACKAGENAME_BROKEN_SCREEN = "com.broken.screen.wallpaper.lockscreen.applock.live";
    private static final String APP_PACKAGENAME_BUTTERFLIES_INSECT = "com.butterflies.live.wallpaper.photo.lockscreen.applock";
    private static final String APP_PACKAGENAME_CASTLE = "com.castle.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_CHRISTMAS = "com.lockscreen.christmas.patternlock";
    private static final String APP_PACKAGENAME_DANDELION_FLOWER = "com.dandelion.live.wallpaper.photo.lockscreen.applock";
    private static final String APP_PACKAGENAME_DUBAI = "com.dubai.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_ENTERTAINMENT = "com.entertainment.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_FOREST = "com.forest.live.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_GIRLY = "com.girlywallpapers.girly.woman.wallpaper.cute.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_GOLFT = "com.golft.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_HD_WP = "com.backgrounds.fullhd.qhd.wallpaper.cute.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_HEART = "com.heart.live.wallpaper.lockscreen.applock.fourk.wallpaper";
    private static final String APP_PACKAGENAME_HORSE = "com.horse.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_HTC = "com.htc.ultra.play.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_HUAWEI_WP = "com.backgrounds.huawei.honor.qhd.wallpaper.cute.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_HUMAN = "com.human.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_IOS = "com.ios.iphone.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_J7_SAMSUNG = "com.J1J5J7A5.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_LG_G6 = "com.lg.g6.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_LION = "com.lockscreen.lion.wallpaper.applock.love.pattern";
    private static final String APP_PACKAGENAME_LONDON = "com.london.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_LOTUS = "com.lotus.live.wallpaper.photo.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_LOVE = "com.hdwallpaper.lovelockscreen.patternlock";
    private static final String APP_PACKAGENAME_MEIZU = "com.meizu.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_NEWYORK = "com.newyork.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_NEW_YEAR = "com.lockscreen.newyear.patternlock";
    private static final String APP_PACKAGENAME_NIGHT_CITY = "com.night.city.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_NOKIA6_APP = "com.backgrounds.nokia.qhd.wallpaper.cute.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_OCEAN = "com.ocean.sea.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_OPPO = "com.oppo.f1s.neo7.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_OPPO_R7 = "com.oppo.r7.find.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_PHOTO_KEYBOARD = "com.keyboard.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_POLIGON = "com.poligon.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_RAINY = "com.rainy.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_ROSE = "com.rose.live.wallpaper.flower.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_S8 = "com.s8.galaxy.wallpapers.pattern.lock";
    private static final String APP_PACKAGENAME_SAKURA = "com.sakura.wallpaper.lockscreen.applock.pattern.lock";
    private static final String APP_PACKAGENAME_SKY = "com.sky.heaven.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_SONY = "com.sony.z5.z6z7.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_SPORT = "com.sport.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_SPRING = "com.spring.hdwallpaper.wallpaper.lockscreen.applock.pattern.lock";
    private static final String APP_PACKAGENAME_SUMMER = "com.summer.live.wallpaper.background.lockscreen.applock";
    private static final String APP_PACKAGENAME_TIGER = "com.tiger.wallpaper.lockscreen.applock.love.pattern";
    private static final String APP_PACKAGENAME_TULIP = "com.tulip.live.wallpaper.background.pattern.lockscreen";
    private static final String APP_PACKAGENAME_UNIVERSE = "com.universe.hdwallpaper.wallpaper.lockscreen.applock.pattern.lock";
    private static final String APP_PACKAGENAME_U_ULTRA = "com.ultra.live.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_VALENTINE = "com.valentine.wallpaper.love.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_WATER_FALL = "com.waterfall.wallpaper.lockscreen.applock.fhd";
    private static final String APP_PACKAGENAME_WINTER = "com.winter.wallpaper.hdwallpaper.lockscreen.applock";
    private static final String APP_PACKAGENAME_XIAOMI_WP = "com.backgrounds.xiaomi.note.qhd.wallpaper.cute.pattern.lockscreen.applock";
    private static final String APP_PACKAGENAME_abstract = "com.niceabstractwallpapers.wallpaper.love.pattern.lockscreen.applock";
    /**
     * Static, so it is shared by every AppConfig instance and holds whichever context was passed
     * to the most recent initAppConfig call; it is null before the first call.
     */
    public static Context mContext;
    public static String packageName;
    /**
     * Public, static and not final, so any code can change this shared default of 500; this class
     * only declares it.
     */
    public static int delayLoadAds = 500;
    /**
     * Holds the whole parsed asset list, not just the matching entry. It stays null if
     * loadAppUpdateAsset returns null, and then the matching loop is skipped and only AppSetting
     * and the string resources supply IDs.
     */
    public List<AppUpdateItem> listAppUpdate;
    /**
     * Private per-variant fields that all start with the same literal; nothing in this class
     * assigns them after construction.
     */
    private String FACE_ID_BITLOCK = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LOVE = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_S8 = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SAKURA = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_NEW_YEAR = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_XMASS = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_UNIVERSE = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SPRING = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SUMMER = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_AUTUM = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_WINTER = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_TIGER = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LION = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_4K = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_VALENTINE = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_3D = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_U_ULTRA = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_ABSTRACT = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_HEART = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_WATER_FALL = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_BROKEN_SCREEN = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LOTUS = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_POLIGON = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_ROSE = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_FOREST = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_PHOTO_KEYBOARD = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_BUTTERFLY = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_BIRD = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_NIGHT_CITY = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_OCEAN = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SKY = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_DUBAI = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_NEWYORK = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_J7_SAMSUNG = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_IOS = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LG_G6 = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_HTC = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_OPPO = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SONY = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_GIRLY = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_HD_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_XIAOMI_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_HUAWEI_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_NOKIA6_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_MEIZU_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_K6_LENOVO_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LONDON_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_KEEP_CALM_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_TEEN_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_GOOD_MORNING_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_DOPE_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_BEACH_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_DOLPHIN_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_TULIP_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_YOUNG_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_HORSE_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_STAR_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_NATURAL_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_PARIS_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_APPLE_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_WATER_DROP_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_TROPICAL_BEACH_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_CANDY_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_PINK_FLOWER_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_PINK_RAINBOW_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_IOS11_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_ZEN_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_MOON_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_MAGIC_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_SNOW_WP = "YOUR_FACEBOOK_APP_ID";
    private String FACE_ID_LIQUIT_WP = "YOUR_FACEBOOK_APP_ID";
    /**
     * The four ad IDs start empty and are filled in initAppConfig in a fixed order: asset entry
     * first, then non-empty AppSetting values, then string resources for banner and interstitial
     * only. AD_NATIVE_ID has the asset as its only source, so it stays empty when no entry
     * matches.
     */
    public String AD_ID = "";
    public String AD_BANNER_ID = "";
    public String AD_INTERSTITIAL_ID = "";
    public String AD_NATIVE_ID = "";
    /**
     * Built once when the instance is constructed, before initAppConfig runs, by joining three
     * BitService values in order.
     */
    public String gitUrl = BitService.getgitHub() + BitService.GIT_PROJECT + BitService.Slash;

    /**
     * Always returns true, even when the asset is missing or no entry matches, so the return value
     * cannot signal failure; the side effects on this object, MyConstants and AppSetting are the
     * real result.
     */
    public boolean initAppConfig(Context context) {

        mContext = context;
        // The package name comes from the context passed in and becomes the key that asset entries
        // are compared against.
        packageName = mContext.getPackageName();

        listAppUpdate = JsonUtils.loadAppUpdateAsset(mContext);
        // Set before the loop because the match below compares against MyConstants.MY_PACKAGE_NAME
        // rather than the local packageName.
        MyConstants.MY_PACKAGE_NAME = packageName;
        if (listAppUpdate != null) {
            LoggerFactory.e("LOAD AD ID FROM ASSET");
            // The loop never breaks, so if two entries match the package, the later entry's IDs
            // and developer ID overwrite the earlier one's.
            for (int i = 0; i < listAppUpdate.size(); i++) {
                AppUpdateItem appUpdateItem = listAppUpdate.get(i);
                // Entries with a null or empty package name are skipped. The comparison ignores
                // case, so an entry listing "Com.Example.App" would still match a running package
                // "com.example.app".
                if (appUpdateItem.getAppPackageName() != null && appUpdateItem.getAppPackageName().length() > 0 && appUpdateItem.getAppPackageName().equalsIgnoreCase(MyConstants.MY_PACKAGE_NAME)) {
                    AD_ID = appUpdateItem.getAppAdmobAppid();
                    // A matching entry must carry banner, interstitial and native objects, because
                    // getAdId is called on each one directly.
                    AD_BANNER_ID = appUpdateItem.getAppAdmobBanner().getAdId();
                    AD_INTERSTITIAL_ID = appUpdateItem.getAppAdmobInter().getAdId();
                    AD_NATIVE_ID = appUpdateItem.getAppAdmobNative().getAdId();
                    AppSetting.getInstant(mContext).setDeveloperId(appUpdateItem.getDeveloperId());

                    // Albums are seeded only when the asset has some and AppSetting holds none
                    // yet. If AppSetting already holds a non-empty album string, the asset value
                    // is ignored, so stored albums survive later starts.
                    if (appUpdateItem.getAlbums() != null && appUpdateItem.getAlbums().length() > 0 && AppSetting.getInstant(mContext).getAlbumWallpapers().length() == 0) {
                        AppSetting.getInstant(mContext).setAlbumWallpapers(appUpdateItem.getAlbums());
                    }
                    if (appUpdateItem.getAlbumRingtones() != null && appUpdateItem.getAlbumRingtones().length() > 0 && AppSetting.getInstant(mContext).getAlbumRingtones().length() == 0) {
                        AppSetting.getInstant(mContext).setAlbumRingtones(appUpdateItem.getAlbumRingtones());
                    } else {
                        LoggerFactory.d(" Ringtones Empty");
                    }

                    LoggerFactory.e("LOAD AD ID FROM ASSET: " + AD_ID);
                    LoggerFactory.e("LOAD AD BANNER ID FROM ASSET: " + AD_BANNER_ID);
                    LoggerFactory.e("LOAD AD INERSTITIAL ID FROM ASSET: " + AD_INTERSTITIAL_ID);
                    LoggerFactory.e("LOAD AD NATIVE ID FROM ASSET: " + AD_NATIVE_ID);
                }
            }
        }
        // Stored AppSetting values win over the asset for the app ID, banner and interstitial, but
        // only when non-empty. For example, asset banner "a" with stored banner "b" ends as "b",
        // while a stored "" keeps "a". The native ID has no override here.
        if (AppSetting.getInstant(mContext).getAdmobAppId().length() > 0) {
            AD_ID = AppSetting.getInstant(mContext).getAdmobAppId();
            LoggerFactory.e("LOAD AD ID FROM AppSetting:" + AD_ID);
        }
        if (AppSetting.getInstant(mContext).getAdsBannerId().length() > 0) {
            AD_BANNER_ID = AppSetting.getInstant(mContext).getAdsBannerId();
            LoggerFactory.e("LOAD AD ID FROM AppSetting:" + AD_BANNER_ID);
        }
        if (AppSetting.getInstant(mContext).getAdsInterId().length() > 0) {
            AD_INTERSTITIAL_ID = AppSetting.getInstant(mContext).getAdsInterId();
            LoggerFactory.e("LOAD AD ID FROM AppSetting:" + AD_INTERSTITIAL_ID);
        }

        // Last fallback for banner and interstitial only. If the asset entry was missing or its ID
        // was empty and AppSetting holds "", the ID comes from the string resource; the app ID and
        // native ID get no such fallback.
        if (AD_BANNER_ID == null || AD_BANNER_ID.isEmpty()) {
            AD_BANNER_ID = mContext.getString(R.string.admob_banner_id);
        }
        if (AD_INTERSTITIAL_ID == null || AD_INTERSTITIAL_ID.isEmpty()) {
            AD_INTERSTITIAL_ID = mContext.getString(R.string.admob_intern_id);
        }

        return true;
    }
}
