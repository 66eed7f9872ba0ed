/*
 * Gathers static helpers the screens call directly: array lookups for package lists, store links,
 * network and permission checks, dialogs, and the settings menu. The menu path is the one with
 * several steps. showMainMenu, or an action bar, hands a MenuItem to onMainMenuItem. Its update
 * item runs checkNewVersion, which wires a BitService listener to a progress dialog and starts a
 * check of the primary upgrade url. The class has no fields, so no call depends on an earlier one.
 */
package com.telvero.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.dialog.FeedbackDialog;
import com.telvero.dialog.RateAppDialog;
import com.telvero.service.BitService;
import com.telvero.view.TKToast;

import java.util.Arrays;

/**
 * Static helpers shared by the screens: lists of packages, the store, the network and permissions.
 */
public class Utils {

    public static boolean useList(String[] list, String value) {
        // Does a linear search that compares with equals. A null value matches only a null
        // element.
        return Arrays.asList(list).contains(value);
    }

    public static String[] append(String[] list, String value) {
        // Returns a new array one longer and leaves the original unchanged. For example, {"a",
        // "b"} with "c" becomes {"a", "b", "c"}.
        String[] result = Arrays.copyOf(list, list.length + 1);
        result[list.length] = value;
        return result;
    }

    /**
     * Index of the package in the list, 0 when it is absent.
     */
    public static int getSelectedPosition(String[] listPackages, String packageName) {
        for (int i = 0; i < listPackages.length; i++) {
            // A package found at index 0 and a missing one both return 0, so callers cannot tell
            // them apart.
            if (listPackages[i].equals(packageName)) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Any lookup that does not throw NameNotFoundException counts as installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the store app, or its web page where no store app answers.
     */
    public static void openAppInStore(Context context, String packageName) {
        try {
            // NEW_TASK lets a non-Activity context start the store. An ActivityNotFoundException
            // means no app handles market links, so the web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * True when the active network is connected. Every caller passes true for isActiveNetwork.
     */
    public static boolean canAccessInternet(Context context, boolean isActiveNetwork) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void askStoragePermission(Activity activity) {
        // Asks only when write access is missing. Read access is requested in the same prompt, and
        // the result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, TKConstants.PERMISSION_REQUEST_CODE);
        }
    }

    public static void requestPermission(Activity activity) {
        // Unlike askStoragePermission, this always shows the request and also asks for contacts.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS}, TKConstants.PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens the system screen that grants writing the settings (the default ringtone) when the app
     * can't write them yet.
     */
    public static void checkSystemWritePermission(Activity activity) {
        // Settings.System.canWrite exists only from Android M onward. Below M this permission is
        // granted at install, so nothing is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    /**
     * True when the app has usage access, which the app lock needs to see the app in front.
     */
    public static boolean doIHavePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both return false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void openAppUsageAccess(Context context) {
        // NEW_TASK lets callers pass any context, not only an Activity.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showAlertDialogWithTwoButtons(final Context context, String title, String message,
                                                     String negativeText, String positiveText,
                                                     final OneButtonAlertClickedListener negativeListener,
                                                     final OneButtonAlertClickedListener positiveListener) {
        // Both listeners are called without a null check, so each must be non-null. Dismissing
        // with back or a tap outside calls neither one.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeListener.onButtonClicked(context);
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onButtonClicked(context);
                    }
                }).show();
    }

    /**
     * Shows the items of R.menu.settings in a popup anchored at the view. Each item does what the
     * settings row of the same name does.
     */
    public static void showMainMenu(final Activity activity, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.settings, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns whether the item was handled, which the popup uses to decide whether to
                // close.
                return onMainMenuItem(activity, item);
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the screen or dialog of an item of the settings menu (the popup and the action bar's).
     */
    public static boolean onMainMenuItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                RateAppDialog.getInstance(activity).show();
                return true;
            case R.id.action_share:
                String appName = activity.getString(R.string.app_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                // Shares the store link built from this app's package name, with the app name as
                // the subject.
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(Intent.createChooser(intent, "Share " + appName));
                return true;
            case R.id.action_feedback:
                FeedbackDialog.getInstance(activity).show();
                return true;
            case R.id.action_update:
                checkNewVersion(activity);
                return true;
            default:
                // Unknown ids return false, so the caller's own menu handling can still run.
                return false;
        }
    }

    /**
     * Offline, only a toast. Otherwise a progress dialog until the data host answers, then the
     * "up to date" message when there is no newer version (BitService offers a newer one itself).
     */
    private static void checkNewVersion(final Activity activity) {
        // Checks the network before creating any dialog or thread, so offline produces only the
        // toast.
        if (!canAccessInternet(activity, true)) {
            TKToast.show(activity, "Internet Error!");
            return;
        }
        // Indeterminate and cancelable, so the user can close it before the host answers.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Checking...", true, true);
        BitService bitService = new BitService(activity);
        bitService.setOnBitServiceListener(new BitService.OnBitServiceListener() {
            @Override
            public void onNewVersion(boolean hasNewUpdate) {
                progressDialog.dismiss();
                // Shows the up-to-date message only when a newer version is absent. When a newer
                // one exists, BitService shows its own update dialog instead. A failed check
                // reaches only onConfigLoaded(false), so neither message appears.
                if (!hasNewUpdate) {
                    new AlertDialog.Builder(activity).setTitle(R.string.str_update).setMessage(R.string.app_uptodate)
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
            }

            @Override
            public void onConfigLoaded(boolean isLoaded) {
                // Also the only callback when the check fails, so the progress dialog never stays
                // open.
                progressDialog.dismiss();
            }
        });
        // new Handler() binds to the calling thread's looper, which here is the Activity's main
        // thread. The check then starts after 1000 ms.
        bitService.checkNewVersion(new Handler(), TKConstants.getPrimaryUpgradeUrl(), 1000);
    }
}
