package com.obnorex.merge;

/**
 * 信息流广告回调，由游戏实现
 */
public interface MessageCallback {
}
