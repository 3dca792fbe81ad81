/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError adError);
}
