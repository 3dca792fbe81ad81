/*
 * Stand-in for the GroMore mediation ad SDK, an ad service that cannot be had here: only the
 * members this project calls. See GMBaseAd for how its ads load and play.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * The per-network options of a slot; the stand-in serves every network alike.
 */
public class GMAdOptionUtil {

    public static class Option {
    }

    public static class Builder {
        public Option build() {
            return new Option();
        }
    }

    public static Builder getGMAdSlotBaiduOption() {
        return new Builder();
    }

    public static Builder getGMAdSlotGDTOption() {
        return new Builder();
    }
}
