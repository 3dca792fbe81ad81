/*
 * Loads, shows and tracks one mediation full-screen interstitial ad unit, and usually keeps a
 * loaded ad ready for the next request. A caller goes through showInterstitial, which stores the
 * activity, ad data and listener, then either shows the ready ad or starts a load. loadRewardAd
 * waits for the mediation config, and loadAd then builds a new ad object, attaches its show and
 * load callbacks and starts the load. The callbacks share fields: the latest ecpm and network rit
 * id, the listener, which is cleared once it hears an error, and the count of consecutive 20005
 * load failures that sets the retry delay. In debug builds a dialog is shown in place of the ad
 * and drives the listener itself.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.my.app.sdk.AppLogUtils;
import com.my.app.sdk.TrackClient;
import com.my.app.utils.GsonUtils;
import com.my.app.utils.SystemUtils;
import com.taoni.android.answer.AppConstant;
import com.taoni.android.answer.ui.dialog.TextWatchAdDialog;
import com.taoni.android.answer.utils.SPUtil;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.AdReportedUtils;
import com.valrera.android.sdk.utils.GexinAppTrack;
import com.valrera.android.xsbusi.XSAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Every caller gets the single instance from getInstance, so its fields hold the state of
 * whichever activity and request came last.
 */
public class ADInterstitialManager {

    private String TAG = "ad_store";
    /**
     * Starts as "0.0D" and is reset to that on every failed load; a successful load and then a
     * show overwrite it with the SDK's preEcpm string, but only when that string is non-null.
     */
    private String adInterstitialEcpm = "0.0D";
    /**
     * Replaced by a new object on each loadAd, so a show only ever uses the ad from the latest
     * load.
     */
    private GMInterstitialFullAd mInterstitialFullAd;
    private AdData adData;
    /**
     * Set only by showInterstitial; the error paths null it after one call, while a close leaves
     * it set.
     */
    private XSAdSdk.OnAdShowListner listner;
    private Activity mActivity;
    private TextWatchAdDialog mDialog;
    /**
     * Null until a load or show reports a rit id, so the first load event tracks a null
     * child_ad_unit_id.
     */
    private String adNetworkRitId;
    private static ADInterstitialManager adManager;

    /**
     * Created on the first call and then reused.
     */
    public static ADInterstitialManager getInstance() {
        if (adManager == null){
            adManager = new ADInterstitialManager();
        }
        return adManager;
    }

    /**
     * Besides callers, this is re-entered after an ad closes and after a failed load's delay, each
     * time with the stored activity and ad data.
     */
    public void loadRewardAd(Activity activity, AdData adData) {
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));
        this.mActivity = activity;
        this.adData = adData;

        // Both branches end in loadAd; until the config has loaded, the SDK holds the callback and
        // calls it once the config is ready.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * Kept as a field so the same callback object is passed on every registration made while the
     * config is still loading.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    /**
     * Sends a load event, picks the user id, builds a fresh ad object with its show listener, then
     * starts the load; the show listener must be attached before showAd can run.
     */
    private void loadAd() {
        AppLogUtils.log(TAG, "loadAd");
        Map<String, Object> data = new HashMap<>();
        data.put("category", "GMInterstitialFullAd_loadAd");
        data.put("group_ad_unit_id", "102118110");
        data.put("child_ad_unit_id", adNetworkRitId);
        TrackClient.getInstance().track(data);
        // The id stored in preferences wins; the device's Android ID is used only when that value
        // is null.
        String acsRequestUserID = SPUtil.getAcsRequestUserID();
        if (acsRequestUserID == null) {
            acsRequestUserID = SystemUtils.getAndroidID(mActivity);
        }
        // "102118110" is the unit loaded here and is sent as group_ad_unit_id in every tracking
        // event below.
        mInterstitialFullAd = new GMInterstitialFullAd(this.mActivity, "102118110");
        // The image size is the full screen width and height in pixels, taken from the current
        // activity.
        GMAdSlotInterstitialFull adSlotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(UIUtils.getScreenWidth(mActivity), UIUtils.getScreenHeight(mActivity))
                .setVolume(1f)
                .setUserID(acsRequestUserID)
                .setCustomData(new HashMap<>())
                .setRewardName("金币")
                .setRewardAmount(1)
                .setOrientation(2)
                .build();

        mInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                AppLogUtils.log(TAG, "onInterstitialFullShow");
                Log.e("adState", "插屏广告展示");

                // The show ecpm replaces the load-time values, so show and close reports carry the
                // price of the ad actually shown.
                GMAdEcpmInfo showEcpmInfo = mInterstitialFullAd.getShowEcpm();
                if (showEcpmInfo != null) {
                    String preEcpm = showEcpmInfo.getPreEcpm();
                    if (preEcpm != null) {
                        adInterstitialEcpm = preEcpm;
                    }
                    adNetworkRitId = showEcpmInfo.getAdNetworkRitId();
                }
                if (listner != null) {
                    // The ad data keeps its old source id when no rit id is known.
                    if (adNetworkRitId != null) {
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.adShow(adData);
                    listner.startPlay(adData);
                }
                // Written as true here and as false when the ad closes.
                SPUtil.putAdCompletionTimes(true);

                // Reported with the "insert" type and an empty message; the same ecpm and rit id
                // also go to GexinAppTrack and TrackClient below.
                AdReportedUtils.videoReported("ad_show",
                        "insert",
                        adInterstitialEcpm,
                        "",
                        mActivity);
                AppLogUtils.log(TAG, "adFullEcpm:" + adInterstitialEcpm + " adFullEcpm" + adNetworkRitId);
                GexinAppTrack.getInstance().trackAdShow("ad_show",
                        "insert",
                        adInterstitialEcpm,
                        "",
                        mActivity,
                        adNetworkRitId);
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullShow");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullShowFail");
                // The show request hears of the failure once, as it does of a failed load.
                if (listner != null) {
                    // The numeric SDK code reaches the listener as a string, e.g. 20005 becomes
                    // "20005".
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullShowFail");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                data.put("ad_error_code", adError.code);
                data.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onInterstitialFullClick() {
                AppLogUtils.log(TAG, "onInterstitialFullClick");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullClick");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onInterstitialFullClosed() {
                AppLogUtils.log(TAG, "onInterstitialFullClosed");
                // Any close reports reward true to the listener, whether or not the video finished
                // or was skipped.
                if (listner != null) {
                    listner.reward(true, adData);
                }

                // Starts the next load right away, so the next showInterstitial usually finds a
                // ready ad.
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported(
                        "ad_play_complete",
                        "insert",
                        adInterstitialEcpm,
                        "",
                        mActivity
                );

                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullClosed");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onVideoComplete");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG, "onVideoError");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onVideoError");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG, "onSkippedVideo");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onSkippedVideo");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onAdOpened() {
                AppLogUtils.log(TAG, "onAdOpened");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onAdOpened");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onAdLeftApplication() {
                AppLogUtils.log(TAG, "onAdLeftApplication");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onAdLeftApplication");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                AppLogUtils.log(TAG, "onRewardVerify");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onRewardVerify");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }
        });

        mInterstitialFullAd.loadAd(adSlotInterstitialFull, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullLoadFail");
                // Counts only consecutive 20005 codes: failures with 20005, 20005, then another
                // code leave the count at 1, 2, then 0.
                if (adError.code == 20005) {
                    adError20005Count++;
                } else {
                    adError20005Count = 0;
                }
                // Clears the last price, so an error report never carries an ecpm from an earlier
                // ad.
                adInterstitialEcpm = "0.0D";
                AdReportedUtils.videoReported(
                        "ad_error",
                        "insert",
                        adInterstitialEcpm,
                        adError.message,
                        mActivity
                );
                // A show waiting on this load hears the failure once and is then detached, so a
                // later success does not reach it.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                if (mActivity != null) {
                    // Retry loading; back off longer after repeated 20005 errors
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Example: the first nine consecutive 20005 failures wait 2 s each;
                                // from the tenth on the wait is 20 s.
                                if (adError20005Count < 10) {
                                    Thread.sleep(2000);
                                } else {
                                    Thread.sleep(20000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardAd(mActivity, adData);
                                }
                            });
                        }
                    }).start();
                }
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullLoadFail");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                data.put("ad_error_code", adError.code);
                data.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onInterstitialFullAdLoad() {
                AppLogUtils.log(TAG, "onInterstitialFullAdLoad");
                // The best ecpm among the loaded candidates sets the price and rit id that the
                // show and close reports use until a show replaces them.
                GMAdEcpmInfo gmAdEcpmInfo = mInterstitialFullAd.getBestEcpm();
                if (gmAdEcpmInfo != null) {
                    String preCpmStr = gmAdEcpmInfo.getPreEcpm();
                    if (preCpmStr != null) {
                        adInterstitialEcpm = preCpmStr;
                        AppLogUtils.log(TAG, "adInterstitialEcpm : " + adInterstitialEcpm);
                    }
                    adNetworkRitId = gmAdEcpmInfo.getAdNetworkRitId();
                    AppLogUtils.log(TAG, "adNetworkRitId : " + adNetworkRitId);
                } else {
                    AppLogUtils.log(TAG, "getBestEcpm null ");
                }
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullAdLoad");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }

            @Override
            public void onInterstitialFullCached() {
                // Only tracked; whether the ad can be shown is decided by isReady in
                // showInterstitial.
                AppLogUtils.log(TAG, "onInterstitialFullCached");
                Map<String, Object> data = new HashMap<>();
                data.put("category", "GMInterstitialFullAd_onInterstitialFullCached");
                data.put("group_ad_unit_id", "102118110");
                data.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(data);
            }
        });
    }

    /**
     * The stored listener only hears about an ad that is shown now, or about a failure in the load
     * started here. A successful load does not show the ad by itself.
     */
    public void showInterstitial(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showInterstitial");
        this.adData = adData;
        this.listner = listner;
        this.mActivity = activity;
        // Debug builds show a placeholder dialog instead of a real ad
        if (AppConstant.isDebug){
            // The handler does not read the message code; any message opens the dialog.
            mHandler.sendEmptyMessage(1001);
            return;
        }
        // An ad that exists but is not ready yet is treated like a missing one and a new load is
        // started.
        if (mInterstitialFullAd != null && mInterstitialFullAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            mInterstitialFullAd.showAd(activity);
        } else {
            AppLogUtils.log(TAG, "广告未预加载");
            // Starts a new load that replaces the current ad object; if it fails, the stored
            // listener gets the error.
            loadRewardAd(activity, adData);
        }
    }

    /**
     * Read by the retry thread to pick its delay; reset by any failure with another code.
     */
    private int adError20005Count = 0;
    /**
     * Handles the debug path on the thread whose looper the handler was created with.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A second message while the dialog is open is ignored, so the listener hears adShow
            // and startPlay only once per opening.
            if (getFalseDialog().isShowing())
                return;

            getFalseDialog().show();
            // A failed load between the request and this message has already told the listener
            // and dropped it.
            if (listner != null) {
                listner.adShow(adData);
                listner.startPlay(adData);
            }
        }
    };

    /**
     * Returns null when no activity is stored; otherwise returns the cached dialog or builds one
     * for the current activity.
     */
    private TextWatchAdDialog getFalseDialog(){
        if (mActivity == null){
            return null;
        }
        // Tied to the activity it was built for; a show from another activity builds a new one.
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity){
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(3);
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // Both dialog buttons report reward true; the jumpAd flag on the ad data tells
                    // a skip from a completed view.
                    adData.setJumpAd(true);
                    if (listner != null){
                        listner.reward(true,adData);
                    }
                }

                @Override
                public void OnClickComplete() {
                    adData.setJumpAd(false);
                    if (listner != null){
                        listner.reward(true,adData);
                    }
                }

                @Override
                public void OnClickAdLoadFaile() {
                    if (listner != null){
                        // The fixed code "10000" marks a dialog load failure; unlike the SDK error
                        // paths, the listener is kept after this call.
                        listner.error("10000",adData);
                    }
                }
            });
        }
        return mDialog;
    }
}
