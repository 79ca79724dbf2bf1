/*
 * Callbacks the game implements to follow a reward video from show, through completion and reward,
 * to close.
 */
package com.obnorex.merge;

/**
 * 激励视频回调，由游戏实现
 */
public interface RewardVideoCallback {
    void onAdShow(int code);

    void onAdClick();

    void onVideoComplete();

    void onReward(String positionName, String rewardName, int rewardCount);

    void onAdClose();
}
