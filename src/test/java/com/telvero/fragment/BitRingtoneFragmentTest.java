/*
 * Robolectric tests that drive the ringtone tab fragment inside a bare FragmentActivity against
 * the local host. They check that albums named in the album setting are fetched, stored through
 * RingtoneItemHelper, flagged in shared preferences and later listed from the database. setUp
 * resets the singletons and the shared MediaPlayer before every test, start attaches a fresh
 * fragment and returns its list, and waitForRows and waitForError poll the main looper while the
 * host answers on other threads. Further tests cover a tap that downloads through DownloadService
 * and opens the action dialog, a tap without permissions, and favourites kept across the
 * favourites screen.
 */
package com.telvero.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bribetec.tkringtone.DownloadService;
import com.bribetec.tkringtone.activity.Main;
import com.bribetec.tkringtone.dialog.RingtoneActionDialog;
import com.bribetec.tkringtone.direct.SongInfo;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.HostServer;
import com.telvero.activity.ringtone.FavouriteRingtoneActivity;
import com.telvero.activity.wallpaper.ServerHelper;
import com.telvero.db.ringtoneDao.RingtoneItemHelper;
import com.telvero.service.BitService;
import com.telvero.utils.AppSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitRingtoneFragmentTest {
    private Application app;
    private RingtoneItemHelper helper;
    /**
     * Controller of the activity made by the latest start call; the favourites test pauses and
     * resumes it around the favourites screen.
     */
    private ActivityController<FragmentActivity> tab;

    /**
     * One host serves every test in the class; it is started once, before any test runs.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        HostServer.startHost();
    }

    @Before
    public void setUp() {
        // The singletons keep the objects of an earlier test's application.
        ReflectionHelpers.setStaticField(RingtoneItemHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ServerHelper.class, "mInstance", null);
        // Main.mp is static, so each test gets a new player instead of one that an earlier test
        // played and stopped.
        Main.mp = new MediaPlayer();
        app = RuntimeEnvironment.getApplication();
        // Comma-separated albums the tab loads in order; tests that need other albums overwrite
        // this after setUp and before start.
        AppSetting.getInstant(app).setAlbumRingtones("classic,funny");
        // Fetched only after the reset above, so the helper is built on this test's application.
        helper = RingtoneItemHelper.getInstance(app);
    }

    private ListView start() {
        // setup() takes the activity through create, start and resume; commitNow attaches the
        // fragment at once, so the list exists when it is looked up.
        tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = tab.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BitRingtoneFragment()).commitNow();
        return (ListView) activity.findViewById(R.id.listviewRingtone);
    }

    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s; the loop stops as soon as the count reaches
        // rows, and the assert then also fails if more rows arrived than expected.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < rows; i++) {
            // idle runs the main-thread work the load has posted; the sleep gives the background
            // request time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Lets the host answer until the tab shows its no-network layout. */
    private static void waitForError(View error) throws InterruptedException {
        // Same budget as waitForRows: up to 200 rounds of 25 ms.
        for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * Names come back in the order getAllRingtone returns them, which the first test compares
     * against a fixed list.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (SongInfo song : helper.getAllRingtone()) {
            names.add(song.getName());
        }
        return names;
    }

    /** Stores the classic album as a finished earlier load would have, so the tab lists it from the database. */
    private void storeClassic() throws Exception {
        // The stub is read relative to the working directory; its {{host}} placeholder is replaced
        // so the stored URLs point at the current BitService.Domain.
        String json = new String(Files.readAllBytes(new File("stubs/host/tk/ringtone/data/classic.json").toPath()), "UTF-8");
        JSONArray entries = new JSONObject(json.replace("{{host}}", BitService.Domain)).getJSONArray("ringtone_list");
        List<SongInfo> songs = new ArrayList<>();
        // Only the first three entries are parsed, matching the three rows the tab shows for the
        // classic album.
        for (int i = 0; i < 3; i++) {
            SongInfo song = new SongInfo();
            song.parse(entries.getJSONObject(i));
            songs.add(song);
        }
        helper.saveRingtones(songs);
        // Both albums are flagged as loaded, as they would be after a finished load.
        AppSetting.getmSharedPreferences().putBoolean("classic", true);
        AppSetting.getmSharedPreferences().putBoolean("funny", true);
    }

    @Test
    public void browsesTwoAlbumsFromTheHostThenFromTheDatabase() throws Exception {
        ListView list = start();
        // The classic album's entry without a URL is left out.
        waitForRows(list, 3);
        // Advancing the looper clock by 10 s lets the delayed load of the second album start;
        // waitForRows alone only idles and never moves the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForRows(list, 6);
        // Classic's three rows come first, then funny's three.
        assertEquals(Arrays.asList("Bell", "Chime", "Piano Etude", "Duck", "Horn", "Boing"), storedNames());
        assertTrue(AppSetting.getmSharedPreferences().getBoolean("funny", false));
        assertEquals(1, AppSetting.getInstant(app).getRingtoneVersion());

        String domain = BitService.Domain;
        // Domain is static, so it points at a port where no load can succeed and is restored in
        // finally for later tests; the six rows must then come from the database.
        BitService.Domain = "127.0.0.1:1";
        try {
            ListView again = start();
            // Checked with no waiting: stored rows are listed while the fragment starts.
            assertEquals(6, again.getAdapter().getCount());
            // Position 3 is the first row of the second album.
            assertEquals("Duck", ((SongInfo) again.getAdapter().getItem(3)).getName());
        } finally {
            BitService.Domain = domain;
        }
    }

    @Test
    public void flaggedAlbumsAreFetchedWhenNothingIsStoredAndOtherwiseListedFromTheDatabase() throws Exception {
        // Both albums are flagged, yet nothing is stored yet.
        AppSetting.getmSharedPreferences().putBoolean("classic", true);
        AppSetting.getmSharedPreferences().putBoolean("funny", true);
        // Three rows are the first album; the second album's delayed load never runs, because the
        // clock is not advanced here.
        waitForRows(start(), 3);
        // Classic is stored now: it is listed from the database beside the unflagged funny album.
        AppSetting.getmSharedPreferences().putBoolean("funny", false);
        waitForRows(start(), 6);
    }

    @Test
    public void aFailedAlbumStaysUnflagged() throws Exception {
        // The only album is one whose load fails.
        AppSetting.getInstant(app).setAlbumRingtones("missing");
        // The error layout sits outside the list, so it is found from the root view.
        View error = start().getRootView().findViewById(R.id.network_unavailable_layout);
        waitForError(error);
        // The flag stays false, so a later start asks for this album again.
        assertFalse(AppSetting.getmSharedPreferences().getBoolean("missing", false));
    }

    @Test
    public void storedRingtonesAreShownWhenTheUnflaggedAlbumFailsAgain() throws Exception {
        storeClassic();
        AppSetting.getInstant(app).setAlbumRingtones("classic,missing");
        ListView list = start();
        View error = list.getRootView().findViewById(R.id.network_unavailable_layout);
        waitForError(error);
        // The three stored classic rows stay listed and visible alongside the error shown for the
        // failed album.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.isShown());
    }

    @Test
    public void aTapDownloadsTheRingtoneStoresItsPathAndOffersTheActions() throws Exception {
        storeClassic();
        // The developer id ends up in the store link that the dialog's more row opens.
        AppSetting.getInstant(app).setDeveloperId("TK+Dev");
        // With storage and contacts granted, the tap goes straight to the download instead of
        // asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        ListView list = start();
        // A row built with no recycled view is clicked directly.
        list.getAdapter().getView(0, null, list).performClick();

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the download on the test thread, so the file is written before the
        // checks below.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        // Lets main-thread work posted after the download run before the stored path and the
        // dialog are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The row is found by the download URL; its saved path must equal the pathFile extra sent
        // to the service.
        String path = helper.getRingtoneByUrl(intent.getStringExtra("url")).getSavedPath();
        assertEquals(intent.getStringExtra("pathFile"), path);
        // The saved file holds exactly the stub's bell audio bytes.
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/tk/ringtone/audio/bell.wav").toPath()),
                Files.readAllBytes(new File(path).toPath()));

        RingtoneActionDialog dialog = (RingtoneActionDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bell", dialog.getSongInfo().getName());
        // The dialog's more row opens the developer's store page, built from the id set above.
        dialog.findViewById(R.id.moreLayout).performClick();
        assertEquals("market://developer?id=TK+Dev", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTapWithoutPermissionsOnlyAsksForThem() throws Exception {
        storeClassic();
        ListView list = start();
        list.getAdapter().getView(0, null, list).performClick();
        // No permissions are granted in this test, so no download service is started.
        assertNull(shadowOf(app).getNextStartedService());
        // READ_CONTACTS is the third permission in the request.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf((Activity) list.getContext())
                .getLastRequestedPermission().requestedPermissions[2]);
    }

    @Test
    public void favouritesAreKeptAndListedOnTheirScreen() throws Exception {
        storeClassic();
        ListView list = start();
        View heart = list.getRootView().findViewById(R.id.imbHeart);
        // With no favourites, the heart only shows a toast and starts nothing.
        heart.performClick();
        assertEquals(app.getString(R.string.you_don_have_any_favourite_song), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Marks the first two rows as favourites; the favourite list then has Chime second.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnFavorite).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnFavorite).performClick();
        assertEquals("Chime", helper.getRingtonesByFavourite(1).get(1).getName());
        heart.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FavouriteRingtoneActivity.class.getName(), intent.getComponent().getClassName());

        // Paused first, as happens when another screen comes to the front.
        tab.pause();
        ActivityController<FavouriteRingtoneActivity> favourites = Robolectric.buildActivity(FavouriteRingtoneActivity.class, intent).setup();
        ListView favList = (ListView) favourites.get().findViewById(R.id.listviewFavourite);
        assertEquals(2, favList.getAdapter().getCount());
        // Clears the first favourite, leaving one.
        favList.getAdapter().getView(0, null, favList).findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, helper.getRingtonesByFavourite(1).size());

        // Back on the tab: Bell's heart is off, and a play there shows the tab's progress row.
        favourites.pause();
        // Follows the order used on return: the covering screen pauses, the tab resumes, then the
        // covering screen is stopped and destroyed.
        tab.resume();
        favourites.stop().destroy();
        View bell = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.icon_favorite_off, shadowOf(bell.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());
        // Every source is reported as 1000 ms long with no preparation delay, so the shadow player
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        bell.findViewById(R.id.btnPlayPause).performClick();
        // Playing also starts a download service, which is run at once.
        Robolectric.buildIntentService(DownloadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.LL_contentProgressBarParent).getVisibility());
        // Stops the shared static player that the play started.
        Main.mp.stop();
    }
}
