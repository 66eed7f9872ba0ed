// Stand-in for the Facebook Audience Network SDK's NativeAd: created by the app, never loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }
}
