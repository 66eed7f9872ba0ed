/*
 * A Robolectric test runs WallpaperLocalFragment, started as an activity from an intent, over two
 * saved wallpapers recorded in PicturePrefUtils. It checks the checked mark, deselecting, deleting
 * a wallpaper with its file, and closing from the toolbar. cell maps a flat cell index onto rows
 * of three cells in group 0 of the expandable list.
 */
package com.telvero.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.PicturePrefUtils;
import com.telvero.view.ui.WallpaperItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLocalFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Example: index 4 maps to row 1 and cell 1, while index 2 maps to row 0 and cell 2.
     */
    private static WallpaperItemLayout cell(ExpandableListView list, int index) {
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(0, index / 3, false, null, list);
        return (WallpaperItemLayout) row.getChildAt(index % 3);
    }

    @Test
    public void deselectAndDeleteInTheLocalList() throws Exception {
        // Empty files in the app's files directory serve as the saved images.
        File first = new File(app.getFilesDir(), "first.jpg");
        File second = new File(app.getFilesDir(), "second.jpg");
        // createNewFile returns false if a file already exists, so both files must be newly made.
        assertTrue(first.createNewFile() && second.createNewFile());
        PicturePrefUtils prefs = new PicturePrefUtils(app);
        // Second is recorded last and is therefore the newest.
        prefs.addSelected("http://example.org/first.png", first.getPath());
        prefs.addSelected("http://example.org/second.png", second.getPath());

        WallpaperLocalFragment local = Robolectric.buildActivity(WallpaperLocalFragment.class,
                new Intent(app, WallpaperLocalFragment.class)).setup().get();
        ExpandableListView list = (ExpandableListView) local.findViewById(R.id.listview);
        // Cells: the gallery entry, then the newest wallpaper (selected), then the older one.
        WallpaperItemLayout selected = cell(list, 1);
        // Only the newest wallpaper shows its check box.
        assertEquals(View.VISIBLE, selected.getCheckBox().getVisibility());
        assertEquals(View.GONE, cell(list, 2).getCheckBox().getVisibility());

        // Clicking the check box clears the stored checked value and hides the box.
        selected.getCheckBox().performClick();
        assertEquals(0, prefs.getWallItems().get(0).checked);
        assertEquals(View.GONE, cell(list, 1).getCheckBox().getVisibility());

        // Deletes the older wallpaper; idle runs the refresh it posts.
        cell(list, 2).getDeleteBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the wallpaper also removes its file from disk.
        assertFalse(first.exists());
        List<WallpaperItem> items = prefs.getWallItems();
        assertEquals(1, items.size());
        assertEquals(second.getPath(), items.get(0).savedPath);
        // The two wallpapers now fit in one row.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // The emptied slot stays INVISIBLE instead of GONE.
        assertEquals(View.INVISIBLE, cell(list, 2).getVisibility());

        // Tapping the toolbar closes the screen.
        local.findViewById(R.id.toolbar).performClick();
        assertTrue(local.isFinishing());
    }
}
