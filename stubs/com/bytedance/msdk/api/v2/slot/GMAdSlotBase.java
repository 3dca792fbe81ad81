/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/**
 * What a slot asks of the ad; the stand-in fills every slot alike, so it keeps none of it.
 */
public class GMAdSlotBase {

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {

        public B setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return (B) this;
        }

        public B setVolume(float volume) {
            return (B) this;
        }

        public B setUserID(String userID) {
            return (B) this;
        }

        public B setCustomData(Map<String, String> customData) {
            return (B) this;
        }

        public B setRewardName(String rewardName) {
            return (B) this;
        }

        public B setRewardAmount(int rewardAmount) {
            return (B) this;
        }

        public B setOrientation(int orientation) {
            return (B) this;
        }

        public B setBidNotify(boolean bidNotify) {
            return (B) this;
        }
    }
}
