/*
 * Shows a scrollable list of ringtones with native ads mixed in, filled from the local database or
 * fetched from the server one album at a time, and tracks playback with a progress bar.
 * onCreateView fixes the order: refreshList builds adapterRingtone over listSong, the database
 * helper is obtained, loading starts or the network error shows, and initListViewItems then wraps
 * the adapter for ads. listSong only grows, by appends from startLoading and from each album
 * answer in loadRingtonePack. That chain is paced by mHandler, and it stores each album that comes
 * back and flags its name in shared preferences. NetworkReceiver restarts loading after a
 * reconnect when the list is still empty and isLoading is false. Row events come back through the
 * OnRingtonePlayListener methods, which start a progress-polling thread, write favourites and
 * download paths to the database, log analytics and show interstitial ads.
 */
package com.telvero.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clockbyte.admobadapter.expressads.AdmobExpressAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.bribetec.tkringtone.activity.Main;
import com.bribetec.tkringtone.adapter.ListRingtonesAdapter;
import com.bribetec.tkringtone.dialog.RingtoneActionDialog;
import com.bribetec.tkringtone.direct.SongInfo;
import com.telvero.MyApplication;
import com.telvero.activity.AppConfig;
import com.telvero.activity.ringtone.FavouriteRingtoneActivity;
import com.telvero.activity.wallpaper.ServerHelper;
import com.telvero.db.ringtoneDao.RingtoneItemHelper;
import com.telvero.model.WallpaperItem;
import com.telvero.service.FaceAdServices;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.AppSetting;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.Utils;
import com.telvero.view.TKToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the row listener for its own ringtone adapter, so play, download, favourite and ad
 * events from the rows come back through the listener methods at the end of the class.
 */
public class BitRingtoneFragment extends Fragment implements ListRingtonesAdapter.OnRingtonePlayListener {

    /**
     * Backing list for adapterRingtone; shown code only appends to it, from the database or from
     * each fetched album, and follows each append with notifyDataSetChanged.
     */
    private ArrayList<SongInfo> listSong = new ArrayList<>();
    private ListRingtonesAdapter adapterRingtone;
    private LayoutInflater mInflater;
    private ListView listviewRingtone;
    /**
     * Set and cleared only by updateDownloadStatus.
     */
    private boolean isRingtoneDownloading = false;
    Context mContext;
    private static int numberOfRingPlayed = 0;
    private ProgressBar progressBarParent;
    private LinearLayout linearLayout_contentProgress;
    private ImageButton imbHeartBtn;
    RelativeLayout network_error;
    RelativeLayout bodyLayout;
    ImageView loading;
    GoogleAdServices googleAdServices;
    FaceAdServices faceAdServices;
    AdmobExpressAdapterWrapper adapterWrapper;
    /**
     * Filled from the app config in onCreateView before initListViewItems hands it to the ad
     * wrapper.
     */
    String adNativeId = "";
    RingtoneItemHelper ringtoneItemHelper;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * Carries the delayed ad setup and the 10-second gaps between albums; onDestroy removes all
     * its pending callbacks.
     */
    Handler mHandler = new Handler();

    /**
     * Set by startLoading and cleared by an album answer or by an empty album setting;
     * NetworkReceiver reads it together with an empty list before calling startLoading again.
     */
    boolean isLoading = false;
    /**
     * Set by startLoading when no ringtone is stored or an update is pending: the album chain
     * then fetches flagged albums too.
     */
    boolean reloadAlbums = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mInflater = inflater;
        // Kept final so the delayed ad runnable below can hand this view to the ad service.
        final View view = mInflater.inflate(R.layout.fragment_ringtone, container, false);
        loading = (ImageView) view.findViewById(R.id.loading_ringtone);
        network_error = (RelativeLayout) view.findViewById(R.id.network_unavailable_layout);
        bodyLayout = (RelativeLayout) view.findViewById(R.id.bodyLayout);

        listviewRingtone = (ListView) view.findViewById(R.id.listviewRingtone);
        progressBarParent = (ProgressBar) view.findViewById(R.id.progressBarParent);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.progressbarstyle);
        progressBarParent.setProgressDrawable(drawable);

        linearLayout_contentProgress = (LinearLayout) view.findViewById(R.id.LL_contentProgressBarParent);
        imbHeartBtn = (ImageButton) view.findViewById(R.id.imbHeart);
        // Must run before initListViewItems, which wraps adapterRingtone, and before startLoading,
        // which notifies it.
        refreshList();
        // Obtained before startLoading below, which reads stored ringtones through it.
        ringtoneItemHelper = RingtoneItemHelper.getInstance(mContext);
        imbHeartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the favourites screen only when the database holds at least one ringtone
                // with favourite flag 1; otherwise a toast says there are none.
                if (ringtoneItemHelper.getRingtonesByFavourite(1).size() > 0) {
                    Intent it = new Intent(getActivity(), FavouriteRingtoneActivity.class);
                    startActivity(it);
                } else {
                    TKToast.show(getActivity(), getString(R.string.you_don_have_any_favourite_song));
                }
            }
        });

        googleAdServices = new GoogleAdServices();
        // Ads are set up after AppConfig.delayLoadAds, unless the screen is gone by then. The
        // banner is shown only when the internet is reachable at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleAdServices.setViewParent(view);
                googleAdServices.initAds(getActivity());
                googleAdServices.initAdmobInterstial(getActivity(), 0);
                if (!Utils.canAccessInternet(mContext, true)) {
                    googleAdServices.showAdmobBanner(false);
                } else {
                    googleAdServices.showAdmobBanner(true);
                }
            }
        }, AppConfig.delayLoadAds);

        // A second interstitial is kept ready here; showInterntialAds turns to it when the Google
        // interstitial fails to load.
        faceAdServices = new FaceAdServices(getActivity());
        faceAdServices.initFaceInterstitialAd();

        // Connectivity broadcasts drive NetworkReceiver, which toggles the error layout and may
        // restart loading.
        getActivity().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // With no internet the list stays empty and the error layout shows; NetworkReceiver starts
        // the load once the connection returns.
        if (Utils.canAccessInternet(mContext, true)) {
            startLoading();
        } else {
            showNetworkError();
        }
        adNativeId = MyApplication.mAppConfig.AD_NATIVE_ID;
        // The ads SDK is initialized with the app's AdMob id before the ad wrapper below is built.
        MobileAds.initialize(getActivity(), MyApplication.mAppConfig.AD_ID);
        // Built last so the wrapper gets the ad id read above and the adapter made by refreshList.
        initListViewItems();
        return view;
    }

    /**
     * Wraps adapterRingtone in an ad adapter that inserts native ads between the rows, and makes
     * that wrapper the list's adapter in place of the plain one set by refreshList.
     */
    private void initListViewItems() {
        String[] admobDevices = new String[]{AdRequest.DEVICE_ID_EMULATOR};
        adapterWrapper = new AdmobExpressAdapterWrapper(getActivity(), adNativeId) {
            /**
             * Wraps the ad view in a container with a loading header.
             *
             * @param adViewHolder an object with AdView
             * @param parent
             * @param type
             * @return a viewgroup with a wrap
             */
            @Override
            protected ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int type) {
                //creating the container
                NativeExpressAdView adView = adViewHolder.getAdView();
                // Each ad row fills the list width and takes the height of its content.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                RelativeLayout res = new RelativeLayout(getActivity());
                res.setLayoutParams(lp);

                //creating the "advertisement" header
                TextView header = new TextView(getActivity());
                header.setLayoutParams(lp);
                // Both children carry no layout rules, so the RelativeLayout places them at its
                // top-left, with the ad view added second and drawn above this header.
                header.setText("Ad is loading...");
                header.setTextColor(Color.BLACK);
                res.addView(header);

                //adding the advertisement view
                res.addView(adView);

                return res;
            }
        };

        //set a wrapped adapter as an adapter to the listView
        adapterWrapper.setAdapter(adapterRingtone);

        //set limit ads
        adapterWrapper.setLimitOfAds(200);

        getResources().getBoolean(R.bool.is_tablet);

        adapterWrapper.setNoOfDataBetweenAds(10);

        //position of the first ad
        adapterWrapper.setFirstAdIndex(6);

        // From here on the wrapper, not adapterRingtone, is what the ListView holds.
        listviewRingtone.setAdapter(adapterWrapper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner while the screen is not in front.
        if (googleAdServices != null)
            googleAdServices.pauseAdmobBanner();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the application's memory cache when the system reports low memory.
        MyApplication.getInstance().clearMemoryCache();
    }

    /**
     * Builds a fresh adapterRingtone over listSong, wires its dialog actions to analytics logging
     * and this fragment as its row listener, and sets it on the list.
     */
    private void refreshList() {
        adapterRingtone = new ListRingtonesAdapter(getActivity(), R.layout.listelement, listSong, false);
        adapterRingtone.setDialogRingtoneCallBack(new RingtoneActionDialog.DialogRingtoneCallBack() {
            @Override
            public void onSetRingtone(SongInfo songInfo) {
                // Each dialog callback only logs the action through FabricAnswerUtils, with the
                // song's file name and an action tag.
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_RINGTONE");
            }

            @Override
            public void onSetNotification(SongInfo songInfo) {
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_NOTIFICATION");
            }

            @Override
            public void onSetAlarm(SongInfo songInfo) {
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_ALARM");
            }

            @Override
            public void onSetContact(SongInfo songInfo) {
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_CONTACT");
            }

            @Override
            public void onDeleteSong(SongInfo songInfo) {
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_DELETE");
            }

            @Override
            public void onMoreApp(SongInfo songInfo) {
                FabricAnswerUtils.logPurchase("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_SET_MORE_APP");
                // Opens the developer page in a market app; when no activity handles the market
                // scheme, the ActivityNotFoundException sends the user to the web page for the
                // same developer id.
                try {
                    mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=" + AppSetting.getInstant(getContext()).getDeveloperId())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + AppSetting.getInstant(getContext()).getDeveloperId())));
                }
            }
        });
        adapterRingtone.setOnRingtonePlay(this);
        listviewRingtone.setAdapter(adapterRingtone);
        adapterRingtone.notifyDataSetChanged();
    }

    /**
     * Holds the polling loop built by createProgressParentThread; each play replaces it with a new
     * one.
     */
    Runnable _progressUpdater;

    /**
     * Starts a background thread that follows Main.mp, moves progressBarParent with the playback
     * position, and hides the progress row once playback stops.
     */
    private void createProgressParentThread() {
        _progressUpdater = new Runnable() {

            @Override
            public void run() {
                // Once the inner loop ends while the player still plays, the duration is read
                // again and polling restarts from there.
                while (Main.mp.isPlaying()) {
                    try {

                        int counter = 0;
                        final int total = Main.mp.getDuration();
                        progressBarParent.setMax(total);
                        Log.d("RingDebug", "total:" + total);
                        progressBarParent.setIndeterminate(false);
                        // Polls every 200 ms until playback stops, the player is gone or the
                        // position reaches the duration; a 30000 ms track gives about 150 polls.
                        while (Main.mp != null && Main.mp.isPlaying() && counter < total) {
                            try {
                                Thread.sleep(200);
                                counter = Main.mp.getCurrentPosition();
                                progressBarParent.setProgress(counter);
                            } catch (InterruptedException e) {
                            } catch (Exception e) {
                            }
                        }

                    } catch (Exception e1) {
                    }
                }
                // After playback stops, the progress row is reset and hidden on the UI thread.
                if (!Main.mp.isPlaying()) {
                    try {
                        Log.d("RingDebug", "callllllllllllllllll");
                        GONELAYOUT();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread thread = new Thread(_progressUpdater);
        thread.start();
    }

    /**
     * Switches to the UI thread because the polling thread calls it; sets the progress to 0 and
     * hides the progress row.
     */
    public void GONELAYOUT() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarParent.setProgress(0);
                linearLayout_contentProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets the progress to 0 before showing the row, so a previous track's position is not
     * shown; an exception, such as getActivity() returning null, is only logged.
     */
    public void VISIBLELAYOUT() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarParent.setProgress(0);
                    linearLayout_contentProgress.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the rows' events back from the favourites screen, which sets the shared listener.
        adapterRingtone.setOnRingtonePlay(this);
        // Refreshes rows so they show data changed while the fragment was not resumed; the
        // favourite flags are read again, since the favourites screen changes its own copies.
        for (SongInfo songInfo : listSong) {
            // Rows missing from the database keep their current flag.
            SongInfo stored = ringtoneItemHelper.getRingtoneByUrl(songInfo.getUrl());
            if (stored != null) {
                songInfo.setIsFavorite(stored.getIsFavorite());
            }
        }
        adapterRingtone.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Neither the ads nor the next album start after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // unregisterReceiver throws when the receiver is not registered, so the error is only
            // logged here.
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
        if (googleAdServices != null)
            googleAdServices.destroyAdmobBanner();
        if (faceAdServices != null)
            FaceAdServices.onDestroyInterstitialAdView();
    }

    /**
     * Starts the spinner, reads the stored ringtones and decides whether the list comes from the
     * database or the server. The server path runs when any listed album is not flagged as loaded,
     * an update is pending or the database is empty; otherwise the stored list shows at once.
     */
    private void startLoading() {
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_rotate);
        loading.setAnimation(anim);
        loading.getAnimation().startNow();

        // Read before the decision below, since an empty result forces a full fetch.
        ArrayList<SongInfo> songInfos = ringtoneItemHelper.getAllRingtone();

        boolean allPackLoaded = true;
        // Album names come as one comma-separated string, e.g. "a,b" gives two albums, and each is
        // checked against a boolean preference with the same name.
        String albums = AppSetting.getInstant(mContext).getAlbumRingtones();
        if (albums.length() > 0) {
            String[] albumItem = albums.split(",");
            if (albumItem != null && albumItem.length > 0) {
                for (String aAlbum : albumItem) {
                    // Empty pieces, as the middle one in "a,,b", are skipped and do not count as
                    // unloaded.
                    if (aAlbum != null && aAlbum.length() > 0) {
                        AppSetting.getInstant(mContext);
                        if (!AppSetting.getmSharedPreferences().getBoolean(aAlbum, false)) {
                            allPackLoaded = false;
                        }
                    }
                }
            }
        }

        // Example: albums "a,b" with only a flagged, no update pending and 20 stored rows take
        // this branch with reloadAlbums false, so the 20 rows show at once and only b is fetched.
        if (!allPackLoaded || AppSetting.getInstant(mContext).isNeedUpdateWallpaperList() || songInfos.size() <= 0) {
            LoggerFactory.e("===============================================================================================");
            LoggerFactory.e("================================= load RINGTONE from Internet =================================");
            LoggerFactory.e("===============================================================================================");
            // The stored ringtones stand for the flagged albums, and only the others are fetched;
            // with none stored, or an update pending, every album is fetched again.
            reloadAlbums = AppSetting.getInstant(mContext).isNeedUpdateWallpaperList() || songInfos.size() <= 0;
            if (!reloadAlbums) {
                listSong.addAll(songInfos);
                adapterRingtone.notifyDataSetChanged();
            }
            if (albums.length() > 0) {
                String[] albumItem = albums.split(",");
                if (albumItem != null && albumItem.length > 0) {
                    List<String> listPackage = Arrays.asList(albumItem);
                    // Arrays.asList gives a fixed-size view; loadRingtonePack copies the tail into
                    // a new LinkedList at each step, so it never changes this list.
                    loadRingtonePack(listPackage);
                } else {
                    LoggerFactory.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>albums ringtone split length = 0 <<<<<<<<<<<<<<<<<<<<<<");
                }
            }else {
                LoggerFactory.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>albums ringtone empty <<<<<<<<<<<<<<<<<<<<<<");
                // No request starts, so the spinner stops here.
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                isLoading = false;
            }
        } else {
            LoggerFactory.e("===============================================================================================");
            LoggerFactory.e("================================= load RINGTONE from DAO ======================================");
            LoggerFactory.e("===============================================================================================");
            LoggerFactory.d("songInfos size = " + songInfos.size());
            listSong.addAll(songInfos);
            adapterRingtone.notifyDataSetChanged();

            if (loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null) {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the album list one album at a time, head first. An album whose name is already flagged
     * in shared preferences is skipped at once, unless reloadAlbums is set. An unflagged one is
     * fetched, then flagged, and the next album starts 10 seconds later. For example, with [a, b, c] where only b is flagged: a
     * is fetched, then after 10 s b is skipped and c is fetched. An empty or null list ends the
     * chain. Any exception is logged and also ends it.
     */
    private void loadRingtonePack(final List<String> albums) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        try {
            final String packageName = albums.get(0);
            LoggerFactory.d("loadRingtonePack ========= " + packageName);
            // Holds the tail for the next step, e.g. [a, b, c] gives [b, c].
            final List<String> newAlbums = new LinkedList<>();
            if (albums.size() > 1) {
                newAlbums.addAll(albums.subList(1, albums.size()));
            }

            if (packageName != null && packageName.length() > 0) {
                AppSetting.getInstant(mContext);
                if (reloadAlbums || !AppSetting.getmSharedPreferences().getBoolean(packageName, false)) {
                    TKToast.show(mContext, "Load album:" + packageName + ".....");
                    // getActivity() is read here at once, so with no activity the call throws and
                    // the catch below ends the chain.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServerHelper.getInstance(getActivity().getApplicationContext()).GetRingtoneList(new ServerHelper.ServerHelperCallback() {
                                @Override
                                public void onPictureLoaded(List<WallpaperItem> listWallpaper) {

                                }

                                @Override
                                public void onRingtoneLoaded(List<SongInfo> ringtoneList) {
                                    // The first answer stops the spinner, whether or not the album
                                    // came back.
                                    if (loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null) {
                                        loading.clearAnimation();
                                        loading.setVisibility(View.GONE);
                                    }
                                    if (ringtoneList != null) {
                                        listSong.addAll(ringtoneList);
                                        adapterRingtone.notifyDataSetChanged();
                                    } else {
                                        // A null list means the album failed; the error layout
                                        // shows, and the check below makes the body visible again
                                        // if earlier rows exist.
                                        showNetworkError();
                                    }
                                    if (listSong.size() > 0) {
                                        bodyLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Stored locally so a later startLoading can fill the list
                                    // from the database instead of the network. An album that
                                    // failed is neither stored nor flagged, so it is asked again.
                                    if (ringtoneList != null) {
                                        ringtoneItemHelper.saveRingtones(ringtoneList);

                                        AppSetting.getInstant(mContext);
                                        AppSetting.getmSharedPreferences().putBoolean(packageName, true);
                                    }
                                    // Cleared after the first answer, so NetworkReceiver may start
                                    // a new load as soon as one album has answered, if listSong is
                                    // still empty.
                                    isLoading = false;

                                    // load the next album after a pause
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRingtonePack(newAlbums);
                                        }
                                    }, 10000);
                                }
                            }, packageName);
                        }
                    });
                } else {
                    LoggerFactory.d("album:" + packageName + " loaded");
                    // Flagged albums are skipped at once within the same call, with no 10-second
                    // pause.
                    loadRingtonePack(newAlbums);
                }
            } else {
                LoggerFactory.d("album:" + packageName + " loaded");
                // Empty album names are passed over the same way.
                loadRingtonePack(newAlbums);
            }
        } catch (Exception e) {
            // An exception here ends the chain; the remaining albums are not tried until
            // startLoading runs again.
            LoggerFactory.logStackTrace(e);
        }
    }

    /**
     * Hides the spinner and the list body and shows the error layout; it neither stops the
     * spinner's animation nor changes isLoading.
     */
    private void showNetworkError() {
        loading.setVisibility(View.GONE);
        network_error.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.GONE);
    }

    /**
     * On each connectivity broadcast: with internet it hides the error and either starts loading,
     * if the list is empty and no load runs, or shows the body again; without internet it shows
     * the error.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Utils.canAccessInternet(mContext, true)) {
                    network_error.setVisibility(View.GONE);
                    if (listSong.size() == 0 && !isLoading)
                        startLoading();
                    else
                        bodyLayout.setVisibility(View.VISIBLE);
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                // Any failure while handling the broadcast is logged and treated as no connection.
                LoggerFactory.logStackTrace(e);
                showNetworkError();
            }
        }
    }


    /**
     * Called by the adapter when a row starts playing: on API 23 and up it first asks for the
     * system-settings write permission and for the storage and contacts permissions where missing,
     * then shows the progress row and starts the polling thread.
     */
    @Override
    public void onPlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {
                Utils.checkSystemWritePermission(getActivity());
            }
            // One missing permission out of the three is enough to request the set.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Utils.requestPermission(getActivity());
            }
        }
        VISIBLELAYOUT();
        // Each play starts a new polling thread.
        createProgressParentThread();
    }

    @Override
    public void updateDownloadStatus(int currentStatus) {
        // STATUS_DOWNLOADING marks a download as running and STATUS_DOWNLOAD_COMPLETED as
        // finished. Other values leave the flag unchanged.
        switch (currentStatus) {
            case ListRingtonesAdapter.STATUS_DOWNLOADING:
                isRingtoneDownloading = true;

                break;
            case ListRingtonesAdapter.STATUS_DOWNLOAD_COMPLETED:
                isRingtoneDownloading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void downloadComplete(String downloadUrl, String path) {
        // Looks the ringtone up by its download URL; the saved path is written and the download
        // logged only when the database has that URL, otherwise nothing happens.
        SongInfo songInfo = ringtoneItemHelper.getRingtoneByUrl(downloadUrl);
        if (songInfo != null) {
            songInfo.setSavedPath(path);
            ringtoneItemHelper.updateRingtone(songInfo);

            FabricAnswerUtils.logAddCart("ITEM_RINGTONE", songInfo.getFileName(), "ITEM_TYPE_DOWNLOAD");
        }

    }

    @Override
    public void setFavouriteRingtone(SongInfo songInfo) {
        // Writes the song as given to the database and logs a favourite event with its name; a
        // null song is ignored.
        if (songInfo != null) {
            ringtoneItemHelper.updateRingtone(songInfo);

            FabricAnswerUtils.logCustomEvent("CUSTOM_EVENT_SET_FAVOURITE_RINGTONE", new String[]{"SET FAVOURITE", songInfo.getName()});
        }
    }

    @Override
    public void setUnFavouriteRingtone(SongInfo songInfo) {
        // Same database write as setFavouriteRingtone, logged as a cancelled favourite.
        if (songInfo != null) {
            ringtoneItemHelper.updateRingtone(songInfo);

            FabricAnswerUtils.logCustomEvent("CUSTOM_EVENT_SET_FAVOURITE_RINGTONE", new String[]{"CANCEL FAVOURITE", songInfo.getName()});
        }
    }

    @Override
    public void showInterntialAds() {
        // Shows the Google interstitial only when one is loaded, then sets a listener that shows
        // the faceAdServices interstitial when a load fails.
        if (googleAdServices != null && googleAdServices.isInterstitialLoaded()) {
            googleAdServices.showIntertialAds();
            googleAdServices.setAdInterstitialAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (faceAdServices != null) {
                        faceAdServices.showFaceInterstitialAd();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } else if (googleAdServices != null) {
            // With no loaded interstitial, the same service, which keeps its banner, asks for the
            // next one, for a later call to show.
            googleAdServices.loadInterstitialAd();
        }
    }
}
