/*
 * Reads JSON text from the app's assets and turns it into lists of AppExchange and AppUpdateItem
 * objects. Each asset loader reads one fixed asset name and hands the text to the matching parse
 * method, which can also take text fetched from elsewhere. The parsers add items one at a time, so
 * a JSONException part way through stops the loop. The error is logged through LoggerFactory and
 * the items built so far are returned.
 */
package com.telvero.utils;

import android.content.Context;

import com.telvero.model.AdmobId;
import com.telvero.model.AppExchange;
import com.telvero.model.AppUpdateItem;
import com.telvero.model.AppVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Sizes one buffer from available(), fills it with a single read and decodes the bytes as
     * UTF-8. On IOException it prints the trace and returns null instead of throwing.
     */
    public static String loadJSONFromAsset(Context context, String jsonName){
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static List<AppExchange> loadAppExchangeAsset(Context context) {
        // The asset name here differs from TKConstants.HOST_FILE_APP_EXCHANGE
        // ("data/locker_app_exchange.json"), so the bundled copy and the host copy are separate
        // files.
        return parseAppExchange(loadJSONFromAsset(context, "home_app_exchange.json"));
    }

    /** Parses app-exchange text, from the asset or from the data host. */
    public static List<AppExchange> parseAppExchange(String json) {
        // Expects the shape {"AppExchange":{"values":[...]}}; a missing AppExchange or values key
        // throws, is caught below, and gives an empty list.
        List<AppExchange> listData = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONObject("AppExchange").getJSONArray("values");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only "name" is required, because getString throws when it is absent; the opt
                // calls give "" for missing strings and 0 for missing ints. For example,
                // {"name":"A","pin":1} yields nameVi "" and priority 0.
                AppExchange menuItem = new AppExchange(jsonObject.getString("name"), jsonObject.optString("nameVi"),
                        jsonObject.optString("des"), jsonObject.optString("desVi"),
                        jsonObject.optString("value"), jsonObject.optString("image"),
                        jsonObject.optInt("pin"), jsonObject.optInt("priority"));

                if (menuItem != null) {
                    listData.add(menuItem);
                }
            }
        } catch (JSONException e) {
            // Catching here rather than per item means one bad entry drops it and every entry
            // after it.
            LoggerFactory.logStackTrace(e);
        }
        return listData;
    }


    public static List<AppUpdateItem> loadAppUpdateAsset(Context context) {
        return parseAppUpdate(loadJSONFromAsset(context, "app_ringtones_update.json"));
    }

    /** Parses update text, from the asset or from the data host. */
    public static List<AppUpdateItem> parseAppUpdate(String json) {
        // Expects {"AppUpdate":{"values":[...]}}, with each entry holding an appVersion object and
        // three ad objects.
        List<AppUpdateItem> listData = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.optJSONObject("AppUpdate").optJSONArray("values");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getJSONObject throws when a key is missing, so appVersion, appAdmobBanner,
                // appAdmobInter and appAdmobNative, each ad object with adType, adId and
                // adPosition, must all be present for an entry to be built.
                AppUpdateItem appUpdateItem = new AppUpdateItem(jsonObject.optString("appName"),
                            jsonObject.optString("appPackageName"), jsonObject.optString("appIcon"),
                            new AppVersion(jsonObject.getJSONObject("appVersion").optInt("appVersionInt"),
                                    jsonObject.getJSONObject("appVersion").optString("appVersionString"),
                                    jsonObject.getJSONObject("appVersion").optString("updateMessageEnglish"),
                                    jsonObject.getJSONObject("appVersion").optString("updateMessageVietnam"))
                            , jsonObject.optString("appAdmobAppid"),
                            jsonObject.getJSONObject("appAdmobBanner") != null ?
                                    new AdmobId(jsonObject.getJSONObject("appAdmobBanner").getString("adType"),
                                            jsonObject.getJSONObject("appAdmobBanner").getString("adId"),
                                            jsonObject.getJSONObject("appAdmobBanner").getString("adPosition")) : null,
                            jsonObject.getJSONObject("appAdmobInter") != null ?
                                    new AdmobId(jsonObject.getJSONObject("appAdmobInter").getString("adType"),
                                            jsonObject.getJSONObject("appAdmobInter").getString("adId"),
                                            jsonObject.getJSONObject("appAdmobInter").getString("adPosition")) : null,
                            jsonObject.getJSONObject("appAdmobNative") != null ?
                                    new AdmobId(jsonObject.getJSONObject("appAdmobNative").getString("adType"),
                                            jsonObject.getJSONObject("appAdmobNative").getString("adId"),
                                            jsonObject.getJSONObject("appAdmobNative").getString("adPosition")) : null
                            , jsonObject.optString("album"));

                    LoggerFactory.d(" Ringtone File: " + jsonObject.optString("ringtone"));
                    // ringtone and developerId are set after construction and become "" when
                    // absent from the entry.
                    appUpdateItem.setAlbumRingtones(jsonObject.optString("ringtone"));
                    appUpdateItem.setDeveloperId(jsonObject.optString("developerId"));

                    if (appUpdateItem != null) {
                        // Logs every parsed item through LoggerFactory.e before adding it to the
                        // result.
                        LoggerFactory.e(">>>>>>>AppUpdateItem<<<<<<<<<", appUpdateItem.toString());
                        listData.add(appUpdateItem);
                    }
                }
        } catch (JSONException e) {
            LoggerFactory.logStackTrace(e);
        }
        return listData;
    }

}
