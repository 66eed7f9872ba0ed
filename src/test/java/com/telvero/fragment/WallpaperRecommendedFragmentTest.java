/*
 * Robolectric tests attach WallpaperRecommendedFragment to a bare FragmentActivity with a chosen
 * album setting and read its fields directly while the local host answers. Albums load one after
 * another, are stored through WallpaperItemHelper and flagged in shared preferences, and later
 * starts list the stored rows at once. Other tests cover a failed album, leaving before the ad
 * delay, a host that accepts but never answers ServerHelper.exists, and loading once the
 * connection comes back.
 */
package com.telvero.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.telvero.HostServer;
import com.telvero.activity.AppConfig;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.activity.wallpaper.ServerHelper;
import com.telvero.db.wallpaperDao.WallpaperItemHelper;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRecommendedFragmentTest {
    private FragmentActivity activity;

    /**
     * One host serves every test in the class.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        HostServer.startHost();
    }

    @Before
    public void setUp() {
        // These singletons keep the application of the test that made them.
        ReflectionHelpers.setStaticField(ServerHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(WallpaperItemHelper.class, "mInstance", null);
    }

    /**
     * The album list is set before the fragment starts, and each call replaces the activity field
     * with a new activity.
     */
    private WallpaperRecommendedFragment show(String albums) {
        AppSetting.getInstant(null).setAlbumWallpapers(albums);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperRecommendedFragment fragment = new WallpaperRecommendedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets the host answer until the fragment holds count items or shows its error. */
    private static void waitFor(WallpaperRecommendedFragment fragment, int count) throws InterruptedException {
        // Stops at count items, at the error, or after 100 rounds of 50 ms, about 5 s; it asserts
        // nothing, so callers check the outcome.
        for (int i = 0; i < 100 && fragment.listItems.size() < count
                && fragment.network_error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void browsesTwoAlbumsFromTheHostThenFromTheDatabase() throws Exception {
        WallpaperRecommendedFragment fragment = show("nature,city");
        waitFor(fragment, 3);
        assertEquals(3, fragment.listItems.size());
        // With items loaded, the grid is shown and the loading view hidden.
        assertEquals(View.VISIBLE, fragment.gridView.getVisibility());
        assertEquals(View.GONE, fragment.loading.getVisibility());

        // The next album follows 10 s later.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(fragment, 6);
        assertEquals(6, fragment.listItems.size());
        // Six items fill two rows, three per row.
        assertEquals(2, fragment.gridView.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(6, WallpaperItemHelper.getInstance(activity).getAllWallpaper().size());
        // The second album is flagged once it loads.
        assertTrue(AppSetting.getmSharedPreferences().getBoolean("city", false));

        WallpaperItem first = fragment.listItems.get(0);
        // Row 0 of group 0; its first cell is the first item.
        ViewGroup row = (ViewGroup) fragment.gridView.getExpandableListAdapter().getChildView(0, 0, false, null, fragment.gridView);
        row.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectWallpaperModeActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen item travels to the mode screen as a parcelable extra.
        assertEquals(first.url, ((WallpaperItem) intent.getParcelableExtra(TKConstants.EXTRA_WALLPAPER)).url);

        // A second start reads the database at once, before any answer could arrive.
        WallpaperRecommendedFragment again = show("nature,city");
        assertEquals(6, again.listItems.size());
        assertEquals(View.VISIBLE, again.gridView.getVisibility());
    }

    @Test
    public void anAlbumAnsweredWithoutJsonShowsTheNetworkError() throws Exception {
        WallpaperRecommendedFragment fragment = show("missing");
        // The error ends the wait, because no item arrives.
        waitFor(fragment, 1);
        assertEquals(View.VISIBLE, fragment.network_error.getVisibility());
        assertEquals(View.GONE, fragment.gridView.getVisibility());
        assertEquals(0, fragment.listItems.size());
        // The album stays unflagged, so a later start asks for it again.
        assertFalse(AppSetting.getmSharedPreferences().getBoolean("missing", false));
    }

    @Test
    public void storedWallpapersAreShownWhenTheUnflaggedAlbumFailsAgain() throws Exception {
        // The first start stores nature's three rows and flags the album.
        waitFor(show("nature"), 3);
        WallpaperRecommendedFragment again = show("nature,missing");
        // Nature's three stored rows are listed at once: wait for the missing album's error.
        waitFor(again, 4);
        assertEquals(View.VISIBLE, again.network_error.getVisibility());
        assertEquals(View.VISIBLE, again.gridView.getVisibility());
        // The three stored rows show as one group with one row.
        assertEquals(1, again.gridView.getExpandableListAdapter().getGroupCount());
        assertEquals(1, again.gridView.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void flaggedAlbumsWithNothingStoredAreFetchedAgain() throws Exception {
        // Flagged, yet nothing stored: the album is still fetched.
        AppSetting.getmSharedPreferences().putBoolean("nature", true);
        WallpaperRecommendedFragment fragment = show("nature");
        waitFor(fragment, 3);
        assertEquals(3, fragment.listItems.size());
        assertEquals(View.GONE, fragment.loading.getVisibility());
    }

    @Test
    public void leavingBeforeTheAdDelayStartsNoAds() {
        WallpaperRecommendedFragment fragment = show("nature");
        // Removes the fragment before the ad delay has passed.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Advancing the clock by the ad delay runs any pending ad start; the field stays null.
        ShadowLooper.idleMainLooper(AppConfig.delayLoadAds, TimeUnit.MILLISECONDS);
        assertNull(fragment.googleAdServices);
    }

    @Test
    public void aHostThatNeverAnswersCountsAsMissing() throws Exception {
        // Backlog 1 on a free loopback port: connections are accepted by the system, but no reply
        // is ever written.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Run on another thread, so get can bound the wait; it must return false within 10 s,
            // and a timeout fails the test.
            FutureTask<Boolean> exists = new FutureTask<>(() -> ServerHelper.exists("http://127.0.0.1:" + silent.getLocalPort() + "/tk/WP/nature.json"));
            new Thread(exists).start();
            assertFalse(exists.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void offlineShowsTheErrorAndLoadsWhenTheConnectionComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, and the error shows at once with no
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        WallpaperRecommendedFragment fragment = show("nature");
        assertEquals(View.VISIBLE, fragment.network_error.getVisibility());

        // A connected Wi-Fi network, then the connectivity broadcast; idle delivers it to the
        // fragment's receiver, which hides the error and starts loading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.network_error.getVisibility());
        waitFor(fragment, 3);
        assertEquals(3, fragment.listItems.size());
    }
}
