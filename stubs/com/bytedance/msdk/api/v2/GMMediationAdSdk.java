/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GMMediationAdSdk {
    private static boolean configLoaded = true;
    private static final Set<GMSettingConfigCallback> callbacks = new LinkedHashSet<>();

    /**
     * The stand-in needs no remote configuration, so it is loaded unless setConfigLoaded(false)
     * was called.
     */
    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /**
     * The callback hears configLoad once, when the configuration finishes loading.
     */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Lets a test or run hold the configuration back; setting it loaded tells each registered
     * callback, on the calling thread.
     */
    public static void setConfigLoaded(boolean loaded) {
        configLoaded = loaded;
        if (loaded) {
            for (GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
                callbacks.remove(callback);
                callback.configLoad();
            }
        }
    }
}
