package com.my.app.sdk;

import com.my.app.utils.GsonUtils;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import java.util.Map;

/**
 * Sends event maps to the backend's event report; null values are left out of the JSON.
 */
public class TrackClient {
    private static TrackClient trackClient;

    public static TrackClient getInstance() {
        if (trackClient == null) {
            trackClient = new TrackClient();
        }
        return trackClient;
    }

    public void track(Map<String, Object> map) {
        HttpRequestHelper.post("report/event", GsonUtils.getGson().toJson(map), null);
    }
}
