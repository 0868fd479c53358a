package com.dalvanix.module_collage.template;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collage template: a name and its JSON. The JSON holds "data" (the geometry: "rect" cells,
 * each with a "position" [left, top, right, bottom] and an optional "polygon" [x1, y1, x2, y2 ...],
 * plus "horizontal_control" / "vertical_control" divider bars, all in a 1000 x 1000 square) and
 * "settings" (whether the cells may have round corners and padding).
 */
public class CollageTemplate {

    private final String name;
    private final JSONObject jsonObject;

    public CollageTemplate(String name, JSONObject jsonObject) {
        this.name = name;
        this.jsonObject = jsonObject;
    }

    public String getName() {
        return name;
    }

    /** The whole template JSON; the editor rewrites positions in it when a draft is restored. */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /** The geometry that the layout builder reads. */
    public JSONObject getLayoutData() {
        try {
            return jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject getSettings() {
        JSONObject settings = jsonObject.optJSONObject("settings");
        return settings == null ? new JSONObject() : settings;
    }
}
