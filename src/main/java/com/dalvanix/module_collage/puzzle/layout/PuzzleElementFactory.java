/*
 * Turns a template's JSON geometry into a PuzzleLayout stored on the provider: each "rect" entry
 * becomes a cell from its "position" box and optional "polygon", and "vertical_control" and
 * "horizontal_control" entries become divider bars. Every coordinate is divided by 1000 into the
 * unit square that CollageView.layoutCells later maps onto pixels. Cells keep their JSON order,
 * and skipped null entries take no index.
 */
package com.dalvanix.module_collage.puzzle.layout;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a PuzzleLayout from a template's geometry (CollageTemplate.getLayoutData(): coordinates
 * in a 1000 x 1000 square) into a provider.
 */
public class PuzzleElementFactory {

    public void build(JSONObject data, PuzzleLayoutProvider provider) {
        PuzzleLayout layout = new PuzzleLayout(provider.iconSize);
        JSONArray rects = data.optJSONArray("rect");
        if (rects != null) {
            for (int i = 0; i < rects.length(); i++) {
                JSONObject cell = rects.optJSONObject(i);
                if (cell == null) continue;
                RectF unit = unitRect(cell.optJSONArray("position"));
                JSONArray polygon = cell.optJSONArray("polygon");
                float[] points = null;
                if (polygon != null && polygon.length() >= 6) {
                    // An odd count drops the last value so points stay x,y pairs (7 values give
                    // 6); under six values, fewer than three points, points stays null and the
                    // cell gets a round rect instead.
                    points = new float[polygon.length() - polygon.length() % 2];
                    for (int k = 0; k < points.length; k++) points[k] = (float) polygon.optDouble(k) / 1000f;
                }
                layout.addCell(provider.context, unit, points);
            }
        }
        addBars(layout, data.optJSONArray("vertical_control"), true);
        addBars(layout, data.optJSONArray("horizontal_control"), false);
        provider.layout = layout;
    }

    private static void addBars(PuzzleLayout layout, JSONArray bars, boolean vertical) {
        if (bars == null) return;
        for (int i = 0; i < bars.length(); i++) {
            JSONObject bar = bars.optJSONObject(i);
            if (bar != null) layout.addBar(unitRect(bar.optJSONArray("position")), vertical);
        }
    }

    private static RectF unitRect(JSONArray position) {
        // A missing or short position falls back to the whole unit square.
        if (position == null || position.length() < 4) return new RectF(0, 0, 1, 1);
        return new RectF((float) position.optDouble(0) / 1000f, (float) position.optDouble(1) / 1000f,
                (float) position.optDouble(2) / 1000f, (float) position.optDouble(3) / 1000f);
    }
}
