/*
 * Fetches wallpaper and ringtone catalogues as JSON and turns them into model lists, which are
 * handed to a ServerHelperCallback. Each loader builds a URL under TKConstants.getHostFolder() and
 * probes it synchronously with exists(); if the probe fails, it falls back to
 * MyApplication.mAppConfig.gitUrl plus the package name, then fetches asynchronously through
 * AQuery. The callback receives null when no JSON arrived, an empty list when the expected array
 * is missing or fails to parse, and the parsed list otherwise. Both loaders also store the
 * catalogue's version number in AppSetting when it is not lower than the saved one.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bribetec.tkringtone.direct.SongInfo;
import com.telvero.MyApplication;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.TKConstants;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHelper {
    /**
     * This field is static, so it is shared by every instance and overwritten on each
     * GetCMLockWallpaper call.
     */
    private static String CM_LOCKER_URL_HOST = "";
    /** Milliseconds that exists() waits to connect and then for the answer, for each try. */
    private static final int EXISTS_TIMEOUT = 2000;
    /**
     * Created lazily without synchronization, so it keeps the context from the first getInstance
     * call and ignores the contexts passed later.
     */
    private static ServerHelper mInstance;
    String ringtonePath;
    private Context context;
    private AQuery aq;

    public static ServerHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServerHelper(context);
        }
        return mInstance;
    }

    public ServerHelper(Context context) {
        this.context = context;
        aq = new AQuery(context);
    }

    /**
     * Sends a HEAD request first, and only an exception, not a non-200 answer, triggers the retry
     * as a plain GET. Each try waits at most 2000 ms to connect and 2000 ms to read, so the worst
     * case is about 8 seconds. Redirects are not followed, so a 3xx answer counts as not existing.
     */
    public static boolean exists(String URLName) {
        try {
            // Allows the blocking check to run on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            // The permissive policy stays in effect for the calling thread after this method
            // returns.
            StrictMode.setThreadPolicy(policy);

            // setFollowRedirects is a static default, so it also applies to every
            // HttpURLConnection created later in the process.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(URLName)
                    .openConnection();
            con.setRequestMethod("HEAD");
            return answersOk(con);
        } catch (Exception e) {
            e.printStackTrace();
            // Retry with a plain GET request if the HEAD request fails
            try {
                HttpURLConnection.setFollowRedirects(false);
                // No request method is set here, so the connection uses its default of GET.
                HttpURLConnection con = (HttpURLConnection) new URL(URLName)
                        .openConnection();
                return answersOk(con);
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    /** Sends the request with the timeouts, then disconnects; true only for an HTTP 200 answer. */
    private static boolean answersOk(HttpURLConnection con) throws IOException {
        con.setConnectTimeout(EXISTS_TIMEOUT);
        con.setReadTimeout(EXISTS_TIMEOUT);
        try {
            // getResponseCode sends the request, so an answer such as 404 returns false instead of
            // throwing.
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } finally {
            con.disconnect();
        }
    }

    public void GetCMLockWallpaper(final ServerHelperCallback cb, String packageName) {
        CM_LOCKER_URL_HOST = TKConstants.getHostFolder() + "/WP/" + packageName + ".json";
        LoggerFactory.d("LOAD WALL " + CM_LOCKER_URL_HOST);
        // exists() blocks the thread that calls this method until the probe finishes, and only the
        // fetch after it is asynchronous.
        if (!ServerHelper.exists(CM_LOCKER_URL_HOST)) {
            // The fallback address is the same for both loaders: gitUrl plus the package name,
            // with no folder and no ".json".
            CM_LOCKER_URL_HOST = MyApplication.mAppConfig.gitUrl + packageName;
        }

        aq.ajax(CM_LOCKER_URL_HOST, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    JSONArray listPicture = null;
                    try {
                        listPicture = json.optJSONArray("picture_list");
                        // optInt gives 0 when the key is missing. For example, with 3 already
                        // stored, a reply of 5 saves 5, while a reply of 2 leaves 3 in place.
                        int wallpaperVersion = json.optInt("wallpaperVersion");
                        if(wallpaperVersion >= AppSetting.getInstant(null).getWallpaperVersion()){
                            AppSetting.getInstant(null).setWallpaperVersion(wallpaperVersion);
                            LoggerFactory.e("Save Wallpaper Version in version list json");
                        }
                        if (listPicture != null) {
                            List<WallpaperItem> listImage = new ArrayList<>();
                            for (int i = 0; i < listPicture.length(); i++) {
                                // getJSONObject and getString throw JSONException for an entry
                                // that is not an object or has no "url". The catch then discards
                                // the partly built list, and the callback receives an empty list.
                                JSONObject obj = listPicture.getJSONObject(i);
                                WallpaperItem item = new WallpaperItem();
                                item.setUrl(obj.getString("url"));
                                // The id is the int hashCode of the URL widened to a long, so it
                                // can be negative. Identical URLs share an id, and different URLs
                                // can collide.
                                item.setId(Long.parseLong("" + item.url.hashCode()));
                                item.setSavedPath("");
                                item.setTags("");
                                item.setChecked(0);
                                if (obj.has("thumbnail_url")) {
                                    item.thumbnail = obj.getString("thumbnail_url");
                                } else {
                                    item.thumbnail = obj.getString("url");
                                }

                                listImage.add(item);
                            }
                            cb.onPictureLoaded(listImage);
                            return;
                        }
                    } catch (JSONException e) {
                        LoggerFactory.logStackTrace(e);
                    }
                    // Reached when picture_list is absent or parsing threw, so the caller gets an
                    // empty list instead of null.
                    cb.onPictureLoaded(new ArrayList<WallpaperItem>());
                } else {
                    // null tells the caller that no JSON arrived at all, as opposed to a catalogue
                    // with no pictures.
                    cb.onPictureLoaded(null);
                }

            }
        });
    }

    public void GetRingtoneList(final ServerHelperCallback cb, String packageName) {
        ringtonePath = TKConstants.getHostFolder() + "/ringtone/data/" + packageName + ".json";
        LoggerFactory.d("LOAD RINGTONE " + ringtonePath);
        if (!ServerHelper.exists(ringtonePath)) {
            ringtonePath = MyApplication.mAppConfig.gitUrl + packageName;
        }
        aq.ajax(ringtonePath, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    JSONArray listSongs = null;
                    try {
                        int ringtoneVersion = json.optInt("ringtoneVersion");
                        if(ringtoneVersion >= AppSetting.getInstant(null).getRingtoneVersion()){
                            AppSetting.getInstant(null).setRingtoneVersion(ringtoneVersion);
                            LoggerFactory.e("Save Ringtone Version " + ringtoneVersion +" in version list json");
                        }
                        if (json.has("ringtone_list")) {
                            listSongs = json.optJSONArray("ringtone_list");
                            List<SongInfo> listRingtone = new ArrayList<>();
                            for (int i = 0; i < listSongs.length(); i++) {
                                JSONObject obj = listSongs.getJSONObject(i);
                                SongInfo item = new SongInfo();
                                item.parse(obj);
                                // Entries whose parsed URL is empty are dropped, so the list can
                                // be shorter than ringtone_list.
                                if (item.getUrl().length() > 0) {
                                    LoggerFactory.e("GetRingtoneList::" + item.toString());
                                    listRingtone.add(item);
                                }

                            }
                            cb.onRingtoneLoaded(listRingtone);
                            return;
                        }else{
                            LoggerFactory.e("GetRingtoneList : List ringtone null");
                        }
                    } catch (JSONException e) {
                        LoggerFactory.logStackTrace(e);
                    }
                    // Reached when ringtone_list is absent or parsing threw.
                    cb.onRingtoneLoaded(new ArrayList<SongInfo>());
                } else {
                    cb.onRingtoneLoaded(null);
                }

            }
        });
    }

    public void downloadRingtoneFile(final ServerHelperCallback cb, final String fileUrl) {
        LoggerFactory.d("DOWNLOAD RINGTONE " + fileUrl);
        // Each download writes to the same fixed file under external storage, replacing the
        // previous one. The callback cb is never called, and the result is only logged.
        File ext = Environment.getExternalStorageDirectory();
        File target = new File(ext, "image/test_ringtone.mp3");
        aq.download(fileUrl, target, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File object, AjaxStatus status) {
                if (object != null) {
                    LoggerFactory.e("Save File:" + object.length() + ":" + object + "-" + status);
                } else {
                    LoggerFactory.e("Download Failed file Url" + fileUrl);
                }


            }
        });
    }


    /**
     * Each loader calls only its matching method: pictures for GetCMLockWallpaper and ringtones
     * for GetRingtoneList.
     */
    public interface ServerHelperCallback {
        public void onPictureLoaded(List<WallpaperItem> listPicture);

        public void onRingtoneLoaded(List<SongInfo> listRingtone);
    }

}
