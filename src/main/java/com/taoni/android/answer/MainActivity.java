/*
 * Runs in the launcher's onCreate and starts one load on each ad manager: full-screen video,
 * interstitial and both reward video managers. Each load gets this activity and its own fresh
 * AdData. The loads only begin here; each manager later logs its cached line, and the start-up
 * test waits for those lines.
 */
package com.taoni.android.answer;

import android.app.Activity;
import android.os.Bundle;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;

/**
 * Launcher: preloads the four ad kinds so each is ready when first shown.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires the base onCreate first, before the activity is used as the host
        // for the loads.
        super.onCreate(savedInstanceState);
        ADFullManager.getInstance().loadRewardAd(this, new AdData());
        // The interstitial manager also names its load method loadRewardAd.
        ADInterstitialManager.getInstance().loadRewardAd(this, new AdData());
        ADRewardManager.getInstance().loadRewardAd(this, new AdData());
        ADRewardManager2.getInstance().loadRewardAd(this, new AdData());
    }
}
