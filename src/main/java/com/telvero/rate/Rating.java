package com.telvero.rate;

import android.content.Context;

import com.telvero.dialog.RateAppDialog;
import com.telvero.utils.AppSetting;
import com.telvero.utils.LoggerFactory;

/**
 * Decides when to show the rate dialog, from the stored launch count and date.
 */
public class Rating {

    private static final int DAYS_UNTIL_PROMPT  = 1;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Counts how many times the application has been started and records
     * the first launch time, unless the app has already been rated.
     * */
    public static void app_launched(Context mContext) {
        // if already has rated -> return
        if (AppSetting.getInstant(mContext).isAppRated()) return;

        // Increment the launch count
        long app_launches = AppSetting.getInstant(mContext).getAppLauchCount() + 1;
        AppSetting.getInstant(mContext).setAppLauchCount(app_launches);

        // A stored value of 0 counts as no first launch recorded yet.
        Long date_firstLaunch  = AppSetting.getInstant(mContext).getDateFirstLaunch();;

        // if it's the first time -> set Date to now
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            AppSetting.getInstant(mContext).setDateFirstLaunch(date_firstLaunch);
        }
    }


    public static void showRateInActivity(Context mContext) {
        // A rated app is not asked again.
        if (AppSetting.getInstant(mContext).isAppRated()) return;

        long app_launches = AppSetting.getInstant(mContext).getAppLauchCount();
        Long date_firstLaunch  = AppSetting.getInstant(mContext).getDateFirstLaunch();

        // Prompt only after enough launches and at least one day since the stored date
        if (app_launches >= LAUNCHES_UNTIL_PROMPT) {
            // The interval is 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // Moving the date to now before showing the dialog keeps the next prompt at least
                // a day away. The launch count is not reset, so once the count reaches 5, later
                // calls can prompt about once a day until the app is rated.
                AppSetting.getInstant(mContext).setDateFirstLaunch(System.currentTimeMillis());
                try {
                    RateAppDialog.getInstance(mContext).show();
                } catch (Exception exp){
                    LoggerFactory.logStackTrace(exp);
                }

            }
        }
    }
}
