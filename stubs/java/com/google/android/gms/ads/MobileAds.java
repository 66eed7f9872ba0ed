// Stand-in for the AdMob SDK's MobileAds: initialization has nothing to set up offline.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
