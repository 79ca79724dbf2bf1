/*
 * Connects Xiaomi mediation feed ads to the CacheAdUtil interface for three uses: an interstitial
 * that a separate activity displays, a message ad placed inside a caller's FrameLayout at an
 * offset from the screen centre, and a banner that is inflated as soon as it loads. initSdk starts
 * the mediation SDK once, and its success callback sets the readiness flag in CacheXiaomiUtil that
 * each load method checks. If the flag is not yet set, the load method retries once after 2000 ms
 * without checking the flag again. Each load method creates its MMAdFeed on first use, requests
 * one ad, and reports the request and the success to AdOperateManager and AgentBridge. The
 * interstitial ad and its callback are static so NativeInterstitialActivity can reach them, while
 * the message and banner ads are held per instance.
 */
package com.obnorex.merge.agent.xiaomi;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheXiaomiMessageUtil implements CacheAdUtil {

    /**
     * Feed loader for message ads. It is created on the first loadMessageAd call with that call's
     * codeId, and later calls reuse it even if they pass a different codeId.
     */
    MMAdFeed messageFeed;

    /**
     * Most recently loaded message ad; isMessageReady tests it for null. Showing does not clear
     * it, so showMessageAd can place the same ad more than once.
     */
    MMFeedAd messageAd;

    /**
     * Written by showInterstitialAd, showMessageAd and loadBannerAd, so it holds whichever of
     * those ran last.
     */
    String positionName;

    /**
     * Overwritten by every load method whatever the ad type. The load callbacks read this field
     * when they fire, not the value it had when the request was made.
     */
    String adSid;

    /**
     * Horizontal offset in pixels from the screen centre, read from the "x" key; a positive value
     * moves the ad right.
     */
    int positionX;

    /**
     * Vertical offset in pixels from the screen centre, read from the "y" key; a positive value
     * moves the ad up, because showMessageAd subtracts it.
     */
    int positionY;

    FrameLayout container;

    /**
     * Created on the first interstitial load with that call's codeId, then reused.
     */
    MMAdFeed interstitialFeed;
    /**
     * Static so NativeInterstitialActivity, which holds no reference to this instance, can collect
     * the ad through takeInterstitialAd.
     */
    static MMFeedAd interstitialAd;

    /**
     * Set by showInterstitialAd before the activity starts, so the activity can fetch it through
     * getInterstitialCallback.
     */
    static InterstitialCallback interstitialCallback;

    /**
     * Returns the loaded ad and clears the slot, so each loaded ad is handed out once. After this
     * call isInterstitialReady returns false and a second call returns null until another load
     * succeeds.
     */
    public static MMFeedAd takeInterstitialAd() {
        MMFeedAd ad = interstitialAd;
        interstitialAd = null;
        return ad;
    }

    /**
     * Returns the callback from the most recent showInterstitialAd call; reading it does not clear
     * it.
     */
    public static InterstitialCallback getInterstitialCallback() {
        return interstitialCallback;
    }

    /**
     * Created on the first loadBannerAd call with that call's codeId, then reused.
     */
    MMAdFeed bannerFeed;

    /**
     * Last banner ad loaded; the load callback passes it straight to showBannerAd.
     */
    MMFeedAd bannerAd;

    FrameLayout bannerLayout;

    ViewGroup bannerContainer;

    @Override
    public void onPrepare(JSONObject config) {

    }

    @Override
    public void setDebugMode(boolean isDebug) {

    }

    /**
     * Initialises the mediation SDK once for the process. Ads can be requested only after the
     * listener's onSuccess has set mediationConfigReady.
     */
    @Override
    public void initSdk(JSONObject config) {
        // The flag lives in CacheXiaomiUtil, so once it has been set by any code, this call
        // returns without initialising again.
        if (CacheXiaomiUtil.sdkInitialized) {
            return;
        }

        // Set before MiMoNewSdk.init, so a failed initialisation is never retried. After onFailed
        // this flag stays true while mediationConfigReady stays false.
        CacheXiaomiUtil.sdkInitialized = true;

        // org.json's optString returns an empty string when the key is absent, so a missing appId
        // still reaches init.
        String appId = config.optString("appId");

        MiMoNewSdk.init(
                SdkInfo.getActivity(),
                appId,
                CacheXiaomiUtil.getAppName(SdkInfo.getActivity()),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .setStaging(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogInfo.info("xiaomi mediation config init success");
                        // Every load method in this class reads this flag to choose between
                        // loading at once and waiting 2000 ms.
                        CacheXiaomiUtil.mediationConfigReady = true;
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only logs the failure. Loads then take the delayed path and request ads
                        // anyway.
                        LogInfo.info("xiaomi mediation config init failed:" + code);
                    }
                }
        );
    }

    @Override
    public void loadRewardVideo(String vertical, RewardVideoCallback callback) {

    }

    /**
     * Reward video is not served by this adapter, so it never reports ready.
     */
    @Override
    public boolean isRewardVideoReady() {
        return false;
    }

    /**
     * Requests one interstitial feed ad. On success the ad goes into the static slot for
     * NativeInterstitialActivity to take; on failure or an empty list the result is only logged.
     */
    @Override
    public void loadInterstitialAd(JSONObject config) {
        String codeId = config.optString("codeId");
        adSid = config.optString("adSid");

        // Only the first call's codeId is used. onCreate runs once, right after construction.
        if (interstitialFeed == null) {
            interstitialFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            interstitialFeed.onCreate();
        }

        if (CacheXiaomiUtil.mediationConfigReady) {
            MMAdConfig adConfig = new MMAdConfig();
            // Each request asks for a single ad with a 240 by 240 image size, the same settings
            // every load method here uses.
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;

            interstitialFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    LogInfo.info("xiaomi msg interstitial error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                }

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    // A null or empty list is logged only. Nothing is reported to AdOperateManager
                    // or AgentBridge, and any ad already in the slot stays.
                    if (list != null && list.size() != 0) {
                        AdOperateManager.getInstance().reportLoadSuccess(adSid);

                        AgentBridge.notifyLoaded("xiaomiMessage", "Interstitial");
                        // Only the first ad is kept. A later successful load replaces an ad that
                        // has not yet been taken.
                        CacheXiaomiMessageUtil.interstitialAd = list.get(0);
                    }
                    else {
                        LogInfo.info("xiaomi msg interstitial ad null");
                    }
                }
            });
            // The request is reported after load is called. The activity's static hooks are then
            // told that a load has begun.
            AdOperateManager.getInstance().reportRequest(adSid);
            NativeInterstitialActivity.onLoadStarted();
            NativeInterstitialActivity.onLoadRequested();
        }
        else {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one, so this method must be called from a thread that has a Looper, such as the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 2000 ms delay the load runs whether or not mediationConfigReady
                    // has become true, and no further retry is scheduled.
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;

                    interstitialFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoadError(MMAdError mmAdError) {
                            LogInfo.info("xiaomi msg interstitial error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                        }

                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> list) {
                            if (list != null && list.size() != 0) {
                                AdOperateManager.getInstance().reportLoadSuccess(adSid);

                                AgentBridge.notifyLoaded("xiaomiMessage", "Interstitial");
                                CacheXiaomiMessageUtil.interstitialAd = list.get(0);
                            }
                            else {
                                LogInfo.info("xiaomi msg interstitial ad null");
                            }
                        }
                    });
                    AdOperateManager.getInstance().reportRequest(adSid);
                    NativeInterstitialActivity.onLoadStarted();
                    NativeInterstitialActivity.onLoadRequested();
                }
            }, 2000);
        }
    }

    /**
     * True from a successful load until NativeInterstitialActivity calls takeInterstitialAd.
     */
    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    @Override
    public void preloadBanner(JSONObject config) {

    }

    /**
     * Does not check readiness. It stores the callback statically and launches
     * NativeInterstitialActivity with positionName and adSid extras; the activity is expected to
     * take the ad and report through the callback.
     */
    @Override
    public void showInterstitialAd(String positionName, InterstitialCallback callback) {
        LogInfo.info("show oppo native interstitial");
        this.positionName = positionName;
        // Assigned before startActivity so the callback is already in place when the activity
        // reads it.
        interstitialCallback = callback;
        Intent intent = new Intent(SdkInfo.getActivity(), NativeInterstitialActivity.class);
        intent.putExtra("positionName", this.positionName);
        intent.putExtra("adSid", adSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public void setSoundEnabled(boolean isSoundEnabled) {

    }

    @Override
    public void loadNativeAd(JSONObject config) {

    }

    /**
     * Native ads are not served by this adapter.
     */
    @Override
    public boolean isNativeReady() {
        return false;
    }

    /**
     * Requests one message feed ad and keeps it in messageAd until showMessageAd places it. This
     * follows the same immediate-or-delayed pattern as the interstitial load.
     */
    @Override
    public void loadMessageAd(JSONObject config) {
        String codeId = config.optString("codeId");
        adSid = config.optString("adSid");

        // As with the interstitial feed, only the codeId from the first call is used.
        if (messageFeed == null) {
            messageFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            messageFeed.onCreate();
        }

        if (CacheXiaomiUtil.mediationConfigReady) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;

            messageFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    LogInfo.info("xiaomi msg feed error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                }

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        // The ad is stored before success is reported, so isMessageReady is
                        // already true when AgentBridge is notified.
                        messageAd = list.get(0);

                        AdOperateManager.getInstance().reportLoadSuccess(adSid);

                        // Reported under the "Msg" kind; loadBannerAd reports under this same
                        // kind.
                        AgentBridge.notifyLoaded("xiaomiMessage", "Msg");
                    }
                    else {
                        LogInfo.info("xiaomi msg feed ad null");
                    }
                }
            });
            AdOperateManager.getInstance().reportRequest(adSid);
        }
        else {
            // Same Looper requirement as in loadInterstitialAd, and a single retry after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;

                    messageFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoadError(MMAdError mmAdError) {
                            LogInfo.info("xiaomi msg feed error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                        }

                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> list) {
                            if (list != null && list.size() != 0) {
                                messageAd = list.get(0);

                                AdOperateManager.getInstance().reportLoadSuccess(adSid);

                                AgentBridge.notifyLoaded("xiaomiMessage", "Msg");
                            } else {
                                LogInfo.info("xiaomi msg feed ad null");
                            }
                        }
                    });
                    AdOperateManager.getInstance().reportRequest(adSid);
                }
            }, 2000);
        }
    }

    /**
     * Stays true after showMessageAd, because showing does not clear messageAd.
     */
    @Override
    public boolean isMessageReady() {
        return null != messageAd;
    }

    /**
     * Converts dp to pixels with the activity's density, adding 0.5 before truncating so positive
     * results round half up. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
     * becomes 28.
     */
    public int dpToPx(float dp) {
        float density = SdkInfo.getActivity().getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    /**
     * Records the position and container, then places the cached message ad if one exists. With no
     * ad loaded it returns silently and reports no show.
     */
    @Override
    public void showMessageAd(JSONObject config, FrameLayout container, MessageCallback messageCallback) {
        positionName = config.optString("positionName");
        positionX = config.optInt("x");
        positionY = config.optInt("y");
        this.container = container;

        if (messageAd != null) {
            LayoutInflater inflater = LayoutInflater.from(SdkInfo.getActivity());
            // Inflated with no parent, so the XML root's layout parameters are ignored; the size
            // and position come from adParams at addView.
            View adLayout = inflater.inflate(R.layout.xiaomi_native_message_ad, null, false);
            bindAdView(messageAd, adLayout);

            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // LEFT gravity makes leftMargin and topMargin measure from the container's top-left
            // corner.
            adParams.gravity = Gravity.LEFT;

            DisplayMetrics metrics = SdkInfo.getActivity().getResources().getDisplayMetrics();
            // Centres the ad horizontally, then shifts it by x. For example, a width of 1080 px, x
            // = 0 and a message width of 300 dp at density 3 (900 px) give 540 + 0 - 450 = 90.
            adParams.leftMargin = metrics.widthPixels / 2 + positionX - dpToPx(SdkInfo.getMessageWidth()) / 2;
            adParams.width = dpToPx(SdkInfo.getMessageWidth());
            // Height is 80% of the message width. At 300 dp and density 3 that is 240 dp, or 720
            // px.
            adParams.height = dpToPx(SdkInfo.getMessageWidth() * 0.8f);
            // Centres the ad vertically, then moves it up by y. For example, a height of 1920 px,
            // y = 100 and an ad height of 720 px give 960 - 100 - 360 = 500.
            adParams.topMargin = metrics.heightPixels/ 2 - positionY - dpToPx(SdkInfo.getMessageWidth() * 0.8f) / 2;

            // Each call adds a new view to the container; this method does not remove views added
            // earlier.
            this.container.addView(adLayout, adParams);
            // The show is reported once the view has been added, not when the SDK's onAdShown
            // fires.
            AdOperateManager.getInstance().reportShow(positionName, adSid);
        }
    }

    /**
     * 绑定广告内容
     * @param ad mimo ad
     * @param adLayout 广告 view
     */
    private void bindAdView(MMFeedAd ad, View adLayout) {
        // Registers the inflated view with the ad SDK and fills in its content. The layout must
        // contain every id looked up here, or findViewById returns null and a later call on the
        // result throws.
        ViewGroup adContainer = adLayout.findViewById(R.id.view_ad_container);
        ViewGroup adView = adLayout.findViewById(R.id.view_ad_view);
        TextView cta = adLayout.findViewById(R.id.view_ad_cta);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(cta);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(0, 0);
        // The whole ad view is registered as the click area and the CTA text as the call-to-action
        // view. The interaction listener only logs.
        ad.registerView(
                SdkInfo.getActivity(),
                adContainer,
                adView,
                clickViews,
                ctaViews,
                adParams,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        LogInfo.info("xiaomi message click");
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        LogInfo.info("xiaomi message show");
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        LogInfo.info("xiaomi message show" + mmAdError.errorMessage);
                    }
                },
                null);

        // Title, description and logo are set for every pattern type, before the switch.
        TextView title = adLayout.findViewById(R.id.view_title);
        title.setText(ad.getTitle());
        TextView desc = adLayout.findViewById(R.id.view_desc);
        desc.setText(ad.getDescription());
        ImageView adLogo = adLayout.findViewById(R.id.view_ad_logo);
        adLogo.setImageBitmap(ad.getAdLogo());
        ImageView icon = adLayout.findViewById(R.id.view_icon);
        ImageView image = adLayout.findViewById(R.id.view_large_image);
        FrameLayout videoContainer = adLayout.findViewById(R.id.view_video_container);

        // The pattern type decides which of the icon, large image, video container and composite
        // images are shown. Types not listed fall to default and keep the layout's inflated
        // visibility.
        int pattern = ad.getPatternType();
        switch (pattern) {
            case 3:
            case 4:
                icon.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                // The icon is optional here; without it the icon view is left visible and empty.
                if (ad.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(ad.getIcon().getUrl()).into(icon);
                }

                // 组图
                if (ad.getImageList().size() > 0) {
                    if (ad.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg1));
                    }
                    if (ad.getImageList().size() > 1 && ad.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(1).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg2));
                    }
                    if (ad.getImageList().size() > 2 && ad.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(2).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg3));
                    }
                    setComposImagesVisibility(adLayout, View.VISIBLE);
                }
                break;
            case 5:
                videoContainer.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);

                // The SDK's video view fills the container. Calling this again on the same layout
                // would add a second view.
                videoContainer.addView(ad.getVideoView(SdkInfo.getActivity()), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                break;
            case 1:
                // With no images the method returns before any visibility is set, leaving the
                // layout as inflated.
                if (ad.getImageList().size() <= 0) { return; }
                Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into(image);
                image.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);
                break;
            case 2:
                // When an icon exists it is loaded and the method returns before the visibility
                // lines. Only the fallback, which loads the first list image into the icon view,
                // reaches them.
                if (ad.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(ad.getIcon().getUrl()).into(icon);
                    return;
                } else if (ad.getImageList().size() <= 0) {
                    return;
                } else {
                    Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into(icon);
                }
                icon.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置组图显示
     * @param adLayout 广告布局
     * @param visibility 是否显示
     */
    private void setComposImagesVisibility(View adLayout, int visibility){
        // Called from both bindAdView and showBannerAd, so the message and banner layouts both
        // need all three composite image ids.
        adLayout.findViewById(R.id.composImg1).setVisibility(visibility);
        adLayout.findViewById(R.id.composImg2).setVisibility(visibility);
        adLayout.findViewById(R.id.composImg3).setVisibility(visibility);
    }

    @Override
    public boolean isSplashReady() {
        return false;
    }

    /**
     * Marks this adapter as one that loads ads ahead of time and holds them until they are shown.
     */
    @Override
    public boolean isCacheSupported() {
        return true;
    }

    /**
     * Loads one banner feed ad and displays it into fl as soon as it arrives, so there is no
     * separate show step. AgentBridge is told under the "Msg" kind.
     */
    @Override
    public void loadBannerAd(JSONObject config, ViewGroup container, FrameLayout fl) {
        bannerContainer = container;
        bannerLayout = fl;

        positionName = config.optString("positionName");
        // Overwrites the shared adSid, so any interstitial or message callback still pending will
        // report under this banner's adSid.
        adSid = config.optString("adSid");
        String codeId = config.optString("codeId");


        // Only the codeId from the first call is used.
        if (bannerFeed == null) {
            bannerFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            bannerFeed.onCreate();
        }

        if (CacheXiaomiUtil.mediationConfigReady) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;

            bannerFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    LogInfo.info("xiaomi msg feed banner error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                }

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        LogInfo.info("xiaomi msg feed ad  banner size:" + list.size());
                        bannerAd = list.get(0);

                        AdOperateManager.getInstance().reportLoadSuccess(adSid);

                        AgentBridge.notifyLoaded("xiaomiMessage", "Msg");

                        // Uses the fl captured from this call, not the bannerLayout field, so a
                        // later loadBannerAd call does not redirect a pending result.
                        showBannerAd(bannerAd, fl);
                    }
                    else {
                        LogInfo.info("xiaomi msg feed ad banner null");
                    }
                }
            });
            AdOperateManager.getInstance().reportRequest(adSid);
        }
        else {
            // Same Looper requirement and single 2000 ms retry as the other load methods.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;

                    bannerFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoadError(MMAdError mmAdError) {
                            LogInfo.info("xiaomi msg feed banner  error " + mmAdError.errorMessage + " code:" + mmAdError.errorCode);
                        }

                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> list) {
                            if (list != null && list.size() != 0) {
                                LogInfo.info("xiaomi msg feed ad banner size:" + list.size());
                                bannerAd = list.get(0);

                                AdOperateManager.getInstance().reportLoadSuccess(adSid);

                                AgentBridge.notifyLoaded("xiaomiMessage", "Msg");

                                showBannerAd(bannerAd, fl);
                            } else {
                                LogInfo.info("xiaomi msg feed ad banner null");
                            }
                        }
                    });
                    AdOperateManager.getInstance().reportRequest(adSid);
                }
            }, 2000);
        }
    }

    /**
     * Inflates the banner layout into fl, wires the close button, registers the ad and fills its
     * content. The pattern switch mirrors bindAdView, so a change to one switch usually needs the
     * same change in the other.
     */
    final void showBannerAd(MMFeedAd ad, FrameLayout fl) {
        LayoutInflater inflater = LayoutInflater.from(SdkInfo.getActivity());
        View adLayout = inflater.inflate(R.layout.xiaomi_native_banner_ad, null, false);

        // The view is added before binding, so an early return in the switch still leaves a banner
        // with only its title, description and logo filled.
        fl.addView(adLayout);

        Button closeBtn = adLayout.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button hands closing to SdkManager; this class does not remove the
                // view itself.
                SdkManager.closeBanner();
            }
        });

        ViewGroup adContainer = adLayout.findViewById(R.id.view_ad_container);
        ViewGroup adView = adLayout.findViewById(R.id.view_ad_view);
        TextView cta = adLayout.findViewById(R.id.view_ad_cta);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(cta);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(0, 0);
        ad.registerView(
                SdkInfo.getActivity(),
                adContainer,
                adView,
                clickViews,
                ctaViews,
                adParams,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        LogInfo.info("xiaomi message click banner ");
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        LogInfo.info("xiaomi message show banner ");
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        LogInfo.info("xiaomi message show banner " + mmAdError.errorMessage);
                    }
                },
                null);

        LogInfo.info("ad.getTitle:" + ad.getTitle());
        LogInfo.info("ad.getDescription:" + ad.getDescription());

        TextView title = adLayout.findViewById(R.id.view_title);
        title.setText(ad.getTitle());
        TextView desc = adLayout.findViewById(R.id.view_desc);
        desc.setText(ad.getDescription());
        ImageView adLogo = adLayout.findViewById(R.id.view_ad_logo);
        adLogo.setImageBitmap(ad.getAdLogo());
        ImageView icon = adLayout.findViewById(R.id.view_icon);
        ImageView image = adLayout.findViewById(R.id.view_large_image);
        FrameLayout videoContainer = adLayout.findViewById(R.id.view_video_container);

        // Same pattern handling as in bindAdView, including the early returns for pattern 1 when
        // the list is empty and for pattern 2 when an icon exists.
        int pattern = ad.getPatternType();
        switch (pattern) {
            case 3:
            case 4:
                icon.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                if (ad.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(ad.getIcon().getUrl()).into(icon);
                }

                // 组图
                if (ad.getImageList().size() > 0) {
                    if (ad.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg1));
                    }
                    if (ad.getImageList().size() > 1 && ad.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(1).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg2));
                    }
                    if (ad.getImageList().size() > 2 && ad.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(2).getUrl()).into((ImageView) adLayout.findViewById(R.id.composImg3));
                    }
                    setComposImagesVisibility(adLayout, View.VISIBLE);
                }
                break;
            case 5:
                videoContainer.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);

                videoContainer.addView(ad.getVideoView(SdkInfo.getActivity()), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                break;
            case 1:
                if (ad.getImageList().size() <= 0) { return; }
                // Logs the first image URL before it is loaded; this is the only difference from
                // the pattern 1 branch in bindAdView.
                LogInfo.info("url:" + ad.getImageList().get(0).getUrl());
                Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into(image);
                image.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);
                break;
            case 2:
                if (ad.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(ad.getIcon().getUrl()).into(icon);
                    return;
                } else if (ad.getImageList().size() <= 0) {
                    return;
                } else {
                    Glide.with(SdkInfo.getActivity()).load(ad.getImageList().get(0).getUrl()).into(icon);
                }
                icon.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                setComposImagesVisibility(adLayout, View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing, so the feeds and ads held by this instance stay as they are.
     */
    @Override
    public void onDestroy() {

    }
}
