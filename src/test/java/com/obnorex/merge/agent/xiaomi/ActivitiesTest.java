/*
 * Robolectric tests that reach the two ad activities the way the game does. Each test runs init
 * with one source and a show call, then builds the activity from the intent the game activity
 * recorded. They check what the game's callback saw, what the statistics in AdPrefs hold, and
 * whether the activity finishes.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;
import com.obnorex.merge.storage.AdPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends AdTestBase {

    @Test
    public void nativeInterstitialShowsTheFeedAdAndClosesWithANewLoad() {
        // A single xiaomiMessage Interstitial source with codeId msg1, whose inventory title is
        // "Merge more".
        SdkManager.init(game, adData("app1", "xiaomiMessage Interstitial msg1 sid_native"));
        Recorder callback = new Recorder();
        SdkManager.showInterstitial("pause", callback);
        // Robolectric only records the started activity, so the intent is taken here and built
        // into the activity below.
        Intent intent = shadowOf(game).getNextStartedActivity();

        NativeInterstitialActivity activity = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();

        assertEquals("Merge more", ((TextView) activity.findViewById(R.id.view_title)).getText().toString());
        // Building the activity took the held ad.
        assertNull(CacheXiaomiMessageUtil.interstitialAd);
        // A click before close makes the Recorder's order show, click, close.
        activity.findViewById(R.id.view_ad_view).performClick();
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("show", "click", "close"), callback.calls);
        assertEquals("1/1", positionStats("pause", "sid_native"));
        // Two requests and two fills, one from init's load and one from the reload that closing
        // triggers, plus one show and one click.
        assertEquals("2/2/1/1", sourceStats("sid_native"));
        // The reload started by closing has filled the held ad again.
        assertNotNull(CacheXiaomiMessageUtil.interstitialAd);
        assertTrue(AdPrefs.getLastCacheAdStartTime(game) > 0);
    }

    @Test
    public void nativeInterstitialWithoutAnAdFinishesAtOnce() {
        // Built with no intent and no loaded ad, since setUpAgents cleared the held ad, so
        // onCreate finishes at once.
        NativeInterstitialActivity activity = Robolectric.buildActivity(NativeInterstitialActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashCountsItsShowAndFinishesWhenDismissed() {
        SdkManager.init(game, adData("app1", "xiaomi Splash splash1 sid_splash"));
        SdkManager.showSplash("open");
        Intent intent = shadowOf(game).getNextStartedActivity();

        // Only create() is called, so the dismissal has not run yet, yet the request, fill and
        // show are already counted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().get();

        assertFalse(splash.isFinishing());
        assertEquals("1/1/1/0", sourceStats("sid_splash"));
        assertEquals("1/0", positionStats("open", "sid_splash"));
        // Running the main looper delivers the dismissal, which finishes the activity.
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashThatCannotBeFilledFinishesAtOnce() {
        // no_such_splash is not a key in the inventory, and the test expects this load to fail.
        SdkManager.init(game, adData("app1", "xiaomi Splash no_such_splash sid_splash"));
        SdkManager.showSplash("open");
        Intent intent = shadowOf(game).getNextStartedActivity();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        assertTrue(splash.isFinishing());
        // Only the request is counted when the splash cannot be filled.
        assertEquals("1/0/0/0", sourceStats("sid_splash"));
    }
}
