// Stand-in for admobadapter's NativeExpressAdViewHolder: holds the ad view of one ad row.
package com.clockbyte.admobadapter.expressads;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdViewHolder {
    private final NativeExpressAdView adView;

    public NativeExpressAdViewHolder(NativeExpressAdView adView) {
        this.adView = adView;
    }

    public NativeExpressAdView getAdView() {
        return adView;
    }
}
