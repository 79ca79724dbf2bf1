/*
 * Callbacks the game implements to hear when an interstitial is shown, clicked and closed.
 */
package com.obnorex.merge;

/**
 * 插屏回调，由游戏实现
 */
public interface InterstitialCallback {
    void onAdShow(int code);

    void onAdClicked();

    void onAdClosed();
}
