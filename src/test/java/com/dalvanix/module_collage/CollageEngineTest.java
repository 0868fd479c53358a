/*
 * Checks the collage engine in a Robolectric activity with native graphics. Template tests read
 * each CollageTemplate's layout JSON, whose "rect" array holds one cell per photo with a
 * "position" of left, top, right and bottom on a 0..1000 square. View tests go through shown,
 * which builds a PuzzleLayout from a template and attaches it to a CollageOperationView of the
 * given size. It then writes one solid-colour JPEG per cell and waits until every cell holds a
 * bitmap. Tests call the view's editing methods and read back cell rectangles, image bounds and
 * rendered pixels.
 */
package com.dalvanix.module_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.puzzle.layout.PuzzleElementFactory;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayoutProvider;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.template.CollageTemplate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The collage engine's rules: the catalogue, the layout of cells, and the work on a cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEngineTest {

    /**
     * Opaque colours for the generated photos, reused in turn by i % 4. None is white, which
     * painted relies on.
     */
    static final int[] COLORS = {0xffd02020, 0xff20a040, 0xff2040d0, 0xffe0c020};

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** The editor's default template number of each count (its getdefultnum table) is in the list. */
    @Test
    public void everyCountHasItsDefaultTemplateAndOneCellAPhoto() throws Exception {
        // Indexed by photo count, with entry 0 unused. Each entry must be a valid index into that
        // count's list, so count 2 needs more than 26 templates.
        int[] defaults = {0, 0, 26, 23, 21, 21, 13, 12, 7, 8, 5, 6, 1, 0, 0, 0, 0, 7, 1, 4, 0};
        CollageTemplateFactory factory = CollageTemplateFactory.getInstance(context);
        for (int count = 1; count <= 20; count++) {
            List<CollageTemplate> templates = factory.getTemplates(count);
            assertTrue("count " + count + " has " + templates.size(), templates.size() > defaults[count]);
            for (CollageTemplate t : templates) {
                // Each template has exactly one cell per photo, and looking it up by count and
                // name yields the very same object.
                assertEquals(t.getName(), count, t.getLayoutData().getJSONArray("rect").length());
                assertSame(t, factory.getTemplate(count, t.getName()));
            }
        }
    }

    /** Rectangle templates tile the square: no overlap, no hole. */
    @Test
    public void rectangleTemplatesTileTheSquare() throws Exception {
        for (int count = 2; count <= 9; count++) {
            for (CollageTemplate t : CollageTemplateFactory.getInstance(context).getTemplates(count)) {
                JSONArray rects = t.getLayoutData().getJSONArray("rect");
                boolean plain = true;
                long area = 0;
                List<int[]> list = new ArrayList<>();
                for (int i = 0; i < rects.length(); i++) {
                    // Polygon cells and the inset layout are skipped; only plain rectangles are
                    // held to tiling the square.
                    if (rects.getJSONObject(i).has("polygon")) plain = false;
                    JSONArray p = rects.getJSONObject(i).getJSONArray("position");
                    int[] r = {p.getInt(0), p.getInt(1), p.getInt(2), p.getInt(3)};
                    area += (long) (r[2] - r[0]) * (r[3] - r[1]);
                    list.add(r);
                }
                if (!plain || isInset(list)) continue;
                // The areas must add to 1000 x 1000 within 4000 units per cell. For example, the
                // halves (0,0,500,1000) and (500,0,1000,1000) give 500000 + 500000 exactly.
                assertEquals(t.getName(), 1000L * 1000L, area, 1000L * 4 * count);
                for (int i = 0; i < list.size(); i++)
                    for (int j = i + 1; j < list.size(); j++) {
                        int[] a = list.get(i), b = list.get(j);
                        // Overlap length along each axis. Cells that only share an edge give 0,
                        // and up to 2 units is tolerated, so only ox and oy both above 2 count as
                        // overlap.
                        int ox = Math.min(a[2], b[2]) - Math.max(a[0], b[0]);
                        int oy = Math.min(a[3], b[3]) - Math.max(a[1], b[1]);
                        assertFalse(t.getName() + " cells " + i + "," + j + " overlap", ox > 2 && oy > 2);
                    }
            }
        }
    }

    private static boolean isInset(List<int[]> rects) {
        // Two cells whose first covers the whole square, so the other must lie inside it.
        return rects.size() == 2 && rects.get(0)[0] == 0 && rects.get(0)[2] == 1000 && rects.get(0)[3] == 1000 && rects.get(0)[1] == 0;
    }

    /** Margin, padding and round corners change the cells' places and outlines. */
    @Test
    public void borderMovesAndRoundsTheCells() {
        CollageOperationView view = shown(template(2, 0), 300, 300);
        List<CollageLayoutView> cells = view.getPuzzle().getImageLayouts();
        RectF first = new RectF(cells.get(0).cellRect);
        RectF second = new RectF(cells.get(1).cellRect);
        // The two cells of template 0 sit side by side: the first starts at x 0 and the second
        // begins where the first ends.
        assertEquals(0, first.left, 0.5f);
        assertEquals(first.right, second.left, 0.5f);

        view.setMarginLayout(50, true);
        // Margin 50 on a 300 px view maps to 50 x 300 / 500 = 30 px on the outer sides, so cell 1
        // ends at 270.
        float m = 50 * 300 / 500f;
        assertEquals(m, cells.get(0).cellRect.left, 0.5f);
        assertEquals(m, cells.get(0).cellRect.top, 0.5f);
        assertEquals(300 - m, cells.get(1).cellRect.right, 0.5f);

        // the cell's place in the template, which a draft records, stays put
        assertEquals(0, cells.get(0).layoutRect.left, 0.5f);
        assertEquals(second.left, cells.get(1).layoutRect.left, 0.5f);
        view.setAllpadding2(40);
        // Padding 40 maps to 40 x 300 / 1000 = 12 px between the cells, half on each side, so cell
        // 0 now starts at 30 + 6 = 36.
        float gap = 40 * 300 / 1000f;
        assertEquals(gap, gapBetween(cells.get(0).cellRect, cells.get(1).cellRect), 0.5f);
        assertEquals(m + gap / 2, cells.get(0).cellRect.left, 0.5f);

        // a round of 0.25 cuts the cell's corner: its corner pixel is no longer drawn
        RectF c = cells.get(0).cellRect;
        assertTrue(painted(view, c.left + 1, c.top + 1));
        view.setLayoutRound(0.25f);
        // The rectangle is read again after the change rather than taken from c, and its centre
        // must still show the photo.
        assertFalse(painted(view, cells.get(0).cellRect.left + 1, cells.get(0).cellRect.top + 1));
        assertTrue(painted(view, cells.get(0).cellRect.centerX(), cells.get(0).cellRect.centerY()));
    }

    private static float gapBetween(RectF a, RectF b) {
        // Gap along whichever axis the cells neighbour on; the other difference is negative for
        // cells side by side.
        return Math.max(b.left - a.right, b.top - a.bottom);
    }

    /** Whether a cell's photo (not the white background) is drawn at a point of the canvas. */
    private static boolean painted(CollageOperationView view, float x, float y) {
        // Renders the whole collage and compares one pixel with opaque white.
        Bitmap b = view.getResultBitmap();
        return b.getPixel(Math.round(x), Math.round(y)) != 0xffffffff;
    }

    /** Zoom stays within 1..4 and a move never uncovers the cell. */
    @Test
    public void zoomAndMoveKeepThePhotoOverTheCell() {
        CollageOperationView view = shown(template(2, 0), 300, 300);
        CollageLayoutView cell = view.getPuzzle().getImageLayouts().get(0);
        view.getCollageView().select(cell);
        // Zooming out at scale 1 stays at 1, and 30 steps in stop at MAX_ZOOM.
        view.zoomOut();
        assertEquals(1f, cell.getScale(), 0.001f);
        for (int i = 0; i < 30; i++) view.zoomIn();
        assertEquals(CollageLayoutView.MAX_ZOOM, cell.getScale(), 0.001f);
        // 200 moves left push the photo as far as it goes, so its right edge stops at the cell's
        // width and no uncovered strip appears. One move right then adds width x MOVE_STEP.
        for (int i = 0; i < 200; i++) view.setImageMove(CollageView.MoveDirection.LEFT);
        RectF bounds = cell.getImageBounds();
        assertEquals(cell.cellRect.width(), bounds.right, 0.5f);
        view.setImageMove(CollageView.MoveDirection.RIGHT);
        assertEquals(cell.cellRect.width() + cell.cellRect.width() * CollageView.MOVE_STEP, cell.getImageBounds().right, 0.5f);
    }

    /** Tapping a cell selects it, "change image" then a tap on another swaps their photos. */
    @Test
    public void changeImageSwapsTwoCellsByTaps() {
        CollageOperationView view = shown(template(3, 0), 300, 300);
        List<CollageLayoutView> cells = view.getPuzzle().getImageLayouts();
        final List<Boolean> told = new ArrayList<>();
        // Records each selected flag the view reports.
        view.setSelectedEditListener(new CollageView.OnSelectEditListener() {
            @Override
            public void onSelectEdit(boolean selected) {
                told.add(selected);
            }
        });
        Uri a = cells.get(0).getOriImageUri(), b = cells.get(2).getOriImageUri();
        tap(view, cells.get(0));
        assertSame(cells.get(0), view.getSelectedLayout().getSelectedImageLayout());
        // With change-image on, the next tap on another cell swaps the two photo URIs.
        view.getCollageView().setChangeImage(true);
        tap(view, cells.get(2));
        assertEquals(b, cells.get(0).getOriImageUri());
        assertEquals(a, cells.get(2).getOriImageUri());
        // a tap on the selected cell keeps it (the editor shows or hides its bar)
        tap(view, cells.get(2));
        assertSame(cells.get(2), view.getSelectedLayout().getSelectedImageLayout());
        // Three taps give three reports, the last one true for the cell that stayed selected.
        assertEquals(3, told.size());
        assertTrue(told.get(2));
    }

    /** Sixteen photos get the most even grid, four rows of four. */
    @Test
    public void sixteenPhotosHaveTheFourByFourGrid() throws Exception {
        boolean found = false;
        for (CollageTemplate t : CollageTemplateFactory.getInstance(context).getTemplates(16)) {
            JSONArray rects = t.getLayoutData().getJSONArray("rect");
            java.util.Set<Integer> lefts = new java.util.HashSet<>(), tops = new java.util.HashSet<>();
            for (int i = 0; i < rects.length(); i++) {
                lefts.add(rects.getJSONObject(i).getJSONArray("position").getInt(0));
                tops.add(rects.getJSONObject(i).getJSONArray("position").getInt(1));
            }
            // A template is a four by four grid when its cells use exactly four distinct lefts and
            // four distinct tops. Once any template matches, found stays true.
            found |= lefts.size() == 4 && tops.size() == 4;
        }
        assertTrue(found);
    }

    /** After a pinch, the finger that stays moves the photo by its own step, not by the gap to the lifted one. */
    @Test
    public void theFingerLeftAfterAPinchMovesThePhotoByItsOwnStep() {
        CollageOperationView view = shown(template(2, 0), 300, 300);
        CollageLayoutView cell = view.getPuzzle().getImageLayouts().get(0);
        view.getCollageView().select(cell);
        // Zoomed in so the photo is larger than the cell and free to move.
        for (int i = 0; i < 10; i++) view.zoomIn();
        touch(view, MotionEvent.ACTION_DOWN, 0, 40, 150);
        // The second finger (id 1) goes down at x 110; pointer index 1, shifted into the action,
        // marks which pointer it is.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 40, 150, 110, 150);
        touch(view, MotionEvent.ACTION_MOVE, 0, 40, 150, 110, 150);
        // ACTION_POINTER_UP with no index bits lifts pointer index 0, the finger with id 0 at x
        // 40.
        touch(view, MotionEvent.ACTION_POINTER_UP, 0, 40, 150, 110, 150);
        float left = cell.getImageBounds().left;
        // The remaining finger moves from 110 to 111, so the photo moves 1 px. Measured from the
        // lifted finger at 40, it would move 71.
        touch(view, MotionEvent.ACTION_MOVE, 1, 111, 150);
        assertEquals(left + 1, cell.getImageBounds().left, 0.5f);
    }

    /** Rotate turns the photo's bitmap; mirror twice gives the photo back. */
    @Test
    public void rotateAndMirrorWorkOnTheShownBitmap() {
        CollageOperationView view = shown(template(2, 0), 300, 300);
        CollageLayoutView cell = view.getPuzzle().getImageLayouts().get(1);
        view.getCollageView().select(cell);
        int w = cell.getmBitmap().getWidth(), h = cell.getmBitmap().getHeight();
        // Rotation turns the bitmap itself, swapping width and height, and tracks degrees.
        // Starting at 90, two left turns are kept as 270, not -90.
        view.rotateRight();
        assertEquals(h, cell.getmBitmap().getWidth());
        assertEquals(90f, cell.getDegrees(), 0);
        view.rotateLeft();
        view.rotateLeft();
        assertEquals(270f, cell.getDegrees(), 0);
        view.mirrorImage();
        assertTrue(cell.getMirrorH());
        view.mirrorImage();
        assertFalse(cell.getMirrorH());
        // Confirms a real photo was loaded, since widths of 0 would let the swap check pass
        // trivially.
        assertNotEquals(0, w);
    }

    // ---- helpers ----

    static CollageTemplate template(int count, int index) {
        // Template at the given index in the factory's list for this photo count.
        return CollageTemplateFactory.getInstance(RuntimeEnvironment.getApplication()).getTemplates(count).get(index);
    }

    static CollageOperationView shown(CollageTemplate template, int w, int h) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collage size is set on the shared config and applied before the view is created.
        CollageConfig.setSize(w, h);
        CollageConfig.apply(activity);
        CollageOperationView view = new CollageOperationView(activity);
        activity.setContentView(view);
        PuzzleElementFactory factory = new PuzzleElementFactory();
        PuzzleLayoutProvider provider = new PuzzleLayoutProvider(activity);
        factory.build(template.getLayoutData(), provider);
        PuzzleLayout layout = provider.getPuzzleLayout();
        view.setPuzzle(layout);
        // Template settings are applied after the layout is attached to the view.
        layout.applySettings(template.getSettings());
        int count = layout.getImageLayouts().size();
        ArrayList<Uri> uris = new ArrayList<>();
        // One generated photo per cell, colours cycling through COLORS.
        for (int i = 0; i < count; i++) uris.add(photo(activity, i, COLORS[i % COLORS.length]));
        // Measured and laid out at w by h before the photos are set.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.setImages(uris);
        waitForPhotos(layout);
        return view;
    }

    static void waitForPhotos(PuzzleLayout layout) {
        // Up to 200 rounds: run the main looper, stop once every cell has a bitmap, otherwise
        // wait. SystemClock.sleep advances Robolectric's clock and Thread.sleep gives other
        // threads real time, about 4 s in all before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (CollageLayoutView cell : layout.getImageLayouts()) done &= cell.getmBitmap() != null;
            if (done) return;
            SystemClock.sleep(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        throw new AssertionError("photos not loaded");
    }

    static Uri photo(Context context, int i, int color) {
        try {
            File file = new File(context.getCacheDir(), "photo" + i + ".jpg");
            // Width grows by 40 per index (photo 2 is 480 by 300), so the photos differ. Each is
            // saved as a JPEG at quality 95 and returned as a file URI, with any failure rethrown
            // unchecked.
            Bitmap b = Bitmap.createBitmap(400 + i * 40, 300, Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A touch event of fingers firstId, firstId + 1 ... at the given x, y pairs. */
    static void touch(View view, int action, int firstId, float... xy) {
        // xy holds x, y pairs, so n is the pointer count, and pointer i gets id firstId + i. The
        // remaining obtain arguments set no meta or button state, precision 1, and device, edge
        // flags, source and flags of 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(CollageOperationView view, CollageLayoutView cell) {
        // Sends down then up at the cell's centre, 50 ms apart in event time, with no movement
        // between.
        float x = cell.cellRect.centerX(), y = cell.cellRect.centerY();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        assertNotNull(cell);
    }
}
