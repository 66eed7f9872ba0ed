/*
 * Checks the data host for this app's entry in the update list. It stores the ad ids, albums and
 * developer id that entry carries, and offers the store when a newer version exists.
 * checkNewVersion waits on the caller's Handler, fetches on a fresh worker thread, then posts the
 * result back, so onChecked, the listener and the update dialog all run on that Handler's thread.
 * The app-exchange list is fetched only after this app's entry is found, and its stored copy is
 * replaced only by a non-empty list. All results go into the shared AppSetting instance, which
 * other code reads later.
 */
package com.telvero.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.AppExchange;
import com.telvero.model.AppUpdateItem;
import com.telvero.utils.AppSetting;
import com.telvero.utils.JsonUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.TKConstants;
import com.telvero.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Knows the data host's address and checks it for this app's config and newest version. The
 * host and the git base come from the system properties tk.data.host and tk.git.host.
 */
public class BitService {
    public static String HTTP = "http:";
    public static String Slash = "/";
    public static String Domain = System.getProperty("tk.data.host", "127.0.0.1:8080");
    public static String TKFolder = "tk";
    public static String GIT_PROJECT = "git";

    /**
     * Supplies the package name, the package manager, the settings and the update dialog. Utils
     * passes an Activity, which an AlertDialog needs in order to show.
     */
    private Context mContext;
    private OnBitServiceListener mListener;

    public BitService(Context context) {
        mContext = context;
    }

    /**
     * The git base falls back to Domain, read at call time.
     */
    public static String getgitHub() {
        return HTTP + Slash + Slash + System.getProperty("tk.git.host", Domain) + Slash;
    }

    /**
     * The app-exchange list kept by the last check that loaded it; empty before any.
     */
    public static List<AppExchange> loadAppExchange(Context context) {
        String json = AppSetting.getInstant(context).getAppExchangeData();
        // An empty stored string means no list was ever saved, so the method returns a new empty
        // list without parsing.
        return json.length() == 0 ? new ArrayList<AppExchange>() : JsonUtils.parseAppExchange(json);
    }

    public void setOnBitServiceListener(OnBitServiceListener listener) {
        mListener = listener;
    }

    /**
     * After delayMs, fetches the update list at url and the app-exchange list on a worker thread,
     * then reports on the handler's thread. A failed fetch only reports onConfigLoaded(false).
     */
    public void checkNewVersion(final Handler handler, final String url, long delayMs) {
        // The delay runs on the Handler's looper. The network work then moves to a new thread,
        // because Android refuses network access on the main thread, and Utils creates this
        // Handler on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final AppUpdateItem item = findMyEntry(fetch(url));
                        // When no entry for this app is found, the second request is skipped and
                        // exchange stays null. onChecked then sees only the null item.
                        final String exchange = item == null ? null : fetch(TKConstants.getPrimaryAppExchangeUrl());
                        // Posts back to the Handler so the listener callbacks and the dialog touch
                        // the UI from its thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onChecked(item, exchange);
                            }
                        });
                    }
                }).start();
            }
        }, delayMs);
    }

    private AppUpdateItem findMyEntry(String json) {
        // A null value here means fetch failed or got a non-200 reply.
        if (json == null) return null;
        for (AppUpdateItem item : JsonUtils.parseAppUpdate(json)) {
            // Matches this app's package name ignoring case, and the first matching entry wins.
            if (mContext.getPackageName().equalsIgnoreCase(item.getAppPackageName())) return item;
        }
        return null;
    }

    private void onChecked(AppUpdateItem item, String exchange) {
        if (item == null) {
            // The listener is optional. On failure only onConfigLoaded(false) fires, and
            // onNewVersion is never called.
            if (mListener != null) mListener.onConfigLoaded(false);
            return;
        }
        AppSetting setting = AppSetting.getInstant(mContext);
        setting.setAdmobAppId(item.getAppAdmobAppid());
        setting.setAdsBannerId(item.getAppAdmobBanner().getAdId());
        setting.setAdsInterId(item.getAppAdmobInter().getAdId());
        setting.setAlbumWallpapers(item.getAlbums());
        setting.setAlbumRingtones(item.getAlbumRingtones());
        setting.setDeveloperId(item.getDeveloperId());
        // A failed or empty exchange fetch leaves the previously stored list in place rather than
        // wiping it.
        if (exchange != null && JsonUtils.parseAppExchange(exchange).size() > 0) {
            setting.setAppExchangeData(exchange);
        }
        // Fires before onNewVersion. Utils dismisses its progress dialog in both callbacks, so the
        // second dismiss does nothing.
        if (mListener != null) mListener.onConfigLoaded(true);

        // If the installed version lookup fails, it returns 0, so any positive remote version then
        // counts as newer.
        boolean newer = item.getAppVersion().getAppVersionInt() > installedVersionCode();
        if (mListener != null) mListener.onNewVersion(newer);
        if (newer) showUpdateDialog(item);
    }

    private int installedVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.logStackTrace(e);
            return 0;
        }
    }

    private void showUpdateDialog(AppUpdateItem item) {
        // Uses the language chosen in settings, falling back to the device locale's language when
        // none is stored.
        String lang = AppSetting.getInstant(mContext).getLanguageCode(Locale.getDefault().getLanguage());
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.str_update)
                .setMessage("vi".equals(lang) ? item.getAppVersion().getUpdateMessageVietnam() : item.getAppVersion().getUpdateMessageEnglish())
                .setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Utils.openAppInStore tries the store app first, then the web page.
                        Utils.openAppInStore(mContext, mContext.getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Fetches the text at url, or returns null when it cannot. */
    private static String fetch(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Any reply other than 200 returns null without reading the body.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop below copies the body in 4096-byte chunks until read yields no more bytes.
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
            return null;
        }
    }

    /**
     * Both callbacks run on the Handler thread given to checkNewVersion. onConfigLoaded fires on
     * every check, while onNewVersion fires only after this app's entry was found.
     */
    public interface OnBitServiceListener {
        void onNewVersion(boolean hasNewUpdate);

        void onConfigLoaded(boolean isLoaded);
    }
}
