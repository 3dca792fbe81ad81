package com.valrera.android.sdk.utils;

import android.preference.PreferenceManager;

import com.taoni.android.answer.AppApplication;

/**
 * The values the game side reads.
 */
public class UnityNative {

    public static String getUserWxName() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.getContext()).getString("wx_user_name", null);
    }

    public static String getPhoneID() {
        return IDT.getDeviceID(AppApplication.getContext());
    }
}
