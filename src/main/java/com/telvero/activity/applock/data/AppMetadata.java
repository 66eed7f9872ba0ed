/*
 * Plain holder with getters and setters. LockAdapter fills it through the three-argument
 * constructor with the app's label, its package name and an android.resource uri for its icon. The
 * empty constructor allows filling it field by field.
 */
package com.telvero.activity.applock.data;

/**
 * One row of the app_meta table: an installed app's name, package and icon uri.
 */
public class AppMetadata {
    private String appName;
    private String mPackage;
    private String artUri;

    public AppMetadata() {
    }

    public AppMetadata(String appName, String mPackage, String artUri) {
        this.appName = appName;
        this.mPackage = mPackage;
        this.artUri = artUri;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public String getArtUri() {
        return artUri;
    }

    public void setArtUri(String artUri) {
        this.artUri = artUri;
    }

    /**
     * Prints all three fields, with null ones shown as the word null.
     */
    @Override
    public String toString() {
        return "AppMetadata{appName=" + appName + ", package=" + mPackage + ", artUri=" + artUri + "}";
    }
}
