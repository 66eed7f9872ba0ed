/*
 * Holds one version record from the update list: an integer version that BitService compares with
 * the installed versionCode, a display string that only toString reads, and update text in English
 * and Vietnamese. BitService shows the Vietnamese text when the chosen language is "vi" and the
 * English text otherwise.
 */
package com.telvero.model;

/**
 * The latest published version of an app and its update message in English and Vietnamese.
 */
public class AppVersion {
    /**
     * BitService uses a strict greater-than test against the installed code, so an equal number
     * counts as up to date. For example, remote 12 against installed 12 shows no dialog, while
     * remote 13 shows it.
     */
    int appVersionInt;
    String appVersionString;
    String updateMessageEnglish;
    String updateMessageVietnam;

    public AppVersion(int appVersionInt, String appVersionString, String updateMessageEnglish, String updateMessageVietnam) {
        this.appVersionInt = appVersionInt;
        this.appVersionString = appVersionString;
        this.updateMessageEnglish = updateMessageEnglish;
        this.updateMessageVietnam = updateMessageVietnam;
    }

    public int getAppVersionInt() {
        return appVersionInt;
    }

    public String getUpdateMessageEnglish() {
        return updateMessageEnglish;
    }

    public String getUpdateMessageVietnam() {
        return updateMessageVietnam;
    }

    @Override
    public String toString() {
        return "AppVersion{" +
                "appVersionInt=" + appVersionInt +
                ", appVersionString='" + appVersionString + '\'' +
                ", updateMessageEnglish='" + updateMessageEnglish + '\'' +
                ", updateMessageVietnam='" + updateMessageVietnam + '\'' +
                '}';
    }
}
