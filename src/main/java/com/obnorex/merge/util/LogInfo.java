/*
 * Thin wrappers over android.util.Log: info logs at INFO and error at ERROR, both under the single
 * tag in TAG.
 */
package com.obnorex.merge.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class LogInfo {
    private static final String TAG = "merge_sdk";

    private LogInfo() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    //失败日志
    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
