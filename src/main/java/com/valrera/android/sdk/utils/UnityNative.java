/*
 * Hands the game side the stored wx_user_name value, which is null when unset, and the device's
 * Android ID through IDT.
 */
package com.valrera.android.sdk.utils;

import com.taoni.android.answer.AppApplication;
import com.taoni.android.answer.utils.SPUtil;

/**
 * The values the game side reads.
 */
public class UnityNative {

    public static String getUserWxName() {
        return SPUtil.sp().getString("wx_user_name", null);
    }

    public static String getPhoneID() {
        return IDT.getDeviceID(AppApplication.getContext());
    }
}
