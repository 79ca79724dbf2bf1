/*
 * Robolectric tests that drive SdkManager's public calls (init, reward video, interstitial,
 * message, banner and splash) against the ad SDK stubs and check what follows: stats per ad source
 * and per position, views added to the given containers, the started splash intent and what was
 * stored. Each test first calls init with ad data built from source lines, then acts and checks.
 * Work that SdkManager posts for later runs only when a test idles the main looper, so the order
 * of show, idle and assert matters. Static state, such as SdkInfo.oaid and the stored prefs,
 * carries across init calls within one test.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;
import com.obnorex.merge.storage.AdPrefs;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest extends AdTestBase {
    /**
     * One source per ad type, each as channel, ad type, the id passed to the ad SDK and the sid
     * under which stats are kept; the splash test shows splash1 arriving as pos_id and sid_splash
     * as adSid. Only the message source uses the xiaomiMessage channel.
     */
    static final String[] SOURCES = {"xiaomi RVideo rv1 sid_rv", "xiaomi Interstitial int1 sid_int",
            "xiaomiMessage Msg msg1 sid_msg", "xiaomi Splash splash1 sid_splash"};

    @Test
    public void initStartsTheSdkAndPreloads() {
        // With an app id, init starts MiMoNewSdk with that id and a fixed app name and preloads
        // the reward, interstitial and message sources at once.
        SdkManager.init(game, adData("app1", SOURCES));

        assertEquals("app1", MiMoNewSdk.appId);
        assertEquals("Merge Game Ads", MiMoNewSdk.appName);
        assertEquals("1/1/0/0", sourceStats("sid_rv"));
        assertEquals("1/1/0/0", sourceStats("sid_int"));
        assertEquals("1/1/0/0", sourceStats("sid_msg"));
        // The splash source gets no stats from init: it is not preloaded and is only requested
        // when a splash is shown.
        assertEquals("none", sourceStats("sid_splash"));
        // the stored ad data serves a later start without data
        assertEquals(adData("app1", SOURCES), AdPrefs.getAdDataSource(game));
    }

    @Test
    public void initWithoutAppIdLoadsOnTheDelayedPath() {
        // With an empty app id nothing is requested during init itself, so sid_rv still has no
        // stats right after the call.
        SdkManager.init(game, adData("", SOURCES));

        assertEquals("none", sourceStats("sid_rv"));
        // idleFor moves the paused main looper's clock on and runs the tasks that fall due in that
        // span: by 2 s the interstitial and message sources have loaded, but the reward video has
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("1/1/0/0", sourceStats("sid_int"));
        assertEquals("1/1/0/0", sourceStats("sid_msg"));
        assertEquals("none", sourceStats("sid_rv"));
        // 3 s more, 5 s in all, is needed before the reward video source has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("1/1/0/0", sourceStats("sid_rv"));
    }

    @Test
    public void initWithEmptyDataReadsTheStoredData() {
        AdPrefs.setAdDataSource(game, adData("app1", SOURCES));
        // An empty data string makes init fall back on the data that setAdDataSource stored, and
        // it preloads from that just as with fresh data.
        SdkManager.init(game, "");

        assertEquals("1/1/0/0", sourceStats("sid_rv"));
    }

    @Test
    public void rewardVideoRewardsAndLoadsTheNextOne() {
        SdkManager.init(game, adData("app1", SOURCES));
        // This local Recorder hides the inherited game field, so every game below is the callback
        // recorder; init on the line above still received the field.
        Recorder game = new Recorder();

        SdkManager.showRewardVideo("level_end", game);
        // Only show is reported at once; completion, reward and close arrive only when the looper
        // is idled.
        assertEquals(Arrays.asList("show"), game.calls);
        // the shown ad is used up: a second show before the close loads a fresh one
        SdkManager.showRewardVideo("level_end", game);
        assertEquals(Arrays.asList("show"), game.calls);
        idle();

        // The callbacks come in this order: complete, then the reward with its position, reward
        // name and count, then close.
        assertEquals(Arrays.asList("show", "complete", "reward level_end 金币 5", "close"), game.calls);
        // Two showRewardVideo calls count as a single show for the level_end position, because the
        // second call showed nothing.
        assertEquals("1/0", positionStats("level_end", "sid_rv"));
        assertEquals("3/3/1/0", sourceStats("sid_rv"));
        // Running the reward flow leaves a nonzero last cache start time stored for the activity
        // that SdkInfo holds.
        assertTrue(AdPrefs.getLastCacheAdStartTime(SdkInfo.getActivity()) > 0);
    }

    @Test
    public void interstitialShowsOncePerLoad() {
        SdkManager.init(game, adData("app1", SOURCES));
        Recorder game = new Recorder();

        SdkManager.showInterstitial("pause", game);
        // A second show while the first interstitial is still open adds no callback, and no show
        // is counted for it.
        SdkManager.showInterstitial("pause", game);
        assertEquals(Arrays.asList("show"), game.calls);
        idle();
        assertEquals(Arrays.asList("show", "close"), game.calls);

        // After the close, and the idle that ran it, a fresh interstitial has loaded, so this show
        // succeeds; the position then has 2 shows and no clicks.
        SdkManager.showInterstitial("pause", game);
        assertEquals(Arrays.asList("show", "close", "show"), game.calls);
        assertEquals("2/0", positionStats("pause", "sid_int"));
    }

    @Test
    public void messageAdIsBoundAndPlacedFromXAndY() {
        SdkManager.init(game, adData("app1", SOURCES));
        FrameLayout container = new FrameLayout(game);

        // x and y shift the ad from the screen center, with a null callback. For example, at
        // density 2 on a 720x1280 screen the ad is 600x480, leftMargin is 360+10-300=70 and
        // topMargin is 640-20-240=380, so a positive y moves the ad up.
        SdkManager.showMessage("home", 10, 20, container, null);

        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertEquals("Merge more", ((TextView) ad.findViewById(R.id.view_title)).getText().toString());
        assertEquals("Play the next level", ((TextView) ad.findViewById(R.id.view_desc)).getText().toString());
        // This ad is rendered in large image style: the large image is shown and the icon is
        // hidden.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.view_large_image).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.view_icon).getVisibility());
        DisplayMetrics m = game.getResources().getDisplayMetrics();
        // 300x240 dp are converted to pixels with +0.5 rounding, which is the same conversion the
        // placed view must match exactly.
        int width = (int) (300 * m.density + 0.5f), height = (int) (240 * m.density + 0.5f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(m.widthPixels / 2 + 10 - width / 2, params.leftMargin);
        assertEquals(m.heightPixels / 2 - 20 - height / 2, params.topMargin);
        assertEquals("1/0", positionStats("home", "sid_msg"));
    }

    @Test
    public void xiaomiMessageAdLoadsOnceAShowGaveItAContainer() {
        SdkManager.init(game, adData("app1", "xiaomi Msg msg1 sid_feed"));
        FrameLayout container = new FrameLayout(game);

        // On the xiaomi channel the feed message is not preloaded. The first show only starts the
        // load with this container and adds nothing; the second show finds the loaded ad.
        SdkManager.showMessage("home", 0, 0, container, null);
        assertEquals(0, container.getChildCount());
        SdkManager.showMessage("home", 0, 0, container, null);

        assertEquals(1, container.getChildCount());
        assertEquals("Merge more", ((TextView) container.findViewById(R.id.view_title)).getText().toString());
    }

    @Test
    public void groupImageAdWithOneImageShowsAsMessageAndBanner() {
        SdkManager.init(game, adData("app1", "xiaomiMessage Msg group1 sid_msg", "xiaomiMessage Banner group1 sid_banner"));
        FrameLayout container = new FrameLayout(game), parent = new FrameLayout(game);

        SdkManager.showMessage("home", 0, 0, container, null);
        SdkManager.showBanner("main", parent);

        // The group1 entry with a single image fills the composImg1 slot of the message, while the
        // banner built from the same entry shows its title.
        assertEquals(View.VISIBLE, container.findViewById(R.id.composImg1).getVisibility());
        assertEquals("One of a group", ((TextView) parent.findViewById(R.id.view_title)).getText().toString());

        // Re-initialising with the xiaomi channel takes the feed path, which needs two shows, as
        // above, before the group rendering appears.
        SdkManager.init(game, adData("app1", "xiaomi Msg group1 sid_feed"));
        FrameLayout feedContainer = new FrameLayout(game);
        SdkManager.showMessage("home", 0, 0, feedContainer, null);
        SdkManager.showMessage("home", 0, 0, feedContainer, null);

        assertEquals(View.VISIBLE, feedContainer.findViewById(R.id.composImg1).getVisibility());
    }

    @Test
    public void failedBannerFallsBackToTheFeedBannerWhoseCloseButtonEmptiesIt() {
        SdkManager.init(game, adData("app1", "xiaomi Banner no_such_banner sid_banner",
                "xiaomiMessage Banner msg1 sid_feed_banner"));
        FrameLayout parent = new FrameLayout(game);

        SdkManager.showBanner("main", parent);

        // The parent's first child is a FrameLayout holding the banner, and this wrapper stays in
        // the parent after the banner inside it is removed.
        FrameLayout banner = (FrameLayout) parent.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals("Merge more", ((TextView) banner.findViewById(R.id.view_title)).getText().toString());
        // no_such_banner was requested once and got no fill, so the feed banner source was
        // requested, filled and used in its place.
        assertEquals("1/0/0/0", sourceStats("sid_banner"));
        assertEquals("1/1/0/0", sourceStats("sid_feed_banner"));
        // The feed banner's close button empties the wrapper but leaves the wrapper itself in
        // place.
        banner.findViewById(R.id.close_btn).performClick();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void xiaomiBannerShowsCountsClicksAndCloses() {
        SdkManager.init(game, adData("app1", "xiaomi Banner banner1 sid_banner",
                "xiaomiMessage Banner msg1 sid_feed_banner"));
        FrameLayout parent = new FrameLayout(game);

        SdkManager.showBanner("main", parent);
        FrameLayout banner = (FrameLayout) parent.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        // The click on the banner view is counted, so the source shows one each of request, fill,
        // show and click.
        banner.getChildAt(0).performClick();

        assertEquals("1/1/1/1", sourceStats("sid_banner"));
        // When the primary banner fills, the feed banner source is never requested.
        assertEquals("none", sourceStats("sid_feed_banner"));
        // closeBanner removes the banner view from the wrapper.
        SdkManager.closeBanner();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void splashStartsTheSplashActivityWithItsExtras() {
        SdkManager.init(game, adData("app1", SOURCES));

        SdkManager.showSplash("open");

        // showSplash only starts SplashActivity; the extras carry the app id, the position id and
        // sid taken from the splash source line, and the position name that was passed in.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("app1", intent.getStringExtra("app_id"));
        assertEquals("splash1", intent.getStringExtra("pos_id"));
        assertEquals("open", intent.getStringExtra("positionName"));
        assertEquals("sid_splash", intent.getStringExtra("adSid"));
    }

    @Test
    public void initCapturesASupportedDevicesOaidOnly() {
        Context prefs = game;
        // MdidSdkHelper treats the device as supported exactly when this property is set, and
        // hands over its value as the OAID.
        System.setProperty("msa.oaid", "oaid-123");
        SdkManager.init(game, adData("app1", SOURCES));
        assertEquals("oaid-123", SdkInfo.oaid);
        // A supported OAID is kept both in SdkInfo.oaid and under gene_OAID in the adListInfoData
        // prefs.
        assertEquals("oaid-123", prefs.getSharedPreferences("adListInfoData", Context.MODE_PRIVATE).getString("gene_OAID", null));

        // Two rounds: null clears the property, so the device is unsupported; an empty string is
        // reported as supported but with an empty OAID. Neither may be stored.
        for (String unsupportedOrEmpty : new String[]{null, ""}) {
            // Both stores are reset before each round, because the static field and the prefs
            // would otherwise still hold oaid-123 from the first init.
            SdkInfo.oaid = null;
            prefs.getSharedPreferences("adListInfoData", Context.MODE_PRIVATE).edit().clear().commit();
            if (unsupportedOrEmpty == null) {
                System.clearProperty("msa.oaid");
            } else {
                System.setProperty("msa.oaid", unsupportedOrEmpty);
            }
            SdkManager.init(game, adData("app1", SOURCES));
            assertNull(SdkInfo.oaid);
            assertNull(prefs.getSharedPreferences("adListInfoData", Context.MODE_PRIVATE).getString("gene_OAID", null));
        }
    }
}
