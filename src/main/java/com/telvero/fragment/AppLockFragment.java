/*
 * Builds the app-lock screen: an instruction overlay with a button that opens the pattern screen
 * for setup or unlock, a settings button, and a list of apps from LockAdapter with native express
 * ads mixed in. onCreateView reads the stored pattern to pick the guide text and button label,
 * resets the unlock flags and schedules the ad banner. onResume spots a pattern saved since the
 * last check, then turns app lock on, broadcasts a timestamp and starts the lock service. The
 * isAskingPermission flag carries a permission request across the trip to system settings:
 * askPermissionAppLock sets it, and onResume clears it and reopens the pattern screen if access
 * was granted.
 */
package com.telvero.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clockbyte.admobadapter.expressads.AdmobExpressAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.MyApplication;
import com.telvero.activity.AppConfig;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.LockAdapter;
import com.telvero.activity.applock.MyConstants;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.OneButtonAlertClickedListener;
import com.telvero.utils.Utils;
import com.telvero.view.TKToast;

import java.util.Date;

public class AppLockFragment extends Fragment {
    final String TAG = AppLockFragment.class.getSimpleName();
    private LayoutInflater mInflater; //Khởi tạo mInflater
    /**
     * Static, so every instance of this fragment shares it. onCreateView clears it and onResume
     * sets it when a new pattern is detected; it decides whether the pattern screen is asked to
     * unlock and whether the overlay is shown.
     */
    public static boolean passwordUnlocked = false;
    /**
     * Whether a stored pattern existed at the last check. onResume compares it with storage to
     * find a pattern saved in the meantime, so the enable-and-start steps run once per view.
     */
    private boolean passwordSetupCompleted = false;
    boolean isAskingPermission = false;
    Context mContext;
    /**
     * Value of the auto-lock-favorites setting when the view was built; onResume compares it with
     * the current value to decide whether to refresh the list.
     */
    boolean isUseFavApp = false;

    RelativeLayout layoutAppLockInstruction;
    TextView tvGuideAppLock;
    Button btnnUnlockAppLock;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getContext();
        mInflater = inflater;
        // Inflate the layout for this fragment
        final View rootView = mInflater.inflate(R.layout.fragment_app_lock, container, false);
        // Reset on every view build, so a rebuilt view starts locked until onResume sees a newly
        // saved pattern.
        passwordSetupCompleted = false;
        passwordUnlocked = false;
        isUseFavApp = AppSetting.getInstant(mContext).isAutoLockFavoriteApp();

        layoutAppLockInstruction = (RelativeLayout) rootView.findViewById(R.id.layoutAppLockInstruction);
        tvGuideAppLock = (TextView) rootView.findViewById(R.id.tvGuideAppLock);
        btnnUnlockAppLock = (Button) rootView.findViewById(R.id.btnnUnlockAppLock);

        btnnUnlockAppLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without usage access the pattern screen is not opened; the permission dialog is
                // shown instead.
                if(Utils.doIHavePermission(mContext)){
                    Intent intent = TKSetAppLockPatternActivity.getIntent(getContext());
                    // No stored pattern (null or empty) sends SETUP_PASSWORD; a stored pattern
                    // that is still locked sends UNLOCK_FRAGMENT; a stored pattern that is already
                    // unlocked sends neither extra.
                    if (AppSetting.getInstant(getContext()).getKeyAppLockPattern() == null || AppSetting.getInstant(getContext()).getKeyAppLockPattern().isEmpty()) {
                        intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD, true);
                    } else {
                        if(!passwordUnlocked) {
                            intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT, true);
                        }
                    }
                    startActivity(intent);
                } else {
                    askPermissionAppLock(mContext);
                }
            }
        });

        rootView.findViewById(R.id.imbSettingAppLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ALSettingsActivity.getIntent(getContext());
                startActivity(intent);
            }
        });

        // Consume clicks so they don't reach the views underneath
        layoutAppLockInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // binding listview data
        listView = (ListView) rootView.findViewById(R.id.lv_apps);
        adapter = new LockAdapter(getActivity());
        // A stored pattern selects the unlock guide and label and marks setup as done, so onResume
        // does not treat it as new. If the lock is enabled, the permission dialog appears at once,
        // but only if access is missing.
        if (AppSetting.getInstant(getContext()).getKeyAppLockPattern() != null && !AppSetting.getInstant(getContext()).getKeyAppLockPattern().isEmpty()) {
            passwordSetupCompleted = true;
            tvGuideAppLock.setText(R.string.applock_guide_unlock);
            btnnUnlockAppLock.setText(R.string.set_gesture_pattern);
            if (AppSetting.getInstant(mContext).isAppLockEnable()) {
                askPermissionAppLock(mContext);
            }
        } else {
            passwordSetupCompleted = false;
            tvGuideAppLock.setText(R.string.applock_guide_set_pattern);
            btnnUnlockAppLock.setText(R.string.set_pattern);
        }
        // Ads load AppConfig.delayLoadAds milliseconds after the view is built, and the ad
        // container is visible only when Utils.canAccessInternet reports access.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Init Ads
                GoogleAdServices googleAdServices = new GoogleAdServices();
                googleAdServices.setViewParent(rootView);
                googleAdServices.initAds(getActivity());

                if (Utils.canAccessInternet(mContext, true)) {
                    rootView.findViewById(com.bribetec.tkringtone.R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(com.bribetec.tkringtone.R.id.adsRelativeLayout).setVisibility(View.GONE);
                }
            }
        }, AppConfig.delayLoadAds);

        // Must be set before initListViewItems, because the ad wrapper is built with this id.
        adNativeId = MyApplication.mAppConfig.AD_NATIVE_ID;
        MobileAds.initialize(getActivity(), MyApplication.mAppConfig.AD_ID);

        // Needs listView and adapter, which are assigned above.
        initListViewItems();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerFactory.d(TAG, "onResume");
        // True only when a pattern is now stored but was not at the last check, for example after
        // returning from setup. Setting both flags keeps this block from running again for this
        // view.
        if (AppSetting.getInstant(getContext()).getKeyAppLockPattern() != null && !AppSetting.getInstant(getContext()).getKeyAppLockPattern().isEmpty() && !passwordSetupCompleted) {
            passwordSetupCompleted = true;
            passwordUnlocked = true;
            AppSetting.getInstant(mContext).setAppLockEnable(true);
            if (AppSetting.getInstant(mContext).isAppLockEnable()) {
                // The current time in milliseconds is sent under the action and extra key
                // "LOCK_SERVICE_LASTTIME". LockService is then started by its action, limited to
                // MyConstants.MY_PACKAGE_NAME, and permission is requested last.
                Intent i = new Intent("LOCK_SERVICE_LASTTIME");
                i.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                mContext.sendBroadcast(i);
                mContext.startService(new Intent("com.telvero.activity.applock.service.LockService").setPackage(MyConstants.MY_PACKAGE_NAME));
                SharedPreferenceUtil.editEnterFlag(true);
                askPermissionAppLock(mContext);
            }
        }

        // The overlay hides only once passwordUnlocked is true; otherwise it covers the list and
        // swallows clicks.
        if (layoutAppLockInstruction != null) {
            if (passwordUnlocked) {
                layoutAppLockInstruction.setVisibility(View.GONE);
            } else {
                layoutAppLockInstruction.setVisibility(View.VISIBLE);
            }
        }

        // Runs once after askPermissionAppLock sent the user to settings. The flag is cleared
        // first, and the pattern screen opens with the same extras as the button, but only if
        // access is now granted.
        if (isAskingPermission) {
            isAskingPermission = false;
            if (Utils.doIHavePermission(mContext)) {
                Intent intent = TKSetAppLockPatternActivity.getIntent(getContext());
                if (AppSetting.getInstant(getContext()).getKeyAppLockPattern() == null || AppSetting.getInstant(getContext()).getKeyAppLockPattern().isEmpty()) {
                    intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD, true);
                } else {
                    if(!passwordUnlocked) {
                        intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT, true);
                    }
                }
                startActivity(intent);
            }
        }
        // A changed auto-lock-favorites setting refreshes the inner adapter, which the list shows
        // through the ad wrapper.
        if(isUseFavApp != AppSetting.getInstant(mContext).isAutoLockFavoriteApp()){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows a two-button dialog only when usage access is missing. Cancel shows a toast; OK opens
     * the usage-access settings and sets isAskingPermission so onResume can continue. Any
     * exception is logged and dropped, so callers never see it.
     */
    public void askPermissionAppLock(final Context mContext) {
        try {
            if (!Utils.doIHavePermission(mContext)) {
                Utils.showAlertDialogWithTwoButtons(mContext, mContext.getString(R.string.title_enable_permission),
                        mContext.getString(R.string.message_enable_app_lock_permission), mContext.getString(R.string.cancel), mContext.getString(R.string.ok), new OneButtonAlertClickedListener() {
                            @Override
                            public void onButtonClicked(Context context) {
                                TKToast.show(mContext, R.string.message_enable_app_lock_permission_cancel);
                            }
                        }, new OneButtonAlertClickedListener() {
                            public void onButtonClicked(Context context) {
                                Utils.openAppUsageAccess(mContext);
                                isAskingPermission = true;
                            }
                        });
            }
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
    }

    ListView listView;
    LockAdapter adapter;
    AdmobExpressAdapterWrapper adapterWrapper;
    String adNativeId = "";
    /**
     * Wraps LockAdapter in the AdMob express wrapper, which is given to the ListView, so ad rows
     * and app rows share one list.
     */
    private void initListViewItems() {
        String[] testDeviceIds = new String[]{AdRequest.DEVICE_ID_EMULATOR};
        adapterWrapper = new AdmobExpressAdapterWrapper(getActivity(), adNativeId) {
            @Override
            protected ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int viewType) {
                // Each ad row is a RelativeLayout holding a loading text and the ad view. The text
                // is added first, so the ad view is drawn over it.
                NativeExpressAdView adView = adViewHolder.getAdView();
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                final RelativeLayout container = new RelativeLayout(getActivity());
                container.setLayoutParams(lp);
                final TextView tv = new TextView(getActivity());
                tv.setLayoutParams(lp);
                tv.setText("Ad is loading...");
                tv.setTextColor(Color.BLACK);
                container.addView(tv);
                container.addView(adView);
                return container;
            }
        };

        adapterWrapper.setAdapter(adapter);

        //set speed throttle. This way you can reduce number of requests to Google Ads than regular adapter does
        adapterWrapper.setLimitOfAds(200);

        getResources().getBoolean(R.bool.is_tablet);

        //set row step, for tablets , grid view etc.
        adapterWrapper.setNoOfDataBetweenAds(10);

        // Ad placement uses the wrapper's own indexing; together with setNoOfDataBetweenAds(10) it
        // spaces ads among the app rows.
        adapterWrapper.setFirstAdIndex(11); //this index will be ad

        // The list is given the wrapper, not LockAdapter, and this class refreshes rows by
        // notifying the inner adapter.
        listView.setAdapter(adapterWrapper);

        adapter.notifyDataSetChanged();

    }
}
