package com.valrera.android.sdk.utils;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

public class AdReportedUtils {

    /**
     * Reports an ad event to the backend. The activity may be null: a preload can fail before
     * any show.
     */
    public static void videoReported(String event, String adType, String ecpm, String errorMsg, Activity activity) {
        JsonObject report = new JsonObject();
        report.addProperty("event", event);
        report.addProperty("adType", adType);
        report.addProperty("ecpm", ecpm);
        report.addProperty("errorMsg", errorMsg);
        HttpRequestHelper.post("dfdr/gate/reportV3", report.toString(), null);
    }
}
