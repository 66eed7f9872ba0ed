package com.telvero.model;

/**
 * One ad unit of an update entry: its type, id and position, as the update JSON gives them.
 */
public class AdmobId {
    String adType;
    String adId;
    String adPosition;

    public AdmobId(String adType, String adId, String adPosition) {
        this.adType = adType;
        this.adId = adId;
        this.adPosition = adPosition;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return "AdmobId{" +
                "adType='" + adType + '\'' +
                ", adId='" + adId + '\'' +
                ", adPosition='" + adPosition + '\'' +
                '}';
    }
}
