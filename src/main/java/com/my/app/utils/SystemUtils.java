/*
 * Reads the device's Android ID from the secure settings through the given context's content
 * resolver.
 */
package com.my.app.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
