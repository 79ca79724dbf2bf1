/*
 * Mutable counter record for one position on one ad source, which AdOperateManager updates in
 * place and stores through AdPrefs.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位运营统计：某广告位在某广告源上的展示和点击次数
 */
public class AdPositionOperate {
    public String positionName;
    public String sourceName;
    public int showTimes;
    public int clickTimes;

    /**
     * Uses the field names as keys; a JSONException is only printed, and the object is returned
     * with whatever was put so far.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("positionName", positionName);
            jo.put("sourceName", sourceName);
            jo.put("showTimes", showTimes);
            jo.put("clickTimes", clickTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
