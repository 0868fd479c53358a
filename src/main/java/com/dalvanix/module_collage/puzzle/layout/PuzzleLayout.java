package com.dalvanix.module_collage.puzzle.layout;

import android.content.Context;
import android.graphics.RectF;

import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.template.TemplateLayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A template built for use: its cells (one CollageLayoutView each, in template order), the divider
 * bars between them, and what the template allows (round corners, padding). Built by
 * PuzzleElementFactory into a PuzzleLayoutProvider; iconSize is the side of the template icon it
 * was built for, 0 for the editor.
 */
public class PuzzleLayout {

    /** What a template allows. */
    public static class LayoutInfo {
        boolean roundClosed;
        boolean paddingClosed;

        public boolean isRoundClosed() {
            return roundClosed;
        }

        public boolean isPaddingClosed() {
            return paddingClosed;
        }
    }

    /** A divider between cells, in the collage view's pixels once laid out. */
    public static class Bar {
        final RectF unit;
        final RectF rect = new RectF();

        Bar(RectF unit) {
            this.unit = unit;
        }

        public RectF getRect() {
            return rect;
        }
    }

    private final List<CollageLayoutView> imageLayouts = new ArrayList<>();
    private final List<Bar> verticalBars = new ArrayList<>();
    private final List<Bar> horizontalBars = new ArrayList<>();
    private final LayoutInfo layoutInfo = new LayoutInfo();
    private final TemplateLayer layer = new TemplateLayer(null);
    private final int iconSize;

    PuzzleLayout(int iconSize) {
        this.iconSize = iconSize;
    }

    void addCell(Context context, RectF unitRect, float[] unitPolygon) {
        imageLayouts.add(new CollageLayoutView(context, imageLayouts.size(), unitRect, unitPolygon));
    }

    void addBar(RectF unit, boolean vertical) {
        (vertical ? verticalBars : horizontalBars).add(new Bar(unit));
    }

    public void applySettings(JSONObject settings) {
        if (settings == null) return;
        layoutInfo.roundClosed = settings.optBoolean("noRound", false);
        layoutInfo.paddingClosed = settings.optBoolean("noPadding", false);
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public TemplateLayer getLayer() {
        return layer;
    }

    public List<CollageLayoutView> getImageLayouts() {
        return imageLayouts;
    }

    public List<Bar> getVerticalBars() {
        return verticalBars;
    }

    public List<Bar> getHorizontalBars() {
        return horizontalBars;
    }

    public int getIconSize() {
        return iconSize;
    }

    /** Places the bars for a collage box: the unit square maps onto (x, y, x + w, y + h). */
    public void layoutBars(float x, float y, float w, float h, float overhang) {
        for (Bar bar : verticalBars) {
            bar.rect.set(x + bar.unit.left * w, y + bar.unit.top * h - overhang, x + bar.unit.right * w, y + bar.unit.bottom * h + overhang);
        }
        for (Bar bar : horizontalBars) {
            bar.rect.set(x + bar.unit.left * w - overhang, y + bar.unit.top * h, x + bar.unit.right * w + overhang, y + bar.unit.bottom * h);
        }
    }
}
