/*
 * Counter record keyed by a module id and an item id, with view, click and impression counts.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐位日志
 */
public class RecommendLog {
    public int moduleId;
    public int itemId;
    public int views;
    public int clicks;
    public int impressions;

    /**
     * Writes all five int fields under their field names; a JSONException is printed and the
     * object is returned as filled so far.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("moduleId", moduleId);
            jo.put("itemId", itemId);
            jo.put("views", views);
            jo.put("clicks", clicks);
            jo.put("impressions", impressions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
