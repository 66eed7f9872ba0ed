/*
 * Loads AdMob banner and interstitial ads into an Activity or a given parent view, falling back to
 * a Facebook banner when the AdMob banner fails. initAds reads unit ids from
 * MyApplication.mAppConfig, finds the holder layout and, after delay milliseconds on the Handler
 * created with this object, calls initAdmobAds with initAdLevel. Level 1 loads only the banner; 2
 * or more also loads an interstitial. Fields such as delay, initAdLevel, adsRelativeLayoutId,
 * bannerSize and viewParent must be set before initAds to take effect. The pause, resume, destroy
 * and visibility methods act on the last AdMob banner created and do nothing when none exists.
 */
package com.telvero.service;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bribetec.tkringtone.R;
import com.telvero.MyApplication;
import com.telvero.utils.LoggerFactory;

public class GoogleAdServices {
 
	public static String startId = "";
	public String adId = "", adIdInter = "";
	public InterstitialAd interstitial;
	RelativeLayout adHolder;
	AdView mAdView;
	Activity mActivity;
	Handler mHandler = new Handler();
	/**
	 * An initAdLevel of 0 or less loads nothing; an adsRelativeLayoutId of 0 makes initAds use
	 * R.id.adsRelativeLayout.
	 */
	public int delay = 0, initAdLevel = 1, adsRelativeLayoutId = 0;
	FaceAdServices faceAdServices;
	public AdSize bannerSize = AdSize.SMART_BANNER;
	public static String ThanhDeviceNexus5 = "FC12C9B3D78EEE4371D4B559DF957850";
	View viewParent = null;

	public void initAds(final Activity mActivity) {

		this.mActivity = mActivity;

		adId = MyApplication.mAppConfig.AD_BANNER_ID;
		adIdInter = MyApplication.mAppConfig.AD_INTERSTITIAL_ID;

		if (adsRelativeLayoutId == 0)
			adsRelativeLayoutId = R.id.adsRelativeLayout;

		// A parent view set through setViewParent is searched instead of the Activity; if the id
		// is not found, adHolder is null and the banner step is skipped.
		if (viewParent != null) {
			adHolder = (RelativeLayout) viewParent.findViewById(adsRelativeLayoutId);
		} else {
			adHolder = (RelativeLayout) mActivity.findViewById(adsRelativeLayoutId);
		}
		// The Runnable reads the fields when it runs, so changes to initAdLevel or the ids made
		// during the delay are the ones used.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				initAdmobAds(adId, adIdInter, adHolder, initAdLevel);
			}
		}, delay);

	}

	/**
	 * The delay parameter here shadows the field, which stays unchanged.
	 */
	public void initAdmobInterstial(final Activity mActivity, int delay) {

		this.mActivity = mActivity;
		adIdInter = MyApplication.mAppConfig.AD_INTERSTITIAL_ID;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Create the interstitial.
				interstitial = new InterstitialAd(mActivity);
				// insert the Ad Unit ID
				interstitial.setAdUnitId(adIdInter);

				loadInterstitialAd();
			}
		}, delay);

	}

	public void initAdmobAds(String adId, String adInterId, RelativeLayout adHolder, int type) {
		try {
			// Load interstitial ads
			if (type >= 2) {
				// Create the interstitial.
				interstitial = new InterstitialAd(mActivity);
				// insert the Ad Unit ID
				interstitial.setAdUnitId(adInterId);
				// This request always includes the test device id, while the banner request below
				// adds it only when LoggerFactory.isDebuggable is true.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(ThanhDeviceNexus5).build();
				interstitial.loadAd(adRequest);
			}
			// Load banner ads
			if (type >= 1) {
				if (adHolder != null) {
					mAdView = new com.google.android.gms.ads.AdView(mActivity);
					mAdView.setAdSize(bannerSize);
					mAdView.setAdUnitId(adId);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adHolder.addView(mAdView, params);
					AdRequest adRequest;
					if (LoggerFactory.isDebuggable)
						adRequest = new AdRequest.Builder().addTestDevice(ThanhDeviceNexus5).build();
					else
						adRequest = new AdRequest.Builder().build();
					LoggerFactory.d("initAdmobAds", "mAdView:" + adId);

					mAdView.loadAd(adRequest);
					mAdView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							// Fall back to a Facebook banner
							faceAdServices = new FaceAdServices(mActivity);
							showFaceAdBanner(adHolder);
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}
					});

				}
			}
		} catch (Exception e) {
			LoggerFactory.logStackTrace(e);
		}

	}

	/**
	 * Does nothing unless a FaceAdServices exists, and only the AdMob failure callback creates
	 * one. This banner wraps its width, unlike the full-width AdMob banner.
	 */
	public void showFaceAdBanner(RelativeLayout adHolder) {
		if (faceAdServices != null) {
			faceAdServices.initFaceBannerAd();
			RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adHolder.addView(FaceAdServices.faceAdView, bannerParameters);
			FaceAdServices.faceAdView.loadAd();
		}
	}

	public void showIntertialAds() {
		try {
			if (interstitial != null) {
				// A fresh request starts right after show so a later call can find a loaded ad.
				interstitial.show();
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			LoggerFactory.logStackTrace(e);
			e.printStackTrace();
		}
	}

	public void pauseAdmobBanner() {
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	public void resumeAdmobBanner() {
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	public void destroyAdmobBanner() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// The Facebook banner is destroyed only if this object created a fallback, yet the static
		// view it destroys is shared by all instances.
		if (faceAdServices != null && FaceAdServices.faceAdView != null)
			FaceAdServices.onDestroyAdBannerView();
	}

	public void showAdmobBanner(boolean isShow) {
		if (isShow) {
			if (mAdView != null)
				mAdView.setVisibility(View.VISIBLE);
		} else {
			if (mAdView != null)
				mAdView.setVisibility(View.GONE);
		}
	}

	public RelativeLayout getAdHolder() {
		return adHolder;
	}

	public View getViewParent() {
		return viewParent;
	}

	public void setViewParent(View viewParent) {
		this.viewParent = viewParent;
	}
	
	public boolean isInterstitialLoaded(){
		// Returns false before any interstitial is created as well as while one is still loading.
		return interstitial != null && interstitial.isLoaded(); 
	}
	
	public void loadInterstitialAd(){
		try {
			if (interstitial != null)
				interstitial.loadAd(new AdRequest.Builder().addTestDevice(ThanhDeviceNexus5).build());
		} catch (Exception e) {
			com.bribetec.tkringtone.LoggerFactory.printStackTrace(e);
		}
	}
	
	/**
	 * Has effect only once the interstitial exists, that is after initAdmobInterstial's delay or
	 * after initAds with level 2 or more.
	 */
	public void setAdInterstitialAdListener(AdListener mAdInterstialAdListener){
		try {
			if (interstitial != null)
				interstitial.setAdListener(mAdInterstialAdListener);
		} catch (Exception e) {
			com.bribetec.tkringtone.LoggerFactory.printStackTrace(e);
		}
	}
}
