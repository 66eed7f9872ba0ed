/*
 * A settings screen for an app lock. Each row or switch writes one flag to the AppSetting store
 * and mirrors the stored value on screen. Turning the lock on or off depends on whether a pattern
 * is saved, on the unlock result and on usage-access permission. restartAppLock then broadcasts to
 * the lock service and starts or stops it. onResume picks up returns from pattern setup and from
 * the permission settings screen through passwordSetupCompleted, passwordUnlocked and
 * isAskingPermission. The screen also shows ads, offers a language picker that recreates the
 * activity, and runs an update check.
 */
package com.telvero.activity.applock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.MyApplication;
import com.telvero.activity.TKCustomImageActivity;
import com.telvero.activity.applock.service.LockService;
import com.telvero.activity.applock.utils.SharedPreferenceUtil;
import com.telvero.appselect.SwitchCompatFix;
import com.telvero.dialog.FeedbackDialog;
import com.telvero.dialog.RateAppDialog;
import com.telvero.service.BitService;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.AppSetting;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.OneButtonAlertClickedListener;
import com.telvero.utils.TKConstants;
import com.telvero.utils.Utils;
import com.telvero.view.TKToast;

import java.util.Date;
import java.util.Locale;

/**
 * A single onClick handles every row registered in initView and dispatches on the view id.
 */
public class ALSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views are filled in by ButterKnife.bind in onCreate and are null before that call, so
     * initView must run after it.
     */
    @BindView(R.id.imbBack) ImageButton backButton;
    @BindView(R.id.menu) ImageButton menuBtn;
    @BindView(R.id.lrEnableAppLock) RelativeLayout lrEnableAppLock;
    /**
     * This switch is made non-clickable in initView. Users change it through its row, and code
     * changes it through setChecked, which runs its listener whenever the value actually changes.
     */
    @BindView(R.id.switchEnableApplock) SwitchCompat switchEnableApplock;

    @BindView(R.id.lrAlertSound) RelativeLayout lrAlertSound;
    @BindView(R.id.switchAlertSound) SwitchCompat switchAlertSound;
    @BindView(R.id.llAutoFarvoriteApp) RelativeLayout llAutoFarvoriteApp;
    @BindView(R.id.switchAutoFarvoriteApp) SwitchCompat switchAutoFarvoriteApp;
    @BindView(R.id.llSaveMode) RelativeLayout llSaveMode;
    @BindView(R.id.switchSaveMode) SwitchCompat switchSaveMode;
    @BindView(R.id.lrSetApplockPassword) RelativeLayout lrSetApplockPassword;
    @BindView(R.id.lrLockStyle) RelativeLayout lockStyleLayout;
    @BindView(R.id.btn_updateapp) RelativeLayout updateappLayout;
    @BindView(R.id.btn_auto_update_app) RelativeLayout autoUpdateappLayout;
    /**
     * No change listener is attached here. Its checked state only mirrors the stored flag after
     * the auto-update row is clicked.
     */
    @BindView(R.id.enableAutoUpdateApp) SwitchCompatFix switchEnableAutoUpdateApp;
    @BindView(R.id.btn_version) RelativeLayout versionLayout;
    @BindView(R.id.btn_feedback) RelativeLayout feedbackLayout;
    @BindView(R.id.btn_share) RelativeLayout shareLayout;
    @BindView(R.id.btn_rate) RelativeLayout rateLayout;
    @BindView(R.id.btn_custom_language) RelativeLayout customLanguageLayout;
    @BindView(R.id.version_detail_text) TextView appVersionText;
    @BindView(R.id.select_language_summary) TextView selected_language;

    /**
     * Request code for the pattern unlock screen started in turnOffLockApp. onActivityResult only
     * acts on this code.
     */
    private int codeUnlockAppLock = 1021;
    /**
     * A new dialog is created on each update check. Both service callbacks check isShowing before
     * dismissing it.
     */
    ProgressDialog ringProgressDialog;
    String TAG = ALSettingsActivity.class.getSimpleName();
    Context mContext;
    GoogleAdServices googleAdServices;
    /**
     * Set to true in onResume right after a new pattern is detected. While it is true, the return
     * from usage-access settings opens the pattern screen without the unlock extra.
     */
    public static boolean passwordUnlocked = false;
    /**
     * Set only when the user taps OK in the no-pattern dialog of turnOffLockApp. The next onResume
     * consumes it.
     */
    boolean isAskingPermission = false;
    /**
     * Holds whether a pattern existed at the last check, so onResume can tell the first resume
     * after a new pattern is saved.
     */
    private boolean passwordSetupCompleted = false;

    /**
     * Both arrays are loaded lazily from resources and used as parallel lists: a position found in
     * the codes indexes the display names.
     */
    String[] listLanguageCode;
    String[] listSupportedLanguage;
    /**
     * Captured when the language dialog opens. OK compares against it and cancel restores it.
     */
    String oldLanguageCode;

    /**
     * Static and taking a Context, so it overloads rather than replaces Activity.getIntent().
     * restartFragment calls the inherited no-argument version.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ALSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_applock);
        ButterKnife.bind(this);
        mContext = this;
        // passwordUnlocked is static and shared by all instances, so it is cleared here. Otherwise
        // a new settings screen would inherit an earlier unlock. A pattern saved before this
        // screen opened counts as set up, so the lock keeps its stored state.
        passwordUnlocked = false;
        // Read before initView, so onResume only treats a pattern saved after this point as newly
        // set up.
        passwordSetupCompleted = AppSetting.getInstant(this).getKeyAppLockPattern() != null
                && !AppSetting.getInstant(this).getKeyAppLockPattern().isEmpty();
        initView();

        // Ads are initialised before the banner is shown. The interstitial loaded here is the one
        // the back button shows.
        googleAdServices = new GoogleAdServices();
        googleAdServices.initAds(this);

        googleAdServices.initAdmobInterstial(this, 0);
        // The banner is shown only when Utils reports internet access, and hidden otherwise.
        if(!Utils.canAccessInternet(this, true)){
            googleAdServices.showAdmobBanner(false);
        }
        else{
            googleAdServices.showAdmobBanner(true);
        }

        // The native ad unit id comes from the app config and falls back to a string resource when
        // it is null or empty.
        String nativeAdId = MyApplication.mAppConfig.AD_NATIVE_ID;
        if(nativeAdId == null || nativeAdId.isEmpty()){
            nativeAdId = getString(R.string.ad_ad_listview_id);
        }
        // This view is found through a different generated R class than adView2. Both views get
        // the same unit id and their own request.
        final NativeExpressAdView appBridge = (NativeExpressAdView) findViewById(com.bribetec.tkringtone.R.id.adView);
        appBridge.setAdUnitId(nativeAdId);
        appBridge.loadAd(new AdRequest.Builder().build());

        final NativeExpressAdView appBridge2 = (NativeExpressAdView) findViewById(R.id.adView2);
        appBridge2.setAdUnitId(nativeAdId);
        appBridge2.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each switch gets its stored value before its listener is attached, so this initial
     * setChecked writes nothing back and restarts nothing.
     */
    public void initView() {
        backButton.setOnClickListener(this);
        lrEnableAppLock.setOnClickListener(this);
        lrSetApplockPassword.setOnClickListener(this);
        llSaveMode.setOnClickListener(this);
        lrAlertSound.setOnClickListener(this);
        llAutoFarvoriteApp.setOnClickListener(this);
        updateappLayout.setOnClickListener(this);
        autoUpdateappLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);

        menuBtn.setOnClickListener(this);
        lockStyleLayout.setOnClickListener(this);
        customLanguageLayout.setOnClickListener(this);

        switchSaveMode.setChecked(AppSetting.getInstant(mContext).isSavemodeAppLock());
        // Swiping the switch stores the value and calls updateSaveMode, which sets the static
        // timeSleepAppLock read by LockService.
        switchSaveMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSetting.getInstant(mContext).setSavemodeAppLock(isChecked);
                updateSaveMode();
            }
        });

        switchAlertSound.setChecked(AppSetting.getInstant(mContext).isAlertSoundAppLock());
        switchAlertSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSetting.getInstant(mContext).setAlertSoundAppLock(isChecked);
            }
        });

        switchEnableApplock.setChecked(AppSetting.getInstant(mContext).isAppLockEnable());
        switchEnableApplock.setClickable(false);
        // Any programmatic change to this switch stores the value, restarts or stops the service,
        // and may prompt for usage-access permission. Callers that call setChecked get all three
        // effects.
        switchEnableApplock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSetting.getInstant(mContext).setAppLockEnable(isChecked);
                restartAppLock();

                askPermissionAppLock(mContext);
            }
        });

        switchAutoFarvoriteApp.setChecked(AppSetting.getInstant(mContext).isAutoLockFavoriteApp());
        switchAutoFarvoriteApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppSetting.getInstant(mContext).setAutoLockFavoriteApp(isChecked);
            }
        });

        // Swiping this switch directly is not persisted here. Only the row click in onClick writes
        // the flag.
        switchEnableAutoUpdateApp.setChecked(AppSetting.getInstant(mContext).isAutoUpdateApp());

        //Hien thi phien ban
        String version = "1.0.1";
        // The version name shown comes from the installed package. The literal above is used only
        // if the lookup throws, and that failure is logged.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.logStackTrace(e);
        }
        appVersionText.setText(version);
    }

    /**
     * Row clicks toggle the stored flag first and then call setChecked. When the value changes,
     * the switch's listener also runs and stores the same value again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack: {
                // With a loaded interstitial, the activity finishes only in onAdClosed. Failed
                // loads and leaving the application do not finish it, and the user stays on this
                // screen.
                if(googleAdServices != null
                        && googleAdServices.isInterstitialLoaded()){

                    googleAdServices.showIntertialAds();
                    googleAdServices.setAdInterstitialAdListener(new AdListener(){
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
                }
                else {
                    finish();
                }
                break;
            }
            case R.id.menu: {
                Utils.showMainMenu(this, menuBtn);
                break;
            }
            // The enable row handles both directions. It turns the lock on directly, but turning
            // it off needs the pattern to be entered first.
            case R.id.lrEnableAppLock: {
                turnOffLockApp();
                break;
            }
            case R.id.lrSetApplockPassword: {
                // The setup screen saves the pattern. The onResume that follows detects it and
                // turns the lock on.
                Intent intent = TKSetAppLockPatternActivity.getIntent(mContext);
                intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD, true);
                startActivity(intent);
                break;
            }
            case R.id.lrLockStyle: {
                Intent intent = new Intent(this, TKCustomImageActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.llSaveMode: {
                // Inverts the stored flag, then shows the stored value. Reading back from the
                // store keeps the switch matched to what was saved.
                AppSetting.getInstant(mContext).setSavemodeAppLock(!AppSetting.getInstant(mContext).isSavemodeAppLock());
                switchSaveMode.setChecked(AppSetting.getInstant(mContext).isSavemodeAppLock());
                updateSaveMode();
                break;
            }
            case R.id.llAutoFarvoriteApp: {
                AppSetting.getInstant(mContext).setAutoLockFavoriteApp(!AppSetting.getInstant(mContext).isAutoLockFavoriteApp());
                switchAutoFarvoriteApp.setChecked(AppSetting.getInstant(mContext).isAutoLockFavoriteApp());
                // Restarts the service so it sees the new value. This happens for the row click
                // only, not for swiping the switch.
                restartAppLock();
                break;
            }
            case R.id.lrAlertSound: {
                AppSetting.getInstant(mContext).setAlertSoundAppLock(!AppSetting.getInstant(mContext).isAlertSoundAppLock());
                switchAlertSound.setChecked(AppSetting.getInstant(mContext).isAlertSoundAppLock());
                break;
            }

            case R.id.btn_custom_language: {
                // The null argument is passed through as the fallback, so oldLanguageCode may be
                // null when no language was ever chosen.
                oldLanguageCode = AppSetting.getInstant(mContext).getLanguageCode(null);
                if (listSupportedLanguage == null) {
                    listSupportedLanguage = getResources().getStringArray(R.array.supported_language);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.language_title));
                // The checked row comes from getSelectedLanguagePosition, which also loads
                // listLanguageCode before any item can be tapped.
                builder.setSingleChoiceItems(R.array.supported_language, getSelectedLanguagePosition(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Each tap saves the code at once; closing the dialog without OK puts the
                        // old code back. listLanguageCode is already filled because
                        // getSelectedLanguagePosition ran while the dialog was being built.
                        AppSetting.getInstant(ALSettingsActivity.this).setLanguageCode(listLanguageCode[which]);
                        selected_language.setText(listSupportedLanguage[which]);
                    }
                });
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // TextUtils.equals treats two nulls as equal. If the user picks another
                        // language and then the original one again, the codes match and nothing is
                        // restarted.
                        if (!TextUtils.equals(oldLanguageCode, AppSetting.getInstant(mContext).getLanguageCode(null))) {
                            FabricAnswerUtils.logEvent("SETTING_BIT_SELECT_LANGUAGE: " + AppSetting.getInstant(mContext).getLanguageCode(null));
                            // changeLanguage updates the resources before restartFragment
                            // recreates the screen, so the new instance is built with the chosen
                            // locale.
                            changeLanguage();
                            restartFragment();
                        }
                    }
                });

                // This runs only when the dialog is cancelled, for example by back or an outside
                // tap. Pressing OK dismisses without calling it.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        AppSetting.getInstant(mContext).setLanguageCode(oldLanguageCode);
                        // The label is recomputed from the restored code. If that code is null or
                        // not in the list, this shows the first language.
                        selected_language.setText(listSupportedLanguage[getSelectedLanguagePosition()]);
                    }
                });

                builder.show();
                break;
            }
            case R.id.btn_updateapp: {
                checkNewUpdate();
                break;
            }
            case R.id.btn_auto_update_app: {
                // Toggles the stored auto-update flag and mirrors it on the switch, which has no
                // listener of its own.
                AppSetting.getInstant(mContext).setAutoUpdateApp(!AppSetting.getInstant(mContext).isAutoUpdateApp());
                switchEnableAutoUpdateApp.setChecked(AppSetting.getInstant(mContext).isAutoUpdateApp());
                break;
            }
            case R.id.btn_feedback: {
                FeedbackDialog.getInstance(this).show();
                break;
            }
            case R.id.btn_share: {
                // Logs the share before building a plain-text send intent with the store page
                // address. A chooser is used, so the user picks the target app each time.
                FabricAnswerUtils.logEventShare("Share App", getString(com.bribetec.tkringtone.R.string.app_name), "http://play.google.com/store/apps/details?id=" + getPackageName(), "0");
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(com.bribetec.tkringtone.R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "Share " + getString(com.bribetec.tkringtone.R.string.app_name)));
                break;
            }
            case R.id.btn_rate: {
                FabricAnswerUtils.logEvent("KEY_RATE_CLICK_SETTING");
                RateAppDialog.getInstance(mContext).show();
                break;
            }
        }
    }

    /**
     * Reads the stored flag, not the switch, so callers must save the flag first. When on, it
     * broadcasts the current time in milliseconds, starts the service by action limited to this
     * package with setPackage (newer Android versions reject implicit service intents), and sets
     * the enter flag. When off, it broadcasts a stop with the time and stops the service by class.
     */
    private void restartAppLock() {
        if (AppSetting.getInstant(mContext).isAppLockEnable()) {
            Intent lastTimeIntent = new Intent("LOCK_SERVICE_LASTTIME");
            lastTimeIntent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
            mContext.sendBroadcast(lastTimeIntent);
            LoggerFactory.e(TAG, "Start applock service ............................................");
            mContext.startService(new Intent("com.telvero.activity.applock.service.LockService").setPackage(MyConstants.MY_PACKAGE_NAME));
            SharedPreferenceUtil.editEnterFlag(true);
        } else {
            Intent stopIntent = new Intent("LOCK_SERVICE_STOP");
            stopIntent.putExtra("LOCK_SERVICE_STOP", new Date().getTime());
            mContext.sendBroadcast(stopIntent);
            stopService(new Intent(this, LockService.class));
        }
    }

    private void updateSaveMode() {
        if (switchSaveMode.isChecked())
            LockService.timeSleepAppLock = 100;
        else
            LockService.timeSleepAppLock = 100;

    }

    /**
     * googleAdServices is assigned in onCreate, so it exists for every later lifecycle call.
     */
    @Override
    public void onPause() {
        googleAdServices.pauseAdmobBanner();

        super.onPause();

    }

    @Override
    public void onResume() {
        googleAdServices.resumeAdmobBanner();
        super.onResume();

        // An interstitial shown by the back button has been used up, so a new one is requested
        // here when none is loaded.
        if (!googleAdServices.isInterstitialLoaded()) {
            googleAdServices.loadInterstitialAd();
        }

        // On the first resume after a pattern gets saved while this screen is open, the lock is
        // turned on, the pattern counts as unlocked, and the service is started.
        // passwordSetupCompleted keeps this from repeating on later resumes.
        if (AppSetting.getInstant(this).getKeyAppLockPattern() != null
                && !AppSetting.getInstant(this).getKeyAppLockPattern().isEmpty())
        {
            if(!passwordSetupCompleted){
                passwordSetupCompleted = true;
                passwordUnlocked = true;
                boolean lockWasOn = switchEnableApplock.isChecked();
                AppSetting.getInstant(mContext).setAppLockEnable(true);
                // If this changes the switch, its listener runs restartAppLock and
                // askPermissionAppLock, so they are not repeated below.
                switchEnableApplock.setChecked(AppSetting.getInstant(mContext).isAppLockEnable());

                // If the switch was already on, setChecked(true) changes nothing and the listener
                // does not fire. The broadcast, service start, enter flag and permission prompt
                // are therefore done here directly.
                if (lockWasOn) {
                    Intent lastTimeIntent = new Intent("LOCK_SERVICE_LASTTIME");
                    lastTimeIntent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                    mContext.sendBroadcast(lastTimeIntent);

                    mContext.startService(new Intent("com.telvero.activity.applock.service.LockService").setPackage(MyConstants.MY_PACKAGE_NAME));
                    SharedPreferenceUtil.editEnterFlag(true);
                    askPermissionAppLock(mContext);
                }
            }
        }

        // The flag is cleared first so a single visit to the settings screen is handled once. If
        // permission was granted, the pattern screen opens in unlock mode when a pattern exists
        // and has not been unlocked, with no extra when it has been, and in setup mode when no
        // pattern exists. If permission is still missing, nothing opens.
        if(isAskingPermission){
            isAskingPermission = false;
            if (Utils.doIHavePermission(mContext)) {
                Intent intent = TKSetAppLockPatternActivity.getIntent(this);
                if (AppSetting.getInstant(this).getKeyAppLockPattern() != null
                        && !AppSetting.getInstant(this).getKeyAppLockPattern().isEmpty())
                {
                    if(!passwordUnlocked){
                        intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT, true);
                    }
                }
                else{
                    intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD, true);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        googleAdServices.destroyAdmobBanner();

        super.onDestroy();
    }

    /**
     * super.onBackPressed finishes the activity before the interstitial is shown, so the activity
     * does not wait for the ad to close.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(googleAdServices != null
                && googleAdServices.isInterstitialLoaded()){

            googleAdServices.showIntertialAds();
        }
    }


    /**
     * The parameter shadows the field of the same name. The dialog appears only when the lock is
     * enabled and usage-access permission is missing. Cancel unchecks the switch, whose listener
     * stores false, stops the service and calls this method again. That call shows nothing because
     * the lock is now disabled. OK opens the settings screen but does not set isAskingPermission,
     * so onResume will not open the pattern screen afterwards.
     */
    public void askPermissionAppLock(final Context mContext) {
        if (!Utils.doIHavePermission(mContext) && AppSetting.getInstant(mContext).isAppLockEnable()) {
            Utils.showAlertDialogWithTwoButtons(mContext, mContext.getString(R.string.title_enable_permission),
                    mContext.getString(R.string.message_enable_app_lock_permission), mContext.getString
                            (R.string.cancel), mContext.getString(R.string.ok), new OneButtonAlertClickedListener() {
                        @Override
                        public void onButtonClicked(Context context) {
                            TKToast.show(mContext, R.string.message_enable_app_lock_permission_cancel);
                            switchEnableApplock.setChecked(false);
                        }
                    }, new OneButtonAlertClickedListener() {
                        @Override
                        public void onButtonClicked(Context context) {
                            Utils.openAppUsageAccess(mContext);
                        }
                    });
        }
    }

    /**
     * With a saved pattern: if the lock is off, it is turned on at once; if it is on, the unlock
     * screen runs for a result and onActivityResult turns it off. Without a pattern, the
     * permission dialog is shown. Its OK sets isAskingPermission so onResume continues into
     * pattern setup.
     */
    private void turnOffLockApp() {
        if (AppSetting.getInstant(this).getKeyAppLockPattern() != null
                && !AppSetting.getInstant(this).getKeyAppLockPattern().isEmpty())
        {
            if (!AppSetting.getInstant(mContext).isAppLockEnable()) {
                // This branch runs only when the lock is off, so inverting the flag always turns
                // it on here.
                AppSetting.getInstant(mContext).setAppLockEnable(!AppSetting.getInstant(mContext).isAppLockEnable());
                switchEnableApplock.setChecked(AppSetting.getInstant(mContext).isAppLockEnable());
                restartAppLock();
            } else {
                Intent intent = TKSetAppLockPatternActivity.getIntent(mContext);
                intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT, true);
                startActivityForResult(intent, codeUnlockAppLock);
            }
        }
        else {
            Utils.showAlertDialogWithTwoButtons(mContext, mContext.getString(R.string.title_enable_permission),
                    mContext.getString(R.string.message_enable_app_lock_permission), mContext.getString
                            (R.string.cancel), mContext.getString(R.string.ok), new OneButtonAlertClickedListener() {
                        @Override
                        public void onButtonClicked(Context context) {
                            TKToast.show(mContext, R.string.message_enable_app_lock_permission_cancel);
                        }
                    }, new OneButtonAlertClickedListener() {
                        @Override
                        public void onButtonClicked(Context context) {
                            Utils.openAppUsageAccess(ALSettingsActivity.this.mContext);
                            // Setting the flag after starting the settings screen still works,
                            // because onResume runs only after the user returns.
                            isAskingPermission = true;
                        }
                    });
        }
    }

    /**
     * The unlock screen is launched only while the lock is on, so a RESULT_OK flip turns it off.
     * Any other result, such as backing out, leaves the lock on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == codeUnlockAppLock && resultCode == RESULT_OK) {
            AppSetting.getInstant(mContext).setAppLockEnable(!AppSetting.getInstant(mContext).isAppLockEnable());
            switchEnableApplock.setChecked(AppSetting.getInstant(mContext).isAppLockEnable());
            restartAppLock();
        }
    }

    /**
     * Linear search for the stored code. It returns 0 when the code is null or not listed: a null
     * stored code matches no element, so the first language is chosen.
     */
    private int getSelectedLanguagePosition() {
        if (listLanguageCode == null) {
            listLanguageCode = getResources().getStringArray(R.array.language_code);
        }
        String selectedCode = AppSetting.getInstant(mContext).getLanguageCode(null);
        int selected = 0;
        for (int i = 0; i < listLanguageCode.length; i++) {
            if (listLanguageCode[i].equals(selectedCode)) {
                selected = i;
                break;
            }
        }
        return selected;
    }

    /**
     * Recreates this screen from its own launch intent with animations suppressed.
     * overridePendingTransition is called around finish so neither the close nor the open
     * animates.
     */
    public void restartFragment() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * A null stored code becomes "en" here. The default locale and this activity's resources are
     * both updated, using a fresh Configuration that has only the locale set.
     */
    public void changeLanguage() {
        String language = AppSetting.getInstant(mContext).getLanguageCode("en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        FabricAnswerUtils.logCustomEvent("CUSTOM_EVENT_CHANGE_LANGUAGE", new String[]{"Locale", language});
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * A new BitService is used for each check. Both callbacks dismiss the progress dialog, and
     * only a false result shows the up-to-date dialog here. When offline, only a toast appears and
     * no request is made.
     */
    private void checkNewUpdate(){
        BitService bitService = new BitService(mContext);

        ringProgressDialog = new ProgressDialog(this);
        ringProgressDialog.setTitle("");
        ringProgressDialog.setMessage("Checking...");
        ringProgressDialog.setCancelable(true);

        FabricAnswerUtils.logEvent("CUSTOM_EVENT_CHECK_UPDATE");

        bitService.setOnBitServiceListener(new BitService.OnBitServiceListener() {
            @Override
            public void onNewVersion(boolean hasNewUpdate) {
                if(ringProgressDialog != null
                        && ringProgressDialog.isShowing()){
                    ringProgressDialog.dismiss();
                }

                if(!hasNewUpdate){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.str_update);
                    builder.setMessage(R.string.app_uptodate);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            }

            @Override
            public void onConfigLoaded(boolean isLoaded) {
                if(ringProgressDialog != null
                        && ringProgressDialog.isShowing()){
                    ringProgressDialog.dismiss();
                }
            }
        });

        if (Utils.canAccessInternet(mContext, true)) {
            ringProgressDialog.show();
            // new Handler() binds to the looper of the UI thread this runs on, so the listener's
            // dialog work has a main-thread handler available.
            bitService.checkNewVersion(new Handler(), TKConstants.getPrimaryUpgradeUrl(), 1000);
        }
        else{
            TKToast.show(mContext, "Internet Error!");
        }
    }
}
