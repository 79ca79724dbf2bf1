/*
 * Runs one game session against the SDK under Robolectric and prints each callback and counter
 * with a "[game]" prefix. It reads the ad data file and passes it to SdkManager.init with a plain
 * activity. It then asks for a reward video, an interstitial, a message ad, a banner and a splash,
 * in that order. Finally it prints the per-source and per-position counters that AdPrefs stores.
 * After each full-screen request the main looper is idled, so callbacks posted to the main thread
 * run before the next step.
 */
package com.obnorex.merge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;
import com.obnorex.merge.model.AdPositionOperate;
import com.obnorex.merge.model.AdSourceOperate;
import com.obnorex.merge.storage.AdPrefs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's part, under Robolectric: mvn -B -Pexample test */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOneSession() throws Exception {
        // Points the xiaomi.inventory property at the example inventory, and does so before init
        // builds any agent.
        System.setProperty("xiaomi.inventory", "example/inventory.json");
        // The whole file goes to init as one string; because it is not empty, init also saves it
        // through AdPrefs for later inits that pass empty data.
        String adData = new String(Files.readAllBytes(Paths.get("example/ad-data.json")), StandardCharsets.UTF_8);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.init(game, adData);

        SdkManager.showRewardVideo("level_end", new RewardVideoCallback() {
            public void onAdShow(int code) { print("reward video shown"); }
            public void onAdClick() { print("reward video clicked"); }
            public void onVideoComplete() { print("reward video complete"); }
            public void onReward(String positionName, String rewardName, int rewardCount) {
                print("reward at " + positionName + ": " + rewardCount + " " + rewardName);
            }
            public void onAdClose() { print("reward video closed"); }
        });
        // Runs the tasks queued on the main looper, so callbacks posted there fire before the
        // interstitial is requested.
        shadowOf(Looper.getMainLooper()).idle();

        SdkManager.showInterstitial("pause", new InterstitialCallback() {
            public void onAdShow(int code) { print("interstitial shown"); }
            public void onAdClicked() { print("interstitial clicked"); }
            public void onAdClosed() { print("interstitial closed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout screen = new FrameLayout(game);
        // Uses x=0 and y=100 with no MessageCallback; the example reads the title view out of
        // screen right after the call.
        SdkManager.showMessage("home", 0, 100, screen, null);
        print("message ad: " + ((TextView) screen.findViewById(R.id.view_title)).getText());

        SdkManager.showBanner("main", screen);
        // showBanner appends its own FrameLayout to screen, so the last child is the banner
        // layout.
        FrameLayout banner = (FrameLayout) screen.getChildAt(screen.getChildCount() - 1);
        print("banner: " + ((TextView) banner.getChildAt(0)).getText());
        SdkManager.closeBanner();
        // closeBanner empties the banner layout with removeAllViews, so this prints 0.
        print("banner views after close: " + banner.getChildCount());

        SdkManager.showSplash("open");
        // Under Robolectric, starting SplashActivity from the game only records the intent, so the
        // example takes that intent and builds the activity by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        print("splash finished: " + splash.isFinishing());

        // These counters collect the requests, fills, shows and clicks reported during every step
        // above.
        for (AdSourceOperate s : AdPrefs.getAdSourceOperates(game)) {
            print("source " + s.sourceName + ": requests " + s.requestTimes + ", fills " + s.fillTimes
                    + ", shows " + s.showTimes + ", clicks " + s.clickTimes);
        }
        for (AdPositionOperate p : AdPrefs.getAdPositionOperates(game)) {
            print("position " + p.positionName + " on " + p.sourceName + ": shows " + p.showTimes + ", clicks " + p.clickTimes);
        }
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
