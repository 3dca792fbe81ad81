/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        load(callback::onInterstitialFullLoadFail, callback::onInterstitialFullAdLoad, callback::onInterstitialFullCached);
    }

    public void showAd(Activity activity) {
        play(listener::onInterstitialFullShow, listener::onVideoComplete, listener::onInterstitialFullClosed);
    }
}
