package com.valrera.android.sdk.bean;

/**
 * One ad request: which network source filled it and whether the viewer skipped it.
 */
public class AdData {
    private String adSourceId;
    private boolean jumpAd;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setJumpAd(boolean jumpAd) {
        this.jumpAd = jumpAd;
    }
}
