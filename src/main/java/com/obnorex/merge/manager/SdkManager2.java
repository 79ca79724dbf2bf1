/*
 * Singleton created lazily under a lock. Its public context stays null until SdkManager.init, and
 * AdOperateManager drops reports while it is null.
 */
package com.obnorex.merge.manager;

import android.content.Context;

/**
 * 持有应用上下文，由SdkManager.init设置
 */
public final class SdkManager2 {
    private static SdkManager2 instance;
    public Context context;

    private SdkManager2() {
    }

    public synchronized static SdkManager2 getInstance() {
        if (instance == null) {
            instance = new SdkManager2();
        }
        return instance;
    }
}
