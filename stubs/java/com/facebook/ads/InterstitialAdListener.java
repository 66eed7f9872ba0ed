// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: ad events plus display ones.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
