/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        load(callback::onRewardVideoLoadFail, callback::onRewardVideoAdLoad, callback::onRewardVideoCached);
    }

    /**
     * A whole viewing earns the reward, so the SDK verifies it before the close.
     */
    public void showRewardAd(Activity activity) {
        play(listener::onRewardedAdShow, listener::onVideoComplete,
                () -> listener.onRewardVerify(() -> true), listener::onRewardedAdClosed);
    }
}
