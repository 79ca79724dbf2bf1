/*
 * Adapts the ad SDK's mediation API to the CacheAdUtil interface for rewarded video, full-screen
 * interstitial, banner, native feed ("message") and splash ads. initSdk starts the SDK once per
 * process and sets a static flag when the mediation config is ready. Each load method creates a
 * loader for its ad type on first use, requests an ad and keeps the result in a field, which the
 * matching ready check and show method read. Load outcomes go to AgentBridge, and request, load,
 * show and click counts go to AdOperateManager, keyed by adSid and positionName. Those two fields
 * are shared by every ad type, so each load or show overwrites the values that the other types
 * report with.
 */
package com.obnorex.merge.agent.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds at most one cached ad per type. A loader is built only once and then reused, so the codeId
 * of the first load request for each type stays bound to that loader.
 */
public class CacheXiaomiUtil implements CacheAdUtil {
    /**
     * Only stored and returned through the setters and getters below; no other method here reads
     * them.
     */
    private boolean enabled, paused;
    /**
     * These hold the last values written by any load or show. Listeners read the fields when an
     * event fires, so a later call made before the event changes the ids that get reported.
     */
    String positionName, adSid;

    /**
     * The banner loader is built once; bannerAdView is the last banner delivered, and bannerParent
     * is passed back on a load failure.
     */
    MMAdBanner bannerLoader;
    MMBannerAd bannerAdView;
    FrameLayout bannerContainer;
    ViewGroup bannerParent;


    /**
     * Loader and cached ad for each format; a cached field is non-null only between a successful
     * load and the next show.
     */
    MMAdFullScreenInterstitial fullScreenLoader;
    MMFullScreenInterstitialAd fullScreenAd;
    MMAdRewardVideo rewardVideoLoader;
    MMRewardVideoAd rewardVideoAd;
    MMFeedAd feedAd;
    MMAdFeed feedLoader;

    /**
     * Set by showMessageAd. loadMessageAd requests a feed ad only once this is non-null.
     */
    FrameLayout feedContainer;
    InterstitialCallback interstitialCallback;
    RewardVideoCallback rewardCallback;

    /**
     * Pixel offsets of the message ad from the screen centre, read from the message JSON.
     */
    int offsetX,offsetY;


    /**
     * Resolves the app's label resource id through the package manager. Any exception returns
     * null; for example, a label given as a literal string has labelRes 0, so getString throws and
     * the result is null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All state is filled in by later calls. initSdk has to succeed before loads take the
     * immediate path.
     */
    public CacheXiaomiUtil() {

    }

    @Override
    public void loadRewardVideo(JSONObject data) {
        // codeId only matters when the loader is created below; later calls reuse the existing
        // loader whatever codeId they carry.
        String codeId = data.optString("codeId");
        adSid = data.optString("adSid");
        if(rewardVideoLoader==null){
            rewardVideoLoader =
                    new MMAdRewardVideo(SdkInfo.getActivity().getApplication(), codeId);
            rewardVideoLoader.onCreate();
        }
        // Once the mediation config is ready the ad loads at once and the method returns.
        // Otherwise a single load is scheduled for 5000 ms later, and that delayed run loads
        // whatever the flag's value is by then.
        if(mediationConfigReady){
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // Fixed portrait sizes of 1080 by 1920 for both the image and the view.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.rewardCount = 5;
            adConfig.rewardName = "金币";
            adConfig.userId = "test1234";
            // The current activity from SdkInfo hosts the video when it plays.
            adConfig.setRewardVideoActivity(SdkInfo.getActivity());
            rewardVideoLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                    // On success the ad is cached, which makes isRewardVideoReady true. A null ad
                    // is only logged.
                    if (mmRewardVideoAd != null) { // 激励视频广告获取成功
                        rewardVideoAd = mmRewardVideoAd;
                        AdOperateManager.getInstance().reportLoadSuccess(adSid);
                        AgentBridge.notifyLoaded("xiaomi", "RVideo");
                    } else { // 激励视频广告为空
                        LogInfo.error("xiaomi reward load fail ad is null");
                    }
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    LogInfo.error("xiaomi reward load fail:"+error.errorCode+" "+error.errorMessage);
                    AgentBridge.notifyLoadFailed("xiaomi", "RVideo");
                }

            });
            // Counted as soon as the request is made, before its result arrives.
            AdOperateManager.getInstance().reportRequest(adSid);
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this path needs a caller on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink = true;
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.viewWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.rewardCount = 5;
                adConfig.rewardName = "金币";
                adConfig.userId = "test1234";
                adConfig.setRewardVideoActivity(SdkInfo.getActivity());
                // Same listener as the immediate path: cache, report and notify on success, log
                // and notify on error.
                rewardVideoLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                        if (mmRewardVideoAd != null) { // 激励视频广告获取成功
                            rewardVideoAd = mmRewardVideoAd;
                            AdOperateManager.getInstance().reportLoadSuccess(adSid);
                            AgentBridge.notifyLoaded("xiaomi", "RVideo");
                        } else { // 激励视频广告为空
                            LogInfo.error("xiaomi reward load fail ad is null");
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoadError(MMAdError error) {
                        LogInfo.error("xiaomi reward load fail:"+error.errorCode+" "+error.errorMessage);
                        AgentBridge.notifyLoadFailed("xiaomi", "RVideo");
                    }

                });
                AdOperateManager.getInstance().reportRequest(adSid);
            }
        },5000L);

    }

    @Override
    public void loadMessageAd(JSONObject data) {
        // Same lazy creation as the other formats; codeId is used only the first time.
        String codeId = data.optString("codeId");
        adSid = data.optString("adSid");
        if(feedLoader==null){
            feedLoader =
                    new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            feedLoader.onCreate();
        }
        // Feed loading only happens after showMessageAd has set a container. Until then this method
        // only creates the loader.
        if(feedContainer!=null){
            MMAdConfig adConfig = new MMAdConfig();
            // Requests one 240 by 240 feed ad.
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            // Feed load errors are only logged; this path sends no AgentBridge notification and no
            // request report.
            feedLoader.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    LogInfo.info("xiaomi msg feed errorad null");
                }

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> mmFeedAdList) {
                    // Only the first ad in the list is kept, and it replaces any earlier one.
                    if (mmFeedAdList != null && mmFeedAdList.size() != 0) { // 信息流广告获取成功
                        feedAd = mmFeedAdList.get(0);
                    } else { // 信息流广告为空
                        LogInfo.info("xiaomi msg feed ad null");
                    }
                }
            });

        }

    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardCallback) {
        // Both values are stored in fields and read by the listener when each event fires.
        this.positionName = positionName;
        this.rewardCallback = rewardCallback;
        // Without a loaded ad this does nothing, and the callback is never invoked. rewardVideoAd
        // is cleared right after showing, so each loaded ad is shown at most once.
        if(rewardVideoAd!=null){
            try{
                // The listener is attached before showAd so that events raised while the ad shows
                // reach it.
                rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdClosed(MMRewardVideoAd adsData) { // 广告关闭

                        // On close the caller's callback runs first, then AgentBridge is told the
                        // rewarded ad was used and the cache start time is recorded.
                        if(CacheXiaomiUtil.this.rewardCallback!=null){
                            CacheXiaomiUtil.this.rewardCallback.onAdClose();
                        }
                        AgentBridge.notifyAdUsed("RVideo");
                        AgentBridge.recordCacheStartTime();
                    }

                    @Override
                    public void onAdShown(MMRewardVideoAd adsData) { // 广告展示
                        if(CacheXiaomiUtil.this.rewardCallback!=null){
                            // The show callback always receives 0.
                            CacheXiaomiUtil.this.rewardCallback.onAdShow(0);
                        }
                        AdOperateManager.getInstance().reportShow(CacheXiaomiUtil.this.positionName, adSid);
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd adsData) { // 广告点击
                        if(CacheXiaomiUtil.this.rewardCallback!=null){
                            CacheXiaomiUtil.this.rewardCallback.onAdClick();
                        }
                        AdOperateManager.getInstance().reportClick(CacheXiaomiUtil.this.positionName, adSid);
                    }

                    // Skips and playback errors are ignored, so the callback hears only about
                    // close, show, click, completion and reward.
                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd adsData) { // 跳过广告视频播放

                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd adsData) { // 广告视频播放完毕
                        if(CacheXiaomiUtil.this.rewardCallback!=null){
                            CacheXiaomiUtil.this.rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onAdError(MMRewardVideoAd adsData, MMAdError mmAdError) { // 广告失败
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd adsData, MMAdReward rewardData) { // 广告奖励通知
                        if(CacheXiaomiUtil.this.rewardCallback!=null){
                            // Reward name and count come from the SDK's reward data, not from the
                            // values set in the load config.
                            CacheXiaomiUtil.this.rewardCallback.onReward(CacheXiaomiUtil.this.positionName, rewardData.rewardName, rewardData.rewardCount);
                        }
                    }
                });
                rewardVideoAd.showAd(SdkInfo.getActivity());
                // Cleared only after showAd returns. If showAd throws, the catch leaves the ad
                // cached and ready.
                rewardVideoAd=null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so shared by every instance. sdkInitialized stops repeat init calls, and
     * mediationConfigReady is set only by the init success callback and never reset.
     */
    static boolean sdkInitialized;
    static boolean mediationConfigReady;

    @Override
    public void destroyBanner() {
        // Destroys the SDK banner but keeps the reference and leaves the container's views in
        // place.
        if(bannerAdView!=null){
            bannerAdView.destroy();
        }
    }

    @Override
    public void initSdk(JSONObject data) {
        // The flag is set before init is called, so a failed init is not attempted again by later
        // calls.
        if(!sdkInitialized){
            sdkInitialized=true;
            String appId = data.optString("appId");
            // Debug logging and staging are both off; the app name may be null if the label lookup
            // failed.
            MiMoNewSdk.init(SdkInfo.getActivity(), appId,
                    getAppName(SdkInfo.getActivity()),
                    new MIMOAdSdkConfig.Builder()
                            .setDebug(false)//是否开启debug日志
                            .setStaging(false)//是否是预发环境
                            .build(),
                    new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            // 联盟广告配置初始化成功，之后可以直接请求广告
                            LogInfo.info("xiaomi mediation config init success");
                            mediationConfigReady = true;
                        }

                        @Override
                        public void onFailed(int i) {
                            // On failure mediationConfigReady stays false, so every later reward
                            // and interstitial load takes the delayed path.
                            LogInfo.info("xiaomi mediation config init failed:"+i);
                        }
                    });
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void prepareSplash(JSONObject data) {

    }

    @Override
    public void showSplash(JSONObject data) {
        // Nothing is loaded here. The ids are handed to SplashActivity as intent extras, and it
        // does the work; prepareSplash does nothing.
        positionName = data.optString("positionName");
        adSid = data.optString("adSid");
        String appId = data.optString("appId");
        String posId = data.optString("codeId");
        LogInfo.info("show xiaomi splash");
        Intent intent=new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("pos_id", posId);
        intent.putExtra("positionName", positionName);
        intent.putExtra("adSid", adSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isSupported() {
        // Always reports support, whatever the init state.
        return true;
    }

    @Override
    public void loadInterstitialAd(JSONObject data) {
        // Same pattern as the rewarded video load, except that the fallback delay is 2000 ms and
        // no reward settings are used.
        String codeId = data.optString("codeId");
        adSid = data.optString("adSid");
        if(fullScreenLoader==null){
            fullScreenLoader =
                    new MMAdFullScreenInterstitial(SdkInfo.getActivity().getApplication(), codeId);
            fullScreenLoader.onCreate();
        }
        if(mediationConfigReady){
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink= true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            // Sizes match the rewarded video config; the current activity hosts the full-screen
            // ad.
            adConfig.setInsertActivity(SdkInfo.getActivity());
            fullScreenLoader.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                    // Here the ad is cached after the load report and notification, while the
                    // rewarded path caches it first.
                    if (ad != null) { // 全屏视频广告获取成功
                        AdOperateManager.getInstance().reportLoadSuccess(adSid);
                        AgentBridge.notifyLoaded("xiaomi", "Interstitial");
                        CacheXiaomiUtil.this.fullScreenAd=ad;
                    } else { // 全屏视频广告为空
                        LogInfo.error("xiaomi interstitial load fail ad is null");
                    }
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                    LogInfo.error("xiaomi interstitial load fail error:"+error.errorCode+" "+error.errorMessage);
                    AgentBridge.notifyLoadFailed("xiaomi", "Interstitial");
                }

            });
            AdOperateManager.getInstance().reportRequest(adSid);
            return;
        }
        // Fallback load 2000 ms later on the calling thread's Looper, with no second check of
        // mediationConfigReady.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink= true;
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.viewWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.setInsertActivity(SdkInfo.getActivity());
                fullScreenLoader.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                        if (ad != null) { // 全屏视频广告获取成功
                            AdOperateManager.getInstance().reportLoadSuccess(adSid);
                            AgentBridge.notifyLoaded("xiaomi", "Interstitial");
                            CacheXiaomiUtil.this.fullScreenAd=ad;
                        } else { // 全屏视频广告为空
                            LogInfo.error("xiaomi interstitial load fail ad is null");
                        }
                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                        LogInfo.error("xiaomi interstitial load fail error:"+error.errorCode+" "+error.errorMessage);
                        AgentBridge.notifyLoadFailed("xiaomi", "Interstitial");
                    }

                });
                AdOperateManager.getInstance().reportRequest(adSid);
            }
        },2000);

    }

    @Override
    public boolean isMessageReady() {
        // No code here clears feedAd, so after the first successful feed load this stays true.
        return feedAd !=null;
    }

    @Override
    public void showMessageAd(JSONObject msgjson, FrameLayout feedContainer, MessageCallback messageListener) {
        // optInt gives 0 when x or y is missing, which centres the ad.
        this.positionName = msgjson.optString("positionName");
        this.offsetX = msgjson.optInt("x");
        this.offsetY = msgjson.optInt("y");

        // Storing the container here is what lets later loadMessageAd calls start feed requests.
        this.feedContainer = feedContainer;
        // Without a cached feed ad nothing is added and nothing is reported. The cached ad is not
        // cleared after being added, so each later call adds it again.
        if(feedAd!=null){
            // Inflated without a parent; the layout params are applied when it is added to the
            // container below.
            View msgView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_message_ad, null, false);
            bindFeedAdView(feedAd, msgView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.LEFT;
            DisplayMetrics m = SdkInfo.getActivity().getResources().getDisplayMetrics();
            // Centres the view horizontally and then moves it by offsetX. Example: widthPixels
            // 1080, offsetX 0, message width 300 dp at density 2 gives dpToPx(300) = 600, so the
            // margin is 540 + 0 - 300 = 240.
            layoutParams.leftMargin = m.widthPixels / 2 + offsetX - dpToPx(SdkInfo.getMessageWidth())/2;
            layoutParams.width = dpToPx(SdkInfo.getMessageWidth());
            // Height is 0.8 times the width; for 300 dp at density 2 that is dpToPx(240) = 480 px.
            layoutParams.height = dpToPx(SdkInfo.getMessageWidth()*0.8f);
            // offsetY is subtracted, so a positive y moves the ad up. Example: heightPixels 1920,
            // offsetY 0 and height 480 give 960 - 0 - 240 = 720.
            layoutParams.topMargin = m.heightPixels/2-offsetY - dpToPx(SdkInfo.getMessageWidth()*0.8f)/2;
            this.feedContainer.addView(msgView, layoutParams);
            AdOperateManager.getInstance().reportShow(this.positionName, adSid);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int dpToPx(float dpValue) {
        final float scale = SdkInfo.getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void loadBannerAd(JSONObject data, ViewGroup bannerParent, FrameLayout bannerContainer) {
        // The banner is shown into the container as soon as it loads; no separate show call
        // exists.
        this.bannerParent = bannerParent;
        this.bannerContainer = bannerContainer;
        positionName = data.optString("positionName");
        adSid = data.optString("adSid");
        String codeId = data.optString("codeId");
        if(bannerLoader==null){
            bannerLoader =
                    new MMAdBanner(SdkInfo.getActivity().getApplication(), codeId);
            bannerLoader.onCreate();
        }
        // Emptied before every request, so a new banner never sits beside the previous one.
        this.bannerContainer.removeAllViews();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink= true;
        // Requests a 600 by 90 banner rendered into bannerContainer.
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(this.bannerContainer);
        adConfig.setBannerActivity(SdkInfo.getActivity());
        bannerLoader.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                LogInfo.error("xiaomi banner load error:"+error.errorMessage);
                // On a load error the container is emptied, and the position and parent are passed
                // on to AgentBridge.notifyBannerFailed.
                CacheXiaomiUtil.this.bannerContainer.removeAllViews();
                AgentBridge.notifyBannerFailed(CacheXiaomiUtil.this.positionName, CacheXiaomiUtil.this.bannerParent);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> bannerAdList) {
                // An empty or null list does nothing: no report, no notification and no show.
                if (bannerAdList != null && bannerAdList.size() > 0) {
                    bannerAdView = bannerAdList.get(0);
                    AdOperateManager.getInstance().reportLoadSuccess(adSid);
                    AgentBridge.notifyBannerLoaded("xiaomi", "Banner");
                    // Replaces bannerAdView with the newest banner and shows it at once; render
                    // failures are only logged.
                    bannerAdView.show(new MMBannerAd.AdBannerActionListener() {
                        @Override
                        public void onAdRenderFail(int code, String msg) {
                            LogInfo.error("xiaomi banner render fail:"+code+" "+msg);
                        }

                        @Override
                        public void onAdShow() {
                            LogInfo.info("xiaomi banner show");
                            AdOperateManager.getInstance().reportShow(CacheXiaomiUtil.this.positionName, adSid);
                        }

                        @Override
                        public void onAdDismissed() {
                            LogInfo.info("xiaomi banner dismissed");
                        }

                        @Override
                        public void onAdClicked() {
                            LogInfo.info("xiaomi banner clicked");
                            AdOperateManager.getInstance().reportClick(CacheXiaomiUtil.this.positionName, adSid);
                        }
                    });
                }

            }
        });
        AdOperateManager.getInstance().reportRequest(adSid);
    }

    @Override
    public void showInterstitialAd(String positionName, InterstitialCallback interstitialCallback) {
        // The callback and position are stored even when no ad is cached, in which case the
        // callback is never invoked.
        this.positionName = positionName;
        this.interstitialCallback = interstitialCallback;
        try{
            if(fullScreenAd !=null){
                fullScreenAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd adData) {
                        LogInfo.info("xiaomi interstitial onAdShown");
                        if(CacheXiaomiUtil.this.interstitialCallback !=null){
                            CacheXiaomiUtil.this.interstitialCallback.onAdShow(0);
                        }
                        AdOperateManager.getInstance().reportShow(CacheXiaomiUtil.this.positionName, adSid);
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd adData, int code, String msg) {
                        LogInfo.info("xiaomi interstitial onAdRenderFail");
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd adData) { // 广告关闭
                        LogInfo.info("xiaomi interstitial onAdClosed");
                        // On close the cache time is recorded and the interstitial marked used
                        // before the caller's callback runs, the reverse of the rewarded path's
                        // order.
                        AgentBridge.recordCacheStartTime();
                        AgentBridge.notifyAdUsed("Interstitial");
                        if(CacheXiaomiUtil.this.interstitialCallback !=null){
                            CacheXiaomiUtil.this.interstitialCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd adData) { // 广告点击
                        LogInfo.info("xiaomi interstitial onAdClick");
                        if(CacheXiaomiUtil.this.interstitialCallback !=null){
                            CacheXiaomiUtil.this.interstitialCallback.onAdClicked();
                        }
                        AdOperateManager.getInstance().reportClick(CacheXiaomiUtil.this.positionName, adSid);
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd adData) { // 广告视频播放完毕
                        LogInfo.info("xiaomi interstitial onAdVideoComplete");
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd adData) { // 跳过广告视频播放

                        LogInfo.info("xiaomi interstitial onAdVideoSkipped");
                    }
                });
                fullScreenAd.showAd(SdkInfo.getActivity());
                // Cleared only after showAd returns, so each cached ad is shown at most once; an
                // exception from showAd leaves it cached.
                fullScreenAd=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isRewardVideoReady() {
        return rewardVideoAd !=null;
    }

    @Override
    public boolean isInterstitialReady() {
        try{
            return fullScreenAd !=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Fills title, description and the ad logo, then uses the pattern type to choose which image
     * or video views receive content. Any pattern type other than 1 to 5 matches no case, so only
     * the text and logo are bound.
     */
    private void bindFeedAdView(MMFeedAd feedAdData, View feedView) {
        ((TextView) feedView.findViewById(R.id.view_title)).setText(feedAdData.getTitle());
        ((TextView) feedView.findViewById(R.id.view_desc)).setText(feedAdData.getDescription());

        ImageView adLogoView = feedView.findViewById(R.id.view_ad_logo);
        adLogoView.setImageBitmap(feedAdData.getAdLogo());
        ImageView iconImageView = feedView.findViewById(R.id.view_icon);
        ImageView bigImageView = feedView.findViewById(R.id.view_large_image);
        FrameLayout videoContainer = feedView.findViewById(R.id.view_video_container);
        switch (feedAdData.getPatternType()) {
            // Large image: the first image goes into the large view and the icon is hidden. An
            // empty image list returns early, leaving the video and grid views as inflated.
            case 1: // 大图
                if (feedAdData.getImageList().size() > 0) {
                    String imgUrl = feedAdData.getImageList().get(0).getUrl();
                    Glide.with(SdkInfo.getActivity()).load(imgUrl).into(bigImageView);
                    bigImageView.setVisibility(View.VISIBLE);
                    iconImageView.setVisibility(View.GONE);
                } else {
                    return;
                }

                videoContainer.setVisibility(View.GONE);
                setComposImagesVisibility(feedView, View.GONE);
                break;
            case 2: // 小图
                // Small image: with an icon, only the icon is loaded and the method returns at
                // once, so every visibility stays as inflated. Without one, the first list image
                // is used instead.
                if (feedAdData.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(feedAdData.getIcon().getUrl()).into(iconImageView);
                    return;
                } else if (feedAdData.getImageList().size() > 0) {
                    String imgUrl = feedAdData.getImageList().get(0).getUrl();
                    Glide.with(SdkInfo.getActivity()).load(imgUrl).into(iconImageView);
                    iconImageView.setVisibility(View.VISIBLE);
                    bigImageView.setVisibility(View.GONE);
                } else {
                    return;
                }

                videoContainer.setVisibility(View.GONE);
                setComposImagesVisibility(feedView, View.GONE);
                break;
            // Types 3 and 4 share this path: the icon is shown and the large image and video are
            // hidden.
            case 3:
            case 4: // 组图
                iconImageView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                bigImageView.setVisibility(View.GONE);
                if (feedAdData.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(feedAdData.getIcon().getUrl()).into(iconImageView);
                }

                // Up to three list images fill the three grid views in order, skipping null
                // entries. The grid is made visible only when the list is non-empty.
                if (feedAdData.getImageList().size() > 0) {
                    if (feedAdData.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity()).load(feedAdData.getImageList().get(0).getUrl()).into((ImageView) feedView.findViewById(R.id.composImg1));
                    }

                    if (feedAdData.getImageList().size() > 1 && feedAdData.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity()).load(feedAdData.getImageList().get(1).getUrl()).into((ImageView) feedView.findViewById(R.id.composImg2));
                    }

                    if (feedAdData.getImageList().size() > 2 && feedAdData.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity()).load(feedAdData.getImageList().get(2).getUrl()).into((ImageView) feedView.findViewById(R.id.composImg3));
                    }

                    setComposImagesVisibility(feedView, View.VISIBLE);
                }
                break;
            // Video: all image views are hidden and the SDK's video view fills the video
            // container.
            case 5: // 视频
                videoContainer.setVisibility(View.VISIBLE);
                bigImageView.setVisibility(View.GONE);
                iconImageView.setVisibility(View.GONE);
                setComposImagesVisibility(feedView, View.GONE);
                videoContainer.addView(feedAdData.getVideoView(SdkInfo.getActivity()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Applies one visibility to all three grid image views together.
     */
    private void setComposImagesVisibility(View feedView, int visibility) {
        feedView.findViewById(R.id.composImg1).setVisibility(visibility);
        feedView.findViewById(R.id.composImg2).setVisibility(visibility);
        feedView.findViewById(R.id.composImg3).setVisibility(visibility);
    }
}
