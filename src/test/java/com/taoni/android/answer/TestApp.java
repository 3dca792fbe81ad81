package com.taoni.android.answer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.app.utils.GsonUtils;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.xsbusi.XSAdSdk;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendStub;

/**
 * Joins the app to the backend stand-in and gives every run a fresh start.
 */
public class TestApp {
    private static BackendStub backend;

    /**
     * Starts the backend stand-in once, points xs.server at it and forgets what it received.
     */
    public static BackendStub backend() throws IOException {
        if (backend == null) {
            backend = new BackendStub(0);
            System.setProperty("xs.server", backend.url());
        }
        backend.received.clear();
        return backend;
    }

    /**
     * Drops the managers and the stand-in's config and load settings that an earlier run left behind.
     */
    public static void reset() throws Exception {
        for (Class<?> manager : new Class<?>[]{ADFullManager.class, ADInterstitialManager.class,
                ADRewardManager.class, ADRewardManager2.class}) {
            java.lang.reflect.Field instance = manager.getDeclaredField("adManager");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppConstant.isDebug = false;
        GMBaseAd.setNextLoads(null, null);
        GMMediationAdSdk.setConfigLoaded(true);
        backend();
    }

    /**
     * Runs the main looper until done holds, for at most 30 s.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * How many of the tag's log lines start with msg.
     */
    public static long logCount(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(msg)).count();
    }

    /**
     * The JSON bodies that reached the backend at the path.
     */
    public static List<JsonObject> bodies(String path) {
        return backend.received.stream()
                .filter(echo -> echo.get("path").getAsString().equals(path))
                .map(echo -> JsonParser.parseString(echo.get("body").getAsString()).getAsJsonObject())
                .collect(Collectors.toList());
    }

    /**
     * Whether a JSON body with these keys and values reached the backend at the path.
     */
    public static boolean arrived(String path, String... keysAndValues) {
        return bodies(path).stream().anyMatch(body -> {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (!body.has(keysAndValues[i]) || !body.get(keysAndValues[i]).getAsString().equals(keysAndValues[i + 1])) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Writes down what a show tells its listener.
     */
    public static class Recorder implements XSAdSdk.OnAdShowListner {
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void startPlay(AdData adData) {
            events.add("startPlay " + GsonUtils.getGson().toJson(adData));
        }

        @Override
        public void reward(boolean verified, AdData adData) {
            events.add("reward " + verified + " " + GsonUtils.getGson().toJson(adData));
        }

        @Override
        public void error(String code, AdData adData) {
            events.add("error " + code);
        }

        @Override
        public void adShow(AdData adData) {
            events.add("adShow");
        }
    }
}
