/*
 * Full-screen activity that shows a feed ad as an interstitial. onCreate takes the ad and the
 * game's callback held by CacheXiaomiMessageUtil, then fills the title, description, logo and
 * first image. It registers the ad view so the SDK reports shows and clicks. Each show and click
 * goes both to the game callback and to AdOperateManager, under the intent's positionName and
 * adSid. The close button finishes the activity, tells the game, records the cache start time and
 * reloads interstitials.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.Collections;
import java.util.List;

/**
 * 用信息流广告展示的插屏，由CacheXiaomiMessageUtil.showInterstitialAd启动
 */
public class NativeInterstitialActivity extends Activity {
    /**
     * Read from the intent in onCreate and used only as keys for the statistics.
     */
    String positionName, adSid;
    /**
     * The game's callback comes from CacheXiaomiMessageUtil, not from the intent, and may be null,
     * so every call is guarded.
     */
    InterstitialCallback callback;

    /**
     * Logging hooks only; nothing here changes state.
     */
    public static void onLoadStarted() {
        LogInfo.info("xiaomi native interstitial load started");
    }

    public static void onLoadRequested() {
        LogInfo.info("xiaomi native interstitial load requested");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionName = getIntent().getStringExtra("positionName");
        adSid = getIntent().getStringExtra("adSid");
        // ActivitiesTest expects CacheXiaomiMessageUtil.interstitialAd to be null after this call,
        // so a held ad reaches at most one activity.
        MMFeedAd ad = CacheXiaomiMessageUtil.takeInterstitialAd();
        callback = CacheXiaomiMessageUtil.getInterstitialCallback();
        // With no ad, for example when the activity starts without a prior load, it finishes
        // before setting any layout and the game hears nothing.
        if (ad == null) {
            LogInfo.error("xiaomi native interstitial no ad");
            finish();
            return;
        }
        setContentView(R.layout.xiaomi_native_banner_ad);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on close: finish, then the game's onAdClosed, then the cache start time,
                // then a new interstitial load through SdkManager.loadAds.
                finish();
                if (callback != null) {
                    callback.onAdClosed();
                }
                AgentBridge.recordCacheStartTime();
                AgentBridge.notifyAdUsed("Interstitial");
            }
        });
        ((TextView) findViewById(R.id.view_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.view_desc)).setText(ad.getDescription());
        ((ImageView) findViewById(R.id.view_ad_logo)).setImageBitmap(ad.getAdLogo());
        // Only the first image is loaded; with an empty list the large image view keeps its layout
        // default.
        if (ad.getImageList().size() > 0) {
            Glide.with(this).load(ad.getImageList().get(0).getUrl()).into((ImageView) findViewById(R.id.view_large_image));
        }
        View adView = findViewById(R.id.view_ad_view);
        List<View> clickViews = Collections.singletonList(adView);
        List<View> ctaViews = Collections.singletonList(findViewById(R.id.view_ad_cta));
        // Shows and clicks reach the game and the statistics only through this listener, so a view
        // that is not registered here counts nothing.
        ad.registerView(this, findViewById(R.id.view_ad_container), adView, clickViews, ctaViews,
                new FrameLayout.LayoutParams(0, 0), new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                        AdOperateManager.getInstance().reportClick(positionName, adSid);
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        if (callback != null) {
                            // The game always receives code 0 for a show from this activity.
                            callback.onAdShow(0);
                        }
                        AdOperateManager.getInstance().reportShow(positionName, adSid);
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        // Errors are only logged; the activity stays open and the game is not
                        // told.
                        LogInfo.error("xiaomi native interstitial error " + mmAdError.errorMessage);
                    }
                }, null);
    }
}
