/*
 * Uses the Android ID as the device ID, delegating to SystemUtils.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;

import com.my.app.utils.SystemUtils;

public class IDT {

    public static String getDeviceID(Context context) {
        return SystemUtils.getAndroidID(context);
    }
}
