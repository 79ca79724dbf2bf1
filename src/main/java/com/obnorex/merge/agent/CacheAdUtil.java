/*
 * Contract between SdkManager and the agent of one ad source. SdkManager calls initSdk once per
 * source, the load methods with the source JSON, and the ready checks to choose a source. The show
 * methods get a position name or a copy of the source JSON carrying positionName. Reward video
 * loading and showing, banner destroy, splash and the other hooks have default bodies that do
 * nothing or return false, so an agent that leaves them out just ignores the call.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 * 广告代理：每个广告源一个实例。只有部分代理实现的操作在这里给出默认实现(不做事或返回false)。
 */
public interface CacheAdUtil {
    void initSdk(JSONObject data);

    /**
     * Abstract, even though loading and showing a reward video have empty defaults, so every agent
     * answers it.
     */
    boolean isRewardVideoReady();

    void loadInterstitialAd(JSONObject data);

    boolean isInterstitialReady();

    void showInterstitialAd(String positionName, InterstitialCallback callback);

    void loadMessageAd(JSONObject data);

    boolean isMessageReady();

    void showMessageAd(JSONObject data, FrameLayout container, MessageCallback callback);

    /**
     * bannerParent is the view the layout was added to; bannerLayout is where the banner goes.
     */
    void loadBannerAd(JSONObject data, ViewGroup bannerParent, FrameLayout bannerLayout);

    /**
     * SdkManager.loadAds calls this for each RVideo source.
     */
    default void loadRewardVideo(JSONObject data) {
    }

    default void loadRewardVideo(String vertical, RewardVideoCallback callback) {
    }

    default void showRewardVideo(String positionName, RewardVideoCallback callback) {
    }

    /**
     * SdkManager.closeBanner calls this before it empties the banner layout.
     */
    default void destroyBanner() {
    }

    default void setEnabled(boolean enabled) {
    }

    default boolean isEnabled() {
        return false;
    }

    default void prepareSplash(JSONObject data) {
    }

    /**
     * Receives a copy of the first Splash source with positionName added.
     */
    default void showSplash(JSONObject data) {
    }

    default boolean isSplashReady() {
        return false;
    }

    default boolean isPaused() {
        return false;
    }

    default void setPaused(boolean paused) {
    }

    default boolean isSupported() {
        return false;
    }

    default boolean isCacheSupported() {
        return false;
    }

    default void onPrepare(JSONObject data) {
    }

    default void setDebugMode(boolean isDebug) {
    }

    default void preloadBanner(JSONObject data) {
    }

    default void setSoundEnabled(boolean isSoundEnabled) {
    }

    default void loadNativeAd(JSONObject data) {
    }

    default boolean isNativeReady() {
        return false;
    }

    default void onDestroy() {
    }
}
