/*
 * Shows recommended wallpapers in an expandable list with a single group, filled either from the
 * stored wallpaper database or from the server one album at a time. startLoading picks the source
 * from the stored items, a boolean flag per album in shared preferences and the pending-update
 * setting. loadWallpaperPack then walks the album names one fetch at a time, saving each result
 * and flagging its album. The fields listItems, isLoading and reloadAlbums are shared by
 * startLoading, the album chain and NetworkReceiver, which restarts loading when the connection
 * returns and nothing is shown. A spinner of related apps launches the chosen app or opens its
 * store page, and ads are set up after a delay.
 */
package com.telvero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.bribetec.tkringtone.direct.SongInfo;
import com.telvero.MyApplication;
import com.telvero.activity.AppConfig;
import com.telvero.activity.wallpaper.GroupBase;
import com.telvero.activity.wallpaper.ServerHelper;
import com.telvero.adapter.WallpaperRecommendAdapter;
import com.telvero.db.wallpaperDao.WallpaperItemHelper;
import com.telvero.model.WallpaperItem;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.AppSetting;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.Utils;
import com.telvero.view.TKToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WallpaperRecommendedFragment extends Fragment {
    ExpandableListView gridView;
    View network_error;
    Context mContext;
    WallpaperItemHelper wallpaperItemHelper;
    WallpaperRecommendAdapter adapter;
    ImageView loading;
    String TAG = WallpaperRecommendedFragment.class.getSimpleName();
    /**
     * Holds the items from every load; each adapter update rebuilds the group from this whole
     * list, and nothing here clears it.
     */
    List<WallpaperItem> listItems = new ArrayList<>();
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * Runs the delayed ad setup and the 10 s gaps between album fetches; onDestroy removes
     * everything pending on it.
     */
    Handler mHandler = new Handler();
    ImageButton imbLocalBtn;
    GoogleAdServices googleAdServices;
    /**
     * Set by startLoading and cleared by the first album callback or when no albums are
     * configured; NetworkReceiver reads it so it does not start a second load.
     */
    boolean isLoading = false;
    /**
     * Set by startLoading when no wallpaper is stored or a list update is pending: the album
     * chain then fetches flagged albums too.
     */
    boolean reloadAlbums = false;
    /**
     * Only setNativeAds is called on this item here; it is never added to listItems.
     */
    WallpaperItem wallpaperItem = new WallpaperItem();
    Spinner spinnerApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        adapter = new WallpaperRecommendAdapter(getActivity());
    }

    private void initLocalWallpaper(View rootView) {
        ImageButton imbLocalWallpaper = (ImageButton) rootView.findViewById(R.id.imbLocalWallpaper);
        imbLocalWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabricAnswerUtils.logEvent("ACTIVITY_WALL_LOCAL");
                // Logs the event before opening the local wallpaper screen.
                startActivity(WallpaperLocalFragment.getActivityInstance(getContext()));
            }
        });

    }

    /**
     * Parallel arrays: listApps[i] is the spinner label for the package listPackages[i].
     */
    private String[] listApps, listPackages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recommended_wallpaper, container, false);
        listApps = getActivity().getResources().getStringArray(R.array.list_app_name);
        listPackages = getActivity().getResources().getStringArray(R.array.list_app_package);

        //Handle append the product;

        if (!Utils.useList(listPackages, mContext.getPackageName())) {
            listApps = Utils.append(listApps, mContext.getString(com.bribetec.tkringtone.R.string.app_name));
            listPackages = Utils.append(listPackages, mContext.getPackageName());
        }


        gridView = (ExpandableListView) rootView.findViewById(R.id.expandListview);
        gridView.setAdapter(adapter);
        loading = (ImageView) rootView.findViewById(R.id.loading_wallpaper);
        network_error = rootView.findViewById(R.id.network_unavailable_layout);
        imbLocalBtn = (ImageButton) rootView.findViewById(R.id.imbLocalWallpaper);
        spinnerApp = (Spinner) rootView.findViewById(R.id.spinnerApp);
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listApps);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerApp.setAdapter(aa);

        //set current project
        int selectedPosition = Utils.getSelectedPosition(listPackages, getActivity().getPackageName());
        spinnerApp.setSelection(selectedPosition);

        spinnerApp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Launch the selected app, or open its store page if it isn't installed
                try {
                    // The spinner was filled from listApps, so position i indexes the matching
                    // package.
                    String packageSelected = listPackages[i];
                    FabricAnswerUtils.logEvent("KEY_SELECT_WALLPAPER"+packageSelected);

                    // Choosing this app's own entry, which is the one selected above, does
                    // nothing.
                    if (!packageSelected.equalsIgnoreCase(getActivity().getPackageName())) {
                        if (Utils.isPackageInstalled(packageSelected, getActivity().getPackageManager())) {
                            Intent LaunchIntent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(packageSelected);
                            startActivity(LaunchIntent);
                        } else {
                            Utils.openAppInStore(getActivity(), packageSelected);
                        }
                    }
                }catch (Exception | OutOfMemoryError e){
                    LoggerFactory.logStackTrace(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        initLocalWallpaper(rootView);
        wallpaperItemHelper = WallpaperItemHelper.getInstance(mContext);
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When offline, only the error view is shown; NetworkReceiver starts loading once a
        // connection is reported.
        if (Utils.canAccessInternet(mContext, true)) {
            startLoading();

        } else {
            showNetworkError();
        }


        // Ads start only after AppConfig.delayLoadAds, and googleAdServices stays null until then.
        // onDestroy therefore checks it for null, and drops the start if it has not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleAdServices = new GoogleAdServices();
                googleAdServices.setViewParent(rootView);
                googleAdServices.initAds(getActivity());
                // The ad area is visible only if a connection is reported when the delay runs out.
                if (Utils.canAccessInternet(mContext, true)) {
                    rootView.findViewById(com.bribetec.tkringtone.R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(com.bribetec.tkringtone.R.id.adsRelativeLayout).setVisibility(View.GONE);
                }
            }
        }, AppConfig.delayLoadAds);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Neither the ads nor the next album start after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Unregistering a receiver that is not registered throws, so the failure is logged
            // instead of propagated.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
        if (googleAdServices != null) {
            googleAdServices.destroyAdmobBanner();
        }

    }


    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utils.canAccessInternet(mContext, true)) {

                    network_error.setVisibility(View.GONE);
                    // Loading restarts only when nothing has been loaded and no load is running;
                    // otherwise this just shows the list again after showNetworkError hid it.
                    if (listItems.size() == 0 && !isLoading) {
                        startLoading();
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                // Any failure while handling the change is logged and treated like a lost
                // connection.
                LoggerFactory.logStackTrace(e);
                showNetworkError();
            }

        }
    }

    private void startLoading() {
        isLoading = true;

        loading.setVisibility(View.VISIBLE);
        wallpaperItem.setNativeAds(true);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_rotate);
        loading.setAnimation(anim);
        loading.getAnimation().startNow();

        // Every wallpaper saved by earlier album fetches, read before deciding where to load from.
        ArrayList<WallpaperItem> wallpaperItems = wallpaperItemHelper.getAllWallpaper();
        LoggerFactory.e("Wallpaper version:" + AppSetting.getInstant(mContext).getWallpaperVersion());
        boolean allPackLoaded = true;
        // Comma-separated album names; each name is also a preference key set true once that
        // album's fetch has succeeded.
        String albums = AppSetting.getInstant(mContext).getAlbumWallpapers();
        if (albums.length() > 0) {
            String[] albumItem = albums.split(",");
            if (albumItem != null && albumItem.length > 0) {

                // allPackLoaded turns false if any non-empty name lacks its flag; for "a,,b" with
                // only a flagged it is false, and an empty setting leaves it true.
                for (String aAlbum : albumItem) {
                    if (aAlbum != null && aAlbum.length() > 0) {

                        if (!AppSetting.getInstant(mContext).getmSharedPreferences().getBoolean(aAlbum, false)) {
                            allPackLoaded = false;
                        }
                    }
                }
            }
        }
        // The database alone is used only when every album is flagged, no list update is pending
        // and at least one wallpaper is stored.
        if (allPackLoaded && !AppSetting.getInstant(mContext).isNeedUpdateWallpaperList() && wallpaperItems.size() > 0) {
            LoggerFactory.e("===============================================================================================");
            LoggerFactory.e("================================================= Load WALLPAPER from DAO ==============================================");
            LoggerFactory.e("===============================================================================================");

            Collections.shuffle(wallpaperItems); //Randomize the images
            listItems.addAll(wallpaperItems);
            adapter.addAll(buildGroup(listItems));
            adapter.notifyDataSetChanged();
            if (listItems.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                gridView.expandGroup(0);
            }

            // The spinner is hidden only while it is visible and still has its animation.
            if (loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null) {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }
        } else {
            LoggerFactory.e("===============================================================================================");
            LoggerFactory.e("================================================= load WALLPAPER from Internet ==============================================");
            LoggerFactory.e("===============================================================================================");
            // The stored wallpapers stand for the flagged albums, and only the others are fetched;
            // with none stored, or a list update pending, every album is fetched again.
            reloadAlbums = AppSetting.getInstant(mContext).isNeedUpdateWallpaperList() || wallpaperItems.size() == 0;
            // The stored items stay in the list, and the album chain adds only the albums not
            // flagged yet.
            if (!reloadAlbums) {
                listItems.addAll(wallpaperItems);
            }
            // With no albums configured, this branch starts no request, and the spinner stops.
            if (albums.length() > 0) {
                String[] albumItem = albums.split(",");
                if (albumItem != null && albumItem.length > 0) {
                    // Arrays.asList gives a fixed-size list; loadWallpaperPack copies the tail
                    // into a LinkedList and never modifies this one.
                    List<String> listPackage = Arrays.asList(albumItem);
                    loadWallpaperPack(listPackage);
                }
            } else {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                isLoading = false;
            }
        }
    }

    /**
     * Handles the head of the list, then recurses on the tail. Flagged (unless reloadAlbums) or
     * empty names are skipped at once. An unflagged album is fetched, and the rest follow 10 s
     * after its callback. For [a, b, c] with b flagged: fetch a, then 10 s later skip b and fetch
     * c.
     */
    private void loadWallpaperPack(List<String> listPackage) {
        if (listPackage != null && listPackage.size() != 0) {
            try {
                final String packageName = listPackage.get(0);
                final List<String> newAlbums = new LinkedList<>();
                if (listPackage.size() > 1) {
                    // The tail is copied, so the recursive call works on a new list of one fewer
                    // name.
                    newAlbums.addAll(listPackage.subList(1, listPackage.size()));
                }
                if (packageName != null && packageName.length() > 0) {
                    // With reloadAlbums set, flagged albums are fetched again as well.
                    if (reloadAlbums || !AppSetting.getInstant(mContext).getmSharedPreferences().getBoolean(packageName, false)) {
                        TKToast.show(mContext, "Load album:" + packageName + ".....");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The request runs inside runOnUiThread, and onPictureLoaded
                                // updates views directly.
                                ServerHelper.getInstance(getActivity().getApplicationContext()).GetCMLockWallpaper(new ServerHelper.ServerHelperCallback() {
                                    @Override
                                    public void onPictureLoaded(List<WallpaperItem> list) {
                                        if (loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null) {
                                            loading.clearAnimation();
                                            loading.setVisibility(View.GONE);
                                        }
                                        if (list != null) {
                                            // Only the first batch is shuffled, when the list is
                                            // still empty; later batches are appended in the order
                                            // the server returned them.
                                            if (listItems != null && listItems.size() == 0) {

                                                Collections.shuffle(list); //Randomize the images
                                            }
                                            listItems.addAll(list);
                                        } else {
                                            // A null list counts as a failed fetch: the error view
                                            // is shown, the album stays unflagged, and the chain
                                            // still continues.
                                            showNetworkError();
                                        }
                                        // The adapter receives the whole accumulated list each
                                        // time, not only this album's items.
                                        adapter.addAll(buildGroup(listItems));
                                        if (listItems.size() > 0) {
                                            gridView.setVisibility(View.VISIBLE);
                                            gridView.expandGroup(0);
                                        }

                                        // The flag marks the album as done. startLoading and the
                                        // skip check above both read it, so a flagged album is
                                        // not fetched again; an album that failed stays unflagged.
                                        if (list != null) {
                                            wallpaperItemHelper.saveWallpapers(list);
                                            AppSetting.getInstant(mContext).getmSharedPreferences().putBoolean(packageName, true);
                                        }
                                        // Cleared after the first callback although more albums
                                        // may follow, so NetworkReceiver treats the load as
                                        // finished.
                                        isLoading = false;
                                        // Load the remaining albums after a delay
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadWallpaperPack(newAlbums);
                                            }
                                        }, 10000L);
                                    }

                                    @Override
                                    public void onRingtoneLoaded(List<SongInfo> list) {
                                    }
                                }, packageName);
                            }
                        });
                        // Returns so the tail is not started now; only the callback continues the
                        // chain, after its delay.
                        return;
                    }
                }
                // A skipped or empty name moves straight on to the next album with no delay.
                loadWallpaperPack(newAlbums);

            } catch (Exception e) {
                // An exception stops the chain, so the remaining albums are not fetched on this
                // pass.
                LoggerFactory.logStackTrace(e);
            }
        }

    }

    /**
     * Copies every item, in order, into one new list and wraps it as the single group; an empty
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

    /**
     * Hides both the spinner and the list, so the error view is the only content left.
     */
    private void showNetworkError() {
        loading.setVisibility(View.GONE);
        network_error.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory, the application-wide memory cache is cleared.
        MyApplication.getInstance().clearMemoryCache();
    }
}
