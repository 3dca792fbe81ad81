/*
 * Each accessor fetches the default SharedPreferences anew through the application context and
 * reads or writes one fixed key. A missing string gives null, and a missing number gives 0.
 */
package com.taoni.android.answer.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taoni.android.answer.AppApplication;

/**
 * The app's stored values. Login flows store the account values; this project only reads them.
 */
public class SPUtil {

    /**
     * Depends on the stored application context, so it must not be called before the application's
     * onCreate.
     */
    public static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.getContext());
    }

    public static String getAcsRequestUserID() {
        return sp().getString("acs_request_user_id", null);
    }

    public static void putAdCompletionTimes(boolean value) {
        // apply commits in the background, but later reads in this process already see the new
        // value.
        sp().edit().putBoolean("ad_completion_times", value).apply();
    }

    /**
     * The tests store this count to steer full-video loads: at 4 a load leaves the reward managers
     * alone, and at 5 it also preloads both.
     */
    public static int getAdFullPresrtainNumerOfTimes() {
        return sp().getInt("ad_full_presrtain_numer_of_times", 0);
    }

    public static String getWxOpenID() {
        return sp().getString("wx_open_id", null);
    }

    public static String getWxTokenData() {
        return sp().getString("wx_token_data", null);
    }

    public static long getAcsRegisterTimer() {
        return sp().getLong("acs_register_timer", 0);
    }

    public static String getAcsSecret() {
        return sp().getString("acs_secret", null);
    }
}
