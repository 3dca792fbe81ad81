/*
 * Runs one rewarded-video ad through the mediation SDK. It loads the ad, shows it on request,
 * reports every lifecycle event to several trackers, and reloads after a close or a failed load.
 * showRewardedVideo stores the activity, AdData and listener, then either shows a ready ad or
 * calls loadRewardAd. loadRewardAd waits for the SDK config when needed and then calls loadAd,
 * which builds a fresh GMRewardAd with its show listener and load callback. Those callbacks share
 * mRewardAd, adRewardEcpm, adNetworkRitId, listner and rewardVerified. In debug builds a
 * TextWatchAdDialog is shown instead of an ad, and its buttons report a reward or an error to the
 * listener.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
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
import java.util.List;
import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance, so the fields hold the state of the most
 * recent load and show across all callers.
 */
public class ADRewardManager implements IAdVideoService {

    private static final String TAG = "ADRewardManager";

    /**
     * Group ad unit passed to every GMRewardAd and sent as group_ad_unit_id in every tracking
     * event.
     */
    private static final String REWARD_AD_UNIT_ID = "YOUR_REWARD_AD_UNIT_ID";

    /**
     * Replaced on every loadAd call, so the listeners read getShowEcpm and getBestEcpm from
     * whichever ad object is current.
     */
    private GMRewardAd mRewardAd;

    /**
     * Set only by onAdLoadStart while it is zero. It is cleared after a successful load and after
     * failures that XSAdSdk.isMindError accepts.
     */
    private volatile long loadStart = 0L; // time the ad load request started

    /**
     * Pre-eCPM string sent with every report and returned by checkAdStatus. It is "0.0D" until a
     * load or show supplies a value and is reset to "0.0D" on each load failure.
     */
    private String adRewardEcpm = "0.0D";

    /**
     * Null until a load or show reports a network slot. A failed load does not clear it, so
     * failure events carry the last known child id.
     */
    private String adNetworkRitId;
    /**
     * Activity passed to loadRewardAd and used to build the ad. mActivity is set only by
     * showRewardedVideo and drives reports, automatic reloads and the debug dialog.
     */
    private Activity activity;
    private Activity mActivity;
    private AdData adData;
    private static ADRewardManager adManager;

    private TextWatchAdDialog mDialog;

    /**
     * Registered by loadRewardAd when the config is not ready. configLoad then runs loadAd with
     * whatever activity and adData were stored last.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG,"\u914d\u7f6e\u52a0\u8f7d\u6210\u529f");
            loadAd();
        }
    };

    /**
     * Listener of the current show request. Both error callbacks null it after reporting, so one
     * request hears of a failure at most once.
     */
    private XSAdSdk.OnAdShowListner listner;
    /**
     * Counts consecutive load failures with code 20005. Any other failure code resets it to zero,
     * and a successful load leaves it unchanged.
     */
    private int adError20005Count = 0;
    /**
     * Cleared when a showing starts and set by onRewardVerify. onRewardedAdClosed reads it and
     * clears it, so each close reports only that showing's verification.
     */
    private volatile boolean rewardVerified = false;

    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards.
     */
    public static ADRewardManager getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager();
        }
        return adManager;
    }

    @Override
    public void preLoad() {

    }


    /**
     * Depends on activity having been set by loadRewardAd. Each call tracks the request, creates a
     * new ad object, attaches the listener and starts an asynchronous load whose outcome arrives
     * in the callback below.
     */
    private void loadAd() {
        Map<String, Object> params = new HashMap<>();
        params.put("category", "GMRewardAd_loadAd");
        params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
        params.put("child_ad_unit_id", adNetworkRitId);
        TrackClient.getInstance().track(params);
        String userId = SPUtil.getAcsRequestUserID();
        // The slot requires a user id, so the Android ID of the stored activity is used when no
        // request user id has been saved.
        if (userId == null) {
            userId = SystemUtils.getAndroidID(activity);
        }

        // A new ad object on every load drops the previous one along with any cached ad it held.
        mRewardAd = new GMRewardAd(activity,REWARD_AD_UNIT_ID);
        // custom adapter parameters
        Map<String, String> customData = new HashMap<>();
        // Fixed per-network strings handed to the network adapters as custom data.
        customData.put("pangle", "pangle media_extra");
        customData.put("gdt", "gdt custom data");
        customData.put("ks", "ks custom data");
        customData.put("gromoreExtra", "gromore serverside verify extra data");
        // The ad is requested muted at volume 0, with a reward of 1 unit under the given name, and
        // with bid notification enabled.
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("\u91d1\u5e01") // reward name
                .setRewardAmount(1)  // reward amount
                .setUserID(userId) // user id, required
                .setUseSurfaceView(false)
                .setOrientation(1) // expected playback orientation, required
                .setBidNotify(true)
                .build();

        // Every callback logs and sends a tracking event whose category is "GMRewardAd_" plus the
        // callback name, together with the group id and the current child id.
        mRewardAd.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                AppLogUtils.log(TAG, "onRewardedAdShow");
                // Reset at the start of each showing so a verification from an earlier ad cannot
                // carry over to this one.
                rewardVerified = false;
                // The shown ad's eCPM and slot replace the values from load time, so show, click
                // and complete reports describe the ad actually playing. When it is null, the
                // load-time values stay.
                GMAdEcpmInfo showEcpm = mRewardAd.getShowEcpm();
                if (showEcpm != null) {
                    adRewardEcpm = showEcpm.getPreEcpm();
                    adNetworkRitId = showEcpm.getAdNetworkRitId();

                } else {
                    AppLogUtils.log(TAG, "getShowEcpm null");
                }


                if (listner != null){
                    // AdData keeps its previous source id when no slot id is known.
                    if (adNetworkRitId != null) {
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);

                }
                // Called with true here and with false in onVideoComplete, pairing each show with
                // its completion.
                SPUtil.putAdCompletionTimes(true);
                AdReportedUtils.videoReported("ad_show","reward",adRewardEcpm,"",mActivity);
                AppLogUtils.log(TAG,"adFullEcpm:" + adRewardEcpm +" adFullEcpm" + adNetworkRitId);
                GexinAppTrack.getInstance().trackAdShow("ad_show","reward",adRewardEcpm,"",mActivity,adNetworkRitId);
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdShow");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);

            }
            @Override
            public void onRewardedAdShowFail(AdError adError) {
                AppLogUtils.log(TAG,"onRewardedAdShowFail" + adError.toString());
                // The show request hears of the failure once, as it does of a failed load.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdShowFail");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                params.put("ad_error_code", adError.code);
                params.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardClick() {
                AppLogUtils.log(TAG,"onRewardClick");
                AdReportedUtils.videoReported("ad_click","reward",adRewardEcpm,"",mActivity);
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardClick");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardedAdClosed() {
                AppLogUtils.log(TAG,"onRewardedAdClosed");
                // The flag is copied and cleared before the listener runs, so a reload started
                // from here begins with a clean flag.
                boolean verified = rewardVerified;
                rewardVerified = false;
                // verified is false unless onRewardVerify reported a non-null item whose
                // rewardVerify() was true during this showing.
                if (listner != null)
                    listner.reward(verified,adData);

                // Preloads the next ad after each close. This happens only once some show has set
                // mActivity.
                if (mActivity != null){
                    loadRewardAd(mActivity,adData);
                }

                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdClosed");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }
            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG,"onVideoComplete");
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete","reward",adRewardEcpm,"",mActivity);
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onVideoComplete");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG,"onVideoError");
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onVideoError");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                AppLogUtils.log(TAG,"onRewardVerify");
                // A null reward item counts as unverified.
                rewardVerified = rewardItem != null && rewardItem.rewardVerify();


                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVerify");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);

            }

            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG,"onSkippedVideo");

                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onSkippedVideo");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);


            }
        });


        // The load callback records the winning bid on success. On failure it notifies the
        // listener once and schedules a retry.
        mRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {

                AppLogUtils.log(TAG,"onRewardVideoAdLoad");
                // Clearing loadStart lets the next onAdLoadStart record a fresh start time.
                loadStart = 0;
                printLoadAdInfo();
                // The best eCPM and its slot become the values reported until onRewardedAdShow
                // replaces them with the shown ad's.
                GMAdEcpmInfo bestEcpm = mRewardAd.getBestEcpm();
                if (bestEcpm != null) {
                    adRewardEcpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    AppLogUtils.log(TAG,"adReward2Ecpm :" + adRewardEcpm);
                    AppLogUtils.log(TAG,"adNetworkRitId :" + adNetworkRitId);
                } else {
                    AppLogUtils.log(TAG,"getBestEcpm null");
                }

                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoAdLoad");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);

            }
            @Override
            public void onRewardVideoCached() {
                AppLogUtils.log(TAG,"onRewardVideoCached");
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoCached");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);

            }


            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onRewardVideoLoadFail" + adError.toString());
                // Example: three 20005 failures in a row leave the count at 3. A failure with any
                // other code then resets it to 0.
                if (adError.code == 20005) {
                    adError20005Count = adError20005Count + 1;
                } else {
                    adError20005Count = 0;
                }
                // The listener is notified and then nulled, so later retry failures don't report
                // to the same show request again.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }

                if (XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0L;
                }


                // retry after a delay, waiting longer after repeated 20005 errors
                if (mActivity != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adError20005Count < 10) {
                                    Thread.sleep(2000);
                                } else {
                                    Thread.sleep(20000);
                                }
                            } catch (InterruptedException e) {
                                // An interrupted sleep is only logged, and the reload still
                                // follows.
                                e.printStackTrace();
                            }

                            // Posts the reload back to the activity's UI thread so only the wait
                            // runs on the background thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardAd(mActivity,adData);
                                }
                            });

                        }
                    }).start();


                }

                // The eCPM is reset before reporting, so the ad_error report and checkAdStatus
                // both show "0.0D" after a failure.
                adRewardEcpm = "0.0D";
                AdReportedUtils.videoReported("ad_error","reward", adRewardEcpm, adError.message,mActivity);
                Map<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoLoadFail");
                params.put("group_ad_unit_id", REWARD_AD_UNIT_ID);
                params.put("child_ad_unit_id", adNetworkRitId);
                params.put("ad_error_code", adError.code);
                params.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(params);
            }
        });




    }


    /**
     * Logs three views of the last load: every multi-bidding result, the best-priced slot from
     * real-time fill and cache, and the whole cache pool. A null list or entry logs a note
     * instead. onRewardVideoAdLoad calls it after each successful load.
     */
    public void printLoadAdInfo() {
        if (mRewardAd == null) {
            return;
        }
        // logging only

        List<GMAdEcpmInfo> adLoadInfoList = mRewardAd.getMultiBiddingEcpm();
        if (adLoadInfoList != null) {

            for (GMAdEcpmInfo info: adLoadInfoList){
                Log.e(TAG, "***\u591a\u9636+client\u76f8\u5173\u4fe1\u606f*** AdNetworkPlatformId" + info.getAdNetworkPlatformId()
                        + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                        + "  ReqBiddingType:" + info.getReqBiddingType()
                        + "  PreEcpm:" + info.getPreEcpm()
                        + "  LevelTag:" + info.getLevelTag()
                        + "  ErrorMsg:" + info.getErrorMsg()
                        + "  request_id:" + info.getRequestId()
                        + "  SdkName:" + info.getAdNetworkPlatformName()
                        + "  CustomSdkName:" + info.getCustomAdNetworkPlatformName());
            }
        } else {
            Log.e(TAG, "printLoadAdInfo: getMultiBiddingEcpm null");
        }

        // best-priced ad slot among real-time fill and cache
        GMAdEcpmInfo adInfo = mRewardAd.getBestEcpm();
        if (adInfo != null) {
            Log.e(TAG, "***\u5b9e\u65f6\u586b\u5145/\u7f13\u5b58\u6c60\u4e2d\u4ef7\u683c\u6700\u4f18\u7684\u4ee3\u7801\u4f4d\u4fe1\u606f*** AdNetworkPlatformId" + adInfo.getAdNetworkPlatformId()
                    + "  AdNetworkRitId:" + adInfo.getAdNetworkRitId()
                    + "  ReqBiddingType:" + adInfo.getReqBiddingType()
                    + "  PreEcpm:" + adInfo.getPreEcpm()
                    + "  LevelTag:" + adInfo.getLevelTag()
                    + "  ErrorMsg:" + adInfo.getErrorMsg()
                    + "  request_id:" + adInfo.getRequestId()
                    + "  SdkName:" + adInfo.getAdNetworkPlatformName()
                    + "  CustomSdkName:" + adInfo.getCustomAdNetworkPlatformName());
        } else {
            Log.e(TAG, "printLoadAdInfo: getBestEcpm null");
        }

        // everything in the cache pool
        List<GMAdEcpmInfo> cacheECPMList = mRewardAd.getCacheList();
        if (cacheECPMList != null) {
            for (GMAdEcpmInfo ecpm : cacheECPMList) {
                Log.e(TAG, "***\u7f13\u5b58\u6c60\u7684\u5168\u90e8\u4fe1\u606f*** AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId()
                        + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId()
                        + "  ReqBiddingType:" + ecpm.getReqBiddingType()
                        + "  PreEcpm:" + ecpm.getPreEcpm()
                        + "  LevelTag:" + ecpm.getLevelTag()
                        + "  ErrorMsg:" + ecpm.getErrorMsg()
                        + "  request_id:" + ecpm.getRequestId()
                        + "  SdkName:" + ecpm.getAdNetworkPlatformName()
                        + "  CustomSdkName:" + ecpm.getCustomAdNetworkPlatformName());
            }
        } else {
            Log.e(TAG, "printLoadAdInfo: getCacheList null");
        }
    }

    /**
     * Stores the activity and AdData that loadAd and the config callback read later, and logs the
     * AdData as JSON.
     */
    public void loadRewardAd(Activity activity, AdData adData){
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));
        this.activity = activity;
        this.adData = adData;
        // Both branches end in loadAd(). When the config is not loaded yet, the callback is
        // registered and its configLoad() reaches loadAd() once the config is ready.
        if (GMMediationAdSdk.configLoadSuccess()){
            loadAd();
        }else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }


    }

    /**
     * Records the load start time only once, so repeated loads don't reset it.
     */
    private synchronized void onAdLoadStart() {

        if (loadStart == 0L) {
            loadStart = System.currentTimeMillis();
        }

    }




    /**
     * Stores adData, listner and mActivity before branching, so every callback, the dialog and the
     * reloads use this request's values.
     */
    public void showRewardedVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showRewardedVideo");
        this.adData = adData;
        this.listner = listner;
        this.mActivity = activity;

        // In debug builds no ad is requested. The early return on an already showing dialog keeps
        // repeated calls from firing startPlay again.
        if (AppConstant.isDebug){
            if (getFalseDialog().isShowing())
                return;
            getFalseDialog().show();
            listner.startPlay(adData);
            return;
        }


        // show the ad if it has been loaded, otherwise load it
        if (mRewardAd != null && mRewardAd.isReady()) {
            AppLogUtils.log(TAG,"\u5e7f\u544a\u5df2\u7ecf\u9884\u52a0\u8f7d");

            // Shows the ad in the activity passed to this call, which can differ from the one the
            // ad was loaded with.
            mRewardAd.showRewardAd(activity);
        } else {
            AppLogUtils.log(TAG,"\u5e7f\u544a\u672a\u9884\u52a0\u8f7d");
            // When the ad is not ready, only a load is started here, and its success callback does
            // not show the ad.
            loadRewardAd(activity, adData);

        }




    }

    @Override
    public void showVideo(Activity activity, AdData data, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(activity,data,listner);
    }

    @Override
    public String checkAdStatus() {

        return adRewardEcpm;
    }

    /**
     * The dialog is tied to the mActivity current at its creation and reused until a show comes
     * from another activity. showRewardedVideo sets mActivity before calling this.
     */
    private TextWatchAdDialog getFalseDialog(){
        if (mActivity == null)
            return null;

        if (mDialog == null || mDialog.getOwnerActivity() != mActivity){
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(2);
            // The handlers read listner and adData when a button is clicked, not when the dialog
            // is created, so a reused dialog reports to the latest show request.
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {

                    // Skipping and completing both report a verified reward. Only the jump flag on
                    // AdData tells them apart.
                    adData.setJumpAd(true);

                    if (listner != null) {
                        listner.reward(true, adData);
                    }

                }

                @Override
                public void OnClickComplete() {

                    adData.setJumpAd(false);

                    if (listner != null) {
                        listner.reward(true, adData);
                    }

                }

                @Override
                public void OnClickAdLoadFaile() {

                    if (listner != null) {
                        // This handler reports the fixed code "10000" and, unlike the ad's error
                        // callbacks, leaves the listener set.
                        listner.error("10000", adData);
                    }

                }
            });
        }

        return mDialog;
    }

    @Override
    public void clearPlay() {

    }

    @Override
    public String getVideoType() {
        // Fixed type string returned to callers of the video service.
        return "Reward1";
    }
}
