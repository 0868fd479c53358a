/*
 * Drives the collage editor end to end under Robolectric. Solid-colour JPEG photos are written
 * into a temporary media folder, the home screen's row opens the gallery picker, the photos are
 * tapped there, and the editor is started from the intent the picker sends. Static helpers find
 * the editor's views by id, lay out lists at fixed sizes so their view holders exist, and tap,
 * drag or press keys as a finger would, with settle and waitFor advancing the main looper between
 * steps. Tests check cell geometry against the template JSON, pixels of the canvas and of the
 * saved picture, shop downloads turning into panel pages, and the drafts written to draft.json.
 */
package com.dalvanix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import android.graphics.Bitmap;

import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.example.module_gallery.GalleryActivity;
import com.example.module_gallery.GalleryAdapter;
import com.example.module_gallery.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import midatix.github.com.base_libs.Utils.AppConfig;

/** The collage editor as the picker's next opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateCollageActivityTest {
    /**
     * A fresh folder for each test, used as the media root, so photos and saved pictures from one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Plain RGB fills without alpha: photo i is filled with COLORS[i % 4], so a cell's colour
     * tells which photo it shows.
     */
    static final int[] COLORS = {0xd02020, 0x20a040, 0x2040d0, 0xe0c020};

    /**
     * Also called directly by a test that opens several editors in a row, so it must be safe to
     * run again without tearDown in between.
     */
    @Before
    public void setUp() {
        // Every tap in this class first sets AppConfig.canClick to true, so each tap starts from
        // the same flag state whatever an earlier tap left behind.
        AppConfig.canClick = true;
        // The property has to be set before the provider is created, because the provider is set
        // up on the next line with this directory.
        System.setProperty(MediaProvider.DIR_PROPERTY, tmp.getRoot().getPath());
        // Registers the media provider under MediaStore.AUTHORITY, so the picker's media queries
        // read the photos written into the temporary folder.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // These collections are static and outlive a test, so picks and failures from an earlier
        // test would otherwise add to this one's.
        GalleryAdapter.failedUris.clear();
        GalleryActivity.selectedUris.clear();
    }

    /** The editors opened, destroyed after each test so they hear no later test's messages. */
    static final List<org.robolectric.android.controller.ActivityController<TemplateCollageActivity>> editors = new java.util.ArrayList<>();

    /**
     * Runs after each test even if it failed, so the editors it opened cannot keep receiving
     * posted messages in the next test.
     */
    @After
    public void tearDown() {
        // Moves each editor through pause, stop and destroy in the order the lifecycle requires.
        for (org.robolectric.android.controller.ActivityController<TemplateCollageActivity> editor : editors) editor.pause().stop().destroy();
        // The list is static, so it has to be emptied here or destroyed editors would be destroyed
        // again after the next test.
        editors.clear();
        System.clearProperty(MediaProvider.DIR_PROPERTY);
        // Resets Glide's singleton so the next test starts without cached images or loaders tied
        // to this test's activities.
        Glide.tearDown();
    }

    /** The picker's next with n photos, then the editor started with the intent it sent. */
    TemplateCollageActivity openWith(int n) throws Exception {
        // "iscollage?" matches neither of the other two modes, so it selects the collage row and
        // the picker's next button.
        TemplateCollageActivity editor = openWith(n, "iscollage?");
        CollageOperationView canvas = editor.findViewById(com.dalvanix.common.R.id.collage_operation);
        // Waits until the puzzle exists and every cell has a bitmap, because photos are decoded
        // off the main thread and arrive later.
        waitFor(() -> canvas.getPuzzle() != null && loaded(canvas));
        return editor;
    }

    /** How many times larger than 400 x 300 the photos of openWith are. */
    int photoScale = 1;

    /** The home row of a mode, the picker's next with n photos (one tap for the single photo), then the editor. */
    TemplateCollageActivity openWith(int n, String mode) throws Exception {
        // Photo i is (400 + 40 * i) x 300 times photoScale: with photoScale 1, photo 2 is 480 x
        // 300. The different widths keep the photos apart by size as well as by colour.
        for (int i = 0; i < n; i++) {
            File f = new File(tmp.getRoot(), "DCIM/Camera/p" + i + ".jpg");
            f.getParentFile().mkdirs();
            BufferedImage img = new BufferedImage((400 + 40 * i) * photoScale, 300 * photoScale, BufferedImage.TYPE_INT_RGB);
            // Fills each pixel one at a time; JPEG compression later shifts the channels slightly,
            // which is why colour checks elsewhere allow a difference of 24.
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, COLORS[i % 4]);
            ImageIO.write(img, "jpeg", f);
            // Photo i is dated (n - i) * 10 seconds in the past, so the last photo is the newest.
            // With n = 3 the ages are 30, 20 and 10 seconds, and a newest-first grid shows p2, p1,
            // p0.
            f.setLastModified(System.currentTimeMillis() - (n - i) * 10000L);
        }
        // the home page's row of the mode opens the picker
        com.dalvanix.piccollagemaker.NewHomeActivity home = Robolectric.buildActivity(com.dalvanix.piccollagemaker.NewHomeActivity.class).setup().get();
        AppConfig.canClick = true;
        // "isdiy?" taps freerl, "isOnepic?" taps editorrl, and any other mode taps collagerl.
        home.findViewById("isdiy?".equals(mode) ? com.rm.piceditor.R.id.freerl : "isOnepic?".equals(mode) ? com.rm.piceditor.R.id.editorrl : com.rm.piceditor.R.id.collagerl).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be read only once.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.grid);
        // The grid fills its children asynchronously from the media query; at least n children
        // must be laid out before getChildAt(i) can be tapped.
        waitFor(() -> grid.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            // Goes through the grid's item-click path with the adapter's id, and settles after
            // each tap so the picks are recorded one by one in order.
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            settle();
        }
        // In single-photo mode the one tap already opens the editor, so the next button is tapped
        // only for the other modes.
        if (!"isOnepic?".equals(mode)) gallery.findViewById(R.id.gallery_next).performClick();
        settle();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        // setup() runs create, start, resume and the first layout; the controller is kept so
        // tearDown can destroy the editor.
        editors.add(Robolectric.buildActivity(TemplateCollageActivity.class, next).setup());
        return editors.get(editors.size() - 1).get();
    }

    /**
     * Returns false at the first cell without a bitmap; an empty cell list counts as loaded.
     */
    static boolean loaded(CollageOperationView canvas) {
        for (CollageLayoutView cell : canvas.getPuzzle().getImageLayouts()) if (cell.getmBitmap() == null) return false;
        return true;
    }

    /**
     * Tries up to 300 rounds. Each round runs main-looper tasks due within 20 ms of looper time,
     * then sleeps 10 ms of real time so background decoders can post results. The final assertTrue
     * fails the test if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Runs every main-looper task due within the next 600 ms of looper time, such as posted and
     * delayed UI updates, without real waiting.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensInCollageModeWithTheDefaultTemplateEachCellItsPhoto() throws Exception {
        // The default template index for each photo count, read as defaults[n]; indexes 0 and 1
        // are never read because n starts at 2.
        int[] defaults = {0, 0, 26, 23, 21};
        for (int n = 2; n <= 4; n++) {
            // Resets the static pick sets before each count, so the 3-photo run does not also
            // carry the 2-photo run's picks; the photo files are overwritten with new dates.
            setUp();
            TemplateCollageActivity editor = openWith(n);
            CollageOperationView canvas = editor.findViewById(com.dalvanix.common.R.id.collage_operation);
            List<CollageLayoutView> cells = canvas.getPuzzle().getImageLayouts();
            assertEquals(n, cells.size());
            CollageIconView icons = editor.findViewById(com.dalvanix.common.R.id.icon_list_view);
            assertEquals(defaults[n], icons.getSelectedIndex());
            // the cells are the default template's, in its order
            JSONArray rects = CollageTemplateFactory.getInstance(editor).getTemplates(n).get(defaults[n]).getLayoutData().getJSONArray("rect");
            for (int i = 0; i < n; i++) {
                // Template positions are in thousandths of the canvas: a value of 500 must come
                // out as a unit-rect left of 0.5.
                assertEquals(rects.getJSONObject(i).getJSONArray("position").getInt(0) / 1000f, cells.get(i).getUnitRect().left, 0.001f);
                // the grid lists newest first, so the i-th pick is photo n-1-i
                int px = cells.get(i).getmBitmap().getPixel(5, 5) & 0xffffff;
                // Compares red channels only, within 24. For n = 3 and i = 0 the cell must show
                // photo 2, COLORS[2] = 0x2040d0, whose red is 0x20.
                assertEquals("cell " + i, COLORS[n - 1 - i] >> 16, px >> 16, 24);
            }
        }
    }

    /** Taps a tool of the bottom bar by its name. */
    static void tool(TemplateCollageActivity editor, String tag) {
        // Looks for the bottom bar among the menu's children; the loop keeps the last
        // BottomBarView it finds.
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.bottommenu);
        BottomBarView bar = null;
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i) instanceof BottomBarView) bar = (BottomBarView) menu.getChildAt(i);
        assertNotNull(bar);
        // A 4000 x 200 exact size makes the bar lay out enough holders that the wanted tool has
        // one; findViewHolderForAdapterPosition returns null for positions that are not laid out.
        bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        int pos = bar.getTags().indexOf(tag);
        // The tag is the failure message, so a tool missing from the bar is named in the report.
        assertTrue(tag, pos >= 0);
        AppConfig.canClick = true;
        bar.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
    }

    static CollageOperationView canvas(TemplateCollageActivity editor) {
        return editor.findViewById(com.dalvanix.common.R.id.collage_operation);
    }

    /**
     * Gives a list a fixed 8000 x 300 layout so that the positions the tests tap have laid-out
     * view holders.
     */
    static void layoutList(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 300);
    }

    @Test
    public void layoutListsTheCountsTemplatesAndAnotherRearrangesTheCells() throws Exception {
        TemplateCollageActivity editor = openWith(3);
        tool(editor, BottomBarView.TAG_TEMPLATE);
        CollageIconView icons = editor.findViewById(com.dalvanix.common.R.id.icon_list_view);
        // The template list is filled after the tool opens, so this waits for at least one item
        // before comparing counts.
        waitFor(() -> icons.getAdapter().getItemCount() > 0);
        assertEquals(CollageTemplateFactory.getInstance(editor).getTemplates(3).size(), icons.getAdapter().getItemCount());
        layoutList(icons);
        AppConfig.canClick = true;
        // Index 1 is never the 3-photo default (26 in defaults), so this tap really changes the
        // layout.
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        JSONArray rects = CollageTemplateFactory.getInstance(editor).getTemplates(3).get(1).getLayoutData().getJSONArray("rect");
        List<CollageLayoutView> cells = canvas(editor).getPuzzle().getImageLayouts();
        // Changing the template reloads the cells' bitmaps, so this waits until every cell is
        // filled again before reading geometry.
        waitFor(() -> loaded(canvas(editor)));
        for (int i = 0; i < 3; i++) {
            JSONArray pos = rects.getJSONObject(i).getJSONArray("position");
            // position[1] and position[2] are the template's top and right in thousandths; the
            // cells are read again from the canvas each time because a new template can replace
            // the cell objects.
            assertEquals(pos.getInt(1) / 1000f, canvas(editor).getPuzzle().getImageLayouts().get(i).getUnitRect().top, 0.001f);
            assertEquals(pos.getInt(2) / 1000f, canvas(editor).getPuzzle().getImageLayouts().get(i).getUnitRect().right, 0.001f);
        }
        assertEquals(1, icons.getSelectedIndex());
    }

    @Test
    public void ratioResizesTheCollage() throws Exception {
        TemplateCollageActivity editor = openWith(2);

        tool(editor, BottomBarView.TAG_SCALE);
        ScaleLayout ratios = null;
        // The ratio list is looked for in the secondary menu, where the scale tool shows it, and
        // the last ScaleLayout child is the one kept.
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.secondary_menu);
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i) instanceof ScaleLayout) ratios = (ScaleLayout) menu.getChildAt(i);
        assertNotNull(ratios);
        layoutList(ratios);
        String[] names = {"1:1", "4:5", "16:9"};
        float[] ratio = {1f, 4f / 5f, 16f / 9f};
        for (int k = 0; k < names.length; k++) {
            int pos = -1;
            // Finds the item by its visible name rather than a fixed index, so the order of the
            // ratio list may change.
            for (int i = 0; i < ratios.getItems().size(); i++) if (ratios.getItems().get(i).getName().equals(names[k])) pos = i;
            AppConfig.canClick = true;
            ratios.findViewHolderForAdapterPosition(pos).itemView.performClick();
            settle();
            // A new ratio resizes the canvas and can reload the cells, so the check waits until
            // all bitmaps are back.
            waitFor(() -> loaded(canvas(editor)));
            CollageOperationView c = canvas(editor);
            // Width over height within 0.02: 4:5 must give about 0.8 and 16:9 about 1.778, both
            // for the canvas on screen and for the picture it renders.
            assertEquals(names[k], ratio[k], (float) c.getWidth() / c.getHeight(), 0.02f);
            Bitmap saved = c.getResultBitmap();
            assertEquals(names[k], ratio[k], (float) saved.getWidth() / saved.getHeight(), 0.02f);
        }
    }

    @Test
    public void borderSpansItsMenuChangesMarginPaddingAndRoundAndBackClosesIt() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        android.view.View menuParent = openPanel(editor, BottomBarView.TAG_BORDER, com.dalvanix.common.R.id.menuparent);
        AdjustBarView border = null;
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.secondary_menu);
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i) instanceof AdjustBarView) border = (AdjustBarView) menu.getChildAt(i);
        assertNotNull(border);
        // the border page spans the menu and shows only its own rows
        assertEquals(menu.getWidth(), border.getWidth());
        assertTrue(!editor.findViewById(com.dalvanix.common.R.id.icon_list_view).isShown());
        CollageOperationView c = canvas(editor);
        CollageLayoutView first = c.getPuzzle().getImageLayouts().get(0);
        // The cell's edges are kept before any drag, so each bar's effect can be measured against
        // them.
        float left = first.cellRect.left, right = first.cellRect.right;
        drag(border.getOutBar(), 50);
        // The outer bar adds margin around the collage, so the first cell's left edge must move
        // right by more than 5 pixels.
        assertTrue(first.cellRect.left > left + 5);
        float marginLeft = first.cellRect.left;
        // The inner bar adds spacing between cells, which moves the left edge on again and pulls
        // the right edge in by more than 5.
        drag(border.getInBar(), 50);
        assertTrue(first.cellRect.left > marginLeft);
        assertTrue(first.cellRect.right < right - 5);
        drag(border.getRoundBar(), 80);
        // Progress 80 on the round bar must come out as a corner round of 0.4.
        assertEquals(0.4f, c.getLayoutRound(), 0.001f);
        back(editor);
        assertEquals(android.view.View.GONE, menuParent.getVisibility());
    }

    /**
     * Sends a down and an up for the back key, the pair a real key press produces, then settles so
     * the close animation and hide complete.
     */
    static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Taps a panel's tool: its parent shows in the window, with a size. */
    static android.view.ViewGroup openPanel(TemplateCollageActivity editor, String tag, int parentId) {
        // tool already settles once; the second settle gives the panel time to finish showing and
        // get its size.
        tool(editor, tag);
        settle();
        android.view.ViewGroup parent = editor.findViewById(parentId);
        // isShown needs the panel and all of its ancestors visible, and the size checks make sure
        // it was laid out, not only made visible.
        assertTrue(tag, parent.isShown() && parent.getWidth() > 0 && parent.getHeight() > 0);
        return parent;
    }

    /** Taps an item of a list as a finger does: the whole item shows in the window, and the touch at its middle goes through the window. */
    static void tapShown(androidx.recyclerview.widget.RecyclerView list, int position) {
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        android.graphics.Rect seen = new android.graphics.Rect();
        // The item's visible rectangle must equal its full size, so an item clipped by its list or
        // by the screen fails here instead of being tapped.
        assertTrue(item.isShown() && item.getGlobalVisibleRect(seen) && seen.width() == item.getWidth() && seen.height() == item.getHeight());
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // Window coordinates of the item's centre; dispatching through the root view lets whatever
        // lies on top at that point get the touch, as with a finger.
        float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        AppConfig.canClick = true;
        // The up follows 40 ms after the down at the same point, which reads as a short tap rather
        // than a long press or a move.
        item.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        item.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Moves a bar as a finger would. */
    static void drag(android.widget.SeekBar bar, int progress) {
        try {
            // ProgressBar's hidden setProgressInternal takes progress, a from-user flag and an
            // animate flag; calling it with the flag true makes the bar's listener see a user
            // change, which setProgress would not report.
            java.lang.reflect.Method m = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            m.setAccessible(true);
            m.invoke(bar, progress, true, false);
        } catch (Exception e) {
            // Any reflection failure is wrapped, so helpers that do not declare checked exceptions
            // can call this one.
            throw new RuntimeException(e);
        }
        settle();
    }

    /** Taps a cell of the collage as a finger would. */
    static void tapCell(TemplateCollageActivity editor, CollageLayoutView cell) {
        CollageOperationView c = canvas(editor);
        // The cell's rectangle centre is used directly as the touch point in the canvas view's own
        // coordinates.
        float x = cell.cellRect.centerX(), y = cell.cellRect.centerY();
        long t = android.os.SystemClock.uptimeMillis();
        AppConfig.canClick = true;
        // The events go to the canvas only, not through the window, so views drawn on top of it do
        // not take the tap.
        c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The cell bar on screen, or null. */
    static SinglePicBarView shownBar(TemplateCollageActivity editor) {
        android.view.ViewGroup parent = editor.findViewById(com.dalvanix.common.R.id.singleparent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The check reads the parent's own visibility and the bar's isShowing, and returns the
            // first bar that passes both.
            if (parent.getChildAt(i) instanceof SinglePicBarView && parent.getVisibility() == android.view.View.VISIBLE
                    && ((SinglePicBarView) parent.getChildAt(i)).isShowing()) {
                return (SinglePicBarView) parent.getChildAt(i);
            }
        }
        return null;
    }

    /** The bar of a cell: a tap on it shows the bar (the editor's first tap only starts editing). */
    static SinglePicBarView cellBar(TemplateCollageActivity editor, CollageLayoutView cell) {
        tapCell(editor, cell);
        // A second tap only if the first one showed nothing, because the editor's first tap on a
        // cell only starts editing.
        if (shownBar(editor) == null) tapCell(editor, cell);
        assertNotNull(shownBar(editor));
        return shownBar(editor);
    }

    static void press(SinglePicBarView bar, SinglePicBarView.SinglePicAction action) {
        AppConfig.canClick = true;
        // Reaches the button through the bar's action lookup and clicks it directly, without touch
        // events.
        bar.getButton(action).performClick();
        settle();
    }

    @Test
    public void aCellIsSwappedFlippedMirroredTurnedZoomedMovedReplacedDeletedAndAPhotoAdded() throws Exception {
        TemplateCollageActivity editor = openWith(3);
        CollageOperationView c = canvas(editor);
        List<CollageLayoutView> cells = c.getPuzzle().getImageLayouts();
        CollageLayoutView cell = cells.get(0);
        // the first tap starts editing, the second shows the cell's bar, the third hides it and shows the tools again
        tapCell(editor, cell);
        assertEquals(null, shownBar(editor));
        tapCell(editor, cell);
        assertNotNull(shownBar(editor));
        assertEquals(cell, c.getSelectedLayout().getSelectedImageLayout());
        android.view.View tools = editor.findViewById(com.dalvanix.common.R.id.bottommenu);
        assertTrue(!tools.isShown());
        tapCell(editor, cell);
        assertEquals(null, shownBar(editor));
        assertTrue(tools.isShown());
        SinglePicBarView bar = cellBar(editor, cell);

        // The size before turning: a quarter turn right must make the new width equal to the old
        // height.
        int w = cell.getmBitmap().getWidth(), h = cell.getmBitmap().getHeight();
        press(bar, SinglePicBarView.SinglePicAction.ROTATE_RIGHT);
        assertEquals(h, cell.getmBitmap().getWidth());
        press(bar, SinglePicBarView.SinglePicAction.FLIP);
        assertTrue(cell.getMirrorV());
        press(bar, SinglePicBarView.SinglePicAction.MIRROR);
        assertTrue(cell.getMirrorH());
        press(bar, SinglePicBarView.SinglePicAction.ZOOM_IN);
        assertTrue(cell.getScale() > 1.05f);
        // The bounds before the move, so LEFT can be checked to shift the photo's left edge
        // further left.
        android.graphics.RectF before = cell.getImageBounds();
        press(bar, SinglePicBarView.SinglePicAction.LEFT);
        assertTrue(cell.getImageBounds().left < before.left);

        // swap: "swap", then the other cell
        Uri first = cells.get(0).getOriImageUri(), second = cells.get(1).getOriImageUri();
        // After CHANGE the next tapped cell swaps photos with the selected one, so cells 0 and 1
        // trade their original URIs.
        press(bar, SinglePicBarView.SinglePicAction.CHANGE);
        tapCell(editor, cells.get(1));
        assertEquals(second, cells.get(0).getOriImageUri());
        assertEquals(first, cells.get(1).getOriImageUri());

        // replace from the picker: the picker's single result goes into the selected cell
        bar = cellBar(editor, cells.get(2));
        press(bar, SinglePicBarView.SinglePicAction.REPLACE);
        // The editor must have started the picker for a result; the request's intent is reused
        // when the result is sent back.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), asked.intent.getComponent().getClassName());
        Uri other = Uri.fromFile(photo(tmp.getRoot(), "other.jpg", 0x8020a0));
        // The single pick comes back as a URI string under "select_single_result_key", the way the
        // picker returns it.
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("select_single_result_key", other.toString()));
        // Waits for the replacement, which loads in the background, to become cell 2's original
        // URI.
        waitFor(() -> other.equals(canvas(editor).getPuzzle().getImageLayouts().get(2).getOriImageUri()));

        // delete: the collage and its template list go to 2 photos
        bar = cellBar(editor, canvas(editor).getPuzzle().getImageLayouts().get(0));
        press(bar, SinglePicBarView.SinglePicAction.DELETE);
        // Deleting a cell rebuilds the collage with one cell fewer, so this waits for two cells,
        // all with bitmaps.
        waitFor(() -> canvas(editor).getPuzzle().getImageLayouts().size() == 2 && loaded(canvas(editor)));
        CollageIconView icons = editor.findViewById(com.dalvanix.common.R.id.icon_list_view);
        waitFor(() -> icons.getCount() == 2);
        // The template list must now list the 2-photo templates of the factory, not the 3-photo
        // ones.
        assertEquals(CollageTemplateFactory.getInstance(editor).getTemplates(2).size(), icons.getAdapter().getItemCount());

        // add: the picker's result is a third photo
        tool(editor, BottomBarView.TAG_ADD);
        // The add tool also opens the picker for a result, and its answer is read in the same
        // shape as for replace.
        asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("select_single_result_key", other.toString()));
        waitFor(() -> canvas(editor).getPuzzle().getImageLayouts().size() == 3 && loaded(canvas(editor)));
    }

    /**
     * Writes a 300 x 300 JPEG of one colour into root and returns its file, for use as a picker
     * result.
     */
    static File photo(File root, String name, int color) throws Exception {
        File f = new File(root, name);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, color);
        ImageIO.write(img, "jpeg", f);
        return f;
    }

    /**
     * Depth first in child order, collecting each RecyclerView met; the search does not go inside
     * a RecyclerView, so lists nested in its items are not returned.
     */
    static List<androidx.recyclerview.widget.RecyclerView> lists(android.view.View view) {
        List<androidx.recyclerview.widget.RecyclerView> found = new java.util.ArrayList<>();
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            found.add((androidx.recyclerview.widget.RecyclerView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) found.addAll(lists(g.getChildAt(i)));
        }
        return found;
    }

    /**
     * Lays the list out at a phone-sized 1080 x 1200 and clicks the holder directly; unlike
     * tapShown it does not check that the item is visible.
     */
    static void tapItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        AppConfig.canClick = true;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /**
     * The size checks come first because sameAs is false for bitmaps of different sizes anyway,
     * and this keeps a size change readable as a difference too.
     */
    static boolean same(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    @Test
    public void backgroundPatternAndFramePanelsShowFromTheirToolsApplyToTheCollageAndClose() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        CollageOperationView c = canvas(editor);
        // A 40-pixel margin leaves the background showing at the corners, so pixel (2, 2) shows
        // the background and not a photo.
        c.setMarginLayout(40, true);
        settle();

        android.view.View bgPanel = openPanel(editor, BottomBarView.TAG_BACKGROUND, com.dalvanix.common.R.id.bottomparents);
        // the featured page: the photo-blur row, then the colours
        List<androidx.recyclerview.widget.RecyclerView> rows = lists(bgPanel);
        // Item 4 of the colour row, the second list of the page; its name is a colour string such
        // as "#ff0000".
        tapShown(rows.get(1), 4);
        String chosen = c.getcurBackgroundRes().getImageFileName();
        assertTrue(chosen, chosen.startsWith("#"));
        // Color.parseColor gives an opaque ARGB int, so the rendered pixel must match it exactly,
        // alpha included.
        assertEquals(android.graphics.Color.parseColor(chosen), c.getResultBitmap().getPixel(2, 2));
        assertEquals(android.graphics.Color.parseColor(chosen), shown(c).getPixel(2, 2));
        // the blur row's first tile: the user's own photo becomes the background
        tapShown(rows.get(0), 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The first blur tile asks the system picker with ACTION_PICK and reads the photo's URI
        // from the result's data, not from an extra.
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        Uri own = Uri.fromFile(photo(tmp.getRoot(), "own.jpg", 0x8020a0));
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().setData(own));
        // The photo is decoded and blurred in the background, so the corner is waited for until it
        // comes within 24 per channel of the chosen purple.
        waitFor(() -> near(0x8020a0, c.getResultBitmap().getPixel(2, 2)));
        AppConfig.canClick = true;
        // This panel is closed with its own finish button, while the pattern and frame panels
        // below are closed with back.
        bgPanel.findViewById(com.dalvanix.common.R.id.finish_bglist).performClick();
        settle();
        assertEquals(android.view.View.GONE, bgPanel.getVisibility());

        android.view.View patternPanel = openPanel(editor, BottomBarView.TAG_PATTERN, com.dalvanix.common.R.id.patternparent);
        androidx.recyclerview.widget.RecyclerView tiles = null;
        // the page the pager shows
        for (androidx.recyclerview.widget.RecyclerView r : lists(patternPanel)) if (tiles == null && r.getAdapter() != null && r.getAdapter().getItemCount() == 6) tiles = r;
        assertNotNull(tiles);
        // Both the rendered picture and the on-screen drawing are kept, so a pattern must change
        // each of them.
        Bitmap plain = c.getResultBitmap(), plainShown = shown(c);
        tapShown(tiles, 2);
        assertNotNull(c.bgBitmap);
        assertTrue(!same(plain, c.getResultBitmap()));
        assertTrue(!same(plainShown, shown(c)));
        back(editor);
        assertEquals(android.view.View.GONE, patternPanel.getVisibility());

        android.view.View framePanel = openPanel(editor, BottomBarView.TAG_FRAME, com.dalvanix.common.R.id.framerparent);
        Bitmap unframed = c.getResultBitmap(), unframedShown = shown(c);
        // Item 1 of the frame panel's first list, compared against the unframed pictures kept just
        // before.
        tapShown(lists(framePanel).get(0), 1);
        assertTrue(!same(unframed, c.getResultBitmap()));
        assertTrue(!same(unframedShown, shown(c)));
        back(editor);
        assertEquals(android.view.View.GONE, framePanel.getVisibility());
    }

    /** The canvas as the window draws it. */
    static Bitmap shown(android.view.View view) {
        // Draws the view's content at its laid-out width and height into a new ARGB bitmap;
        // createBitmap throws if either size is 0.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }

    static boolean near(int rgb, int px) {
        // Checks blue, green and red (shifts 0, 8, 16) each within 24, ignoring alpha. For
        // 0x8020a0 against 0xff8a1c98 the differences are 10, 4 and 8, so it is near.
        for (int shift = 0; shift <= 16; shift += 8) if (Math.abs((rgb >> shift & 255) - (px >> shift & 255)) > 24) return false;
        return true;
    }

    @Test
    public void aBackgroundPackDownloadedInTheShopIsAPageOfTheBackgroundPanel() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        // The margin again leaves a background corner at pixel (2, 2) for the checks below.
        canvas(editor).setMarginLayout(40, true);
        android.view.View bgPanel = openPanel(editor, BottomBarView.TAG_BACKGROUND, com.dalvanix.common.R.id.bottomparents);
        com.google.android.material.tabs.TabLayout tabs = bgPanel.findViewById(com.dalvanix.common.R.id.tab_layout);
        // Tab count before the download; the new pack must add exactly one tab.
        int before = tabs.getTabCount();
        AppConfig.canClick = true;
        bgPanel.findViewById(com.dalvanix.common.R.id.shop).performClick();
        assertEquals(com.example.module_shop.shop.activity.ShopActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // the shop's detail of the "sky" pack, as the shop opens it; its download tells the editor
        com.example.module_shop.shop.MaterialServer server = new com.example.module_shop.shop.MaterialServer().pack("background_2", "sky", 3);
        try {
            download(editor, "sky");
            // The new tab appears asynchronously after the download, so the count is waited for
            // with the server still running.
            com.example.module_shop.shop.MaterialServer.waitFor(() -> tabs.getTabCount() == before + 1);
            assertEquals(before + 1, tabs.getTabCount());
        } finally {
            server.stop();
        }
        // The downloaded pack's tab is expected at index 1, and its page is read from the panel's
        // pages at the same index.
        tabs.getTabAt(1).select();
        settle();
        androidx.recyclerview.widget.RecyclerView page = lists(((com.dalvanix.module_bgview.newbgview.BgSelectView) ((android.view.ViewGroup) bgPanel).getChildAt(0)).pages.get(1)).get(0);
        assertEquals(3, page.getAdapter().getItemCount());
        tapShown(page, 2);
        // The third tile of the sky pack, so its file name is "sky/3.png".
        assertEquals("sky/3.png", canvas(editor).getcurBackgroundRes().getImageFileName());
        // the pack's (red) picture is the background, on screen and in the saved picture
        assertTrue(near(0xff0000, shown(canvas(editor)).getPixel(2, 2)));
        AppConfig.canClick = true;
        editor.findViewById(com.dalvanix.common.R.id.btn_share).performClick();
        settle();
        // The share button renders the collage into AppConfig.previewBitmap, so the pack's red
        // must reach the saved picture too.
        assertTrue(near(0xff0000, AppConfig.previewBitmap.getPixel(2, 2)));
    }

    /** The shop's detail of a pack, as the shop opens it, and its download button. */
    static void download(android.app.Activity from, String icon) throws Exception {
        midatix.github.com.base_libs.bean.NewBannerBean bean = null;
        // Takes the last pack in the shared list whose icon matches; the list has to contain the
        // icon already, which the pack server sets up.
        for (midatix.github.com.base_libs.bean.NewBannerBean b : midatix.github.com.base_libs.activity.BaseActivity.allList) if (b.getIcon().equals(icon)) bean = b;
        // Opens the detail screen with the extras the shop's own open uses: the pack, position 3
        // and isFinish.
        Intent intent = new Intent(from, com.example.module_shop.shop.activity.BannerTestActivity.class)
                .putExtra("list", bean).putExtra("position", 3).putExtra("isFinish", true);
        com.example.module_shop.shop.activity.BannerTestActivity detail = Robolectric.buildActivity(com.example.module_shop.shop.activity.BannerTestActivity.class, intent).setup().get();
        // Media read permission is granted after the detail screen is set up, so the later
        // download can write to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        android.widget.TextView button = detail.findViewById(com.example.module_shop.R.id.btn_name);
        // The button shows the download label only once the detail screen has loaded the pack, so
        // this waits for that text before tapping.
        waitFor(() -> detail.getString(com.example.module_shop.R.string.warning_to_notice_download).contentEquals(button.getText()));
        detail.findViewById(com.example.module_shop.R.id.bt).performClick();
        // Background packs ("bg" group) and sticker packs are saved under different storage
        // folders.
        String dir = bean.getGroup().equals("bg") ? "/.newbackgroud/" : "/.stickers/";
        // The pack's first picture on disk marks the download as done; the settle after it lets
        // the editor handle the news.
        waitFor(() -> new File(midatix.github.com.base_libs.download.ResourceLoaderBase.getStorageDir(dir), icon + "/1.png").exists());
        settle();
    }

    @Test
    public void backFromASortScreenTheOpenPanelShowsTheGroupsInTheNewOrderEachTabItsOwnGroup() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        com.example.module_shop.shop.MaterialServer server = new com.example.module_shop.shop.MaterialServer().pack("stickers", "cute", 4)
                .pack("stickers", "star", 4).pack("stickers", "party", 4).pack("background_2", "sky", 3).pack("background_2", "paper", 3);
        try {
            // party's and paper's ads watched
            for (midatix.github.com.base_libs.bean.NewBannerBean b : midatix.github.com.base_libs.activity.BaseActivity.allList) if (b.isAd()) midatix.github.com.base_libs.manager.StickerManager.hideAd(b);
            // Downloaded in this order, so last-downloaded-first lists stickers as party, star,
            // cute and backgrounds as paper, sky.
            for (String icon : new String[]{"cute", "star", "party", "sky", "paper"}) download(editor, icon);
        } finally {
            server.stop();
        }
        // stickers: history, online, foto, the packs last-downloaded first, the sort tab; up on cute
        android.view.ViewGroup parent = openPanel(editor, BottomBarView.TAG_STICKER, com.dalvanix.common.R.id.stickerparents);
        com.dalvanix.newsticker.sticker.StickerPanel stickers = (com.dalvanix.newsticker.sticker.StickerPanel) parent.getChildAt(0);
        // The sticker packs sit in rows party (0), star (1), cute (2) of the sort list; "up" on
        // row 2 moves cute above star, giving party, cute, star.
        sortUp(editor, stickers.findViewById(com.dalvanix.common.R.id.tab_layout), 2);
        String[] order = {"party", "cute", "star"};
        for (int i = 0; i < 3; i++) {
            // The tab layout is looked up again each round, because coming back from the sort
            // screen can rebuild the panel's views.
            com.google.android.material.tabs.TabLayout tabs = stickers.findViewById(com.dalvanix.common.R.id.tab_layout);
            // The sticker packs start at tab 3, after the three fixed tabs; tab names are compared
            // lower-cased by prefix.
            assertTrue(order[i] + " " + tabs.getTabAt(3 + i).getText(), String.valueOf(tabs.getTabAt(3 + i).getText()).toLowerCase().startsWith(order[i]));
            tabs.getTabAt(3 + i).select();
            settle();
            assertEquals(3 + i, stickers.viewPager.getCurrentItem());
            assertTrue(stickers.pageViews.get(3 + i).isShown());
            androidx.recyclerview.widget.RecyclerView page = stickers.pageViews.get(3 + i).findViewById(com.dalvanix.common.R.id.rec_sticker);
            // The page's first sticker must come from the pack's own folder, so each tab shows its
            // own group and not a neighbour's.
            String name = ((com.dalvanix.newsticker.activity.adapter.StickerNewAdapter) page.getAdapter()).getStickerAssetsManager().getRes(0).getName();
            assertTrue(name, name.contains("/" + order[i] + "/"));
        }
        back(editor);
        // backgrounds: colour, paper, sky, the shipped groups, the sort tab; up on sky
        android.view.ViewGroup bgParent = openPanel(editor, BottomBarView.TAG_BACKGROUND, com.dalvanix.common.R.id.bottomparents);
        com.dalvanix.module_bgview.newbgview.BgSelectView bg = (com.dalvanix.module_bgview.newbgview.BgSelectView) bgParent.getChildAt(0);
        // The background packs sit in rows paper (0), sky (1); "up" on row 1 gives sky, paper at
        // tabs 1 and 2.
        sortUp(editor, bg.findViewById(com.dalvanix.common.R.id.tab_layout), 1);
        order = new String[]{"sky", "paper"};
        for (int i = 0; i < 2; i++) {
            com.google.android.material.tabs.TabLayout tabs = bg.findViewById(com.dalvanix.common.R.id.tab_layout);
            assertTrue(order[i] + " " + tabs.getTabAt(1 + i).getText(), String.valueOf(tabs.getTabAt(1 + i).getText()).toLowerCase().startsWith(order[i]));
            tabs.getTabAt(1 + i).select();
            settle();
            assertEquals(1 + i, bg.pager.getCurrentItem());
            tapShown(lists(bg.pages.get(1 + i)).get(0), 0);
            // The first tile of each pack page must set "<pack>/1.png" as the background, such as
            // "sky/1.png" for tab 1.
            assertEquals(order[i] + "/1.png", canvas(editor).getcurBackgroundRes().getImageFileName());
        }
    }

    /** The panel's last tab opens its sort screen: "up" on the group at row, then back. */
    static void sortUp(TemplateCollageActivity editor, com.google.android.material.tabs.TabLayout tabs, int row) throws Exception {
        // Selecting the last tab starts the sort screen instead of showing a page.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        settle();
        Intent started = shadowOf(editor).getNextStartedActivity();
        // The sort screen is built from whatever class the started intent names, so the helper
        // works for both panels.
        android.app.Activity sort = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup().get();
        settle();
        androidx.recyclerview.widget.RecyclerView list = sort.findViewById(com.dalvanix.common.R.id.sort_list);
        // Lays out the sort list so the holder for the given row exists before its up button is
        // clicked.
        layoutList(list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(com.dalvanix.common.R.id.sort_up).performClick();
        settle();
        back(sort);
        // Back must finish the sort screen, so the editor's panel is the one that shows next.
        assertTrue(sort.isFinishing());
    }

    static List<midatix.github.com.base_libs.bean.history.DraftBean> drafts() {
        File file = new File(midatix.github.com.base_libs.download.ResourceLoaderBase.getStorageDir("/.draft"), "draft.json");
        // No draft file means no drafts, so the count is 0 instead of an error.
        if (!file.exists()) return new java.util.ArrayList<>();
        List<midatix.github.com.base_libs.bean.history.DraftBean> list = new com.google.gson.Gson().fromJson(AppConfig.readTextFile(file.getPath()),
                new com.google.gson.reflect.TypeToken<List<midatix.github.com.base_libs.bean.history.DraftBean>>() { }.getType());
        // Gson returns null for empty text, which is also counted as no drafts.
        return list == null ? new java.util.ArrayList<>() : list;
    }

    @Test
    public void saveDrawsTheCollageAtItsRatioTheShareScreenSavesItAndTheDraftIsWritten() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        CollageOperationView c = canvas(editor);
        // The canvas width before any panel opens; the saved picture must keep this size.
        int size = c.getWidth();
        int before = drafts().size();
        // saved with the border panel open: the canvas keeps its size, and is shown as small as the editor makes it
        tool(editor, BottomBarView.TAG_BORDER);
        assertEquals(size, c.getWidth());
        // With the border panel open the canvas is shrunk only by its scale, so width times scaleX
        // must be the screen width less 196 dp, within 2 pixels.
        assertEquals(AppConfig.screenWidth - AppConfig.dpToPx(196), c.getWidth() * c.getScaleX(), 2);
        AppConfig.canClick = true;
        editor.findViewById(com.dalvanix.common.R.id.btn_share).performClick();
        settle();
        Bitmap preview = AppConfig.previewBitmap;
        assertNotNull(preview);
        assertEquals(size, preview.getWidth());
        // The default two-photo collage is square here, so the preview is size by size.
        assertEquals(size, preview.getHeight());
        // each cell's photo is in the picture
        CollageLayoutView right = c.getPuzzle().getImageLayouts().get(1);
        int px = preview.getPixel(Math.round(right.cellRect.centerX()), Math.round(right.cellRect.centerY()));
        // With two photos, cell 1 is pick 1, which is photo 0, so its centre must have the red of
        // COLORS[0].
        assertEquals(COLORS[0] >> 16, (px >> 16) & 255, 24);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(com.dalvanix.common.share.ShareActivity.class.getName(), share.getComponent().getClassName());
        File dir = new File(tmp.getRoot(), "Pictures/Collages");
        // Points the saving path at the temporary folder, so exactly one new picture can be
        // counted there.
        midatix.github.com.base_libs.Utils.PrefHelper.putValue(editor, AppConfig.saveKeyName, AppConfig.savePathKey, dir.getPath());
        // Setting up the share screen saves the preview; no button is tapped.
        Robolectric.buildActivity(com.dalvanix.common.share.ShareActivity.class, share).setup();
        assertEquals(1, dir.listFiles().length);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        assertEquals(preview.getWidth(), saved.getWidth());

        assertEquals(before + 1, drafts().size());
        // The newest draft is listed first and must carry type 2.
        assertEquals(2, drafts().get(0).getType());
        assertTrue(new File(AppConfig.currentPhotoPath, "thumb.jpg").exists());
    }

    @Test
    public void backAsksInTheExitDialogSaveToDraftReturnsHomeOnTheDraftsAndTheDraftReopenedIsSavedBackAsItself() throws Exception {
        TemplateCollageActivity editor = openWith(2);
        int before = drafts().size();
        // an edit first: leaving an untouched collage goes straight back to the picker
        tool(editor, BottomBarView.TAG_BORDER);
        AppConfig.canClick = true;
        editor.findViewById(com.dalvanix.common.R.id.btn_back).performClick();
        settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof midatix.github.com.base_libs.dialog.exit.ExitDialog);
        assertTrue(dialog.isShowing());
        // The dialog's button is found by its text in the dialog's view tree, since the dialog's
        // views are not looked up by id here.
        android.widget.TextView save = findText((android.view.ViewGroup) dialog.getWindow().getDecorView(),
                editor.getString(com.dalvanix.common.R.string.draft_save_to_draft));
        assertNotNull(save);
        save.performClick();
        settle();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.dalvanix.piccollagemaker.NewHomeActivity", home.getComponent().getClassName());
        // The home screen is asked to open on its drafts page through the "draft" extra.
        assertTrue(home.getBooleanExtra("draft", false));
        assertTrue(editor.isFinishing());
        assertEquals(before + 1, drafts().size());

        // the drafts page opens it; edited and left, it is saved back as the same entry
        com.dalvanix.piccollagemaker.NewHomeActivity page = Robolectric.buildActivity(com.dalvanix.piccollagemaker.NewHomeActivity.class, home).setup().get();
        settle();
        // The first item of the drafts list is the draft just saved.
        tapItem(page.findViewById(com.rm.piceditor.R.id.draft_recycler_view), 0);
        TemplateCollageActivity again = Robolectric.buildActivity(TemplateCollageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> canvas(again).getPuzzle() != null && loaded(canvas(again)));
        tool(again, BottomBarView.TAG_BORDER);
        AppConfig.canClick = true;
        again.findViewById(com.dalvanix.common.R.id.btn_back).performClick();
        settle();
        assertTrue(again.isFinishing());
        // Leaving the reopened draft after an edit saves it over its own entry, so the count stays
        // at before + 1 instead of growing.
        assertEquals(before + 1, drafts().size());
    }

    /**
     * Depth first in child order; a TextView is checked before descending, and the first one whose
     * text equals the given string wins, or null if none does.
     */
    static android.widget.TextView findText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View v = group.getChildAt(i);
            // contentEquals compares the characters of any CharSequence, so styled or spanned text
            // still matches a plain String.
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return (android.widget.TextView) v;
            if (v instanceof android.view.ViewGroup) {
                android.widget.TextView found = findText((android.view.ViewGroup) v, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
