package com.taoni.android.answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in, and prints its
 * log until the launcher's four preloads have answered. A launcher, not a test: run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        TestApp.reset();
        Robolectric.setupActivity(MainActivity.class);
        TestApp.idleUntil(() -> TestApp.bodies("/report/event").stream()
                .filter(event -> event.get("category").getAsString().endsWith("Cached")).count() == 4);
    }
}
