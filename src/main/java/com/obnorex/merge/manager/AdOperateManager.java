/*
 * Keeps ad statistics in AdPrefs. Each report method becomes a set of counter deltas. The private
 * updaters read the stored list, find or add the matching entry, add the deltas and write the
 * whole list back. The public methods are synchronized on the single instance, so two reports
 * through it cannot interleave their read and write. A show or click updates both the per-source
 * and the per-position list; a request or fill updates only the per-source one.
 */
package com.obnorex.merge.manager;

import android.content.Context;

import com.obnorex.merge.model.AdPositionOperate;
import com.obnorex.merge.model.AdSourceOperate;
import com.obnorex.merge.storage.AdPrefs;

import java.util.ArrayList;

/**
 * 广告运营统计：按广告源(adSid)统计请求、填充、展示、点击，按广告位统计展示、点击，
 * 每次都读出AdPrefs中的列表，计数后存回。
 */
public final class AdOperateManager {
    private static AdOperateManager instance;

    private AdOperateManager() {
    }

    public synchronized static AdOperateManager getInstance() {
        if (instance == null) {
            instance = new AdOperateManager();
        }
        return instance;
    }

    //请求
    public synchronized void reportRequest(String adSid) {
        // Deltas are passed in the order requests, fills, shows, clicks.
        updateSource(adSid, 1, 0, 0, 0);
    }

    //填充
    public synchronized void reportLoadSuccess(String adSid) {
        updateSource(adSid, 0, 1, 0, 0);
    }

    //展示
    public synchronized void reportShow(String positionName, String adSid) {
        updateSource(adSid, 0, 0, 1, 0);
        updatePosition(positionName, adSid, 1, 0);
    }

    //点击
    public synchronized void reportClick(String positionName, String adSid) {
        updateSource(adSid, 0, 0, 0, 1);
        updatePosition(positionName, adSid, 0, 1);
    }

    private void updateSource(String adSid, int requests, int fills, int shows, int clicks) {
        Context context = SdkManager2.getInstance().context;
        // Until SdkManager.init sets the context, reports are dropped without a trace.
        if (context == null) {
            return;
        }
        ArrayList<AdSourceOperate> list = AdPrefs.getAdSourceOperates(context);
        // A null list from AdPrefs is treated as empty.
        if (list == null) {
            list = new ArrayList<>();
        }
        AdSourceOperate operate = null;
        // There is no break, so if several entries share the adSid, the last one is updated.
        for (AdSourceOperate item : list) {
            if (item.sourceName.equals(adSid)) {
                operate = item;
            }
        }
        // A first report for an adSid adds an entry with all counters at 0 before adding the
        // deltas; for example, a first reportShow gives 0/0/1/0.
        if (operate == null) {
            operate = new AdSourceOperate();
            operate.sourceName = adSid;
            list.add(operate);
        }
        operate.requestTimes += requests;
        operate.fillTimes += fills;
        operate.showTimes += shows;
        operate.clickTimes += clicks;
        // The whole list is written back on every report, even when only one counter changed.
        AdPrefs.updateAdSourceOperates(context, list);
    }

    private void updatePosition(String positionName, String adSid, int shows, int clicks) {
        Context context = SdkManager2.getInstance().context;
        if (context == null) {
            return;
        }
        ArrayList<AdPositionOperate> list = AdPrefs.getAdPositionOperates(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        AdPositionOperate operate = null;
        for (AdPositionOperate item : list) {
            // Entries are keyed by the pair of positionName and adSid, so "pause" on sid_a and
            // "pause" on sid_b are counted separately.
            if (item.positionName.equals(positionName) && item.sourceName.equals(adSid)) {
                operate = item;
            }
        }
        if (operate == null) {
            operate = new AdPositionOperate();
            operate.positionName = positionName;
            operate.sourceName = adSid;
            list.add(operate);
        }
        operate.showTimes += shows;
        operate.clickTimes += clicks;
        AdPrefs.updateAdPositionOperates(context, list);
    }
}
