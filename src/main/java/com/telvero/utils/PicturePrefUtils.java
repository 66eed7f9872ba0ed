package com.telvero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvero.model.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers this app has set, kept in preferences as one JSON array of {url, savedPath,
 * checked}, newest first. checked is 1 for the one set last, until it is deselected.
 */
public class PicturePrefUtils {
    private static final String PREFS_NAME = "PicturePrefs";
    private static final String KEY_WALL_ITEMS = "KEY_WALL_ITEMS";
    private SharedPreferences prefs;

    public PicturePrefUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<WallpaperItem> getWallItems() {
        List<WallpaperItem> list = new ArrayList<>();
        JSONArray array = read();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            WallpaperItem item = new WallpaperItem();
            item.setUrl(obj.optString("url"));
            item.setId(item.url.hashCode());
            item.setSavedPath(obj.optString("savedPath"));
            item.setChecked(obj.optInt("checked"));
            list.add(item);
        }
        return list;
    }

    /**
     * Records the wallpaper just set from url (a host url, a content Uri or a path) and saved at
     * savedPath: it goes first and selected, replacing any record of the same url, and every other
     * record is deselected.
     */
    public void addSelected(String url, String savedPath) {
        JSONArray array = read();
        JSONArray result = new JSONArray();
        try {
            result.put(new JSONObject().put("url", url).put("savedPath", savedPath).put("checked", 1));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (!url.equals(obj.optString("url"))) {
                    result.put(obj.put("checked", 0));
                }
            }
        } catch (JSONException e) {
            LoggerFactory.logStackTrace(e);
        }
        write(result);
    }

    public void deselectImage(String savedPath) {
        JSONArray array = read();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj.optString("savedPath").equals(savedPath)) {
                    obj.put("checked", 0);
                }
            }
        } catch (JSONException e) {
            LoggerFactory.logStackTrace(e);
        }
        write(array);
    }

    public void removeUrl(String url) {
        JSONArray array = read();
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (!array.optJSONObject(i).optString("url").equals(url)) {
                result.put(array.optJSONObject(i));
            }
        }
        write(result);
    }

    private JSONArray read() {
        try {
            return new JSONArray(prefs.getString(KEY_WALL_ITEMS, "[]"));
        } catch (JSONException e) {
            LoggerFactory.logStackTrace(e);
            return new JSONArray();
        }
    }

    private void write(JSONArray array) {
        prefs.edit().putString(KEY_WALL_ITEMS, array.toString()).apply();
    }
}
