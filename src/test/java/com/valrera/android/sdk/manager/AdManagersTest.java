/*
 * Drives the four ad managers through scripted SDK load results and a recording listener. It
 * checks what each show tells its listener, which log lines and backend reports follow, how eCPM
 * status changes and when loads are retried. Every test starts from TestApp.reset, which drops the
 * manager singletons and the scripted results. GMBaseAd.setNextLoads then scripts the outcome
 * before a load starts: a null error means success, and an AdError means failure. Kinds are
 * indexed 0 to 3 (full video, interstitial, reward, second reward) across TAGS, CACHED, FAILED and
 * shows(), so those arrays must keep the same order.
 */
package com.valrera.android.sdk.manager;

import static com.taoni.android.answer.TestApp.arrived;
import static com.taoni.android.answer.TestApp.idleUntil;
import static com.taoni.android.answer.TestApp.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.taoni.android.answer.AppConstant;
import com.taoni.android.answer.R;
import com.taoni.android.answer.TestApp;
import com.taoni.android.answer.TestApp.Recorder;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    /**
     * The interstitial manager logs under ad_store rather than its class name.
     */
    private static final String[] TAGS = {"ADFullManager", "ad_store", "ADRewardManager", "ADRewardManager2"};
    /**
     * The full-video and interstitial managers both log the interstitial-full callbacks; the two
     * reward managers log the reward-video ones.
     */
    private static final String[] CACHED = {"onInterstitialFullCached", "onInterstitialFullCached",
            "onRewardVideoCached", "onRewardVideoCached"};
    private static final String[] FAILED = {"onInterstitialFullLoadFail", "onInterstitialFullLoadFail",
            "onRewardVideoLoadFail", "onRewardVideoLoadFail"};
    /**
     * JSON of an untouched AdData: Gson leaves out the null adSourceId and keeps jumpAd as false.
     */
    private static final String FRESH = "{\"jumpAd\":false}";

    /**
     * One signature for the four differently named show methods, so tests can loop over kinds.
     */
    private interface Show {
        void show(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // A plain Activity is enough to host the shows and the debug dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each getInstance call runs when the method reference is built, binding the singleton that
     * exists at that moment. reset replaces the singletons, so this must be called after setUp,
     * never cached in a static field.
     */
    private static Show[] shows() {
        return new Show[]{ADFullManager.getInstance()::showFullVideo,
                ADInterstitialManager.getInstance()::showInterstitial,
                ADRewardManager.getInstance()::showRewardedVideo,
                ADRewardManager2.getInstance()::showRewardedVideo};
    }

    @Test
    public void fullVideoShowsTheReadyAdReportsItAndLoadsTheNext() throws Exception {
        // The next load succeeds with eCPM 12.5 from unit rit-1.
        GMBaseAd.setNextLoads(null, new GMAdEcpmInfo("12.5", "rit-1"));
        IAdVideoService full = ADFullManager.getInstance();
        assertEquals("0.0D", full.checkAdStatus());
        ADFullManager.getInstance().loadRewardAd(activity, new AdData());
        // Loads finish on the main looper, so the test idles it until the cached line appears.
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 1);

        Recorder recorder = new Recorder();
        // The listener is called synchronously: both events are recorded by the next line, and
        // each carries rit-1 as adSourceId.
        full.showVideo(activity, new AdData(), recorder);

        String played = "{\"adSourceId\":\"rit-1\",\"jumpAd\":false}";
        assertEquals(Arrays.asList("startPlay " + played, "reward true " + played), recorder.events);
        // Right after the show, the status still reports the shown ad's eCPM.
        assertEquals("12.5", full.checkAdStatus());
        // After the show the manager starts the next load, which gives a second cached line. It
        // also reports the show once to /biz/report and twice to /report/event: once as ad_show
        // with the unit id, and once under the SDK callback name.
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 2
                && arrived("/biz/report", "event", "ad_show", "adType", "full", "ecpm", "12.5")
                && arrived("/report/event", "category", "ad_show", "ecpm", "12.5", "child_ad_unit_id", "rit-1")
                && arrived("/report/event", "category", "GMInterstitialFullAd_onInterstitialFullShow"));
    }

    @Test
    public void fullVideoWithoutReadyAdOnlyStartsALoad() throws Exception {
        Recorder recorder = new Recorder();
        ADFullManager.getInstance().showFullVideo(activity, new AdData(), recorder);
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 1);

        // With no ready ad, the show only starts a load and tells the listener nothing.
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void fullVideoLoadPreloadsRewardAdsFromFiveFullShows() throws Exception {
        // commit writes synchronously, so the load below already reads 4 and must leave both
        // reward managers unloaded.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("ad_full_presrtain_numer_of_times", 4).commit();
        ADFullManager.getInstance().loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 1);
        assertEquals(0, logCount(TAGS[2], CACHED[2]) + logCount(TAGS[3], CACHED[3]));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("ad_full_presrtain_numer_of_times", 5).commit();
        // At 5 the same full-video load also preloads both reward managers.
        ADFullManager.getInstance().loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[2], CACHED[2]) == 1 && logCount(TAGS[3], CACHED[3]) == 1);
    }

    @Test
    public void fullVideoEcpmIsKeptOrReplacedByLoads() throws Exception {
        ADFullManager full = ADFullManager.getInstance();
        // Success with eCPM 3.5 sets the status to 3.5.
        GMBaseAd.setNextLoads(null, new GMAdEcpmInfo("3.5", "rit-a"));
        full.loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 1);
        assertEquals("3.5", full.checkAdStatus());

        // A cached ad whose eCPM is null keeps the earlier 3.5.
        GMBaseAd.setNextLoads(null, new GMAdEcpmInfo(null, "rit-b"));
        full.loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 2);
        assertEquals("3.5", full.checkAdStatus());

        // A failed load resets the status to "0.0D".
        GMBaseAd.setNextLoads(new AdError(30001, "no fill"), null);
        full.loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[0], FAILED[0]) == 1);
        assertEquals("0.0D", full.checkAdStatus());
    }

    @Test
    public void interstitialShowsTheReadyAdAndLoadsTheNext() throws Exception {
        GMBaseAd.setNextLoads(null, new GMAdEcpmInfo("7.0", "rit-i"));
        ADInterstitialManager.getInstance().loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[1], CACHED[1]) == 1);

        Recorder recorder = new Recorder();
        ADInterstitialManager.getInstance().showInterstitial(activity, new AdData(), recorder);

        String played = "{\"adSourceId\":\"rit-i\",\"jumpAd\":false}";
        // Only the interstitial reports adShow, and it comes before startPlay.
        assertEquals(Arrays.asList("adShow", "startPlay " + played, "reward true " + played), recorder.events);
        // The interstitial's show report uses adType insert.
        idleUntil(() -> logCount(TAGS[1], CACHED[1]) == 2
                && arrived("/biz/report", "event", "ad_show", "adType", "insert", "ecpm", "7.0"));
    }

    @Test
    public void rewardVideosShowTheReadyAdAndLoadTheNext() throws Exception {
        // Both reward managers get the same scripted result, so both play unit rit-r.
        GMBaseAd.setNextLoads(null, new GMAdEcpmInfo("20.0", "rit-r"));
        ADRewardManager.getInstance().loadRewardAd(activity, new AdData());
        ADRewardManager2.getInstance().loadRewardAd(activity, new AdData());
        idleUntil(() -> logCount(TAGS[2], CACHED[2]) == 1 && logCount(TAGS[3], CACHED[3]) == 1);

        String played = "{\"adSourceId\":\"rit-r\",\"jumpAd\":false}";
        // Kinds 2 and 3 are the two reward managers; each show plays the ready ad at once.
        for (int kind = 2; kind < 4; kind++) {
            Recorder recorder = new Recorder();
            shows()[kind].show(activity, new AdData(), recorder);
            assertEquals(Arrays.asList("startPlay " + played, "reward true " + played), recorder.events);
        }
        // Reward managers report ad_play_complete with adType reward, not ad_show.
        idleUntil(() -> logCount(TAGS[2], CACHED[2]) == 2 && logCount(TAGS[3], CACHED[3]) == 2
                && arrived("/biz/report", "event", "ad_play_complete", "adType", "reward", "ecpm", "20.0"));
    }

    @Test
    public void rewardVerificationCountsOnlyForTheShowingItCameIn() throws Exception {
        for (int kind = 2; kind < 4; kind++) {
            // Effectively final copy of the loop index for the lambda.
            int k = kind;
            Object manager = kind == 2 ? ADRewardManager.getInstance() : ADRewardManager2.getInstance();
            // With no ad ready, the first show only loads one.
            shows()[kind].show(activity, new AdData(), new Recorder());
            idleUntil(() -> logCount(TAGS[k], CACHED[k]) == 1);
            Recorder recorder = new Recorder();
            // The second show plays the loaded ad, so the recorder already holds a startPlay and a
            // true reward.
            shows()[kind].show(activity, new AdData(), recorder);

            // Two showings the SDK does not verify: no verify call, and a null reward item.
            GMRewardedAdListener sdk = rewardListener(manager);
            // The SDK listener still holds the recorder from that show, so these callbacks add two
            // more rewards after it.
            sdk.onRewardedAdShow();
            sdk.onRewardedAdClosed();
            sdk.onRewardedAdShow();
            sdk.onRewardVerify(null);
            sdk.onRewardedAdClosed();

            List<String> rewards = new ArrayList<>();
            for (String event : recorder.events) {
                if (event.startsWith("reward")) {
                    // Keeps the verified flag, which is the word after reward.
                    rewards.add(event.split(" ")[1]);
                }
            }
            // The first reward video pays what the SDK verified; the second pays every close.
            assertEquals(kind == 2 ? Arrays.asList("true", "false", "false")
                    : Arrays.asList("true", "true", "true"), rewards);
        }
    }

    /**
     * The reward managers keep their SDK ad in mRewardAd.
     */
    private static GMRewardedAdListener rewardListener(Object manager) throws Exception {
        return (GMRewardedAdListener) sdkListener(manager, "mRewardAd");
    }

    /**
     * The listener that the manager gave the SDK ad held in its field adName.
     */
    private static Object sdkListener(Object manager, String adName) throws Exception {
        Field adField = manager.getClass().getDeclaredField(adName);
        adField.setAccessible(true);
        Object ad = adField.get(manager);
        // getDeclaredField looks only at the ad's own class, so the listener field must be
        // declared there, not in a superclass.
        Field listenerField = ad.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        return listenerField.get(ad);
    }

    @Test
    public void loadsWaitForTheSdkConfigAndStartOnceItLoads() throws Exception {
        // While the SDK config is not loaded, a show must not start any load.
        GMMediationAdSdk.setConfigLoaded(false);
        for (int kind = 0; kind < 4; kind++) {
            shows()[kind].show(activity, new AdData(), new Recorder());
        }
        // One idle runs only what is already queued; no cached line may appear yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (int kind = 0; kind < 4; kind++) {
            assertEquals(0, logCount(TAGS[kind], CACHED[kind]));
        }

        // Marking the config loaded must start every waiting load without another show call.
        GMMediationAdSdk.setConfigLoaded(true);
        idleUntil(() -> Arrays.stream(new int[]{0, 1, 2, 3}).allMatch(k -> logCount(TAGS[k], CACHED[k]) == 1));
    }

    @Test
    public void showFailureTellsTheListenerOnce() throws Exception {
        Object[] managers = {ADFullManager.getInstance(), ADInterstitialManager.getInstance(),
                ADRewardManager.getInstance(), ADRewardManager2.getInstance()};
        for (int kind = 0; kind < 4; kind++) {
            int k = kind;
            Recorder recorder = new Recorder();
            shows()[kind].show(activity, new AdData(), recorder);
            idleUntil(() -> logCount(TAGS[k], CACHED[k]) == 1);

            AdError error = new AdError(40001, "show failed");
            // The full and interstitial managers hold mInterstitialFullAd; the reward managers
            // hold mRewardAd.
            Object sdk = sdkListener(managers[kind], kind < 2 ? "mInterstitialFullAd" : "mRewardAd");
            // Two show failures in a row: the expected single error means the second adds nothing.
            for (int i = 0; i < 2; i++) {
                if (kind < 2) {
                    ((GMInterstitialFullAdListener) sdk).onInterstitialFullShowFail(error);
                } else {
                    ((GMRewardedAdListener) sdk).onRewardedAdShowFail(error);
                }
            }
            assertEquals(Arrays.asList("error 40001"), recorder.events);
        }
    }

    @Test
    public void loadFailureTellsTheListenerOnceReportsItAndReloadsAfterTwoSeconds() throws Exception {
        // Every load fails with 30001 until the script changes.
        GMBaseAd.setNextLoads(new AdError(30001, "no fill"), null);
        Recorder[] recorders = new Recorder[4];
        for (int kind = 0; kind < 4; kind++) {
            recorders[kind] = new Recorder();
            shows()[kind].show(activity, new AdData(), recorders[kind]);
        }
        // Each of the four listeners gets exactly one error from its failed load.
        idleUntil(() -> Arrays.stream(recorders).allMatch(r -> r.events.size() == 1));
        long failedAt = System.currentTimeMillis();
        for (Recorder recorder : recorders) {
            assertEquals(Arrays.asList("error 30001"), recorder.events);
        }
        // A failed load leaves the status at "0.0D".
        assertEquals("0.0D", ADRewardManager2.getInstance().checkAdStatus());

        // The reload fails again; the listener was dropped after the first failure.
        idleUntil(() -> Arrays.stream(new int[]{0, 1, 2, 3}).allMatch(k -> logCount(TAGS[k], FAILED[k]) == 2));
        // failedAt is taken only when polling notices the failures, so the measured gap is a
        // little under the real two-second delay; 1900 ms allows for that.
        assertTrue(System.currentTimeMillis() - failedAt >= 1900);
        for (Recorder recorder : recorders) {
            // The reload's failure reached no listener.
            assertEquals(1, recorder.events.size());
        }
        // The next reload succeeds. By then the failure reports must have reached both backend
        // paths, including the full video's "0.0D" eCPM, the error message and the SDK error code.
        GMBaseAd.setNextLoads(null, null);
        idleUntil(() -> Arrays.stream(new int[]{0, 1, 2, 3}).allMatch(k -> logCount(TAGS[k], CACHED[k]) == 1)
                && arrived("/biz/report", "event", "ad_error", "adType", "full", "ecpm", "0.0D", "errorMsg", "no fill")
                && arrived("/biz/report", "event", "ad_error", "adType", "insert")
                && arrived("/report/event", "category", "GMRewardAd_onRewardVideoLoadFail", "ad_error_code", "30001"));
    }

    @Test
    public void tenth20005InARowWaitsTwentySecondsAndAnotherCodeResetsTheCount() throws Exception {
        Field count = ADFullManager.class.getDeclaredField("adError20005Count");
        count.setAccessible(true);
        // A preset count of 9 makes the next 20005 failure the tenth in a row.
        count.setInt(ADFullManager.getInstance(), 9);
        GMBaseAd.setNextLoads(new AdError(20005, "no ad"), null);
        ADFullManager.getInstance().showFullVideo(activity, new AdData(), new Recorder());
        idleUntil(() -> logCount(TAGS[0], FAILED[0]) == 1);
        long tenthAt = System.currentTimeMillis();

        // The delayed reload meets a different code.
        GMBaseAd.setNextLoads(new AdError(30001, "no fill"), null);
        idleUntil(() -> logCount(TAGS[0], FAILED[0]) == 2);
        long otherAt = System.currentTimeMillis();
        // After the tenth 20005, the reload waits about twenty seconds; 19000 ms allows for
        // polling lateness.
        assertTrue(otherAt - tenthAt >= 19000);

        GMBaseAd.setNextLoads(null, null);
        idleUntil(() -> logCount(TAGS[0], CACHED[0]) == 1);
        // The other code resets the 20005 count, so the following reload comes within the normal
        // delay, well under ten seconds.
        assertTrue(System.currentTimeMillis() - otherAt < 10000);
    }

    @Test
    public void isMindErrorAcceptsOnlyTheNoAdCodes() {
        assertTrue(XSAdSdk.isMindError("20005"));
        assertTrue(XSAdSdk.isMindError("10000"));
        assertFalse(XSAdSdk.isMindError("30001"));
        // The equals calls are made on the literals, so null gives false instead of throwing.
        assertFalse(XSAdSdk.isMindError(null));
    }

    @Test
    public void debugDialogStandsInForEachKind() throws Exception {
        // In debug mode each show opens the dialog instead of an SDK ad.
        AppConstant.isDebug = true;
        // Both reward kinds use the reward-video title; the interstitial has its own.
        int[] titles = {R.string.ad_full_video, R.string.ad_interstitial, R.string.ad_reward_video, R.string.ad_reward_video};
        for (int kind = 0; kind < 4; kind++) {
            Recorder recorder = new Recorder();
            List<String> expected = new ArrayList<>();
            int[] buttons = {R.id.btn_jump, R.id.btn_complete, R.id.btn_load_fail};
            // Skip rewards with jumpAd set, complete rewards an untouched AdData, and load failure
            // gives error 10000, which isMindError counts as no ad.
            String[] outcomes = {"reward true {\"jumpAd\":true}", "reward true " + FRESH, "error 10000"};
            for (int i = 0; i < 3; i++) {
                shows()[kind].show(activity, new AdData(), recorder);
                // Each round shows twice, but the expected events grow by one play per round, so
                // the repeated show must not add a second play.
                shows()[kind].show(activity, new AdData(), recorder);
                // The dialog opens on the looper, so the test waits until it is showing.
                idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals(activity.getString(titles[kind]), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
                dialog.findViewById(buttons[i]).performClick();
                assertFalse(dialog.isShowing());
                // As in the SDK path, only the interstitial adds adShow before startPlay.
                if (kind == 1) {
                    expected.add("adShow");
                }
                expected.add("startPlay " + FRESH);
                expected.add(outcomes[i]);
            }
            assertEquals(expected, recorder.events);
        }
    }
}
