/*
 * Holds one promoted app's fields, filled from a cloud-config apps entry by fromJson and written
 * back by toJson under the same eight keys, so toJson output fed to fromJson gives the same
 * values.
 */
package com.telvevio.internalpush.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promoted app of a cloud-config item, as the places show it and the game gets it back as JSON.
 */
public class InfoForShow {
    /**
     * Strings start as "" so a key missing from the JSON leaves its field "" rather than null.
     */
    public String pkg = "";
    public String title = "";
    public String desc = "";
    public String icon = "";
    public String image = "";
    public String video = "";
    public String url = "";
    /**
     * Family.isRedDotPriorityHigherThanSetting compares this; it stays 0 when the entry has none.
     */
    public int priority;

    public InfoForShow() {
    }

    /**
     * Unparsable text leaves every field as it was.
     */
    public void fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Every opt call falls back to the field's current value, so absent keys, and a
            // priority that is not a number, keep what was there.
            pkg = object.optString("pkg", pkg);
            title = object.optString("title", title);
            desc = object.optString("desc", desc);
            icon = object.optString("icon", icon);
            image = object.optString("image", image);
            video = object.optString("video", video);
            url = object.optString("url", url);
            priority = object.optInt("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("pkg", pkg);
            object.put("title", title);
            object.put("desc", desc);
            object.put("icon", icon);
            object.put("image", image);
            object.put("video", video);
            object.put("url", url);
            object.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
