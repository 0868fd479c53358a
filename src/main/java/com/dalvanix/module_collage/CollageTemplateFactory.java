/*
 * Builds each photo count's templates lazily on the first request and caches them for later calls.
 * build collects candidate layouts, as lists of Shape cells in unit coordinates, into an
 * insertion-ordered map keyed by their rounded geometry. A layout produced twice, even with its
 * cells in a different order, is therefore kept once, in the place where it was first made. The
 * first 30 layouts, or fewer when fewer were made, become CollageTemplate objects. toJson
 * serialises each one into cell rectangles, polygons, divider bars and corner settings, all scaled
 * by 1000.
 */
package com.dalvanix.module_collage;

import android.content.Context;

import com.dalvanix.module_collage.template.CollageTemplate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The template catalogue: for each photo count (1 to 20) a list of templates whose cells cover a
 * 1000 x 1000 square: grids of rows and columns, nested splits, rows with one stressed, strips
 * with slanted dividers, and a picture inside a picture. Each list is long enough for the editor's
 * default template number of its count. Template names are "<count>_<index>".
 */
public class CollageTemplateFactory {

    public static final int MAX_COUNT = 20;
    private static final int MIN_TEMPLATES = 30;

    /**
     * Shared by all callers; getInstance is synchronized, so only one instance is made.
     */
    private static CollageTemplateFactory instance;

    /**
     * Cache keyed by the clamped count and filled by getTemplates; access to it is synchronized on
     * the instance.
     */
    private final Map<Integer, List<CollageTemplate>> templates = new HashMap<>();

    public static synchronized CollageTemplateFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CollageTemplateFactory();
        }
        return instance;
    }

    /** Templates for a photo count; a count out of 1..20 is clamped into it. */
    public synchronized List<CollageTemplate> getTemplates(int count) {
        // Example: 0 and -3 both give count 1, and 25 gives 20.
        count = Math.max(1, Math.min(MAX_COUNT, count));
        List<CollageTemplate> list = templates.get(count);
        if (list == null) {
            list = build(count);
            templates.put(count, list);
        }
        return list;
    }

    /** The template of a count with that name, or the first of the count when none has it. */
    public CollageTemplate getTemplate(int count, String name) {
        // Names are compared exactly, so asking count 2 for a name of another count, such as
        // "3_1", falls back to the first template.
        List<CollageTemplate> list = getTemplates(count);
        for (CollageTemplate template : list) {
            if (template.getName().equals(name)) {
                return template;
            }
        }
        return list.get(0);
    }

    // ---- the catalogue ----

    /** One cell in the unit square: a rectangle, and a polygon inside it when the cell is not one. */
    static class Shape {
        /**
         * Bounds in the unit square; for a polygon cell these are its bounding box.
         */
        final float l, t, r, b;
        /**
         * Flattened x, y pairs in the unit square, or null for a plain rectangle.
         */
        final float[] poly;

        Shape(float l, float t, float r, float b) {
            this(l, t, r, b, null);
        }

        Shape(float l, float t, float r, float b, float[] poly) {
            this.l = l;
            this.t = t;
            this.r = r;
            this.b = b;
            this.poly = poly;
        }

        /** This shape's rectangle placed inside the given rectangle, optionally transposed. */
        Shape into(float x0, float y0, float x1, float y1, boolean transpose) {
            // Transposing swaps x and y, so the top-right quarter (0.5, 0, 1, 0.5) becomes (0,
            // 0.5, 0.5, 1) before the cell is mapped into the target rectangle.
            float ll = transpose ? t : l, tt = transpose ? l : t, rr = transpose ? b : r, bb = transpose ? r : b;
            return new Shape(x0 + ll * (x1 - x0), y0 + tt * (y1 - y0), x0 + rr * (x1 - x0), y0 + bb * (y1 - y0));
        }
    }

    private List<CollageTemplate> build(int count) {
        LinkedHashMap<String, List<Shape>> layouts = new LinkedHashMap<>();
        if (count == 1) {
            // Only count 1 gets the single frames and shapes, and they come first, so they are
            // named from 1_0 onward.
            addSingles(layouts);
        }
        // grids: each composition of the count into rows, then the same as columns
        List<int[]> compositions = new ArrayList<>();
        compose(count, new ArrayList<Integer>(), compositions);
        // Example for 3: the compositions [3], [2, 1], [1, 2] and [1, 1, 1] score 0.73, 2.27, 2.27
        // and 1.27. One row of three comes first, then three rows, then the mixed ones.
        sortByBalance(compositions, count);
        // Every later step uses only the 200 best-balanced compositions.
        if (compositions.size() > 200) compositions.subList(200, compositions.size()).clear();
        for (int[] rows : compositions) {
            add(layouts, grid(rows, null, false));
            // The transposed grid turns rows into columns. A layout equal to an earlier one, such
            // as [1, 1, 1], which equals [3] transposed, is dropped by add.
            add(layouts, grid(rows, null, true));
        }
        if (count <= 4) {
            // slices enumerates every composition and every combination of sub-splits; it is run
            // only for counts up to 4.
            for (List<Shape> s : slices(count, false)) add(layouts, s);
            for (List<Shape> s : slices(count, true)) add(layouts, s);
        }
        // rows with the first or the last one stressed (twice the size)
        for (int[] rows : compositions) {
            if (rows.length < 2) continue;
            for (int stressed : new int[]{0, rows.length - 1}) {
                float[] weights = new float[rows.length];
                // Example: rows [2, 1] stressed at 0 get weights 2 and 1, so the top row takes 2/3
                // of the height.
                for (int i = 0; i < rows.length; i++) weights[i] = i == stressed ? 2f : 1f;
                add(layouts, grid(rows, weights, false));
                add(layouts, grid(rows, weights, true));
            }
        }
        if (count >= 2 && count <= 5) {
            // The slant is how far, in unit widths, a divider's bottom end sits from its top end,
            // once in each direction.
            for (float slant : new float[]{0.15f, -0.15f, 0.3f, -0.3f}) {
                add(layouts, slantedStrip(count, slant, false));
                add(layouts, slantedStrip(count, slant, true));
            }
        }
        if (count == 2) {
            // Each inset is a second cell placed over a full-square first cell: centred, or in one
            // of the four corners.
            float[][] insets = {{0.3f, 0.3f, 0.7f, 0.7f}, {0.55f, 0.55f, 0.95f, 0.95f}, {0.05f, 0.05f, 0.45f, 0.45f},
                    {0.55f, 0.05f, 0.95f, 0.45f}, {0.05f, 0.55f, 0.45f, 0.95f}};
            for (float[] in : insets) {
                List<Shape> s = new ArrayList<>();
                s.add(new Shape(0, 0, 1, 1));
                s.add(new Shape(in[0], in[1], in[2], in[3]));
                add(layouts, s);
            }
        }
        // weights 1:2 .. 3:2 on two-row grids, to make enough choices for small counts
        float[][] pairs = {{1, 2}, {2, 1}, {1, 3}, {3, 1}, {2, 3}, {3, 2}};
        for (int[] rows : compositions) {
            // The size is checked before each composition rather than after each pair, so the map
            // can pass 30 here; only two-row compositions add layouts.
            if (layouts.size() >= MIN_TEMPLATES) break;
            if (rows.length != 2) continue;
            for (float[] w : pairs) {
                add(layouts, grid(rows, w, false));
                add(layouts, grid(rows, w, true));
            }
        }
        if (count == 2) {
            for (float[] w : pairs) {
                // For two photos the weights also split the single row's two cells; e.g. 1:2 gives
                // widths of 1/3 and 2/3.
                add(layouts, grid(new int[]{2}, null, false, w));
                add(layouts, grid(new int[]{2}, null, true, w));
            }
        }

        List<CollageTemplate> list = new ArrayList<>();
        int index = 0;
        for (List<Shape> shapes : layouts.values()) {
            // Math.max(MIN_TEMPLATES, 30) is 30, so at most 30 templates are kept; the map's
            // insertion order decides which ones and sets the index in each name.
            if (list.size() >= Math.max(MIN_TEMPLATES, 30)) break;
            // The same name goes both to the template and into its JSON.
            list.add(new CollageTemplate(count + "_" + index, toJson(shapes, count + "_" + index)));
            index++;
        }
        return list;
    }

    private static void addSingles(Map<String, List<Shape>> layouts) {
        float[][] rects = {{0, 0, 1, 1}, {0.1f, 0.1f, 0.9f, 0.9f}, {0.2f, 0.2f, 0.8f, 0.8f}, {0.15f, 0.05f, 0.85f, 0.95f},
                {0.05f, 0.15f, 0.95f, 0.85f}, {0.25f, 0.05f, 0.75f, 0.95f}, {0.05f, 0.25f, 0.95f, 0.75f}, {0.05f, 0.05f, 0.95f, 0.95f}};
        for (float[] r : rects) {
            List<Shape> s = new ArrayList<>();
            s.add(new Shape(r[0], r[1], r[2], r[3]));
            add(layouts, s);
        }
        float[][] polys = {
                {0.5f, 0.05f, 0.95f, 0.5f, 0.5f, 0.95f, 0.05f, 0.5f},
                {0.3f, 0.05f, 0.7f, 0.05f, 0.95f, 0.5f, 0.7f, 0.95f, 0.3f, 0.95f, 0.05f, 0.5f},
                {0.5f, 0.05f, 0.95f, 0.95f, 0.05f, 0.95f},
                {0.05f, 0.05f, 0.95f, 0.05f, 0.5f, 0.95f},
                {0.25f, 0.05f, 0.95f, 0.05f, 0.75f, 0.95f, 0.05f, 0.95f},
                {0.05f, 0.05f, 0.75f, 0.05f, 0.95f, 0.95f, 0.25f, 0.95f},
                {0.35f, 0.05f, 0.65f, 0.05f, 0.95f, 0.35f, 0.95f, 0.65f, 0.65f, 0.95f, 0.35f, 0.95f, 0.05f, 0.65f, 0.05f, 0.35f},
                {0.05f, 0.2f, 0.95f, 0.05f, 0.95f, 0.8f, 0.05f, 0.95f},
                {0.05f, 0.05f, 0.95f, 0.2f, 0.95f, 0.95f, 0.05f, 0.8f},
                {0.5f, 0.05f, 0.95f, 0.35f, 0.8f, 0.95f, 0.2f, 0.95f, 0.05f, 0.35f},
        };
        for (float[] p : polys) {
            List<Shape> s = new ArrayList<>();
            s.add(polygon(p));
            add(layouts, s);
        }
    }

    private static Shape polygon(float[] p) {
        // The box starts inverted, so it comes out right only for points inside the unit square.
        // E.g. the diamond (0.5, 0.05, 0.95, 0.5, 0.5, 0.95, 0.05, 0.5) gets the box 0.05..0.95 on
        // both axes.
        float l = 1, t = 1, r = 0, b = 0;
        for (int i = 0; i < p.length; i += 2) {
            l = Math.min(l, p[i]);
            r = Math.max(r, p[i]);
            t = Math.min(t, p[i + 1]);
            b = Math.max(b, p[i + 1]);
        }
        return new Shape(l, t, r, b, p);
    }

    /** Every composition of n into at most 6 rows of at most 6 cells. */
    private static void compose(int n, List<Integer> prefix, List<int[]> out) {
        // At this point the prefix's parts add up to the original n, so the prefix is copied out
        // as one composition.
        if (n == 0) {
            int[] c = new int[prefix.size()];
            for (int i = 0; i < c.length; i++) c[i] = prefix.get(i);
            out.add(c);
            return;
        }
        // A branch that already has 6 parts and still has a remainder is dropped.
        if (prefix.size() >= 6) return;
        // Larger first parts are tried first, so for 3 the order is [3], [2, 1], [1, 2], [1, 1,
        // 1].
        for (int part = Math.min(6, n); part >= 1; part--) {
            prefix.add(part);
            compose(n - part, prefix, out);
            prefix.remove(prefix.size() - 1);
        }
    }

    /** Most even compositions first, with a row count near the square root of the count. */
    private static void sortByBalance(List<int[]> compositions, final int count) {
        final double root = Math.sqrt(count);
        java.util.Collections.sort(compositions, new java.util.Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                double sa = score(a), sb = score(b);
                return Double.compare(sa, sb);
            }

            private double score(int[] c) {
                int min = Integer.MAX_VALUE, max = 0;
                for (int v : c) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                // Unevenness weighs twice as much as the row count's distance from the square
                // root. Collections.sort is stable, so ties keep the order compose made.
                return (max - min) * 2 + Math.abs(c.length - root);
            }
        });
    }

    private static List<Shape> grid(int[] rows, float[] rowWeights, boolean transpose) {
        return grid(rows, rowWeights, transpose, null);
    }

    /** Rows of equal cells; rowWeights sizes the rows, cellWeights the cells of a row. */
    private static List<Shape> grid(int[] rows, float[] rowWeights, boolean transpose, float[] cellWeights) {
        List<Shape> shapes = new ArrayList<>();
        float total = 0;
        // The weights are normalised, so only their ratios matter.
        for (int i = 0; i < rows.length; i++) total += rowWeights == null ? 1 : rowWeights[i];
        float y = 0;
        for (int i = 0; i < rows.length; i++) {
            float h = (rowWeights == null ? 1 : rowWeights[i]) / total;
            float cellTotal = 0;
            for (int j = 0; j < rows[i]; j++) cellTotal += cellWeights == null ? 1 : cellWeights[j];
            float x = 0;
            for (int j = 0; j < rows[i]; j++) {
                float w = (cellWeights == null ? 1 : cellWeights[j]) / cellTotal;
                // The last cell of a row and the last row snap to 1, so rounding in the float sums
                // leaves no gap at the right or bottom edge. Example: rows [2, 1] give (0, 0, 0.5,
                // 0.5), (0.5, 0, 1, 0.5) and (0, 0.5, 1, 1).
                Shape s = new Shape(x, y, j == rows[i] - 1 ? 1 : x + w, i == rows.length - 1 ? 1 : y + h);
                shapes.add(transpose ? s.into(0, 0, 1, 1, true) : s);
                x += w;
            }
            y += h;
        }
        return shapes;
    }

    /** Nested splits: the square cut into 2 or more parts along one axis, each part cut along the other. */
    private static List<List<Shape>> slices(int n, boolean vertical) {
        List<List<Shape>> result = new ArrayList<>();
        // A single part is the whole square; this case ends the recursion.
        if (n == 1) {
            List<Shape> one = new ArrayList<>();
            one.add(new Shape(0, 0, 1, 1));
            result.add(one);
            return result;
        }
        List<int[]> compositions = new ArrayList<>();
        compose(n, new ArrayList<Integer>(), compositions);
        for (int[] parts : compositions) {
            // A one-part composition would be the square itself, so only real splits are used.
            if (parts.length < 2) continue;
            List<List<Shape>> partial = new ArrayList<>();
            partial.add(new ArrayList<Shape>());
            for (int p = 0; p < parts.length; p++) {
                float a0 = (float) p / parts.length, a1 = p == parts.length - 1 ? 1 : (float) (p + 1) / parts.length;
                List<List<Shape>> next = new ArrayList<>();
                // Each part takes every split of its own count along the other axis, crossed with
                // every combination already built for the earlier parts.
                for (List<Shape> inner : slices(parts[p], !vertical)) {
                    for (List<Shape> done : partial) {
                        List<Shape> joined = new ArrayList<>(done);
                        for (Shape s : inner) {
                            joined.add(vertical ? s.into(a0, 0, a1, 1, false) : s.into(0, a0, 1, a1, false));
                        }
                        next.add(joined);
                    }
                }
                partial = next;
            }
            result.addAll(partial);
        }
        return result;
    }

    /** A strip of n cells whose dividers lean: each divider's ends are shifted by +-slant/2. */
    private static List<Shape> slantedStrip(int n, float slant, boolean horizontal) {
        List<Shape> shapes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float a0 = (float) i / n, a1 = (float) (i + 1) / n;
            float a0Top = i == 0 ? 0 : a0 + slant / 2, a0Bottom = i == 0 ? 0 : a0 - slant / 2;
            float a1Top = i == n - 1 ? 1 : a1 + slant / 2, a1Bottom = i == n - 1 ? 1 : a1 - slant / 2;
            // Example: two cells with slant 0.3 give the left cell the corners (0, 0), (0.65, 0),
            // (0.35, 1) and (0, 1); the outer edges stay at 0 and 1.
            float[] p = {a0Top, 0, a1Top, 0, a1Bottom, 1, a0Bottom, 1};
            if (horizontal) {
                // Swapping each x, y pair turns the strip of columns into a strip of rows.
                for (int k = 0; k < p.length; k += 2) {
                    float x = p[k];
                    p[k] = p[k + 1];
                    p[k + 1] = x;
                }
            }
            shapes.add(polygon(p));
        }
        return shapes;
    }

    private static void add(Map<String, List<Shape>> layouts, List<Shape> shapes) {
        StringBuilder key = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (Shape s : shapes) {
            StringBuilder one = new StringBuilder();
            // Rounding to thousandths lets layouts that differ only by float error share one key.
            one.append(Math.round(s.l * 1000)).append(',').append(Math.round(s.t * 1000)).append(',')
                    .append(Math.round(s.r * 1000)).append(',').append(Math.round(s.b * 1000));
            if (s.poly != null) {
                for (float v : s.poly) one.append(';').append(Math.round(v * 1000));
            }
            parts.add(one.toString());
        }
        // Sorting the cell strings makes the key independent of cell order.
        java.util.Collections.sort(parts);
        for (String p : parts) key.append(p).append('|');
        // The first layout with a given key keeps its place and its shapes; later equal ones are
        // ignored.
        if (!layouts.containsKey(key.toString())) {
            layouts.put(key.toString(), shapes);
        }
    }

    private static JSONObject toJson(List<Shape> shapes, String name) {
        try {
            JSONObject data = new JSONObject();
            JSONArray rects = new JSONArray();
            boolean hasPolygon = false;
            for (Shape s : shapes) {
                JSONObject rect = new JSONObject();
                // Positions and polygon points are written in the 1000-unit square.
                rect.put("position", new JSONArray(new int[]{Math.round(s.l * 1000), Math.round(s.t * 1000),
                        Math.round(s.r * 1000), Math.round(s.b * 1000)}));
                if (s.poly != null) {
                    int[] p = new int[s.poly.length];
                    for (int i = 0; i < p.length; i++) p[i] = Math.round(s.poly[i] * 1000);
                    rect.put("polygon", new JSONArray(p));
                    hasPolygon = true;
                }
                rects.put(rect);
            }
            data.put("rect", rects);
            // the straight inner edges shared by two cells become the divider bars
            JSONArray horizontal = new JSONArray();
            JSONArray vertical = new JSONArray();
            for (Shape s : shapes) {
                // Polygon cells produce no divider bars.
                if (s.poly != null) continue;
                // A cell whose bottom lies above the square's lower edge gives a bar along that
                // bottom, and a cell whose right side lies inside gives a bar down that side.
                // Example: rows [2, 1] give bars at y 500 from 0 to 500 and from 500 to 1000, and
                // one bar at x 500 from 0 to 500.
                if (s.b < 0.999f && Math.round(s.b * 1000) > Math.round(s.t * 1000)) {
                    horizontal.put(new JSONObject().put("position", new JSONArray(new int[]{
                            Math.round(s.l * 1000), Math.round(s.b * 1000), Math.round(s.r * 1000), Math.round(s.b * 1000)})));
                }
                if (s.r < 0.999f) {
                    vertical.put(new JSONObject().put("position", new JSONArray(new int[]{
                            Math.round(s.r * 1000), Math.round(s.t * 1000), Math.round(s.r * 1000), Math.round(s.b * 1000)})));
                }
            }
            data.put("horizontal_control", horizontal);
            data.put("vertical_control", vertical);
            JSONObject settings = new JSONObject();
            // slanted and inset cells keep sharp corners
            settings.put("noRound", hasPolygon);
            settings.put("noPadding", false);
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("data", data);
            json.put("settings", settings);
            return json;
        } catch (JSONException e) {
            // A JSONException is rethrown as an unchecked IllegalStateException, so build never
            // returns a partial list.
            throw new IllegalStateException(e);
        }
    }
}
