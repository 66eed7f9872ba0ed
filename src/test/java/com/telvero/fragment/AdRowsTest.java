/*
 * Checks that the ringtone fragment's wrapper adapter mixes ad rows into any list adapter it is
 * given, maps each position to the wrapped item, and follows changes in the wrapped data. A plain
 * ArrayAdapter of 30 strings stands in for the ringtones, so every non-ad row can be checked by
 * its text.
 */
package com.telvero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.HostServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ringtone list with ads: the first ad row at 6, then one after every 10 ringtones. */
@RunWith(RobolectricTestRunner.class)
public class AdRowsTest {

    @BeforeClass
    public static void startHost() throws Exception {
        // The host address is not kept; the server only has to be running before the fragment is
        // added.
        HostServer.startHost();
    }

    @Test
    public void ringtoneListPutsAdRowsAmongTheRingtonesAndFollowsTheirChanges() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BitRingtoneFragment fragment = new BitRingtoneFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) activity.findViewById(R.id.listviewRingtone);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++)
            rows.add("ringtone " + i);
        ArrayAdapter<String> ringtones = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        // Hands the strings to the fragment's wrapper; the list's adapter is read afterwards and
        // must include the ad rows.
        fragment.adapterWrapper.setAdapter(ringtones);
        ListAdapter adapter = list.getAdapter();

        // 30 ringtones give three ad rows, at 6, 17 and 28, so there are 33 rows in all.
        assertEquals(33, adapter.getCount());
        // Ad rows use the view type one past the wrapped adapter's own types. That is 1 here,
        // since an ArrayAdapter has a single type.
        int adType = ringtones.getViewTypeCount();
        for (int position = 0; position < 33; position++) {
            boolean ad = position == 6 || position == 17 || position == 28;
            assertEquals("row " + position, ad, adapter.getItemViewType(position) == adType);
        }
        // The wrapped index is the position minus the ad rows before it: 7 maps to 6, 18 to 16,
        // and 32 to 29.
        assertEquals("ringtone 5", adapter.getItem(5));
        assertEquals("ringtone 6", adapter.getItem(7));
        assertEquals("ringtone 16", adapter.getItem(18));
        assertEquals("ringtone 29", adapter.getItem(32));
        assertEquals("ringtone 6", ((TextView) adapter.getView(7, null, list)).getText().toString());

        // An ad row is a group holding a loading text first and the ad view second.
        ViewGroup adRow = (ViewGroup) adapter.getView(17, null, list);
        assertEquals("Ad is loading...", ((TextView) adRow.getChildAt(0)).getText().toString());
        assertTrue(adRow.getChildAt(1) instanceof NativeExpressAdView);

        // Ten more ringtones: a fourth ad row after the 36th; the list sees the new count.
        for (int i = 30; i < 40; i++)
            ringtones.add("ringtone " + i);
        // Forty ringtones put the fourth ad at 39. Ringtones 26 to 35 fill positions 29 to 38, the
        // ad follows, and ringtones 36 to 39 fill 40 to 43, for 44 rows.
        assertEquals(44, list.getCount());
        assertEquals(adType, adapter.getItemViewType(39));
        assertEquals("ringtone 39", adapter.getItem(43));
    }
}
