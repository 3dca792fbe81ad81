/*
 * Turns one ad event into a map under the keys the backend reads and hands it to the shared
 * TrackClient, which posts it as JSON to report/event.
 */
package com.valrera.android.sdk.utils;

import android.app.Activity;

import com.my.app.sdk.TrackClient;

import java.util.HashMap;
import java.util.Map;

public class GexinAppTrack {
    private static GexinAppTrack gexinAppTrack;

    public static GexinAppTrack getInstance() {
        if (gexinAppTrack == null) {
            gexinAppTrack = new GexinAppTrack();
        }
        return gexinAppTrack;
    }

    public void trackAdShow(String event, String adType, String ecpm, String msg, Activity activity, String ritId) {
        // A fresh map for each call, so no event carries another event's fields.
        Map<String, Object> map = new HashMap<>();
        map.put("category", event);
        map.put("ad_type", adType);
        map.put("ecpm", ecpm);
        // A null msg or ritId is left out of the posted JSON rather than sent as null.
        map.put("msg", msg);
        map.put("child_ad_unit_id", ritId);
        TrackClient.getInstance().track(map);
    }
}
