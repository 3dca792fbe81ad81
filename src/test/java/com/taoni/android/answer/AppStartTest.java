/*
 * Launches MainActivity under Robolectric and checks that each of the four ad managers logs
 * exactly one cached line from its start-up load.
 */
package com.taoni.android.answer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherPreloadsTheFourAdKinds() throws Exception {
        TestApp.reset();
        Robolectric.setupActivity(MainActivity.class);
        // Waits only for ADRewardManager2, whose load starts last; the other three counts are then
        // asserted, not waited for.
        TestApp.idleUntil(() -> TestApp.logCount("ADRewardManager2", "onRewardVideoCached") == 1);

        assertEquals(1, TestApp.logCount("ADFullManager", "onInterstitialFullCached"));
        // The interstitial manager logs under the tag ad_store.
        assertEquals(1, TestApp.logCount("ad_store", "onInterstitialFullCached"));
        assertEquals(1, TestApp.logCount("ADRewardManager", "onRewardVideoCached"));
    }
}
