/*
 * Reads the app's own package data: the version name and code come from its PackageInfo, and the
 * channel string comes from the UMENG_CHANNEL entry in the application's manifest metadata.
 */
package com.taoni.android.answer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taoni.android.answer.AppApplication;

public class CommonUtil {

    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getUmChannel(Context context) {
        try {
            // Returns null when the package lookup fails or the metadata has no such key.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Takes no context and uses the stored application context instead, so it only works after the
     * application's onCreate has run.
     */
    public static int getCurrentVersionCode() {
        return getPackageInfo(AppApplication.getContext()).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app always finds its own package.
            throw new IllegalStateException(e);
        }
    }
}
