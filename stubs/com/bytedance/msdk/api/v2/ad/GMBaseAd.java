/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.ad;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A load fills by default and answers on the main thread; a show plays the whole ad at once.
 * setNextLoads makes the following loads fail, or sets the ecpm info their ads report.
 */
public abstract class GMBaseAd {
    private static AdError loadError;
    private static GMAdEcpmInfo loadEcpm;

    private boolean ready;
    private GMAdEcpmInfo ecpm;

    /**
     * Until called again, loads fail with error when it is not null, and otherwise fill with ads
     * that report ecpm (null: no ecpm info).
     */
    public static void setNextLoads(AdError error, GMAdEcpmInfo ecpm) {
        loadError = error;
        loadEcpm = ecpm;
    }

    protected void load(Consumer<AdError> onFail, Runnable onLoad, Runnable onCached) {
        AdError error = loadError;
        GMAdEcpmInfo info = loadEcpm;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                onFail.accept(error);
                return;
            }
            ready = true;
            ecpm = info;
            onLoad.run();
            onCached.run();
        });
    }

    /**
     * The ad is used up as it starts, then each step of the showing runs in order.
     */
    protected void play(Runnable... steps) {
        ready = false;
        for (Runnable step : steps) {
            step.run();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getBestEcpm() {
        return ecpm;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ecpm;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return ecpm == null ? null : Collections.singletonList(ecpm);
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return ecpm == null ? null : Collections.singletonList(ecpm);
    }
}
