/*
 * Shows the user's saved wallpapers in an expandable list with a single group, and lets the user
 * deselect or delete one, or pick a new image from the device. Items are read from
 * PicturePrefUtils, wrapped by buildGroup into one GroupBase and handed to the adapter. The same
 * rebuild runs whenever an "ACTION_CHANGE_WALLPAPER" local broadcast arrives, and this activity
 * sends that broadcast itself after a delete. The Uri of a picked image is passed on to
 * SelectWallpaperModeActivity. Tapping the toolbar closes the screen, but if an interstitial is
 * loaded it is shown first and the screen finishes only when the ad is closed.
 */
package com.telvero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdListener;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.wallpaper.GroupBase;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.adapter.WallpaperLocalAdapter;
import com.telvero.model.WallpaperItem;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.PicturePrefUtils;
import com.telvero.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalFragment extends AppCompatActivity {
    PicturePrefUtils prefUtil;
    WallpaperLocalAdapter adapter;
    Context mContext;
    /**
     * Request code that onActivityResult matches to recognise the result of the image picker
     * started in onLocalSelected.
     */
    private static final int REQUEST_PICK = 22;
    GoogleAdServices googleAdServices;

    /**
     * Builds the Intent that opens this screen; callers pass it to startActivity.
     */
    public static Intent getActivityInstance(Context mContext) {
        return new Intent(mContext, WallpaperLocalFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_local_wallpaper);
        prefUtil = new PicturePrefUtils(this);
        mContext = this;
        Utils.askStoragePermission(this);
        adapter = new WallpaperLocalAdapter(mContext);
        adapter.setWallpaperListener(new WallpaperLocalAdapter.WallpaperListener() {
            @Override
            public void onWallDeselected(WallpaperItem item) {
                prefUtil.deselectImage(item.savedPath);
            }

            @Override
            public void onWallDelete(WallpaperItem item) {
                prefUtil.deselectImage(item.savedPath); //deselect the delete image
                prefUtil.removeUrl(item.url);
                // The file is deleted only after both preference entries are removed, so the
                // stored list no longer points at it.
                File file = new File(item.savedPath);
                if (file.exists()) {
                    file.delete();
                }
                // Receiver is registered for this action, so this reloads the list from prefUtil
                // and the deleted item drops out of the adapter.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
            }

            @Override
            public void onLocalSelected() {
                // Accepts any image MIME type; the chosen Uri comes back through onActivityResult
                // under REQUEST_PICK.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });

        ExpandableListView gridView = (ExpandableListView) findViewById(R.id.listview);
        gridView.setAdapter(adapter);
        List<WallpaperItem> list = prefUtil.getWallItems();
        adapter.addAll(buildGroup(list));
        // buildGroup always returns exactly one group, so group 0 exists even when no wallpaper is
        // saved.
        gridView.expandGroup(0);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("ACTION_CHANGE_WALLPAPER"));



        googleAdServices = new GoogleAdServices();
        googleAdServices.initAds(this);
        googleAdServices.initAdmobInterstial(this, 0);


        findViewById(com.bribetec.tkringtone.R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //exit
                if (googleAdServices != null && googleAdServices.isInterstitialLoaded()) {
                    googleAdServices.showIntertialAds();
                    // The listener is attached after showing the ad, and only onAdClosed finishes
                    // the activity, so the screen stays open while the ad is up.
                    googleAdServices.setAdInterstitialAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });

                } else {
                    finish();
                }


            }
        });
        //handle show admob banner
        if (!Utils.canAccessInternet(mContext, true)){
            // The banner is shown only when Utils.canAccessInternet reports access at creation
            // time.
            googleAdServices.showAdmobBanner(false);
        }else {
            googleAdServices.showAdmobBanner(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_PICK && result == RESULT_OK) {
            Intent intent = new Intent(this, SelectWallpaperModeActivity.class);
            intent.putExtra("EXTRA_LOCAL_WALLPAPER", data.getData());
            startActivity(intent);
        }
    }

    Receiver receiver = new Receiver();

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the whole group from the preferences instead of patching the adapter in
            // place.
            List<WallpaperItem> list = prefUtil.getWallItems();
            adapter.addAll(buildGroup(list));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Copies every item, in order, into a new list and wraps it as the single group; an empty
     * input still gives one group with no items.
     */
    private List<GroupBase> buildGroup(List<WallpaperItem> list) {
        List<GroupBase> groups = new ArrayList<>();
        Iterator<WallpaperItem> it = list.iterator();
        List<WallpaperItem> items = new ArrayList<>();
        while (it.hasNext()) {
            items.add(it.next());
        }
        GroupBase base = new GroupBase();
        base.items = items;
        groups.add(base);
        return groups;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loads a new interstitial on each resume when none is ready, so one can be available
        // again after an earlier one was shown.
        if (!googleAdServices.isInterstitialLoaded()) {
            googleAdServices.loadInterstitialAd();
        }
    }
}
