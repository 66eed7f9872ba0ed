/*
 * A mutable data holder for one app entry. It holds name, package name, icon, version, the
 * appAdmob ids, album strings and a developer id. The constructor fills every field except
 * albumRingtones and developerId, so those stay null until their setters run. Accessors read and
 * write fields directly and do no checks. toString lists every field, so it is the full readable
 * form of an entry.
 */
package com.telvero.model;

public class AppUpdateItem {
    /**
     * Not set by the constructor. It is null until setAlbumRingtones is called.
     */
    String albumRingtones;
    String appName;
    String appPackageName;
    String appIcon;
    AppVersion appVersion;
    String appAdmobAppid;
    AdmobId appAdmobBanner;
    AdmobId appAdmobInter;
    AdmobId appAdmobNative;
    String albums;
    /**
     * Like albumRingtones, this is left out of the constructor and starts null.
     */
    String developerId;

    /**
     * Arguments are stored as given. Null is accepted for any of them.
     */
    public AppUpdateItem(String appName, String appPackageName, String appIcon, AppVersion appVersion, String appAdmobAppid, AdmobId appAdmobBanner, AdmobId appAdmobInter, AdmobId appAdmobNative, String albums) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
        this.appVersion = appVersion;
        this.appAdmobAppid = appAdmobAppid;
        this.appAdmobBanner = appAdmobBanner;
        this.appAdmobInter = appAdmobInter;
        this.appAdmobNative = appAdmobNative;
        this.albums = albums;
    }

    public AdmobId getAppAdmobNative() {
        return appAdmobNative;
    }

    public void setAppAdmobNative(AdmobId appAdmobNative) {
        this.appAdmobNative = appAdmobNative;
    }

    public String getAppAdmobAppid() {
        return appAdmobAppid;
    }

    public void setAppAdmobAppid(String appAdmobAppid) {
        this.appAdmobAppid = appAdmobAppid;
    }

    public AdmobId getAppAdmobBanner() {
        return appAdmobBanner;
    }

    public void setAppAdmobBanner(AdmobId appAdmobBanner) {
        this.appAdmobBanner = appAdmobBanner;
    }

    public AdmobId getAppAdmobInter() {
        return appAdmobInter;
    }

    public void setAppAdmobInter(AdmobId appAdmobInter) {
        this.appAdmobInter = appAdmobInter;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public String getAlbumRingtones() {
        return albumRingtones;
    }

    public void setAlbumRingtones(String albumRingtones) {
        this.albumRingtones = albumRingtones;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and the object fields use their own
        // toString. A null field prints as null without quotes, for example developerId='null'
        // only appears when set from a string.
        return "AppUpdateItem{" +
                "albumRingtones='" + albumRingtones + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", appVersion=" + appVersion +
                ", appAdmobAppid='" + appAdmobAppid + '\'' +
                ", appAdmobBanner=" + appAdmobBanner +
                ", appAdmobInter=" + appAdmobInter +
                ", appAdmobNative=" + appAdmobNative +
                ", albums='" + albums + '\'' +
                ", developerId='" + developerId + '\'' +
                '}';
    }
}
