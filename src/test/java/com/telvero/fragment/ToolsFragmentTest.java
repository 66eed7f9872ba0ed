/*
 * Robolectric tests attach ToolsFragment to a bare FragmentActivity and check its grid of apps.
 * The list comes from the bundled asset by default, from fetched data once BitServiceTest.runCheck
 * has run against the local host, and an item with no package is refused when tapped.
 */
package com.telvero.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.HostServer;
import com.telvero.service.BitServiceTest;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    private FragmentActivity activity;

    /**
     * The local host is shared by every test in the class and answers the fetch in
     * fetchedListReplacesTheAsset.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        HostServer.startHost();
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new activity; showTools then adds the fragment to it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private GridView showTools() {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();
        return (GridView) activity.findViewById(R.id.gridViewTools);
    }

    /**
     * Builds a cell with no recycled view.
     */
    private View item(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void assetListAndATapOpensTheStore() {
        GridView grid = showTools();
        // The bundled asset list has four entries.
        assertEquals(4, grid.getAdapter().getCount());
        View item = item(grid, 0);
        assertEquals("S8 Wallpapers", ((TextView) item.findViewById(R.id.grid_item_label)).getText().toString());
        // Tapping the container opens the store details page for the item's package and shows the
        // download toast.
        item.findViewById(R.id.item_free_app_container).performClick();
        assertEquals("market://details?id=com.s8.galaxy.wallpapers.pattern.lock", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchedListReplacesTheAsset() throws Exception {
        // runCheck against the primary upgrade URL stores a three-item list that the grid uses in
        // place of the asset.
        BitServiceTest.runCheck(activity, TKConstants.getPrimaryUpgradeUrl());
        GridView grid = showTools();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Tiger Wallpapers", ((TextView) item(grid, 1).findViewById(R.id.grid_item_label)).getText().toString());
    }

    @Test
    public void itemWithoutPackageIsRefused() {
        // The only stored entry has a name but no package.
        AppSetting.getInstant(activity).setAppExchangeData("{\"AppExchange\":{\"values\":[{\"name\":\"No package\"}]}}");
        View item = item(showTools(), 0);
        // Here the label is tapped instead of the container; the toast appears and no activity is
        // started.
        item.findViewById(R.id.grid_item_label).performClick();
        assertEquals("Item package invalid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
