/*
 * Static hooks the agents call back into. Load and banner-load results are only logged. A used ad
 * triggers a reload of its type through SdkManager.loadAds, and a banner failure moves on to the
 * next banner source. When a full-screen ad ends, the current time is stamped in AdPrefs.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.manager.SdkManager2;
import com.obnorex.merge.storage.AdPrefs;
import com.obnorex.merge.util.LogInfo;

/**
 * 代理回报给SdkManager的入口
 */
public final class AgentBridge {
    private AgentBridge() {
    }

    //广告加载成功
    public static void notifyLoaded(String agent, String adType) {
        LogInfo.info(agent + " " + adType + " loaded");
    }

    //广告加载失败
    public static void notifyLoadFailed(String agent, String adType) {
        LogInfo.error(agent + " " + adType + " load failed");
    }

    //banner加载成功
    public static void notifyBannerLoaded(String agent, String adType) {
        LogInfo.info(agent + " " + adType + " banner loaded");
    }

    //广告已使用，重新加载该类型
    public static void notifyAdUsed(String adType) {
        SdkManager.loadAds(adType);
    }

    //全屏广告结束后，记录下次缓存开始时间
    public static void recordCacheStartTime() {
        // Relies on the context that SdkManager.init stored in SdkManager2, so it belongs after
        // init.
        AdPrefs.setLastCacheAdStartTime(SdkManager2.getInstance().context, System.currentTimeMillis());
    }

    //banner加载失败，由下一个banner广告源加载
    public static void notifyBannerFailed(String positionName, ViewGroup bannerParent) {
        SdkManager.loadNextBanner(positionName, bannerParent);
    }
}
