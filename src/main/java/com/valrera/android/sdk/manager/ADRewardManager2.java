/*
 * Keeps one mediation-SDK reward video loaded and shows it on request, reporting each ad event to
 * several trackers. loadRewardAd stores an activity and AdData, then loadAd builds a new
 * GMRewardAd and loads it, either at once or when the SDK config callback fires. showRewardedVideo
 * stores the listener, activity and data that the ad callbacks later read, then shows a ready ad
 * or starts a load. After a close or a failed load, once some show has set mActivity, a new load
 * starts so the next show finds an ad ready. The latest eCPM and child unit id sit in fields
 * shared by all callbacks and are sent with every tracking event.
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
 * Used as a lazily created singleton, so every field below carries state from one request into the
 * next; the retry path calls loadRewardAd back on the UI thread through runOnUiThread.
 */
public class ADRewardManager2 implements IAdVideoService {

    private static final String TAG = "ADRewardManager2";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ADRewardManager2 adManager;
    /**
     * Replaced by a fresh instance on every loadAd, so isReady and the eCPM lookups always refer
     * to the most recent load.
     */
    private GMRewardAd mRewardAd;
    /**
     * Activity of the latest loadRewardAd call; loadAd builds the ad with it and reads the Android
     * ID from it.
     */
    private Activity activity;
    private AdData adData;
    /**
     * Listener of the latest show request; the error paths null it so one request hears at most
     * one error, while a close reports reward and keeps it.
     */
    private XSAdSdk.OnAdShowListner listner;
    /**
     * Activity of the latest show request; used for reporting and the debug dialog, and while it
     * is null no automatic reload starts after a close or failed load.
     */
    private Activity mActivity;
    private TextWatchAdDialog mDialog;

    /**
     * Set by onAdLoadStart only while it is 0, and reset to 0 by a successful load or by a load
     * error that XSAdSdk.isMindError accepts.
     */
    private volatile long loadStart = 0;
    /**
     * Child unit id taken from the best eCPM on load and from the show eCPM on show; sent as
     * child_ad_unit_id in every tracking event and is null before the first successful load.
     */
    private String adNetworkRitId;
    /**
     * eCPM as a string, returned by checkAdStatus; it is "0.0D" at start and after any load
     * failure.
     */
    private String adReward2Ecpm = "0.0D";
    /**
     * Counts load errors with code 20005 in a row; only a different error code resets it, and at
     * 10 or more the retry wait grows from 2 s to 20 s.
     */
    private int adError20005Count = 0;

    private ADRewardManager2() {
    }

    /**
     * Registered by loadRewardAd when the config is not yet loaded; loadAd then runs with whatever
     * activity and adData were stored last.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG, "配置加载成功");
            loadAd();
        }
    };

    /**
     * Reports the load start, builds a new ad object and slot, attaches the show listener and then
     * starts the load, so the listener is in place before the ad can be shown.
     */
    private void loadAd() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", "GMRewardAd_loadAd");
        params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
        params.put("child_ad_unit_id", adNetworkRitId);
        TrackClient.getInstance().track(params);

        // A stored request user id wins; only when it is null does the Android ID of the load
        // activity become the user id on the slot.
        String acsRequestUserID = SPUtil.getAcsRequestUserID();
        if (acsRequestUserID == null) {
            acsRequestUserID = SystemUtils.getAndroidID(activity);
        }
        AppLogUtils.log(TAG, GsonUtils.getGson().toJson(adData));
        mRewardAd = new GMRewardAd(activity, "YOUR_REWARD_AD_UNIT_ID");
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");
        customData.put("gdt", "gdt custom data");
        customData.put("ks", "ks custom data");
        customData.put("gromoreExtra", "gromore serverside verify extra data");

        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(1f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("金币")//奖励的名称
                .setRewardAmount(3)//奖励的数量
                .setUserID(acsRequestUserID)//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();
        // Every show callback below also sends a tracking event whose category names the callback,
        // with the same group and child unit ids.
        mRewardAd.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {//视频广告开始播放
                AppLogUtils.log(TAG, "onRewardedAdShow");
                Log.e("adState", "激励视频1展示");
                // On show, the unit id and eCPM switch to those of the ad actually shown; if the
                // show eCPM has no preEcpm, the value from the load is kept.
                GMAdEcpmInfo showEcpm = mRewardAd.getShowEcpm();
                if (showEcpm != null) {
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                    String preEcpm = showEcpm.getPreEcpm();
                    if (preEcpm != null) {
                        adReward2Ecpm = preEcpm;
                    }
                }
                // adData gets the source id only when a listener is present and the id is known,
                // and startPlay then receives that same object.
                if (listner != null) {
                    if (adNetworkRitId != null) {
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);
                }
                // Called with true here and with false in onVideoComplete.
                SPUtil.putAdCompletionTimes(true);
                // These reports read mActivity, so they go out with the activity of the latest
                // show request.
                AdReportedUtils.videoReported("ad_show", "reward", adReward2Ecpm, "", mActivity);
                AppLogUtils.log(TAG, "adFullEcpm:" + adReward2Ecpm + " adFullEcpm" + adNetworkRitId);
                GexinAppTrack.getInstance().trackAdShow("ad_show", "reward", adReward2Ecpm, "", mActivity, adNetworkRitId);
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdShow");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {//视频广告播放失败
                AppLogUtils.log(TAG, "onRewardedAdShowFail" + adError.toString());
                // The show request hears of the failure once, as it does of a failed load.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdShowFail");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                params.put("ad_error_code", adError.code);
                params.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardClick() {
                AppLogUtils.log(TAG, "onRewardClick");
                AdReportedUtils.videoReported("ad_click", "reward", adReward2Ecpm, "", mActivity);
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardClick");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardedAdClosed() {//视频广告关闭
                AppLogUtils.log(TAG, "onRewardedAdClosed");
                // Every close reports reward as true, whether or not onRewardVerify or
                // onVideoComplete fired first.
                if (listner != null) {
                    listner.reward(true, adData);
                }
                // Preloads the next ad with the data of the last show, so a following show can
                // call showRewardAd at once.
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardedAdClosed");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");
                // Pairs with the call made with true in onRewardedAdShow.
                SPUtil.putAdCompletionTimes(false);
                AdReportedUtils.videoReported("ad_play_complete", "reward", adReward2Ecpm, "", mActivity);
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onVideoComplete");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG, "onVideoError");
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onVideoError");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {//视频广告奖励回调
                AppLogUtils.log(TAG, "onRewardVerify");
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVerify");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG, "onSkippedVideo");
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onSkippedVideo");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }
        });
        mRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onRewardVideoLoadFail" + adError.toString());
                // Example: nine 20005 errors in a row leave the count at 9 and a 2 s wait; the
                // tenth makes it 10 and a 20 s wait; any other code sets it back to 0.
                if (adError.code == 20005) {
                    adError20005Count++;
                } else {
                    adError20005Count = 0;
                }
                // The pending show request hears the failure once, then the listener is dropped so
                // a retried failure does not report again.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                if (XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0;
                }
                // The wait runs on a plain thread so the UI thread is not blocked; an interrupted
                // sleep still falls through to the reload.
                if (mActivity != null) {
                    // 延迟后重新加载，连续 20005 错误过多时拉长间隔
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
                                e.printStackTrace();
                            }
                            // loadRewardAd runs on the UI thread and reads mActivity and adData at
                            // that moment, so a show made during the wait changes what is
                            // reloaded.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardAd(mActivity, adData);
                                }
                            });
                        }
                    }).start();
                }
                // Cleared before the report so ad_error carries "0.0D" and checkAdStatus returns
                // it until the next successful load.
                adReward2Ecpm = "0.0D";
                AdReportedUtils.videoReported("ad_error", "reward", adReward2Ecpm, adError.message, mActivity);
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoLoadFail");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                params.put("ad_error_code", adError.code);
                params.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardVideoAdLoad() {
                AppLogUtils.log(TAG, "onRewardVideoAdLoad");
                // A success clears the start time and logs the bidding details before reading the
                // best eCPM.
                loadStart = 0;
                printLoadAdInfo();
                // When no best eCPM is given, the previous eCPM and unit id stay as they were.
                GMAdEcpmInfo bestEcpm = mRewardAd.getBestEcpm();
                if (bestEcpm != null) {
                    adReward2Ecpm = bestEcpm.getPreEcpm();
                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    AppLogUtils.log(TAG, "adReward2Ecpm :" + adReward2Ecpm);
                    AppLogUtils.log(TAG, "adNetworkRitId :" + adNetworkRitId);
                } else {
                    AppLogUtils.log(TAG, "getBestEcpm null");
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoAdLoad");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }

            @Override
            public void onRewardVideoCached() {
                AppLogUtils.log(TAG, "onRewardVideoCached");
                HashMap<String, Object> params = new HashMap<>();
                params.put("category", "GMRewardAd_onRewardVideoCached");
                params.put("group_ad_unit_id", "YOUR_REWARD_AD_UNIT_ID");
                params.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(params);
            }
        });

    }

    /**
     * Lazily creates the single instance on first use, with no locking.
     */
    public static ADRewardManager2 getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager2();
        }
        return adManager;
    }

    /**
     * Stores the activity and data that loadAd reads. Both branches end in loadAd, the second
     * once the SDK config has loaded.
     */
    public void loadRewardAd(final Activity activity, AdData adData) {
        // Both fields are overwritten even if a load is already pending, so the config callback
        // uses the newest values.
        this.activity = activity;
        this.adData = adData;
        // With config ready the load starts now; otherwise the callback defers it until the config
        // loads.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }


    /**
     * Synchronized so the zero check and the write happen together; the first start time stays
     * until a success or a matching error resets it.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
    }


    /**
     * Stores the listener, data and activity before any branch, so the callbacks of this show, or
     * of the load it starts, report to this request.
     */
    public void showRewardedVideo(Activity mActivity, AdData data, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showRewardedVideo");
        this.adData = data;
        this.listner = listner;
        this.mActivity = mActivity;
        // In debug builds a dialog replaces the ad: if it is already showing, the request returns
        // with no callback; otherwise startPlay fires and the dialog buttons later report reward
        // or error.
        if (AppConstant.isDebug) {
            if (getFalseDialog().isShowing()) {
                return;
            }
            getFalseDialog().show();
            listner.startPlay(data);
            return;
        }

        // If no ad is ready, a load starts; a failure reaches the listener through
        // onRewardVideoLoadFail, while a success only readies the ad for a later show.
        if (mRewardAd != null && mRewardAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            mRewardAd.showRewardAd(mActivity);
        } else {
            AppLogUtils.log(TAG, "广告未预加载,加载");
            loadRewardAd(mActivity, data);
        }
    }

    @Override
    public void clearPlay() {

    }

    @Override
    public String getVideoType() {
        // Label that tells this service apart from the other video services.
        return "Reward2";
    }

    @Override
    public void showVideo(Activity activity, AdData data, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(activity, data, listner);
    }

    @Override
    public String checkAdStatus() {
        // Returns the eCPM string of the last load or show, "0.0D" before any successful load or
        // after a failed one.
        return adReward2Ecpm;
    }

    @Override
    public void preLoad() {

    }

    /**
     * The dialog is built for the activity current at that moment, and is reused until a show
     * comes from another activity. Its click handlers read adData and listner when clicked, so
     * they follow the latest show request. This returns null while no show has set mActivity.
     */
    private TextWatchAdDialog getFalseDialog() {
        if (mActivity == null) {
            return null;
        }
        // A new dialog is built on first use or when the latest show came from another activity
        // than the current dialog's owner.
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity) {
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(2);
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // Skip and complete both report reward as true and differ only in the jump
                    // flag set on adData first.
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
                    // Reports error code "10000" and, unlike the SDK error paths, keeps the
                    // listener.
                    if (listner != null) {
                        listner.error("10000", adData);
                    }
                }
            });
        }
        return mDialog;
    }

    /**
     * Logs three views of the current load: the multi-bidding list, the best-priced unit and the
     * whole cache pool, logging a line instead when a view is null; it returns at once while no ad
     * object exists.
     */
    public void printLoadAdInfo() {
        if (mRewardAd == null) {
            return;
        }
        List<GMAdEcpmInfo> ecpmInfoList = mRewardAd.getMultiBiddingEcpm();
        if (ecpmInfoList != null) {
            for (GMAdEcpmInfo adEcpmInfo : ecpmInfoList) {
                Log.e(TAG, "***多阶+client相关信息***"
                        + " AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId()
                        + "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId()
                        + "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType()
                        + "  PreEcpm:" + adEcpmInfo.getPreEcpm()
                        + "  LevelTag:" + adEcpmInfo.getLevelTag()
                        + "  ErrorMsg:" + adEcpmInfo.getErrorMsg()
                        + "  request_id:" + adEcpmInfo.getRequestId()
                        + "  SdkName:" + adEcpmInfo.getAdNetworkPlatformName()
                        + "  CustomSdkName:" + adEcpmInfo.getCustomAdNetworkPlatformName());
            }
        } else {
            Log.e(TAG, "printLoadAdInfo: getMultiBiddingEcpm null");
        }

        GMAdEcpmInfo ecpmInfo = mRewardAd.getBestEcpm();
        if (ecpmInfo != null) {
            Log.e(TAG, "***实时填充/缓存池中价格最优的代码位信息***"
                    + " AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId()
                    + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId()
                    + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType()
                    + "  PreEcpm:" + ecpmInfo.getPreEcpm()
                    + "  LevelTag:" + ecpmInfo.getLevelTag()
                    + "  ErrorMsg:" + ecpmInfo.getErrorMsg()
                    + "  request_id:" + ecpmInfo.getRequestId()
                    + "  SdkName:" + ecpmInfo.getAdNetworkPlatformName()
                    + "  CustomSdkName:" + ecpmInfo.getCustomAdNetworkPlatformName());
        } else {
            Log.e(TAG, "printLoadAdInfo: getBestEcpm null");
        }

        // Called after each successful load, so this shows the cache pool as it stands right after
        // that load.
        List<GMAdEcpmInfo> list = mRewardAd.getCacheList();
        if (list != null) {
            for (GMAdEcpmInfo adEcpmInfo : list) {
                Log.e(TAG, "***缓存池的全部信息***"
                        + " AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId()
                        + "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId()
                        + "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType()
                        + "  PreEcpm:" + adEcpmInfo.getPreEcpm()
                        + "  LevelTag:" + adEcpmInfo.getLevelTag()
                        + "  ErrorMsg:" + adEcpmInfo.getErrorMsg()
                        + "  request_id:" + adEcpmInfo.getRequestId()
                        + "  SdkName:" + adEcpmInfo.getAdNetworkPlatformName()
                        + "  CustomSdkName:" + adEcpmInfo.getCustomAdNetworkPlatformName());
            }
        } else {
            Log.e(TAG, "printLoadAdInfo: getCacheList null");
        }
    }
}
