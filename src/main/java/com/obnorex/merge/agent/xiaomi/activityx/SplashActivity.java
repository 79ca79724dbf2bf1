/*
 * Hosts a splash ad. It reads app_id, pos_id, positionName and adSid from the intent and loads an
 * MMAdSplash into a FrameLayout set as the whole content. Request, fill, show and click are
 * counted through AdOperateManager. The activity finishes on its own when the ad is dismissed or
 * fails, so whoever starts it needs no further step.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 开屏广告，由CacheXiaomiUtil.showSplash启动；广告关闭或加载失败时结束
 */
public class SplashActivity extends Activity {
    String positionName, adSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("app_id");
        String posId = getIntent().getStringExtra("pos_id");
        positionName = getIntent().getStringExtra("positionName");
        adSid = getIntent().getStringExtra("adSid");
        LogInfo.info("xiaomi splash app_id:" + appId + " pos_id:" + posId);

        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        MMAdSplash splashLoader = new MMAdSplash(this, posId);
        splashLoader.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(container);
        // The request is counted before loading, so a failed load leaves requests one ahead of
        // fills, as in 1/0/0/0.
        AdOperateManager.getInstance().reportRequest(adSid);
        splashLoader.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The fill is counted at show time, together with the show, so for this activity
                // fills and shows rise in step.
                AdOperateManager.getInstance().reportLoadSuccess(adSid);
                AdOperateManager.getInstance().reportShow(positionName, adSid);
            }

            @Override
            public void onAdClick() {
                AdOperateManager.getInstance().reportClick(positionName, adSid);
            }

            @Override
            public void onAdDismissed() {
                // Dismissal only finishes the activity; no game callback is made from here.
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                LogInfo.error("xiaomi splash error:" + error.errorCode + " " + error.errorMessage);
                finish();
            }
        });
    }
}
