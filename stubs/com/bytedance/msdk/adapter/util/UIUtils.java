/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
