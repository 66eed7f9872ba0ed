/*
 * Covers the wallpaper flow, from choosing a mode to setting the device wallpaper and recording it
 * in the local list. Pictures come either from a local host server, which is started once for the
 * class and addressed by URL, or from files copied into the app's directories. Those files are
 * passed on as a path or as a picker result. The mode screen forwards the item to the crop screen
 * for a fixed wallpaper, or to the preview screen for a scrolling one. setWhenLoaded waits for the
 * picture and taps set. The tests then read the wallpaper from the shadow WallpaperManager and the
 * saved items from PicturePrefUtils.
 */
package com.telvero.activity.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.HostServer;
import com.telvero.fragment.WallpaperLocalFragment;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.PicturePrefUtils;
import com.telvero.utils.PlatformUtils;
import com.telvero.utils.TKConstants;
import com.telvero.view.ui.WallpaperItemLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingTest {
    /**
     * URL prefix of the picture folder on the local host, shared by every test in the class.
     */
    private static String host;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startHost() throws Exception {
        host = "http://" + HostServer.startHost() + "/tk/WP/img/";
    }

    /**
     * Only the URL is filled in, so the screens have to fetch the picture themselves.
     */
    private static WallpaperItem item(String name) {
        WallpaperItem item = new WallpaperItem();
        item.setUrl(host + name);
        return item;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the picture arrive, then taps the set button. */
    private static void setWhenLoaded(CropWallpaperActivity screen) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms, about five seconds, for the picture to load, running
        // what was posted to the main looper in each round. The wait also ends when the screen
        // finishes, which is how a failed load shows up.
        for (int i = 0; i < 100 && screen.picture == null && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The button is tapped even after a timeout or a failure, so a missing picture surfaces in
        // the assertions that follow.
        screen.findViewById(R.id.btnSetWallpaper).performClick();
    }

    private Bitmap deviceWallpaper() {
        // Reads the bitmap the shadow holds for the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static WallpaperItemLayout cell(ExpandableListView list, int index) {
        // The local list keeps its cells in group 0, three per child row, so cell index 4 is row
        // 1, column 1.
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(0, index / 3, false, null, list);
        return (WallpaperItemLayout) row.getChildAt(index % 3);
    }

    @Test
    public void choosingFixedOrScrollReachesTheMatchingScreenWithTheItem() {
        WallpaperItem item = item("n1.png");
        SelectWallpaperModeActivity select = start(SelectWallpaperModeActivity.class,
                new Intent(app, SelectWallpaperModeActivity.class).putExtra(TKConstants.EXTRA_WALLPAPER, item));

        select.findViewById(R.id.llWpFixed).performClick();
        Intent fixed = shadowOf(select).getNextStartedActivity();
        assertEquals(CropWallpaperActivity.class.getName(), fixed.getComponent().getClassName());
        // The default of true makes a missing extra fail the check, since fixed mode must send
        // false.
        assertFalse(fixed.getBooleanExtra(TKConstants.WALLPAPER_MODE, true));
        // The item arrives through a parcel as a new object, so the test compares the URLs.
        assertEquals(item.url, ((WallpaperItem) fixed.getParcelableExtra(TKConstants.EXTRA_WALLPAPER)).url);

        select.findViewById(R.id.llWpScroll).performClick();
        Intent scroll = shadowOf(select).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), scroll.getComponent().getClassName());
        // Scroll mode goes to the preview screen with the flag set to true; the default of false
        // again catches a missing extra.
        assertTrue(scroll.getBooleanExtra(TKConstants.WALLPAPER_MODE, false));
        assertEquals(item.url, ((WallpaperItem) scroll.getParcelableExtra(TKConstants.EXTRA_WALLPAPER)).url);
    }

    @Test
    public void anItemIsCroppedToTheScreenSetAndRecorded() throws Exception {
        CropWallpaperActivity crop = start(CropWallpaperActivity.class, new Intent(app, CropWallpaperActivity.class)
                .putExtra(TKConstants.WALLPAPER_MODE, false).putExtra(TKConstants.EXTRA_WALLPAPER, item("n1.png")));
        setWhenLoaded(crop);

        Bitmap wallpaper = deviceWallpaper();
        Point screen = PlatformUtils.getDimension(crop);
        // The bitmap must match the screen's width-to-height ratio within 0.02, so a 1080 by 1920
        // screen accepts ratios near 0.5625.
        assertEquals((float) screen.x / screen.y, (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.02f);
        assertTrue(crop.isFinishing());
        assertEquals(crop.getString(R.string.wallpaper_set_done), ShadowToast.getTextOfLatestToast());
        List<WallpaperItem> local = new PicturePrefUtils(app).getWallItems();
        assertEquals(1, local.size());
        assertEquals(host + "n1.png", local.get(0).url);
        // The single recorded entry is marked as checked, and its saved copy must exist on disk.
        assertEquals(1, local.get(0).checked);
        assertTrue(new File(local.get(0).savedPath).isFile());
    }

    @Test
    public void aPicturePathIsForwardedAndSetAsFixedWallpaper() throws Exception {
        File picture = new File(app.getFilesDir(), "portrait.png");
        // The picture is copied into app storage and only its path is sent, and that path becomes
        // the recorded URL.
        Files.copy(new File("stubs/host/tk/WP/img/n2.png").toPath(), picture.toPath());
        SelectWallpaperModeActivity select = start(SelectWallpaperModeActivity.class, new Intent(app,
                SelectWallpaperModeActivity.class).putExtra(TKConstants.EXTRA_LOCAL_WALLPAPER, picture.getPath()));
        select.findViewById(R.id.llWpFixed).performClick();
        Intent fixed = shadowOf(select).getNextStartedActivity();
        assertEquals(picture.getPath(), fixed.getStringExtra(TKConstants.EXTRA_LOCAL_WALLPAPER));

        setWhenLoaded(start(CropWallpaperActivity.class, fixed));
        assertNotNull(deviceWallpaper());
        assertEquals(picture.getPath(), new PicturePrefUtils(app).getWallItems().get(0).url);
    }

    @Test
    public void aPictureThatCannotBeFetchedClosesTheScreen() throws Exception {
        CropWallpaperActivity crop = start(CropWallpaperActivity.class, new Intent(app, CropWallpaperActivity.class)
                .putExtra(TKConstants.EXTRA_WALLPAPER, item("none.png")));
        setWhenLoaded(crop);
        assertTrue(crop.isFinishing());
        assertEquals(crop.getString(R.string.wallpaper_load_failed), ShadowToast.getTextOfLatestToast());
        // A failed load must record nothing.
        assertEquals(0, new PicturePrefUtils(app).getWallItems().size());
    }

    @Test
    public void aGalleryPictureIsSetWholeAsScrollingWallpaperAndListedSelected() throws Exception {
        // An entry recorded earlier, which the new picture must replace as the selected one.
        new PicturePrefUtils(app).addSelected("http://example.org/old.png", "/nowhere/old.jpg");
        WallpaperLocalFragment local = start(WallpaperLocalFragment.class, new Intent(app, WallpaperLocalFragment.class));
        ExpandableListView list = (ExpandableListView) local.findViewById(R.id.listview);
        // Cell 0 opens the system picker; it is not a saved picture.
        cell(list, 0).performClick();
        Intent pick = shadowOf(local).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(app.getCacheDir(), "landscape.png");
        Files.copy(new File("stubs/host/tk/WP/img/n3.png").toPath(), picture.toPath());
        shadowOf(local).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker result makes the local screen start the mode screen, which is then built from
        // that started intent.
        SelectWallpaperModeActivity select = start(SelectWallpaperModeActivity.class, shadowOf(local).getNextStartedActivity());
        select.findViewById(R.id.llWpScroll).performClick();
        WallpaperPreviewActivity preview = start(WallpaperPreviewActivity.class, shadowOf(select).getNextStartedActivity());
        // A WallpaperPreviewActivity is passed where a CropWallpaperActivity is expected, so it
        // extends that class and shares its picture field and set button.
        setWhenLoaded(preview);

        Bitmap wallpaper = deviceWallpaper();
        assertNotNull(wallpaper);
        // The expected 160 by 90 is the landscape picture kept whole, not cut to the screen's
        // shape as in fixed mode.
        assertEquals(160, wallpaper.getWidth());
        assertEquals(90, wallpaper.getHeight());
        // The open local list is rebuilt: the new picture first and selected, the old one not.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(picture).toString(), new PicturePrefUtils(app).getWallItems().get(0).url);
        // Saved pictures start at cell 1, after the picker cell: the new one at 1 shows its check
        // box, and the older one at 2 hides it.
        assertEquals(View.VISIBLE, cell(list, 1).getCheckBox().getVisibility());
        assertEquals(View.GONE, cell(list, 2).getCheckBox().getVisibility());
    }
}
