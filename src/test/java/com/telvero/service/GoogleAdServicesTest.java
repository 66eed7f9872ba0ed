/*
 * Robolectric test of GoogleAdServices' banner fallback. The activity's content is a
 * RelativeLayout with the adsRelativeLayout id, and initAds at level 2 adds nothing at once.
 * Idling the main looper then runs the queued work, in which the AdMob banner's load fails and a
 * Facebook banner is added after it. The test also checks that the interstitial is made with the
 * configured id.
 */
package com.telvero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.bribetec.tkringtone.R;
import com.telvero.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdServicesTest {

    @Test
    public void bannerFallsBackToFacebookBannerWhenAdMobFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout holder = new RelativeLayout(activity);
        // The id is how GoogleAdServices finds the holder; getAdHolder is expected to return this
        // very layout.
        holder.setId(R.id.adsRelativeLayout);
        activity.setContentView(holder);

        GoogleAdServices services = new GoogleAdServices();
        // Level 2 is set on the field before initAds, which reads it.
        services.initAdLevel = 2;
        services.initAds(activity);
        // Still empty, because the setup runs only later on the main looper.
        assertEquals(0, holder.getChildCount());

        // Runs the delayed init, the AdMob banner's failed load and the fall-back.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(holder, services.getAdHolder());
        // The failed AdMob view stays at index 0 and the Facebook banner is appended after it,
        // giving two children.
        assertEquals(2, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(holder.getChildAt(1) instanceof com.facebook.ads.AdView);
        // The Facebook banner in the layout must be the one held in FaceAdServices' static
        // faceAdView.
        assertSame(FaceAdServices.faceAdView, holder.getChildAt(1));
        // Level 2 also makes the interstitial, with the configured id.
        assertTrue(services.interstitial != null);
        assertEquals(MyApplication.mAppConfig.AD_INTERSTITIAL_ID, services.adIdInter);
    }
}
