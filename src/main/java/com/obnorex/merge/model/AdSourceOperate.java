/*
 * Mutable counter record for one ad source. AdOperateManager sets sourceName to the adSid, and its
 * counters only grow by the reported deltas.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告源运营统计：请求、填充、展示和点击次数
 */
public class AdSourceOperate {
    public String sourceName;
    public int requestTimes;
    public int fillTimes;
    public int showTimes;
    public int clickTimes;

    /**
     * Uses the field names as keys; a failing put is printed, and the partly filled object is
     * still returned.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sourceName", sourceName);
            jo.put("requestTimes", requestTimes);
            jo.put("fillTimes", fillTimes);
            jo.put("showTimes", showTimes);
            jo.put("clickTimes", clickTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
