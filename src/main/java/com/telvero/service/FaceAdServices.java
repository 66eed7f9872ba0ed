/*
 * Wraps Facebook Audience Network banner, interstitial and native ads in static fields shared by
 * every instance. The constructor stores the Activity in a static field and builds a 50dp banner.
 * Later init calls replace the matching static ad object, so every method, the static ones
 * included, uses the Activity passed in last. The two show methods attach listeners and start
 * loading, and the interstitial is displayed from its load callback. The onDestroy methods release
 * whatever ad object is held at that moment.
 */
package com.telvero.service;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.telvero.utils.LoggerFactory;
import com.telvero.view.TKToast;

public class FaceAdServices {
	public static AdView faceAdView;
	public static InterstitialAd faceInterstitialAd;
	public static NativeAd faceNativeAd;

	public static String faceAdBanner = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
	public static String faceAdInter = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
	public static String faceNativeAdId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
	/**
	 * Static, so each new instance overwrites it, and the static showFaceAdBanner reads it; a
	 * constructor call must come before that method.
	 */
	public static Activity mContext;

	public FaceAdServices(Activity mContexts) {
		mContext = mContexts;
		faceAdView = new AdView(mContext, faceAdBanner, AdSize.BANNER_HEIGHT_50);
	}

	public void initFaceBannerAd() {
		faceAdView = new AdView(mContext, faceAdBanner, AdSize.BANNER_HEIGHT_50);
	}

	public void initFaceInterstitialAd() {
		faceInterstitialAd = new InterstitialAd(mContext, faceAdInter);
	}

	public void initFaceNativeAd() {
		faceNativeAd = new NativeAd(mContext, faceNativeAdId);
	}

	public void showFaceInterstitialAd() {
		try {
			// Does nothing unless initFaceInterstitialAd ran first, which creates the ad but does
			// not load it.
			if (faceInterstitialAd != null) {

				System.out.println(" Face Ad ==== Show Face Interstitial Ad");
				TKToast.show(mContext, " Show Face Interstitial Ad");
				faceInterstitialAd.setAdListener(new InterstitialAdListener() {

					@Override
					public void onAdLoaded(Ad ad) {
						// Showing from onAdLoaded means the ad appears once loading finishes, not
						// when showFaceInterstitialAd is called.
						faceInterstitialAd.show();
					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}

					@Override
					public void onError(Ad ad, AdError adError) {

					}

					@Override
					public void onInterstitialDismissed(Ad ad) {

					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {

					}
				});
				// The load starts after the listener is attached, so the load callback above
				// receives the result.
				faceInterstitialAd.loadAd();
			}
		} catch (Exception e) {
			LoggerFactory.logStackTrace(e);
		}

	}

	public static void showFaceAdBanner(RelativeLayout adHolder) {

		// Each call builds a new AdView and replaces the static field, so onDestroyAdBannerView
		// afterwards destroys only the newest banner.
		faceAdView = new AdView(mContext, faceAdBanner, AdSize.BANNER_HEIGHT_50);

		// Full width, with the height wrapping the 50dp banner.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adHolder.addView(faceAdView, params);
		TKToast.show(mContext, " Show Face Ads");
		faceAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Load failures appear to the user as a long toast with the SDK's error message;
				// the other callbacks here do nothing.
				Toast.makeText(mContext, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				TKToast.show(mContext, " Load Facebook Ads");
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		faceAdView.loadAd();
	}

	public static void onDestroyAdBannerView() {
		if (faceAdView != null) {
			faceAdView.destroy();
		}
	}

	/**
	 * Needs only a non-null field, so it can run whether or not the interstitial ever loaded.
	 */
	public static void onDestroyInterstitialAdView() {
		if (faceInterstitialAd != null) {
			faceInterstitialAd.destroy();
		}
	}

}
