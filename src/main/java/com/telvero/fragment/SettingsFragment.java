/*
 * Builds the settings screen: onCreateView inflates and binds the layout, seeds per-app preference
 * flags on first run, fills the language and version summaries, wires the listeners, then sets up
 * banner and interstitial ads. One onClick switch routes each row to its action. The language
 * picker saves the chosen code to AppSetting right away and, on OK, applies the locale and
 * relaunches the host activity. The update check runs through BitService behind a progress dialog.
 * The other rows handle the auto-update toggle, feedback, sharing and rating. Ad banners follow
 * the fragment lifecycle through pause, resume and destroy.
 */
package com.telvero.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.MyApplication;
import com.telvero.appselect.SwitchCompatFix;
import com.telvero.dialog.FeedbackDialog;
import com.telvero.dialog.RateAppDialog;
import com.telvero.service.BitService;
import com.telvero.service.GoogleAdServices;
import com.telvero.utils.AppSetting;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.FontUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.PrefUtils;
import com.telvero.utils.TKConstants;
import com.telvero.utils.Utils;
import com.telvero.view.TKToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the single click listener for every settings row; initAction registers it, and onClick
 * dispatches on the view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView, so initView, initAction and
     * onClick may only run after that call.
     */
    @BindView(R.id.btn_custom_language)
    RelativeLayout customLanguageLayout;
    @BindView(R.id.btn_share)
    RelativeLayout shareLayout;
    @BindView(R.id.btn_rate)
    RelativeLayout rateLayout;
    @BindView(R.id.btn_updateapp)
    RelativeLayout updateappLayout;
    @BindView(R.id.btn_auto_update_app)
    RelativeLayout autoUpdateappLayout;
    @BindView(R.id.enableAutoUpdateApp)
    SwitchCompatFix switchEnableAutoUpdateApp;
    @BindView(R.id.btn_feedback)
    RelativeLayout feedbackLayout;
    @BindView(R.id.btn_version)
    RelativeLayout versionLayout;
    @BindView(R.id.select_language_summary)
    TextView selected_language;
    @BindView(R.id.version_detail_text)
    TextView appVersionText;
    @BindView(R.id.imbRateApp)
    ImageButton imbRateApp;

    /**
     * Created anew on each update check and dismissed by whichever BitService callback arrives
     * first.
     */
    ProgressDialog ringProgressDialog;
    GoogleAdServices googleAdServices;
    SharedPreferences prefs;
    /**
     * Display names from R.array.supported_language; index i names the language whose code sits at
     * index i of listLanguageCode, so the two arrays must stay in the same order.
     */
    String[] listSupportedLanguage;
    /**
     * Loaded lazily by getSelectedLanguagePosition and indexed by the picker's `which`, which
     * relies on that method having run first.
     */
    String[] listLanguageCode;
    /**
     * Language code captured in initView before any picker change, so the OK handler can tell
     * whether the selection really changed.
     */
    String oldLanguageCode;
    GoogleAdServices googleAdServices2;
    private LayoutInflater mInflater;
    Context mContext;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        View view;
        mInflater = inflater;
        view = mInflater.inflate(R.layout.fragment_settings, container,
                false);
        // Binding must precede initView and initAction, since both touch the bound views.
        ButterKnife.bind(this, view);
        FontUtils.setFont(view.findViewById(R.id.settingLayout), Typeface.NORMAL);
        // A failure while reading preferences or initialising views is logged, and the inflated
        // view is still returned with ads set up.
        try {
            mContext = getActivity();
            // prefs is assigned before initView because refreshView reads its FIRST_TIME flag; the
            // per-app flags themselves go to PrefUtils.appsPrefs.
            prefs = mContext.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
            initView();
            initAction();

        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
        // Ad setup sits outside the try, so ads still load even when the settings initialisation
        // threw.
        googleAdServices = new GoogleAdServices();
        googleAdServices.setViewParent(view);

        googleAdServices.initAds(getActivity());
        googleAdServices.initAdmobInterstial(getActivity(), 1000);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and the
        // settings menu would not be inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        // Any exception from the ad calls is logged so that super.onPause is always reached.
        try {
            googleAdServices.pauseAdmobBanner();
            googleAdServices2.pauseAdmobBanner();
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            googleAdServices.resumeAdmobBanner();
            if (googleAdServices2 != null)
                googleAdServices2.resumeAdmobBanner();

            // Requests a new interstitial only when none is loaded, so resuming does not start a
            // second load.
            if (googleAdServices.isInterstitialLoaded() == false)
                googleAdServices.loadInterstitialAd();
            // Banners are hidden while there is no internet access and shown again once there is.
            if (!Utils.canAccessInternet(getActivity(), true)) {
                googleAdServices.showAdmobBanner(false);
                if (googleAdServices2 != null)
                    googleAdServices2.showAdmobBanner(false);
            } else {
                googleAdServices.showAdmobBanner(true);
                if (googleAdServices2 != null)
                    googleAdServices2.showAdmobBanner(true);
            }
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            googleAdServices.destroyAdmobBanner();
            googleAdServices2.destroyAdmobBanner();
        } catch (Exception | OutOfMemoryError e) {
            LoggerFactory.logStackTrace(e);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * refreshView runs first so that first-run defaults are written before anything else reads
     * them.
     */
    public void initView() {
        refreshView();

        oldLanguageCode = AppSetting.getInstant(mContext).getLanguageCode(null);

        listSupportedLanguage = getResources().getStringArray(R.array.supported_language);
        // When the saved code is missing or unknown, the position falls back to 0, so the first
        // supported language is shown.
        selected_language.setText(listSupportedLanguage[getSelectedLanguagePosition()]);
        // This value is shown only if the package lookup below throws NameNotFoundException.
        String versionName = "1.0.1";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.logStackTrace(e);
        }

        appVersionText.setText(versionName);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MyApplication.getInstance().clearMemoryCache();
    }

    /**
     * The switch is set from the stored value before its listener is attached, so this initial
     * setChecked does not write back to AppSetting.
     */
    public void initAction() {
        customLanguageLayout.setOnClickListener(this);
        updateappLayout.setOnClickListener(this);
        autoUpdateappLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        imbRateApp.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        switchEnableAutoUpdateApp.setChecked(AppSetting.getInstant(mContext).isAutoUpdateApp());
        switchEnableAutoUpdateApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every toggle is persisted immediately, with no confirm step.
                AppSetting.getInstant(getActivity()).setAutoUpdateApp(b);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_custom_language:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.language_title));
                // The pre-checked item is the position of the currently saved code.
                builder.setSingleChoiceItems(R.array.supported_language, getSelectedLanguagePosition(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap saves the code and updates the summary before OK is pressed, so
                        // leaving the dialog another way keeps the saved code without applying the
                        // locale here.
                        AppSetting.getInstant(getActivity()).setLanguageCode(listLanguageCode[which]);
                        selected_language.setText(listSupportedLanguage[which]);
                    }
                });
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares against the code captured in initView: if the old code is "en"
                        // and "en" is picked again, nothing happens, while picking another code
                        // logs the event, applies the locale and relaunches.
                        if (TextUtils.equals(oldLanguageCode, AppSetting.getInstant(mContext).getLanguageCode(null)) == false) {
                            FabricAnswerUtils.logEvent("SETTING_BIT_SELECT_LANGUAGE: " + AppSetting.getInstant(mContext).getLanguageCode(null));
                            // The locale is applied to the resources before the host activity is
                            // finished and relaunched.
                            changeLanguage();
                            restartFragment();
                        }
                    }
                });
                builder.show();
                break;

            case R.id.btn_updateapp:
                checkNewUpdate();
                break;
            case R.id.btn_auto_update_app:
                // Flips the stored flag and mirrors it onto the switch; that setChecked fires the
                // switch listener, which writes the same value again.
                AppSetting.getInstant(mContext).setAutoUpdateApp(!AppSetting.getInstant(mContext).isAutoUpdateApp());
                switchEnableAutoUpdateApp.setChecked(AppSetting.getInstant(mContext).isAutoUpdateApp());
                break;
            case R.id.btn_feedback:
                FeedbackDialog.getInstance(getContext()).show();
                break;
            case R.id.btn_share:
                // Logs the share, then offers a plain-text ACTION_SEND through a chooser, with the
                // app name as subject and a store link built from the package name as the body.
                FabricAnswerUtils.logEventShare("Share App", getString(com.bribetec.tkringtone.R.string.app_name)
                        , "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()
                        , "0");
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(com.bribetec.tkringtone.R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(i, "Share " + getActivity().getString(com.bribetec.tkringtone.R.string.app_name)));
                break;
            // The rate row and the rate image button share one action.
            case R.id.btn_rate:
            case R.id.imbRateApp:
                FabricAnswerUtils.logEvent("KEY_RATE_CLICK_SETTING");
                RateAppDialog.getInstance(mContext).show();
                break;
            default:
                break;
        }
    }

    /**
     * Searches the code array linearly; a null saved code or one absent from the array matches
     * nothing, so the result is 0.
     */
    private int getSelectedLanguagePosition() {
        if (listLanguageCode == null)
            listLanguageCode = getResources().getStringArray(R.array.language_code);
        String selectedCode = AppSetting.getInstant(mContext).getLanguageCode(null);
        for (int i = 0; i < listLanguageCode.length; i++) {
            if (listLanguageCode[i].equals(selectedCode))
                return i;
        }
        return 0;
    }

    /**
     * Relaunches the host activity with its own launch intent. The flags plus both
     * overridePendingTransition(0, 0) calls suppress the transition animation, and CLEAR_TOP drops
     * activities above it.
     */
    public void restartFragment() {
        Intent intent = getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(intent);

    }

    /**
     * Falls back to "en" when no code is saved. It sets both the JVM default locale and the
     * Resources configuration, so strings loaded afterwards use the new language.
     */
    public void changeLanguage() {
        String lang = AppSetting.getInstant(mContext).getLanguageCode("en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Runs only while FIRST_TIME is true (its default). It marks each SMS app plus a fixed set of
     * package names as true in PrefUtils.appsPrefs, and only then clears the flag. If anything
     * throws before that point, the flag stays true and the next visit retries.
     */
    private void refreshView() {

        try {
            if (prefs.getBoolean("FIRST_TIME", true)) {
                SharedPreferences.Editor editor = PrefUtils.appsPrefs(mContext).edit();
                List<String> listSms = getListSmsApp();
                for (int i = 0; i < listSms.size(); i++) {
                    editor.putBoolean(listSms.get(i), true);
                }
                editor.putBoolean("com.android.dialer", true);
                editor.putBoolean("com.google.android.gm", true);
                editor.putBoolean("com.android.phone", true);
                editor.putBoolean("com.google.android.gm", true);
                editor.putBoolean("com.whatsapp", true);
                editor.putBoolean("com.viber.voip", true);
                editor.putBoolean("jp.naver.line.android", true);
                editor.putBoolean("com.skype.raider", true);
                editor.putBoolean("com.instagram.android", true);
                editor.putBoolean("com.snapchat.android", true);
                editor.putBoolean("com.twitter.android", true);
                editor.putBoolean("com.facebook.lite", true);
                editor.putBoolean("com.tencent.mm", true);
                editor.putBoolean("com.bbm", true);
                editor.putBoolean("com.google.android.talk", true);
                editor.putBoolean("com.kakao.talk", true);
                editor.putBoolean("com.facebook.katana", true);
                editor.putBoolean("com.google.android.apps.plus", true);
                PrefUtils.apply(editor);

                // Cleared after the per-app flags are applied, so a failure above leaves the
                // seeding to be redone.
                PrefUtils.apply(prefs.edit().putBoolean("FIRST_TIME", false));
            }

        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
    }

    /**
     * Collects SMS app package names. On KitKat and later only the default SMS app from
     * Settings.Secure is added, and only when it is non-empty. Earlier versions add every activity
     * that resolves the mms-sms view intent.
     */
    private List<String> getListSmsApp() {
        List<String> applist = new ArrayList<>();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW);
        shareIntent.setType("vnd.android-dir/mms-sms");
        // The extras do not affect which activities resolve; only the action and type are used for
        // matching.
        shareIntent.putExtra("address", "0123456789");
        shareIntent.putExtra("sms_body", "your desired message");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultApplication = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.SMS_DEFAULT_APPLICATION);
            if (!TextUtils.isEmpty(defaultApplication))
                applist.add(defaultApplication);
        } else {
            PackageManager pm = mContext.getPackageManager();
            List resInfo = pm.queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (Object aResInfo : resInfo) {
                    ResolveInfo resolveInfo = (ResolveInfo) aResInfo;
                    String packageName = resolveInfo.activityInfo.packageName;
                    applist.add(packageName);
                }
            }
        }
        // Always appended, so the result is never empty; it may repeat an earlier entry, which is
        // harmless because refreshView writes the same key twice.
        applist.add("com.google.android.apps.messaging");
        return applist;
    }

    /**
     * Shows an "up to date" dialog only when onNewVersion reports false; either callback dismisses
     * the progress dialog.
     */
    private void checkNewUpdate() {
        final BitService bitService = new BitService(mContext);
        ringProgressDialog = new ProgressDialog(getActivity());
        ringProgressDialog.setTitle("");
        ringProgressDialog.setMessage("Checking...");
        ringProgressDialog.setCancelable(true);
        bitService.setOnBitServiceListener(new BitService.OnBitServiceListener() {
            @Override
            public void onNewVersion(boolean b) {
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                if (b == false) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                    builder1.setTitle(R.string.str_update);
                    builder1.setMessage(R.string.app_uptodate);
                    builder1.setNegativeButton(
                            android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder1.show();
                }
            }

            @Override
            public void onConfigLoaded(boolean successful) {
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
            }
        });
        // When offline, the progress dialog is never shown, and only a toast appears.
        if (Utils.canAccessInternet(mContext, true)) {
            ringProgressDialog.show();
            // The Handler is created on the calling thread, so BitService can post results back to
            // it.
            bitService.checkNewVersion(new Handler(), TKConstants.getPrimaryUpgradeUrl(), 1000);
        } else {
            TKToast.show(mContext, "Internet Error!");
        }
    }
}
