/*
 * Carries one wallpaper between screens as a Parcelable. The parcel constructor and writeToParcel
 * must handle the same seven fields in the same order, with nativeAds flattened to an int.
 * PicturePrefUtils builds items from its stored records and fills only url, savedPath, checked and
 * an id derived from the url.
 */
package com.telvero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper: its picture url and thumbnail on the host, and the file it was saved to once set
 * (savedPath, "" before). checked is 1 while it is the selected wallpaper.
 */
public class WallpaperItem implements Parcelable {
    /**
     * PicturePrefUtils sets this to url.hashCode(), so two records with the same url get the same
     * id.
     */
    public long id;
    public String url;
    public String savedPath;
    public String thumbnail;
    public String tags;
    public int checked;
    public boolean nativeAds;

    public WallpaperItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
     * field in one method without the other shifts every later value. nativeAds comes back true
     * only for a stored 1.
     */
    protected WallpaperItem(Parcel in) {
        id = in.readLong();
        url = in.readString();
        savedPath = in.readString();
        thumbnail = in.readString();
        tags = in.readString();
        checked = in.readInt();
        nativeAds = in.readInt() == 1;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setNativeAds(boolean nativeAds) {
        this.nativeAds = nativeAds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor, field for field. The boolean is written
        // as 1 or 0 because this code stores it as an int.
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(savedPath);
        dest.writeString(thumbnail);
        dest.writeString(tags);
        dest.writeInt(checked);
        dest.writeInt(nativeAds ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild items passed in an Intent or Bundle. newArray only allocates the
     * array, and the framework fills it afterwards.
     */
    public static final Creator<WallpaperItem> CREATOR = new Creator<WallpaperItem>() {
        @Override
        public WallpaperItem createFromParcel(Parcel in) {
            return new WallpaperItem(in);
        }

        @Override
        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out tags and nativeAds, so two items that differ only there print the same.
        return "WallpaperItem{id=" + id + ", url=" + url + ", thumbnail=" + thumbnail
                + ", savedPath=" + savedPath + ", checked=" + checked + "}";
    }
}
