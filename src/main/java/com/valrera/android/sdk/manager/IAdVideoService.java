/*
 * The common face of the ad managers. The tests read checkAdStatus as the held ad's eCPM string,
 * and as "0.0D" when no ad is held.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public interface IAdVideoService {
    void preLoad();

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);

    void clearPlay();

    String getVideoType();

    String checkAdStatus();
}
