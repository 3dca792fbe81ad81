/*
 * Manages one full-screen interstitial video slot through a mediation SDK, shared as a lazily
 * created singleton. loadRewardAd stores the activity and ad data, then calls loadAd either at
 * once or once the SDK config callback fires. loadAd builds a new ad object with its show listener
 * and starts the load; the load and show callbacks record the eCPM and network unit id in shared
 * fields. showFullVideo stores the caller's listener and either shows a ready ad or starts a load.
 * Closing an ad or failing to load one schedules the next load whenever mActivity is set, and each
 * stage is sent as a tracking event.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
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

public class ADFullManager implements IAdVideoService {
    private static final String TAG = "ADFullManager";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADFullManager adManager;

    /**
     * Replaced on every loadAd call; showFullVideo shows it only while isReady reports true.
     */
    private GMInterstitialFullAd mInterstitialFullAd;
    /**
     * Set by loadRewardAd and used to build the ad and to post retries to the UI thread.
     * mActivity, by contrast, is set only by showFullVideo and gates reloads and reporting.
     */
    private Activity activity;
    private AdData adData;
    /**
     * Set by showFullVideo. Each error path calls error once and then clears it, while reward and
     * startPlay leave it set.
     */
    private XSAdSdk.OnAdShowListner listner;
    private TextWatchAdDialog mDialog;
    private Activity mActivity;
    /**
     * Reset to 0 whenever XSAdSdk.isMindError accepts an error code, so the next onAdLoadStart
     * records a fresh time.
     */
    private volatile long loadStart = 0;
    /**
     * Starts as, and is reset on load failure to, the string "0.0D". It is overwritten only by a
     * non-null pre-eCPM from a load or a show.
     */
    private String adFullEcpm = "0.0D";
    /**
     * Null until some eCPM info has been read, so tracking events sent before that carry a null
     * child_ad_unit_id.
     */
    private String adNetworkRitId;

    public static ADFullManager getInstance() {
        if (adManager == null) {
            adManager = new ADFullManager();
        }
        return adManager;
    }


    /**
     * Registered only while the config is not yet loaded. It reads activity and adData when it
     * fires, so a later loadRewardAd call made before configLoad changes what gets loaded.
     */
    private GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            AppLogUtils.log(TAG, "配置加载成功");
            //配置加载完成后，加载广告
            loadAd();
        }
    };


    /**
     * Builds a new ad object and slot on every call, dropping the previous object and its
     * listeners. It needs activity and adData already set by loadRewardAd.
     */
    private void loadAd() {
        AppLogUtils.log(TAG, "loadRewardAd" + GsonUtils.getGson().toJson(adData));
        Map<String, Object> map = new HashMap<>();

        map.put("category", "InterstitialFullAd_loadAd");
        map.put("group_ad_unit_id", "102118111");
        map.put("child_ad_unit_id", adNetworkRitId);
        TrackClient.getInstance().track(map);
        // Falls back to the Android ID when no stored request user id exists.
        String acsRequestUserID = SPUtil.getAcsRequestUserID();
        if (acsRequestUserID == null) {
            acsRequestUserID = SystemUtils.getAndroidID(activity);
        }

        mInterstitialFullAd = new GMInterstitialFullAd(activity, "102118111");
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())//百度adn的个性化设置（目前支持 开屏、banner、插屏(全屏视频)、激励视频、原生的个性化传参）
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())//广点通adn的个性化设置（目前支持 开屏、banner、插屏(全屏视频)、激励视频、原生的个性化传参）
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))//单位： px,  传递控制 开屏 类型和 插屏类型的 广告尺寸，写具体的尺寸大小，单位：像素
                .setVolume(1.0f)//全屏视频播放时的音量，[0.0f,1.0f] 之间
                .setUserID(acsRequestUserID)//用户id
                .setCustomData(new HashMap())
                .setRewardName("金币")//奖励的名称
                .setRewardAmount(3)	//奖励的数量
                .setOrientation(1)//期望视频的播放方向
                .setBidNotify(true) //设置是否需要参与bidding结果竞价，true,false
                .build();

        // Attached before loadAd, so show, click and video events of this ad object reach these
        // callbacks.
        mInterstitialFullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                AppLogUtils.log(TAG, "onInterstitialFullShow");
                Log.e("adState", "展示全屏视频 ");
                // The show-time eCPM replaces the load-time value only when its pre-eCPM is
                // non-null, but the rit id is overwritten even when it is null.
                GMAdEcpmInfo showEcpm = mInterstitialFullAd.getShowEcpm();
                if (showEcpm != null) {
                    String ecpm = showEcpm.getPreEcpm();
                    if (ecpm != null) {
                        adFullEcpm = ecpm;
                    }
                    adNetworkRitId = showEcpm.getAdNetworkRitId();
                }
                // The ad data gets the source id only when a rit id is known; after that the
                // caller is told playback started.
                if (listner != null) {
                    if (adNetworkRitId != null) {
                        adData.setAdSourceId(adNetworkRitId);
                    }
                    listner.startPlay(adData);
                }

                // Called with true here and with false in onVideoComplete.
                SPUtil.putAdCompletionTimes(true);

                // The fourth argument is the error-text slot, left empty here; the load-failure
                // path fills it with the error message.
                AdReportedUtils.videoReported("ad_show", "full", adFullEcpm, "", mActivity);

                AppLogUtils.log(TAG, "adFullEcpm:" + adFullEcpm + " adNetworkRitId" + adNetworkRitId);

                GexinAppTrack.getInstance().trackAdShow("ad_show", "full", adFullEcpm, "", mActivity, adNetworkRitId);
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullShow");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullShowFail" + adError.toString());
                // The show request hears of the failure once, as it does of a failed load.
                if (listner != null) {
                    listner.error(String.valueOf(adError.code), adData);
                    listner = null;
                }
                // Unlike a load failure, a show failure schedules no reload and leaves adFullEcpm
                // unchanged.
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullShowFail");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                map.put("ad_error_code", adError.code);
                map.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(map);

            }

            @Override
            public void onInterstitialFullClick() {
                AppLogUtils.log(TAG, "onInterstitialFullClick");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullClick");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onInterstitialFullClosed() {
                AppLogUtils.log(TAG, "onInterstitialFullClosed");
                // The reward is granted as true on every close, whether or not onVideoComplete or
                // onRewardVerify fired first.
                if (listner != null) {
                    listner.reward(true, adData);
                }

                // Starts loading the next ad right after the close, so one can be ready for the
                // next show. The listener stays set, so later callbacks still reach the same
                // caller.
                if (mActivity != null) {
                    loadRewardAd(mActivity, adData);
                }

                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullClosed");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onVideoComplete() {
                AppLogUtils.log(TAG, "onVideoComplete");

                SPUtil.putAdCompletionTimes(false);

                AdReportedUtils.videoReported("ad_play_complete", "full", adFullEcpm, "", mActivity);
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onVideoComplete");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onVideoError() {
                AppLogUtils.log(TAG, "onVideoError");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onVideoError");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onSkippedVideo() {
                AppLogUtils.log(TAG, "onSkippedVideo");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onSkippedVideo");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onAdOpened() {
                AppLogUtils.log(TAG, "onAdOpened");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onAdOpened");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onAdLeftApplication() {
                AppLogUtils.log(TAG, "onAdLeftApplication");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onAdLeftApplication");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                AppLogUtils.log(TAG, "onRewardVerify");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onRewardVerify");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }
        });
        mInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                AppLogUtils.log(TAG, "onInterstitialFullLoadFail" + adError.toString());
                // Counts consecutive failures with code 20005, and any other code resets the
                // count; the count picks the retry delay below. For example, the tenth 20005 in a
                // row raises the count to 10, so the wait grows from 2 s to 20 s until a different
                // code arrives.
                if (adError.code == 20005) {
                    adError20005Count++;
                } else {
                    adError20005Count = 0;
                }


                // Reporting errors are swallowed, so the listener, the retry and the tracking
                // below still run.
                try {
                    AdReportedUtils.videoReported("ad_error", "full", adFullEcpm, adError.message, mActivity);
                } catch (Exception e) {

                }

                if (listner != null) {
                    listner.error(String.valueOf(adError.code),adData);
                    listner = null;
                }

                if (XSAdSdk.isMindError(String.valueOf(adError.code))) {
                    loadStart = 0;
                }
                //重新拉取
                if (mActivity != null) {
                    // Waits on a background thread, then posts the retry to the UI thread through
                    // activity. An interrupt only cuts the wait short and the retry still runs.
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

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardAd(mActivity, adData);
                                }
                            });

                        }
                    }).start();
                }

                // Reset after the retry is scheduled, so checkAdStatus reports "0.0D" until a
                // later load or show supplies a value.
                adFullEcpm = "0.0D";
                Map<String, Object> map = new HashMap<>();
                map.put("category", "GMInterstitialFullAd_onInterstitialFullLoadFail");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                map.put("ad_error_code", adError.code);
                map.put("ad_error_message", adError.message);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onInterstitialFullAdLoad() {
                AppLogUtils.log(TAG, "onInterstitialFullAdLoad");
                // When no best eCPM is available, adFullEcpm and adNetworkRitId keep their earlier
                // values.
                GMAdEcpmInfo bestEcpm = mInterstitialFullAd.getBestEcpm();
                if (bestEcpm != null) {
                    String ecpm = bestEcpm.getPreEcpm();
                    if (ecpm != null) {
                        adFullEcpm = ecpm;
                    }

                    adNetworkRitId = bestEcpm.getAdNetworkRitId();
                    AppLogUtils.log(TAG, "preEcpm : " + ecpm);
                    AppLogUtils.log(TAG, "adNetworkRitId : " + adNetworkRitId);
                } else {
                    AppLogUtils.log(TAG, "getBestEcpm null");
                }
                if (mInterstitialFullAd.getCacheList() == null) {
                    AppLogUtils.log(TAG, "cacheList null ");
                }
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullAdLoad");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }

            @Override
            public void onInterstitialFullCached() {
                AppLogUtils.log(TAG, "onInterstitialFullCached");
                Map<String, Object> map = new HashMap<>();

                map.put("category", "GMInterstitialFullAd_onInterstitialFullCached");
                map.put("group_ad_unit_id", "102118111");
                map.put("child_ad_unit_id", adNetworkRitId);
                TrackClient.getInstance().track(map);
            }
        });
    }

    /**
     * Does nothing; loading happens only through loadRewardAd.
     */
    @Override
    public void preLoad() {

    }

    /**
     * Once the stored count reaches 5, both reward managers are also asked to load, with null ad
     * data. Both branches below end in loadAd(), the second once the SDK config has loaded.
     */
    public void loadRewardAd(Activity mActivity, AdData adData) {
        if (SPUtil.getAdFullPresrtainNumerOfTimes() >= 5) {
            ADRewardManager.getInstance().loadRewardAd(mActivity, null);
            ADRewardManager2.getInstance().loadRewardAd(mActivity, null);
        }
        // Stored before either branch because loadAd and the config callback read these fields
        // rather than parameters.
        this.activity = mActivity;
        this.adData = adData;

        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }

    }

    /**
     * Synchronized so only the first of several starts sets loadStart; that time is kept until an
     * error resets it to 0.
     */
    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
    }

    /**
     * Stores the listener, data and activity before anything else, since the ad callbacks and the
     * debug dialog read these fields later.
     */
    public void showFullVideo(Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        AppLogUtils.log(TAG, "showFullVideo" + GsonUtils.getGson().toJson(adData));
        this.adData = adData;
        this.listner = listner;
        this.mActivity = mActivity;

        // In debug builds no real ad is shown. A request while the dialog is open is ignored;
        // otherwise startPlay fires at once and the dialog's buttons decide the reward or the
        // error.
        if (AppConstant.isDebug) {
            if (getFalseDialog().isShowing()) {
                return;
            }

            listner.startPlay(adData);
            getFalseDialog().show();
            return;
        }

        // Without a ready ad the request only starts a load. The load callbacks never call showAd,
        // so a finished load is not shown, and only a load failure reaches the stored listener.
        if (mInterstitialFullAd != null && mInterstitialFullAd.isReady()) {
            AppLogUtils.log(TAG, "广告已经预加载");
            mInterstitialFullAd.showAd(mActivity);
        } else {
            AppLogUtils.log(TAG, "广告未预加载");
            loadRewardAd(mActivity, adData);
        }

    }

    @Override
    public void showVideo(Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showFullVideo(mActivity, adData, listner);
    }

    @Override
    public void clearPlay() {
    }

    @Override
    public String getVideoType() {
        return "Full1";
    }

    @Override
    public String checkAdStatus() {
        // Returns the last recorded eCPM string, not a ready flag. An ad that loaded without eCPM
        // info reports the previous value.
        return  adFullEcpm;
    }

    /**
     * Returns null while mActivity is null. The dialog is bound to the activity current when it is
     * created, and is reused until a show comes from another activity.
     */
    private TextWatchAdDialog getFalseDialog() {
        if (mActivity == null) return null;
        if (mDialog == null || mDialog.getOwnerActivity() != mActivity) {
            mDialog = new TextWatchAdDialog(mActivity);
            mDialog.setLayoutChange(1);
            // The listener reads adData and listner at click time, so it uses whatever the latest
            // showFullVideo stored, not the values present when the dialog was built.
            mDialog.setOnListener(new TextWatchAdDialog.OnListener() {
                @Override
                public void OnClickJumpVideo() {
                    // Skip and complete both grant reward(true); only the jump flag set on adData
                    // tells them apart.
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
                        // The fixed code 10000 goes both to the listener and to isMindError, the
                        // way a real load failure passes its own code.
                        listner.error("10000",adData);
                        listner = null;
                    }

                    if (XSAdSdk.isMindError("10000")) {
                        loadStart = 0;
                    }
                }
            });
        }
        return mDialog;
    }
    /**
     * Instance state shared between the load-failure callback, which updates it, and the retry
     * thread, which reads it to choose its delay.
     */
    private int adError20005Count = 0;

}
