/*
 * Robolectric tests that drive the collage editor through its free-style, single-photo and
 * template modes, and through the screens it opens: text, brush, makeup, filter, crop, cut-out,
 * sticker panel, drafts page and a shared-picture intent. Each test opens the editor through a
 * shared TemplateCollageActivityTest fixture whose static helpers are imported here. Each
 * secondary screen is built with Robolectric from the exact intent the editor started. Where the
 * editor expects a result, that screen's result code and intent are handed back with
 * receiveResult. Outcomes are checked on sticker bounds and on sampled pixels of rendered bitmaps,
 * with per-channel tolerances so small rendering differences do not fail a test.
 */
package com.dalvanix.common.activity;

import static com.dalvanix.common.activity.TemplateCollageActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.piccollagemaker.NewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.sticker.StickerEntry;

/** The editor's free-style and single-photo modes, its stickers and its drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageModesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The fixture is a plain instance, not a rule, so its setUp and tearDown are called by hand.
     * Fields set on it, such as tmp and photoScale, affect only this test's run.
     */
    final TemplateCollageActivityTest base = new TemplateCollageActivityTest();

    @Before
    public void setUp() {
        // Assigned before base.setUp() so that the fixture's setup, and every later openWith, work
        // inside this test's own temporary folder.
        base.tmp = tmp;
        base.setUp();
    }

    @After
    public void tearDown() {
        // Delegated so that whatever the fixture's setUp prepared is undone after every test here,
        // including tests that fail part way.
        base.tearDown();
    }

    /** Where a photo sticker is drawn on the canvas. */
    static RectF bounds(StickerEntry e) {
        // Starts from the bitmap's own pixel rectangle at the origin and maps it through the
        // sticker's matrix into canvas coordinates. mapRect yields the axis-aligned box around the
        // result, so a mirrored sticker still gets a positive width. For example, a 200 x 100
        // bitmap scaled by 0.5 and translated by (10, 20) gives (10, 20, 110, 70).
        RectF r = new RectF(0, 0, e.getSticker().getBitmap().getWidth(), e.getSticker().getBitmap().getHeight());
        e.getTransform().mapRect(r);
        return r;
    }

    /**
     * Reads one pixel of a bitmap as 0xRRGGBB, so it can be compared against the COLORS constants.
     */
    static int rgb(Bitmap b, float x, float y) {
        // Coordinates are rounded to the nearest pixel, and the mask drops alpha, so 0xff20a040
        // becomes 0x20a040. Points outside the bitmap make getPixel throw.
        return b.getPixel(Math.round(x), Math.round(y)) & 0xffffff;
    }

    /**
     * Opening with three photos and the "isdiy?" argument puts every photo on the surface as a
     * photo sticker, each inside the canvas and visible in the rendered result.
     */
    @Test
    public void freestyleFromItsRowShowsEachPhotoAsAPhotoSticker() throws Exception {
        TemplateCollageActivity editor = base.openWith(3, "isdiy?");
        CollageOperationView c = canvas(editor);
        // The photo stickers are counted before anything is read, so the loop below never sees a
        // partly filled list.
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 3);
        settle();
        Bitmap result = c.getResultBitmap();
        Set<Integer> seen = new HashSet<>();
        for (StickerEntry e : c.getSurfaceView().getDiyStickers()) {
            RectF r = bounds(e);
            // The one-pixel slack on the right and bottom absorbs float rounding from mapRect.
            assertEquals(true, r.left >= 0 && r.top >= 0 && r.right <= c.getWidth() + 1 && r.bottom <= c.getHeight() + 1);
            // the top left of each photo shows (each next one lies a step further)
            int px = rgb(result, r.left + r.width() * 0.15f, r.top + r.height() * 0.15f);
            // Only green and blue are matched, each within 24. For example, a pixel 0x25a83c
            // against the colour 0x20a040 differs by 8 in green and 4 in blue, so it counts. The
            // set collapses repeats, so a count of three needs three different photo colours.
            for (int color : COLORS) if (Math.abs((color >> 8 & 255) - (px >> 8 & 255)) < 24 && Math.abs((color & 255) - (px & 255)) < 24) seen.add(color);
        }
        assertEquals(3, seen.size());
        // the brush tool opens over the photos
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_BRUSH);
        // The brush tool must start its screen for a result, and the request code it uses is
        // checked.
        assertEquals(1111, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    /**
     * A single photo on a square canvas must be scaled to the full width and centred vertically;
     * its colour is checked at the centre through the red channel only.
     */
    @Test
    public void singlePhotoFromItsRowShowsThePhotoFitted() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        RectF r = bounds(c.getSurfaceView().getDiyStickers().get(0));
        assertEquals(c.getWidth(), c.getHeight());
        // Widths are compared within 2 px, because the fitted scale comes from a float division.
        assertEquals(c.getWidth(), r.width(), 2);
        assertEquals(c.getHeight() / 2f, r.centerY(), 2);
        assertEquals(COLORS[0] >> 16, rgb(c.getResultBitmap(), r.centerX(), r.centerY()) >> 16, 24);
    }

    /** Save (which writes the draft), then the drafts page's first draft opened as a tap does. */
    static TemplateCollageActivity saveAndReopen(TemplateCollageActivity editor, int share) throws Exception {
        // AppConfig.canClick is static, shared state. Every click site in this file sets it to
        // true again rather than relying on a value left by an earlier click.
        AppConfig.canClick = true;
        editor.findViewById(share).performClick();
        settle();
        // The "draft" extra is what makes the home screen show its drafts list, which holds
        // draft_recycler_view.
        Intent home = new Intent(editor, NewHomeActivity.class).putExtra("draft", true);
        NewHomeActivity page = Robolectric.buildActivity(NewHomeActivity.class, home).setup().get();
        settle();
        // The list's first item is tapped; the test treats it as the draft just written by the
        // save click.
        tapItem(page.findViewById(com.rm.piceditor.R.id.draft_recycler_view), 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        // The reopened editor is built from the intent the drafts page started, so it receives
        // exactly the extras the page puts there.
        return Robolectric.buildActivity(TemplateCollageActivity.class, open).setup().get();
    }

    /**
     * Asserts that two colours match per channel. Alpha is never compared.
     */
    static void near(int p, int q) {
        // k takes the values 0, 8 and 16, which check blue, green and red, each within 12. For
        // example, 0x20a040 against 0x2aa046 passes (red off by 10, blue by 6), while 0x30a040
        // fails on red (off by 16). The message shows both values in hex.
        for (int k = 0; k < 24; k += 8) assertEquals(Integer.toHexString(p) + " " + Integer.toHexString(q), p >> k & 255, q >> k & 255, 12);
    }

    /** Each photo in the same place, the same colour at its middle, the same background. */
    static void assertSamePicture(CollageOperationView a, Bitmap before, CollageOperationView b) {
        Bitmap after = b.getResultBitmap();
        // Equal bitmap widths let pixels be compared at identical coordinates below.
        assertEquals(before.getWidth(), after.getWidth());
        // The pixel at (5, 5) is taken as a sample of the background.
        near(before.getPixel(5, 5), after.getPixel(5, 5));
        assertEquals(a.getSurfaceView().getDiyStickers().size(), b.getSurfaceView().getDiyStickers().size());
        for (StickerEntry e : a.getSurfaceView().getDiyStickers()) {
            RectF r = bounds(e), found = null;
            // Stickers are paired by their top-left corners lying within 2 px of each other; if
            // several match, the last one wins. If none matches, found stays null and the test
            // fails on found.width().
            for (StickerEntry f : b.getSurfaceView().getDiyStickers()) if (Math.abs(bounds(f).left - r.left) < 2 && Math.abs(bounds(f).top - r.top) < 2) found = bounds(f);
            assertEquals(r.toString(), r.width(), found.width(), 2);
            // The colour is sampled at the photo's centre in both renderings, at the same
            // coordinates.
            near(rgb(before, r.centerX(), r.centerY()), rgb(after, r.centerX(), r.centerY()));
        }
    }

    /**
     * Free-style drafts must keep the mode, each photo's moved position and the panel sticker.
     */
    @Test
    public void aFreestyleDraftReopensAsFreestyleWithTheSamePicture() throws Exception {
        TemplateCollageActivity editor = base.openWith(3, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 3);
        settle();
        // The second photo is moved by (-120, -200), so the draft must store the edited matrix and
        // not just the initial layout.
        c.getSurfaceView().getDiyStickers().get(1).getTransform().postTranslate(-120, -200);
        // The panel sticker is added after the three photos, so it sits at index 3 of getStickers.
        addPanelSticker(editor);
        // The result is captured before saving, so any change made by the save path shows up in
        // the comparison.
        Bitmap before = c.getResultBitmap();
        TemplateCollageActivity again = saveAndReopen(editor, com.dalvanix.common.R.id.btn_share_diy);
        // The reopened intent must carry the free-style key, which shows that the draft remembers
        // its mode.
        assertTrue(again.getIntent().getBooleanExtra(AppConfig.isDiyKey, false));
        CollageOperationView c2 = canvas(again);
        waitFor(() -> c2.getSurfaceView().getDiyStickers().size() == 3);
        settle();
        assertSamePicture(c, before, c2);
        // the panel sticker over the photos, where it was
        List<StickerEntry> all = c2.getSurfaceView().getStickers();
        // The count is three photo stickers plus the one panel sticker.
        assertEquals(4, all.size());
        RectF was = c.getSurfaceView().getStickers().get(3).getBounds(), is = all.get(3).getBounds();
        // The centre is compared as a fraction of each canvas's width, so a canvas laid out at
        // another size still matches; 0.01 allows 1% of the width.
        assertEquals(was.centerX() / c.getWidth(), is.centerX() / c2.getWidth(), 0.01f);
    }

    /**
     * A template collage with a widened border, a text, a panel sticker and a brush stroke must
     * come back from its draft unchanged.
     */
    @Test
    public void aCollageDraftReopensAsACollageWithTheSamePicture() throws Exception {
        // Opened without a mode argument, so this is a template collage with cells rather than
        // photo stickers.
        TemplateCollageActivity editor = base.openWith(2);
        CollageOperationView c = canvas(editor);
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_BORDER);
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.secondary_menu);
        // Every AdjustBarView in the border menu has its outer bar dragged by 40, so the draft
        // must store a border that differs from the default.
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i) instanceof com.dalvanix.module_collage.view.AdjustBarView) drag(((com.dalvanix.module_collage.view.AdjustBarView) menu.getChildAt(i)).getOutBar(), 40);
        addText(editor, "Hello");
        addPanelSticker(editor);
        // The stroke runs from 20% to 40% of the width at 70% of the height, so it is sampled
        // below at 30%, 70%.
        drawWithBrush(editor, 0.2f, 0.4f, 0.7f);
        Bitmap before = c.getResultBitmap();
        TemplateCollageActivity again = saveAndReopen(editor, com.dalvanix.common.R.id.btn_share);
        CollageOperationView c2 = canvas(again);
        // A template draft is ready once its puzzle exists and its cells have loaded, not once
        // photo stickers appear.
        waitFor(() -> c2.getPuzzle() != null && loaded(c2));
        settle();
        Bitmap after = c2.getResultBitmap();
        // The three stickers are the text at index 0, the panel sticker at index 1 and the brush
        // picture.
        assertEquals(3, c2.getSurfaceView().getStickers().size());
        // the brush strokes where they were drawn
        near(rgb(before, 0.3f * before.getWidth(), 0.7f * before.getHeight()), rgb(after, 0.3f * after.getWidth(), 0.7f * after.getHeight()));
        // Left edge and width are compared as fractions of each canvas's width, so the result
        // holds whatever size the reopened canvas is laid out at.
        RectF was = c.getSurfaceView().getStickers().get(1).getBounds(), is = c2.getSurfaceView().getStickers().get(1).getBounds();
        assertEquals(was.left / c.getWidth(), is.left / c2.getWidth(), 0.01f);
        assertEquals(was.width() / c.getWidth(), is.width() / c2.getWidth(), 0.01f);
        assertEquals("Hello", ((com.dalvanix.common.widget.TextStickerView) c2.getSurfaceView().getStickers().get(0).getItem()).textView.getText().toString());
        // the brush tool opens over the stickers read back
        tool(again, com.dalvanix.common.widget.BottomBarView.TAG_BRUSH);
        assertEquals(1111, shadowOf(again).getNextStartedActivityForResult().requestCode);
        // the same picture, whatever size the canvas is shown at
        for (float fy = 0.05f; fy < 1; fy += 0.1f) for (float fx = 0.05f; fx < 1; fx += 0.1f) {
            near(before.getPixel((int) (fx * before.getWidth()), (int) (fy * before.getHeight())), after.getPixel((int) (fx * after.getWidth()), (int) (fy * after.getHeight())));
        }
    }

    /** A sticker of the sticker panel's third group. */
    static void addPanelSticker(TemplateCollageActivity editor) {
        // The sticker tool's panel is opened under stickerparents, and its first child is taken as
        // the StickerPanel.
        android.view.ViewGroup parent = openPanel(editor, com.dalvanix.common.widget.BottomBarView.TAG_STICKER, com.dalvanix.common.R.id.stickerparents);
        com.dalvanix.newsticker.sticker.StickerPanel panel = (com.dalvanix.newsticker.sticker.StickerPanel) parent.getChildAt(0);
        // pageViews index 2 is the third group's page, and its rec_sticker list holds that group's
        // stickers.
        androidx.recyclerview.widget.RecyclerView page = panel.pageViews.get(2).findViewById(com.dalvanix.common.R.id.rec_sticker);
        // The fourth item shown in the list is tapped.
        tapShown(page, 3);
    }

    /** A new text through the text tool's two screens, saved by OK. */
    static void addText(TemplateCollageActivity editor, String words) {
        // This OK button is addtext_ok on the text screen; the title bar's save checked in a later
        // test is a different view, add_text_ok.
        typeText(editor, words).findViewById(com.dalvanix.common.R.id.addtext_ok).performClick();
        settle();
    }

    /** The text tool's entry screen, its words typed: the text screen it opens. */
    static com.dalvanix.textsticker.newText.AddTextActivity typeText(TemplateCollageActivity editor, String words) {
        // The text tool starts the entry screen first. Each screen is then built from the intent
        // its predecessor started, so extras pass along as they would in the app.
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_TEXT);
        Intent entryIntent = shadowOf(editor).getNextStartedActivity();
        com.dalvanix.textsticker.newText.AddTextEditAct entry = Robolectric.buildActivity(com.dalvanix.textsticker.newText.AddTextEditAct.class, entryIntent).setup().get();
        ((android.widget.EditText) entry.findViewById(com.dalvanix.common.R.id.add_text_edit_et)).setText(words);
        // The entry screen's OK starts the text screen, whose intent is read off this screen and
        // not off the editor.
        entry.findViewById(com.dalvanix.common.R.id.add_text_edit_ok).performClick();
        settle();
        Intent textIntent = shadowOf(entry).getNextStartedActivity();
        com.dalvanix.textsticker.newText.AddTextActivity text = Robolectric.buildActivity(com.dalvanix.textsticker.newText.AddTextActivity.class, textIntent).setup().get();
        settle();
        return text;
    }

    /**
     * The text entry screen must show the current collage as its background, and the title-bar
     * save must put the typed text onto the collage.
     */
    @Test
    public void theTextEntryShowsTheCollageAndTheTitleBarSavePutsTheTextOnIt() throws Exception {
        // a picture the theme editor left behind
        com.dalvanix.textsticker.newText.AddTextEditAct.stickerBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        TemplateCollageActivity editor = base.openWith(2);
        CollageOperationView c = canvas(editor);
        // The collage is captured before the text tool opens, as the reference for the entry
        // screen's background.
        Bitmap collage = c.getResultBitmap();
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_TEXT);
        com.dalvanix.textsticker.newText.AddTextEditAct entry = Robolectric.buildActivity(com.dalvanix.textsticker.newText.AddTextEditAct.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) entry.findViewById(com.dalvanix.common.R.id.add_text_edit_bg)).getDrawable()).getBitmap();
        // A static 8 x 8 picture is planted in stickerBitmap before the editor opens. This width
        // check fails if the entry screen shows that stale picture instead of the collage.
        assertEquals(c.getWidth(), shown.getWidth());
        // The colour is sampled at a quarter of the width and half of the height in both bitmaps,
        // each scaled by its own size.
        near(rgb(collage, collage.getWidth() / 4f, collage.getHeight() / 2f), rgb(shown, shown.getWidth() / 4f, shown.getHeight() / 2f));

        // a tap on the text screen's canvas shows its title bar, whose save hands the text back
        com.dalvanix.textsticker.newText.AddTextActivity text = typeText(editor, "Hello");
        // The returned text screen is the one typeText built, with "Hello" already typed.
        View view = text.findViewById(com.dalvanix.common.R.id.add_text_view);
        // Down and up share the same point and the same event times, so they read as a tap and not
        // a drag.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 20, 300, 0));
        text.findViewById(com.dalvanix.common.R.id.add_text_ok).performClick();
        settle();
        // The text reaches the editor's own surface as its first sticker, without any
        // receiveResult call here.
        assertEquals("Hello", ((com.dalvanix.common.widget.TextStickerView) c.getSurfaceView().getStickers().get(0).getItem()).textView.getText().toString());
    }

    /**
     * A panel sticker must be added as the only sticker, with a real size, and must change the
     * rendered pixel at its centre.
     */
    @Test
    public void aStickerOfThePanelIsDrawnOnTheCollage() throws Exception {
        TemplateCollageActivity editor = base.openWith(2);
        CollageOperationView c = canvas(editor);
        Bitmap plain = c.getResultBitmap();
        addPanelSticker(editor);
        assertEquals(1, c.getSurfaceView().getStickers().size());
        RectF r = c.getSurfaceView().getStickers().get(0).getBounds();
        assertTrue(r.width() > 10);
        // k converts view coordinates into pixels of the earlier rendering. For example, a
        // 1440-pixel-wide bitmap of a 720-pixel-wide canvas gives k = 2, so the view point (100,
        // 50) is read at (200, 100).
        float k = (float) plain.getWidth() / c.getWidth();
        assertTrue(plain.getPixel((int) (r.centerX() * k), (int) (r.centerY() * k)) != c.getResultBitmap().getPixel((int) r.centerX(), (int) r.centerY()));
    }

    /**
     * Covers a new text, a panel sticker dragged clear of it, and a double tap on the text. The
     * double tap must reopen the text screen over the current collage without the text itself,
     * then replace the text in its place.
     */
    @Test
    public void aNewTextIsDrawnAndADoubleTapEditsItOverTheCollageAsItIs() throws Exception {
        TemplateCollageActivity editor = base.openWith(2);
        CollageOperationView c = canvas(editor);
        addText(editor, "Hello");
        // This list is read again after later edits, so the test needs getStickers to return the
        // surface's own list, not a copy.
        java.util.List<StickerEntry> stickers = c.getSurfaceView().getStickers();
        assertEquals(1, stickers.size());
        com.dalvanix.common.widget.TextStickerView sticker = (com.dalvanix.common.widget.TextStickerView) stickers.get(0).getItem();
        assertEquals("Hello", sticker.textView.getText().toString());
        // the border moved after the text tool was opened
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_BORDER);
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.secondary_menu);
        for (int i = 0; i < menu.getChildCount(); i++) if (menu.getChildAt(i) instanceof com.dalvanix.module_collage.view.AdjustBarView) drag(((com.dalvanix.module_collage.view.AdjustBarView) menu.getChildAt(i)).getOutBar(), 40);
        // Leaves the border tool before the panel sticker is added.
        back(editor);
        // a sticker, dragged clear of the text
        addPanelSticker(editor);
        // All events of the drag share this down time, and their event times step by 40 ms from
        // it.
        long t = android.os.SystemClock.uptimeMillis();
        // to moves the sticker right so its left edge lands 20 px past the text's right edge. For
        // example, with the text's right at 300, the sticker's left at 100 and its centre at 150,
        // to = 150 + 300 + 20 - 100 = 370, and the left edge ends at 320.
        float from = stickers.get(1).getBounds().centerX(), to = from + stickers.get(0).getBounds().right + 20 - stickers.get(1).getBounds().left;
        int[] drag = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        // min(i, 2) / 2 gives 0, 0.5, 1 and 1, so the gesture goes down at the start, moves
        // halfway, moves to the end and lifts there. Both coordinates of every event use the same
        // value, so the path runs along the diagonal.
        for (int i = 0; i < 4; i++) c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 40, drag[i], from + (to - from) * Math.min(i, 2) / 2, from + (to - from) * Math.min(i, 2) / 2, 0));
        settle();
        RectF bounds = stickers.get(0).getBounds(), other = stickers.get(1).getBounds();
        assertTrue(!RectF.intersects(bounds, other));
        // The second rendering comes from getCollageBitmap with false. Comparing regions against
        // it shows which stickers the first rendering contains.
        Bitmap collage = c.getResultBitmap(), bare = c.getCollageBitmap(c.getWidth(), false);
        // x is half of the first cell's left offset, a point in the widened outer border; y is
        // mid-height. For example, a cell starting at 40 gives x = 20.
        float x = c.getPuzzle().getImageLayouts().get(0).cellRect.left / 2, y = c.getHeight() / 2f;
        // The 500-pixel threshold separates a drawn text from rendering noise.
        assertTrue(differ(collage, bare, bounds) > 500);

        t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        // Two taps 40 ms apart at the text's centre make a double tap.
        for (int i = 0; i < 4; i++) c.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 40, actions[i], bounds.centerX(), bounds.centerY(), 0));
        settle();
        Intent edit = shadowOf(editor).getNextStartedActivity();
        // The double tap opens the text screen directly and skips the entry screen.
        assertEquals(com.dalvanix.textsticker.newText.AddTextActivity.class.getName(), edit.getComponent().getClassName());
        com.dalvanix.textsticker.newText.AddTextActivity text = Robolectric.buildActivity(com.dalvanix.textsticker.newText.AddTextActivity.class, edit).setup().get();
        settle();
        // the text screen and its entry screen show the collage as it is now
        Bitmap shown = picture(((android.view.ViewGroup) text.findViewById(com.dalvanix.common.R.id.add_text_view)).getChildAt(0));
        // The border point must match, so the background is the current collage, widened border
        // included.
        near(rgb(collage, x, y), rgb(shown, x, y));
        // with the other sticker, but not the text, which shows only on the board
        near(rgb(collage, other.centerX(), other.centerY()), rgb(shown, other.centerX(), other.centerY()));
        assertTrue(differ(collage, bare, other) > 500);
        // Zero differing pixels inside the text's bounds means the background leaves the text out
        // entirely.
        assertEquals(0, differ(shown, bare, bounds));
        text.findViewById(com.dalvanix.common.R.id.addtext_keyboard).performClick();
        // The keyboard button starts the entry screen from the text screen, so its intent is read
        // off the text screen.
        com.dalvanix.textsticker.newText.AddTextEditAct entry = Robolectric.buildActivity(com.dalvanix.textsticker.newText.AddTextEditAct.class, shadowOf(text).getNextStartedActivity()).setup().get();
        near(rgb(collage, x, y), rgb(picture(entry.findViewById(com.dalvanix.common.R.id.add_text_edit_bg)), x, y));
        text.findViewById(com.dalvanix.common.R.id.addtext_ok).performClick();
        // The OK is not delivered with receiveResult; the replaced text reaches the surface
        // without it.
        settle();
        // the edited text is put back in its place, not added again
        assertEquals(2, stickers.size());
        // The edited text is still at index 0, and the count stayed 2, so it replaced the old text
        // and was not added again.
        assertEquals("Hello", ((com.dalvanix.common.widget.TextStickerView) stickers.get(0).getItem()).textView.getText().toString());
        // Fewer than 50 changed pixels in the text's bounds show that the text went back in the
        // same place.
        assertTrue(differ(c.getResultBitmap(), collage, bounds) < 50);
    }

    /** How many pixels of a region two pictures of the same size differ in. */
    static int differ(Bitmap a, Bitmap b, RectF region) {
        // Counts pixels that differ inside the region; only the size of a bounds the scan, so b
        // must be at least as large.
        int n = 0;
        // The region's edges are truncated to int and clipped at the bitmap's right and bottom,
        // but not at zero, so a region starting at a negative coordinate makes getPixel throw.
        for (int y = (int) region.top; y < Math.min(region.bottom, a.getHeight()); y++) for (int x = (int) region.left; x < Math.min(region.right, a.getWidth()); x++) {
            // The 0xf0f0f0 mask keeps only the top four bits of each colour channel and drops
            // alpha. So 0x2fa04f equals 0x20a040, while 0x30a040 differs.
            if (((a.getPixel(x, y) ^ b.getPixel(x, y)) & 0xf0f0f0) != 0) n++;
        }
        return n;
    }

    /** The picture an ImageView shows. */
    static Bitmap picture(View image) {
        // The view must be an ImageView holding a BitmapDrawable; anything else throws a
        // ClassCastException.
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
    }

    /** The brush tool, after the wait its button keeps: a stroke across its canvas at height y, then OK. */
    static void drawWithBrush(TemplateCollageActivity editor, float x0, float x1, float y) {
        // Advances the main looper's clock by two seconds, so pending delayed work is run before
        // the tool is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_BRUSH);
        // The request is kept, so the brush screen's result can be delivered against this same
        // intent afterwards.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy brush = Robolectric.buildActivity(com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy.class, asked.intent).setup().get();
        settle();
        android.view.View view = brush.findViewById(com.dalvanix.common.R.id.dissolve_brush);
        // brush2 is selected before the stroke is drawn.
        brush.findViewById(com.dalvanix.common.R.id.brush2).performClick();
        com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diyTest.stroke(view, view.getWidth() * x0, view.getWidth() * x1, view.getHeight() * y);
        brush.findViewById(com.dalvanix.common.R.id.btn_sure).performClick();
        // Delivers the brush screen's own result code and intent, as the system would when the
        // screen finishes.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(brush).getResultCode(), shadowOf(brush).getResultIntent());
        settle();
    }

    /**
     * A brush stroke must land where it was drawn, even with a text already on the collage. A
     * second session must replace the first one's picture rather than add another.
     */
    @Test
    public void theBrushOpensOverATextPlacesItsStrokesWhereDrawnAndASecondDrawingReplacesThem() throws Exception {
        TemplateCollageActivity editor = base.openWith(2);
        CollageOperationView c = canvas(editor);
        addText(editor, "Hello");
        drawWithBrush(editor, 0.2f, 0.4f, 0.7f);
        List<StickerEntry> stickers = c.getSurfaceView().getStickers();
        assertEquals(2, stickers.size());
        RectF r = stickers.get(1).getBounds();
        // the stroke (with its margin) where it was drawn on the brush screen's copy of the canvas
        assertEquals(0.3f * c.getWidth(), r.centerX(), 3);
        // Stroking from 0.2 to 0.4 of the width gives a centre of 0.3; the height 0.7 is checked
        // with the same 3 px tolerance.
        assertEquals(0.7f * c.getHeight(), r.centerY(), 3);
        // the next session starts from the first one's strokes, and its picture takes the first one's place
        drawWithBrush(editor, 0.6f, 0.8f, 0.7f);
        // The count stays at 2 (the text and one brush picture), because the second picture takes
        // the first one's place.
        assertEquals(2, stickers.size());
        // The second session keeps the strokes at 0.2 to 0.4 and adds 0.6 to 0.8, so the picture
        // spans 0.2 to 0.8 and centres at 0.5.
        assertEquals(0.5f * c.getWidth(), stickers.get(1).getBounds().centerX(), 3);
    }

    /**
     * The makeup tool must open its screen on the single photo, and a stroke there must change the
     * middle of that photo's bitmap.
     */
    @Test
    public void makeupPaintsTheSinglePhoto() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_MAKEUP);
        Intent asked = shadowOf(editor).getNextStartedActivity();
        // The makeup screen is opened with open_for_makeup set to true.
        assertTrue(asked.getBooleanExtra("open_for_makeup", false));
        com.dalvanix.newsticker.activity.BrushStickerActivity makeup = Robolectric.buildActivity(com.dalvanix.newsticker.activity.BrushStickerActivity.class, asked).setup().get();
        // The layout's root is the content view's first child. Its child 0 is stroked as the paint
        // view, and its child 1 is clicked to finish.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) makeup.findViewById(android.R.id.content)).getChildAt(0);
        android.view.View paint = root.getChildAt(0);
        com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diyTest.stroke(paint, paint.getWidth() * 0.3f, paint.getWidth() * 0.7f, paint.getHeight() / 2f);
        root.getChildAt(1).performClick();
        settle();
        Bitmap photo = c.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
        // The pixel is read from the photo sticker's bitmap, not from the rendered canvas.
        int px = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // the rose laid over the red photo in the middle, its corner as it was
        assertTrue(Integer.toHexString(px), (px & 255) > 0x30);
        // The corner at (3, 3) lies outside the stroke, so it must keep the photo's original
        // colour.
        near(COLORS[0], photo.getPixel(3, 3) & 0xffffff);
    }

    /**
     * Replaces GpuFilterHelper.renderer with a lambda that ignores the filter and returns a bitmap
     * of the same size filled with one colour. Filter results can then be detected by an exact
     * pixel value.
     */
    static com.dalvanix.module_gpuimage.GpuFilterHelper.Renderer paintWith(int color) {
        com.dalvanix.module_gpuimage.GpuFilterHelper.Renderer gpu = com.dalvanix.module_gpuimage.GpuFilterHelper.renderer;
        com.dalvanix.module_gpuimage.GpuFilterHelper.renderer = (context, bitmap, filter) -> {
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            out.eraseColor(color);
            return out;
        };
        // Returns the previous renderer, so the caller can put it back in a finally block.
        return gpu;
    }

    /** The filter screen: a look, then OK. */
    static void pickALook(com.dalvanix.module_gpuimage.activity.AdjustFilterActivity adjust) throws Exception {
        // The filter screen's first child in filter_container holds the filter_recycler list of
        // looks; its third item is tapped.
        android.view.ViewGroup container = adjust.findViewById(com.dalvanix.common.R.id.filter_container);
        tapItem(container.getChildAt(0).findViewById(com.dalvanix.common.R.id.filter_recycler), 2);
        // A short real-time sleep comes before each settle, here and after OK, on top of idling
        // the looper.
        Thread.sleep(100);
        settle();
        adjust.findViewById(com.dalvanix.common.R.id.btn_sure).performClick();
        Thread.sleep(100);
        settle();
    }

    @Test
    public void theSinglePhotosFilterScreenTurnsThePhoto() throws Exception {
        // Green fill, restored in the finally block so later tests see the original renderer.
        com.dalvanix.module_gpuimage.GpuFilterHelper.Renderer gpu = paintWith(0xff00ff00);
        try {
            TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
            CollageOperationView c = canvas(editor);
            waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
            settle();
            tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_FILTER);
            // The single photo's filter tool starts the filter screen with startActivity, so no
            // result is delivered by hand.
            Intent asked = shadowOf(editor).getNextStartedActivity();
            pickALook(Robolectric.buildActivity(com.dalvanix.module_gpuimage.activity.AdjustFilterActivity.class, asked).setup().get());
            // the screen's message AddFilterFinish brings the result back
            waitFor(() -> c.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap().getPixel(3, 3) == 0xff00ff00);
        } finally {
            com.dalvanix.module_gpuimage.GpuFilterHelper.renderer = gpu;
        }
    }

    /**
     * The editor's own filter list must turn every cell. The filter on one cell's bar must open
     * the adjust screen for that cell only.
     */
    @Test
    public void aFilterTurnsEveryCellAndTheAdjustScreenOneCell() throws Exception {
        com.dalvanix.module_gpuimage.GpuFilterHelper.Renderer gpu = paintWith(0xffff0000);
        try {
            TemplateCollageActivity editor = base.openWith(2);
            CollageOperationView c = canvas(editor);
            tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_FILTER);
            androidx.recyclerview.widget.RecyclerView looks = editor.findViewById(com.dalvanix.common.R.id.filter_recycler);
            // Tapping a look in the editor's filter list applies it to all cells; cell 1 is
            // awaited, then cell 0 is checked.
            tapItem(looks, 2);
            java.util.List<com.dalvanix.module_collage.puzzle.view.CollageLayoutView> cells = c.getPuzzle().getImageLayouts();
            waitFor(() -> cells.get(1).getmBitmap().getPixel(3, 3) == 0xffff0000);
            assertEquals(0xffff0000, cells.get(0).getmBitmap().getPixel(3, 3));

            // one cell: its bar's filter opens the adjust screen on that photo; a look there turns that cell only
            paintWith(0xff0000ff);
            // The second swap to blue discards its return value, so gpu still holds the original
            // renderer for the finally block.
            com.dalvanix.common.widget.SinglePicBarView bar = cellBar(editor, cells.get(0));
            press(bar, com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.FILTER);
            // the photo is read again at its crop size first
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
            // Polls up to 300 times, each time idling 20 ms of looper time and sleeping 10 ms,
            // until a request with code 113 is started. Each call removes an entry from the queue,
            // so other requests are skipped.
            for (int i = 0; i < 300 && (asked == null || asked.requestCode != 113); i++) {
                asked = shadowOf(editor).getNextStartedActivityForResult();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(10);
            }
            com.dalvanix.module_gpuimage.activity.AdjustFilterActivity adjust = Robolectric.buildActivity(com.dalvanix.module_gpuimage.activity.AdjustFilterActivity.class, asked.intent).setup().get();
            pickALook(adjust);
            // The adjust screen's result goes back to the editor under the request it answered.
            shadowOf(editor).receiveResult(asked.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
            waitFor(() -> cells.get(0).getmBitmap().getPixel(3, 3) == 0xff0000ff);
            // Cell 1 keeps the red from the first filter, so the second look reached cell 0 only.
            assertEquals(0xffff0000, cells.get(1).getmBitmap().getPixel(3, 3));
        } finally {
            com.dalvanix.module_gpuimage.GpuFilterHelper.renderer = gpu;
        }
    }

    /**
     * A "skipMaterial" message posted on the EventBus must switch the open sticker panel to the
     * group whose icon it carries.
     */
    @Test
    public void theShopsSkipMaterialMessageOpensTheGroupInTheStickerPanel() throws Exception {
        TemplateCollageActivity editor = base.openWith(2);
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_STICKER);
        settle();
        android.view.View panel = ((android.view.ViewGroup) editor.findViewById(com.dalvanix.common.R.id.stickerparents)).getChildAt(0);
        com.google.android.material.tabs.TabLayout tabs = panel.findViewById(com.dalvanix.common.R.id.tab_layout);
        // Tab 0 is selected first, so only the message can make tab 2 the selected one.
        tabs.getTabAt(0).select();
        // as the shop's detail screen posts it when the user takes a group: the panel shows that group
        java.util.Map<String, Object> message = new java.util.HashMap<>();
        // The map carries three keys: value set to the Sticker banner type, type set to
        // "skipMaterial", and icon set to the third group's icon.
        message.put("value", midatix.github.com.base_libs.activity.BaseActivity.BannerType.Sticker);
        String icon = ((midatix.github.com.base_libs.resource.StickerImageRes) midatix.github.com.base_libs.manager.StickerManager.getStickers(editor).get(2)).getBean().getIcon();
        message.put("type", "skipMaterial");
        message.put("icon", icon);
        org.greenrobot.eventbus.EventBus.getDefault().post(message);
        settle();
        // The selected tab must be index 2, the same index the icon was read from in
        // StickerManager's list.
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    /**
     * The manifest must route an image/jpeg share to the editor, which must then load the shared
     * file into its first cell.
     */
    @Test
    public void aSharedPictureOpensInTheEditor() throws Exception {
        Uri shared = Uri.fromFile(photo(tmp.getRoot(), "shared.jpg", 0x20a040));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        java.util.List<String> screens = new java.util.ArrayList<>();
        // Lists every activity the package manager resolves for the share intent, so a missing
        // intent filter fails here with the list in the message.
        for (android.content.pm.ResolveInfo r : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0)) screens.add(r.activityInfo.name);
        assertTrue(screens.toString(), screens.contains(TemplateCollageActivity.class.getName()));
        // setClassName aims the same share intent straight at the editor; its action, type and
        // stream extra are unchanged.
        TemplateCollageActivity editor = Robolectric.buildActivity(TemplateCollageActivity.class, send.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), TemplateCollageActivity.class.getName())).setup().get();
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getPuzzle() != null && loaded(c));
        assertEquals(shared, c.getPuzzle().getImageLayouts().get(0).getOriImageUri());
        // A single shared photo fills the canvas, so its colour must appear at the centre.
        near(0x20a040, rgb(c.getResultBitmap(), c.getWidth() / 2f, c.getHeight() / 2f));
    }

    /** The bar of a free-style photo, tapped near its lower right corner (the top photo there). */
    static com.dalvanix.common.widget.SinglePicBarView photoBar(TemplateCollageActivity editor, StickerEntry photo) {
        // The tap point lies 80% across and 80% down the photo, inside it near its lower right.
        RectF r = bounds(photo);
        float x = r.right - r.width() * 0.2f, y = r.bottom - r.height() * 0.2f;
        long t = android.os.SystemClock.uptimeMillis();
        AppConfig.canClick = true;
        canvas(editor).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        canvas(editor).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The tap must select this photo, or the bar returned below would belong to another photo.
        assertEquals(photo.getSticker(), canvas(editor).getSelectdiysticker());
        android.view.ViewGroup parent = editor.findViewById(com.dalvanix.common.R.id.singleparent);
        // The bar is taken to be the last child added to singleparent.
        return (com.dalvanix.common.widget.SinglePicBarView) parent.getChildAt(parent.getChildCount() - 1);
    }

    /**
     * Covers the three actions of a free-style photo's bar: mirror, send to the bottom, and
     * delete.
     */
    @Test
    public void aFreestylePhotoIsMirroredSentToTheBottomAndDeleted() throws Exception {
        TemplateCollageActivity editor = base.openWith(3, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 3);
        settle();
        java.util.List<StickerEntry> photos = c.getSurfaceView().getDiyStickers();
        StickerEntry top = photos.get(2);
        com.dalvanix.common.widget.SinglePicBarView bar = photoBar(editor, top);
        float[] m = new float[9];
        float width = bounds(top).width();
        press(bar, com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.MIRROR);
        // getValues fills the 3 x 3 matrix in row order, so m[0] is the x scale; mirroring makes
        // it negative while the width stays the same.
        top.getTransform().getValues(m);
        assertTrue(m[0] < 0);
        assertEquals(width, bounds(top).width(), 1);
        press(bar, com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.BOTTOM_DIY);
        // Index 0 of the full sticker list is where BOTTOM_DIY must move the photo.
        assertEquals(0, c.getSurfaceView().getStickers().indexOf(top));
        press(bar, com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.DELETE_DIY);
        // photos is the list read earlier, so this checks that the deletion reached the same list.
        assertEquals(2, photos.size());
        assertTrue(!c.getSurfaceView().getStickers().contains(top));
    }

    @Test
    public void theSinglePhotosQuickButtonsFillAndAlignIt() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        StickerEntry photo = c.getSurfaceView().getDiyStickers().get(0);
        // a ratio first: 4:5, the photo fitted in it, and the quick buttons shown
        android.view.View scaleParent = openPanel(editor, com.dalvanix.common.widget.BottomBarView.TAG_SCALE, com.dalvanix.common.R.id.scaleparent);
        android.view.ViewGroup menu = editor.findViewById(com.dalvanix.common.R.id.scalemenu);
        com.dalvanix.common.widget.scale.ScaleLayout ratios = (com.dalvanix.common.widget.scale.ScaleLayout) menu.getChildAt(menu.getChildCount() - 1);
        int pos = -1;
        // pos stays -1 if no ratio is named "4:5"; otherwise it is the last such item.
        for (int i = 0; i < ratios.getItems().size(); i++) if (ratios.getItems().get(i).getName().equals("4:5")) pos = i;
        tapShown(ratios, pos);
        // A 4:5 ratio makes the canvas width divided by its height 0.8, within 0.02.
        assertEquals(4f / 5f, (float) c.getWidth() / c.getHeight(), 0.02f);
        assertEquals(android.view.View.VISIBLE, editor.findViewById(com.dalvanix.common.R.id.quick_button_layout).getVisibility());
        assertEquals(c.getWidth(), bounds(photo).width(), 2);
        assertEquals(c.getHeight() / 2f, bounds(photo).centerY(), 2);
        // fill covers the canvas; top and bottom put the fitted photo against that side
        int[] buttons = {com.dalvanix.common.R.id.button_quick_fill, com.dalvanix.common.R.id.button_quick_top, com.dalvanix.common.R.id.button_quick_bottom};
        // The fitted photo's height is three quarters of the canvas width. For example, on a 400 x
        // 500 canvas: fill gives height 500 centred at 250, top gives height 300 centred at 150,
        // and bottom gives height 300 centred at 500 - 150 = 350.
        float[][] expected = {{c.getHeight(), c.getHeight() / 2f}, {c.getWidth() * 0.75f, c.getWidth() * 0.375f}, {c.getWidth() * 0.75f, c.getHeight() - c.getWidth() * 0.375f}};
        for (int k = 0; k < buttons.length; k++) {
            // Set again before each click, because the three clicks run one after another in this
            // loop.
            AppConfig.canClick = true;
            editor.findViewById(buttons[k]).performClick();
            settle();
            assertEquals(expected[k][0], bounds(photo).height(), 2);
            assertEquals(expected[k][1], bounds(photo).centerY(), 2);
        }
        back(editor);
        // back must close the ratio panel; its visibility is read from the view captured when the
        // panel opened.
        assertEquals(android.view.View.GONE, scaleParent.getVisibility());
    }

    /**
     * The border tool in free-style must give every photo sticker the picked colour and a width
     * that follows the bar.
     */
    @Test
    public void freestylesBorderColoursAndWidensEveryPhotosOutline() throws Exception {
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_BORDER);
        // Free-style shows the _all_new colour row, not the per-photo framercolorrl row.
        assertEquals(android.view.View.VISIBLE, editor.findViewById(com.dalvanix.common.R.id.framercolorrl_all_new).getVisibility());
        drag(editor.findViewById(com.dalvanix.common.R.id.framer_color_seekbar_all_new), 60);
        tapItem(editor.findViewById(com.dalvanix.common.R.id.colorrec_all_new), 3);
        for (StickerEntry e : c.getSurfaceView().getDiyStickers()) {
            com.dalvanix.common.view.ShadowStickerView photo = (com.dalvanix.common.view.ShadowStickerView) e.getSticker();
            assertEquals(com.dalvanix.common.widget.adapter.ColorAdapter.COLORS[3], photo.getColor());
            // The expected width treats the 60 dragged as the bar's progress. With a density of 2,
            // it is 2 * 1.5 * 60 / 20 = 9.
            assertEquals(AppConfig.density * 1.5f * 60 / 20, photo.getBorderWidth(), 0.01f);
        }
        // drawn: the outline's colour at a photo's edge
        RectF r = bounds(c.getSurfaceView().getDiyStickers().get(0));
        // Sampled 2 px above the photo's top edge at its horizontal middle, where only the outline
        // can be drawn.
        near(com.dalvanix.common.widget.adapter.ColorAdapter.COLORS[3], rgb(c.getResultBitmap(), r.left + r.width() / 2, r.top - 2));
    }

    /**
     * A cut-out file handed back by the cut-out screens must be added as a sticker showing that
     * file.
     */
    @Test
    public void aCutOutMadeOnTheCutOutScreensIsAddedAsASticker() throws Exception {
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_DIY_STICKER);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The cut-out tool must start NewDiystickerActivity for a result.
        assertEquals(midatix.github.com.diy_sticker.NewDiystickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        // the cut-out screens hand back the files of the cut-outs made
        String cut = photo(tmp.getRoot(), "cut.png", 0x8020a0).getPath();
        // The result carries the cut-out paths as a string list under "data"; here there is one
        // path.
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Arrays.asList(cut))));
        settle();
        StickerEntry added = null;
        // Photo stickers are told apart by the item tag "fordiy". Putting the constant first keeps
        // a null tag from throwing, and the last other sticker is taken as the cut-out.
        for (StickerEntry e : c.getSurfaceView().getStickers()) if (!"fordiy".equals(e.getItem().tag)) added = e;
        assertEquals(cut, added.getItem().getImagePath());
        near(0x8020a0, rgb(c.getResultBitmap(), added.getBounds().centerX(), added.getBounds().centerY()));
    }

    /**
     * The crop tool on a single photo must show a popup; its crop entry leads to a screen that
     * crops the photo's bitmap.
     */
    @Test
    public void theSinglePhotosCropPopupCropsThePhoto() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_CROP);
        // mCropPop is read through reflection by its declared name, so renaming that field breaks
        // this test.
        java.lang.reflect.Field shown = TemplateCollageActivity.class.getDeclaredField("mCropPop");
        shown.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) shown.get(editor);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(com.dalvanix.common.R.id.pop_crop).performClick();
        settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        com.isseiaoki.simplecropview.crop.CropForOnepicActivity crop = Robolectric.buildActivity(com.isseiaoki.simplecropview.crop.CropForOnepicActivity.class, asked.intent).setup().get();
        settle();
        android.widget.LinearLayout lists = crop.findViewById(com.dalvanix.common.R.id.recparent);
        // The first child of recparent is the list of crop choices, and its second item is tapped.
        tapItem((androidx.recyclerview.widget.RecyclerView) lists.getChildAt(0), 1);
        crop.findViewById(com.dalvanix.common.R.id.btn_crop_enter).performClick();
        settle();
        shadowOf(editor).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        Bitmap photo = c.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
        // the square crop of the 400 x 300 photo, in the middle of the canvas
        assertEquals(300, photo.getWidth());
        assertEquals(300, photo.getHeight());
        RectF r = bounds(c.getSurfaceView().getDiyStickers().get(0));
        assertEquals(c.getWidth() / 2f, r.centerX(), 1);
        assertEquals(c.getHeight() / 2f, r.centerY(), 1);
    }

    /**
     * A single-photo draft must reopen with the single-photo key set and the same picture.
     */
    @Test
    public void aSinglePhotoDraftReopensAsASinglePhoto() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        Bitmap before = c.getResultBitmap();
        TemplateCollageActivity again = saveAndReopen(editor, com.dalvanix.common.R.id.btn_share);
        // The reopened intent must carry the single-photo key, so the draft keeps its mode.
        assertTrue(again.getIntent().getBooleanExtra(AppConfig.isOnePicKey, false));
        CollageOperationView c2 = canvas(again);
        waitFor(() -> c2.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        assertSamePicture(c, before, c2);
    }

    /**
     * A photo added through the add tool in free-style must arrive as a new photo sticker showing
     * that photo.
     */
    @Test
    public void aPhotoAddedToFreestyleComesAsAPhotoSticker() throws Exception {
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        tool(editor, com.dalvanix.common.widget.BottomBarView.TAG_ADD);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        Uri other = Uri.fromFile(photo(tmp.getRoot(), "other.jpg", 0x8020a0));
        // The picker's reply carries the URI as a string under select_single_result_key.
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("select_single_result_key", other.toString()));
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 3);
        // The new photo sticker is appended after the two existing ones.
        StickerEntry added = c.getSurfaceView().getDiyStickers().get(2);
        assertEquals(other, ((com.dalvanix.common.view.ShadowStickerView) added.getItem()).getUri());
        near(0x8020a0, rgb(c.getResultBitmap(), bounds(added).centerX(), bounds(added).centerY()));
    }

    /**
     * Cropping from a free-style photo's bar must square the photo's bitmap and keep the same
     * sticker on the surface.
     */
    @Test
    public void aFreestylePhotoIsCroppedOnTheCropScreen() throws Exception {
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        settle();
        StickerEntry top = c.getSurfaceView().getDiyStickers().get(1);
        press(photoBar(editor, top), com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.CROP);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The crop started from the photo bar uses request code 114.
        assertEquals(114, asked.requestCode);
        com.isseiaoki.simplecropview.crop.CropActivity crop = Robolectric.buildActivity(com.isseiaoki.simplecropview.crop.CropActivity.class, asked.intent).setup().get();
        settle();
        // The crop_list's second item is tapped.
        tapItem(crop.findViewById(com.dalvanix.common.R.id.crop_list), 1);
        crop.findViewById(com.dalvanix.common.R.id.btn_crop_enter).performClick();
        settle();
        shadowOf(editor).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        Bitmap photo = top.getSticker().getBitmap();
        // the square crop of the photo, in its place
        assertEquals(photo.getWidth(), photo.getHeight());
        // Bounds come from the same matrix, so a square bitmap must also give square bounds,
        // within 1 px.
        assertEquals(bounds(top).width(), bounds(top).height(), 1);
        // The same StickerEntry must remain, which shows the crop changed it in place and did not
        // replace it.
        assertTrue(c.getSurfaceView().getDiyStickers().contains(top));
    }

    @Test
    public void aFreestylePhotosCutOutStaysInItsPlace() throws Exception {
        // photoScale is set on the fixture before openWith is called.
        base.photoScale = 4;
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        settle();
        StickerEntry top = c.getSurfaceView().getDiyStickers().get(1);
        RectF was = bounds(top);
        press(photoBar(editor, top), com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.DIYCROP);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        midatix.github.com.diy_sticker.NewCutoutActivity cut = Robolectric.buildActivity(midatix.github.com.diy_sticker.NewCutoutActivity.class, asked.intent).setup().get();
        settle();
        // the shapes, the circle, done
        cut.findViewById(com.dalvanix.common.R.id.button_shape).performClick();
        // Opening the shapes lists temptype_ll; its first child's first child is the shapes list,
        // whose first item is tapped.
        settle();
        android.view.ViewGroup shapes = cut.findViewById(com.dalvanix.common.R.id.temptype_ll);
        tapItem((androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) shapes.getChildAt(0)).getChildAt(0), 0);
        cut.findViewById(com.dalvanix.common.R.id.btn_cutout).performClick();
        // The cut-out screen's result is read only once it is finishing.
        waitFor(cut::isFinishing);
        shadowOf(editor).receiveResult(asked.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        settle();
        RectF is = bounds(top);
        assertEquals(was.centerX(), is.centerX(), 2);
        assertEquals(was.centerY(), is.centerY(), 2);
        // The cut-out may shrink the photo but must not grow it beyond 2 px in either direction.
        assertTrue(is.toString(), is.width() <= was.width() + 2 && is.height() <= was.height() + 2);
    }

    /**
     * A photo bar's own frame row must colour only the selected photo.
     */
    @Test
    public void aFreestylePhotosOwnFrameColoursThatPhotoOnly() throws Exception {
        TemplateCollageActivity editor = base.openWith(2, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 2);
        settle();
        List<StickerEntry> photos = c.getSurfaceView().getDiyStickers();
        press(photoBar(editor, photos.get(1)), com.dalvanix.common.widget.SinglePicBarView.SinglePicAction.FRAME_DIY);
        // The photo bar opens the per-photo framercolorrl row, not the _all_new row that the
        // border tool shows.
        assertEquals(android.view.View.VISIBLE, editor.findViewById(com.dalvanix.common.R.id.framercolorrl).getVisibility());
        // The other photo's colour is recorded first, so the test can show the tap left it alone.
        int other = ((com.dalvanix.common.view.ShadowStickerView) photos.get(0).getItem()).getColor();
        tapItem(editor.findViewById(com.dalvanix.common.R.id.colorrec), 5);
        assertEquals(com.dalvanix.common.widget.adapter.ColorAdapter.COLORS[5], ((com.dalvanix.common.view.ShadowStickerView) photos.get(1).getItem()).getColor());
        assertEquals(other, ((com.dalvanix.common.view.ShadowStickerView) photos.get(0).getItem()).getColor());
    }
}
