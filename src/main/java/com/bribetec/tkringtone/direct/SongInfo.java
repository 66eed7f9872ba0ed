/*
 * Plain holder for one ringtone. parse fills only the six server fields; savedPath, isFavorite and
 * playing are set by callers through setters and keep their values across a parse. String fields
 * start as empty strings rather than null, and toString prints every field but playing.
 */
package com.bribetec.tkringtone.direct;

import org.json.JSONObject;

/**
 * One ringtone: what the host's ringtone_list entry gives (name, url, fileName, fileLength in
 * bytes, audioLength in milliseconds, categoryName) plus the local state (saved file path,
 * favourite flag, playing flag).
 */
public class SongInfo {
    private String name = "";
    private String url = "";
    private String savedPath = "";
    private String fileName = "";
    private long fileLength;
    private long audioLength;
    private String categoryName = "";
    /**
     * An int flag for the favourite state; parse never sets it, so it stays 0 until setIsFavorite
     * is called.
     */
    private int isFavorite;
    /**
     * Not part of toString and not filled by parse; only setPlaying changes it.
     */
    private boolean playing;

    /**
     * Reads one entry of ringtone_list. A missing key leaves its empty default, so an entry
     * without "url" gives an empty url.
     */
    public void parse(JSONObject obj) {
        // optString with a fallback turns a missing key into an empty string, so the string
        // getters don't return null after a parse.
        name = obj.optString("name", "");
        url = obj.optString("url", "");
        fileName = obj.optString("fileName", "");
        // optLong without a default gives 0 for a missing or non-numeric value, so 0 is what a
        // caller sees when the entry lacks a length.
        fileLength = obj.optLong("fileLength");
        audioLength = obj.optLong("audioLength");
        categoryName = obj.optString("categoryName", "");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String toString() {
        return "SongInfo{name='" + name + "', url='" + url + "', fileName='" + fileName
                + "', fileLength=" + fileLength + ", audioLength=" + audioLength
                + ", categoryName='" + categoryName + "', savedPath='" + savedPath
                + "', isFavorite=" + isFavorite + "}";
    }
}
