/*
 * Entry point the game calls. init parses the ad data into two parallel lists, one of source JSON
 * and one of agents, then asks every reward video, interstitial and message source to load. Each
 * show call picks the first source of its type, in ad-data order, whose agent reports ready; if
 * none is ready, it only starts a new load and never calls the game back. Banners walk the sources
 * in order instead, and each failure moves on through loadNextBanner using one shared static
 * layout and index. All state is static and empty until init runs, so init must come first.
 */
package com.obnorex.merge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.obnorex.merge.manager.SdkManager2;
import com.obnorex.merge.storage.AdPrefs;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用的入口。广告数据中的每个广告源(agent, type, appId, codeId, adSid)各有一个代理实例，
 * 展示时交给该类型第一个已就绪的广告源。
 */
public final class SdkManager {
    /**
     * Source JSON in ad-data order. Index i here always matches agent i in agents, because both
     * lists are cleared and appended together.
     */
    private static final List<JSONObject> sources = new ArrayList<>();
    private static final List<CacheAdUtil> agents = new ArrayList<>();
    /**
     * The layout the current banner shows in; showBanner creates it and closeBanner empties it,
     * and it is null before the first showBanner.
     */
    private static FrameLayout bannerLayout;
    /**
     * Index of the banner source now loading or shown, or -1 before any; loadNextBanner resumes
     * after it.
     */
    private static int bannerIndex = -1;

    private SdkManager() {
    }

    public static void init(Activity activity, String adData) {
        Context context = activity.getApplicationContext();
        // Keeps the application context rather than the activity, for the statistics and AdPrefs
        // calls made later.
        SdkManager2.getInstance().context = context;
        SdkInfo.setActivity(activity);
        // 传入空数据时使用上次保存的广告数据
        if (TextUtils.isEmpty(adData)) {
            adData = AdPrefs.getAdDataSource(context);
        } else {
            AdPrefs.setAdDataSource(context, adData);
        }
        AdPrefs.getInstance().initOaid(context);

        // Clearing both lists makes a second init replace the sources instead of adding to them.
        // If parsing fails, sources added before the failure stay and no load starts.
        sources.clear();
        agents.clear();
        try {
            JSONObject data = new JSONObject(adData);
            // A missing messageWidth gives 0; for example, the tests' 300 is stored as 300f.
            SdkInfo.setMessageWidth((float) data.optDouble("messageWidth", 0));
            JSONArray ads = data.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject source = ads.getJSONObject(i);
                // An unknown or absent agent name gives null, and that source is skipped, so it
                // takes no index in either list.
                CacheAdUtil agent = createAgent(source.optString("agent"));
                if (agent == null) {
                    LogInfo.error("unknown agent: " + source.optString("agent"));
                    continue;
                }
                sources.add(source);
                agents.add(agent);
                // initSdk runs for each source as soon as it is registered, before any load below.
                agent.initSdk(source);
            }
        } catch (JSONException e) {
            LogInfo.error("ad data error: " + e.getMessage());
            return;
        }
        // Loads start only after every source is registered; banner and splash sources are not
        // preloaded here.
        loadAds("RVideo");
        loadAds("Interstitial");
        loadAds("Msg");
    }

    /**
     * Creates a new agent for each source, even when two sources name the same agent.
     */
    private static CacheAdUtil createAgent(String agent) {
        switch (agent) {
            case "xiaomi":
                return new CacheXiaomiUtil();
            case "xiaomiMessage":
                return new CacheXiaomiMessageUtil();
            default:
                return null;
        }
    }

    //加载该类型的所有广告源
    public static void loadAds(String adType) {
        // Walks sources and agents by the same index. For example, with ads [xiaomi RVideo, xiaomi
        // Msg], loadAds("Msg") calls loadMessageAd only on agent 1, with source 1's JSON.
        for (int i = 0; i < sources.size(); i++) {
            JSONObject source = sources.get(i);
            if (!adType.equals(source.optString("type"))) {
                continue;
            }
            CacheAdUtil agent = agents.get(i);
            switch (adType) {
                case "RVideo":
                    agent.loadRewardVideo(source);
                    break;
                case "Interstitial":
                    agent.loadInterstitialAd(source);
                    break;
                case "Msg":
                    agent.loadMessageAd(source);
                    break;
                // Banner and Splash sources are never loaded through this method.
                default:
                    break;
            }
        }
    }

    /**
     * Returns the first index whose type matches and, when ready is true, whose agent also passes
     * isReady; returns -1 if there is none. The order of the ad data is therefore the priority
     * order.
     */
    private static int firstSource(String adType, boolean ready) {
        for (int i = 0; i < sources.size(); i++) {
            if (adType.equals(sources.get(i).optString("type")) && (!ready || isReady(agents.get(i), adType))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isReady(CacheAdUtil agent, String adType) {
        switch (adType) {
            case "RVideo":
                return agent.isRewardVideoReady();
            case "Interstitial":
                return agent.isInterstitialReady();
            // Any type other than RVideo and Interstitial is checked as a message ad.
            default:
                return agent.isMessageReady();
        }
    }

    //广告源数据加上广告位
    private static JSONObject withPosition(int index, String positionName) {
        try {
            // Copies the source through its string form, so putting positionName never changes the
            // stored source.
            return new JSONObject(sources.get(index).toString()).put("positionName", positionName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        // Without a ready source the callback is never called; the game gets only a fresh load, to
        // try again later.
        int index = firstSource("RVideo", true);
        if (index < 0) {
            loadAds("RVideo");
            return;
        }
        agents.get(index).showRewardVideo(positionName, callback);
    }

    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        int index = firstSource("Interstitial", true);
        if (index < 0) {
            loadAds("Interstitial");
            return;
        }
        agents.get(index).showInterstitialAd(positionName, callback);
    }

    public static void showMessage(String positionName, int x, int y, FrameLayout container, MessageCallback callback) {
        int index = firstSource("Msg", true);
        boolean ready = index >= 0;
        // 没有就绪的广告源时仍交给第一个，CacheXiaomiUtil要先拿到容器才会加载信息流广告
        if (!ready) {
            index = firstSource("Msg", false);
        }
        // index is still -1 only when there is no Msg source at all; then nothing is shown and the
        // load below has nothing to do.
        if (index >= 0) {
            try {
                // Adds x and y to the copied source, so the agent gets the source fields,
                // positionName, x and y in one object.
                agents.get(index).showMessageAd(withPosition(index, positionName).put("x", x).put("y", y), container, callback);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // The load runs after the hand-off, so a first-time agent already holds the container; a
        // ready source starts no load here.
        if (!ready) {
            loadAds("Msg");
        }
    }

    public static void showBanner(String positionName, ViewGroup parent) {
        // A new layout on every call, appended to parent with full width and wrapped height.
        bannerLayout = new FrameLayout(SdkInfo.getActivity());
        parent.addView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reset so the search for a banner source starts at index 0 on every showBanner.
        bannerIndex = -1;
        loadNextBanner(positionName, parent);
    }

    //由下一个banner广告源加载到同一个banner布局
    public static void loadNextBanner(String positionName, ViewGroup parent) {
        // Resumes after the current banner source. For example, with Banner sources at 1 and 3,
        // the first call loads 1, a failure moves to 3, and a further failure logs that none are
        // left.
        for (int i = bannerIndex + 1; i < sources.size(); i++) {
            if ("Banner".equals(sources.get(i).optString("type"))) {
                bannerIndex = i;
                // parent is passed on, so a failure reported through
                // AgentBridge.notifyBannerFailed can hand it back to this method.
                agents.get(i).loadBannerAd(withPosition(i, positionName), parent, bannerLayout);
                return;
            }
        }
        // bannerIndex keeps its last value, so later calls also find nothing until showBanner
        // resets it.
        LogInfo.error("no banner source left");
    }

    public static void closeBanner() {
        // The bounds check keeps an index left from an earlier init, when agents may now be fewer,
        // from going out of range.
        if (bannerIndex >= 0 && bannerIndex < agents.size()) {
            agents.get(bannerIndex).destroyBanner();
        }
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
        }
    }

    public static void showSplash(String positionName) {
        // Readiness is not checked for splash; the first Splash source always gets the request,
        // and if there is none nothing happens.
        int index = firstSource("Splash", false);
        if (index >= 0) {
            agents.get(index).showSplash(withPosition(index, positionName));
        }
    }
}
