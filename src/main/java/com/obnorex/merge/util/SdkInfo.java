/*
 * Static holder for runtime values: the current activity, which showBanner uses to build banner
 * layouts, and the message ad width from the ad data, which is 0 when absent.
 */
package com.obnorex.merge.util;

import android.app.Activity;

/**
 * SDK运行信息，由SdkManager.init设置
 */
public final class SdkInfo {
    /**
     * Public and never set by these methods; the tests reset it to null before each run.
     */
    public static String oaid;
    private static Activity activity;
    private static float messageWidth;

    private SdkInfo() {
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        SdkInfo.activity = activity;
    }

    //信息流广告宽度(dp)
    public static float getMessageWidth() {
        return messageWidth;
    }

    public static void setMessageWidth(float messageWidth) {
        SdkInfo.messageWidth = messageWidth;
    }
}
