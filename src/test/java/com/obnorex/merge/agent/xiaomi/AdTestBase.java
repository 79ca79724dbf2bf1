/*
 * Shared Robolectric setup for the agent tests. Before each test it writes an inventory of ad
 * codes to a temporary file and points xiaomi.inventory at it. It also clears the msa.oaid
 * property and the agents' static flags, then builds a fresh game activity. The helpers build ad
 * data strings, run the main looper, read statistics back from AdPrefs as slash-joined strings,
 * and record the game's callbacks in order.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.manager.SdkManager2;
import com.obnorex.merge.model.AdPositionOperate;
import com.obnorex.merge.model.AdSourceOperate;
import com.obnorex.merge.storage.AdPrefs;
import com.obnorex.merge.util.SdkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** A game activity, the stand-in's inventory, and the agents' per-process flags reset. */
public abstract class AdTestBase {
    /**
     * Keys are the codeIds used in adData; for example, msg1 carries the title "Merge more" that
     * ActivitiesTest checks.
     */
    static final String INVENTORY = """
            {"rv1": {"title": "Reward"}, "int1": {"title": "Full screen"}, "splash1": {"title": "Welcome"},
             "msg1": {"title": "Merge more", "description": "Play the next level", "patternType": 1,
                      "imageUrls": ["file:///no/such/image.png"]},
             "group1": {"title": "One of a group", "patternType": 3, "imageUrls": ["file:///no/such/image.png"]},
             "banner1": {"title": "Banner"}}
            """;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Activity game;

    @Before
    public void setUpAgents() throws Exception {
        File inventory = tmp.newFile("inventory.json");
        Files.write(inventory.toPath(), INVENTORY.getBytes(StandardCharsets.UTF_8));
        // Set before any init in the test, and to a new temporary file each time.
        System.setProperty("xiaomi.inventory", inventory.getPath());
        System.clearProperty("msa.oaid");
        // Static state outlives a test within one process, so the oaid, the SDK flags and the held
        // interstitial ad are reset here; otherwise one test's init or load would carry into the
        // next.
        SdkInfo.oaid = null;
        CacheXiaomiUtil.sdkInitialized = false;
        CacheXiaomiUtil.mediationConfigReady = false;
        CacheXiaomiMessageUtil.interstitialAd = null;
        // A new plain activity for every test; it is what the tests pass to SdkManager.init and
        // read started intents from.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Ad data with one source per "agent type codeId adSid" entry. */
    static String adData(String appId, String... sources) {
        // Each entry is split on single spaces into agent, type, codeId and adSid. For example,
        // adData("app1", "xiaomi Splash splash1 sid_splash") gives {"messageWidth": 300, "ads":
        // [{"agent":"xiaomi","type":"Splash","appId":"app1","codeId":"splash1","adSid":"sid_splash"}]}.
        StringBuilder ads = new StringBuilder();
        for (String source : sources) {
            String[] f = source.split(" ");
            // A comma goes before every entry but the first; an entry with fewer than four words
            // throws ArrayIndexOutOfBoundsException.
            ads.append(ads.length() == 0 ? "" : ",").append(String.format(
                    "{\"agent\":\"%s\",\"type\":\"%s\",\"appId\":\"%s\",\"codeId\":\"%s\",\"adSid\":\"%s\"}",
                    f[0], f[1], appId, f[2], f[3]));
        }
        return "{\"messageWidth\": 300, \"ads\": [" + ads + "]}";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** requests, fills, shows and clicks of one ad source, as AdPrefs keeps them */
    static String sourceStats(String adSid) {
        ArrayList<AdSourceOperate> list = AdPrefs.getAdSourceOperates(SdkManager2.getInstance().context);
        // A null list, meaning nothing has been stored yet, gives "none", as does an adSid with no
        // entry.
        for (int i = 0; list != null && i < list.size(); i++) {
            AdSourceOperate o = list.get(i);
            if (o.sourceName.equals(adSid)) {
                // For example, 2 requests, 2 fills, 1 show and 1 click give "2/2/1/1".
                return o.requestTimes + "/" + o.fillTimes + "/" + o.showTimes + "/" + o.clickTimes;
            }
        }
        return "none";
    }

    /** shows and clicks of one position on one ad source */
    static String positionStats(String positionName, String adSid) {
        ArrayList<AdPositionOperate> list = AdPrefs.getAdPositionOperates(SdkManager2.getInstance().context);
        for (int i = 0; list != null && i < list.size(); i++) {
            AdPositionOperate o = list.get(i);
            if (o.positionName.equals(positionName) && o.sourceName.equals(adSid)) {
                // Gives shows/clicks, for example "1/0" after one show and no click.
                return o.showTimes + "/" + o.clickTimes;
            }
        }
        return "none";
    }

    /** The game's callbacks, each call kept in order. */
    static class Recorder implements RewardVideoCallback, InterstitialCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdShow(int code) {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdClicked() {
            calls.add("click");
        }

        @Override
        public void onVideoComplete() {
            calls.add("complete");
        }

        @Override
        public void onReward(String positionName, String rewardName, int rewardCount) {
            // Keeps the arguments, joined by spaces after "reward", so a test can check position,
            // reward name and count in one string.
            calls.add("reward " + positionName + " " + rewardName + " " + rewardCount);
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void onAdClosed() {
            calls.add("close");
        }
    }
}
