/*
 * Robolectric tests drive the long-picture flow: JPEG or PNG files written into a temporary folder
 * are served by a MediaProvider registered for the media store, picked in GalleryActivity's
 * long-picture mode, and then opened in LongpicActivity. Helpers advance the main looper's fake
 * clock (settle, waitFor) and send touches, either through the window or straight to one view, so
 * the tests can read view sizes, drawn pixels, stickers, toasts and started intents. Static fields
 * on several classes carry over from test to test, so setUp resets them and tearDown clears the
 * provider's directory property and Glide. Each test writes its own images, whose ages set the
 * order the picker shows them in.
 */
package com.example.module_longpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.example.module_gallery.GalleryActivity;
import com.example.module_gallery.GalleryAdapter;
import com.example.module_longpic.pic.LongPicView;
import com.example.module_longpic.view.MyScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.share.ShareActivity;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerEntry;

/**
 * Native graphics mode makes Bitmap and Canvas really draw, so the tests can check pixel colours
 * rather than only sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongpicActivityTest {
    /**
     * Gives every test a fresh folder, which becomes the media provider's storage root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    /**
     * The static fields reset here are changed by the tests themselves: MyScrollView.intercept is
     * expected to turn false after a seam tap, and GalleryActivity.selectedUris still holds the
     * pick after leaving the long picture. Without the reset, one test's leftovers would change
     * the next.
     */
    @Before
    public void setUp() {
        AppConfig.canClick = true;
        root = tmp.getRoot();
        // The property must be set before the provider is registered, so that media queries list
        // the files written under root.
        System.setProperty(MediaProvider.DIR_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryAdapter.failedUris.clear();
        GalleryActivity.selectedUris.clear();
        MyScrollView.intercept = true;
        LongPicView.useOriginalSize = false;
    }

    @After
    public void tearDown() {
        // Glide is torn down so its singleton and caches do not outlive the test's temporary
        // files.
        System.clearProperty(MediaProvider.DIR_PROPERTY);
        Glide.tearDown();
    }

    /**
     * Writes a w by h image of one colour and backdates its modification time by ageSeconds. The
     * picker lists the smallest age first, as the first test's comment on a being newest shows.
     */
    private File image(String path, int w, int h, int rgb, int ageSeconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "jpeg", f);
        // The current time is cut to whole seconds before the age is subtracted. Files written a
        // few milliseconds apart then stay exactly ageSeconds apart, even where times are kept to
        // the second.
        f.setLastModified(System.currentTimeMillis() / 1000 * 1000 - ageSeconds * 1000L);
        return f;
    }

    /**
     * Polls cond up to 300 times and fails the test if it still does not hold after that.
     */
    private static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            // Each round moves the fake clock on 20 ms, so posted and delayed main-thread work
            // runs. It also sleeps 10 ms of real time so that loading on background threads can
            // finish. The limits are about 6 s of fake time and at least 3 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Draws the long picture once, as the screen does: on a canvas of the view's own size (a
     * hardware canvas is; a software pass over the whole window is not).
     */
    private static Bitmap draw(LongpicActivity a) {
        LongPicView view = a.findViewById(R.id.longpic);
        // The bitmap has the view's own size, so pixel (x, y) of the result is point (x, y) in the
        // view's coordinates.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Runs 700 ms of fake time on the main looper, letting delayed work from the last click or
     * touch finish before anything is asserted.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The picker in long-picture mode with the first n grid cells picked, then next: the started intent. */
    private Intent pickAndNext(int n) throws Exception {
        // Only the "islongpic?" extra puts the picker in long-picture mode; no picked URIs travel
        // in this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("islongpic?", true);
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(com.example.module_gallery.R.id.grid);
        // The grid fills its cells asynchronously, so the test waits until at least n cells exist
        // before clicking on them.
        waitFor(() -> grid.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            settle();
        }
        picker.findViewById(com.example.module_gallery.R.id.gallery_next).performClick();
        settle();
        // Returns null if the next button started nothing.
        return shadowOf(picker).getNextStartedActivity();
    }

    /**
     * Opens the long picture from a real pick of the n newest photos and waits until all n bitmaps
     * are loaded. It then draws once, as the screen would, before the test reads the view's state.
     */
    private LongpicActivity openLongPic(int n) throws Exception {
        Intent next = pickAndNext(n);
        assertEquals(LongpicActivity.class.getName(), next.getComponent().getClassName());
        LongpicActivity a = Robolectric.buildActivity(LongpicActivity.class, next).setup().get();
        LongPicView view = a.findViewById(R.id.longpic);
        waitFor(() -> view.getBitmaps() != null && view.getBitmaps().size() == n);
        settle();
        draw(a);
        return a;
    }

    @Test
    public void pickerNextStacksThePhotosAtScreenWidth() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 300, 0xFF0000, 10);
        image("DCIM/Camera/b.jpg", 300, 600, 0x0000FF, 20);
        LongpicActivity a = openLongPic(2);
        LongPicView view = a.findViewById(R.id.longpic);
        float density = a.getResources().getDisplayMetrics().density;
        // The view is the screen width less 50 dp.
        int width = (int) (a.getResources().getDisplayMetrics().widthPixels - 50 * density);
        assertEquals(width, view.getWidth());
        // a (newest) first at 3/4 of the width, then b at twice the width
        float h1 = 300f / (400f / width), h2 = 600f / (300f / width);
        assertEquals((int) (h1 + h2) + (int) (15 * density), view.getHeight());
        assertEquals(2, view.getMkir().length);
        // The first entry of getMkir is centred on the seam below a, one second of a pixel either
        // way.
        assertEquals(h1, view.getMkir()[0].centerY(), 1);
        assertEquals("2 pictures", ((android.widget.TextView) a.findViewById(R.id.numtv)).getText().toString());
    }

    @Test
    public void aPickedPhotoGoneBeforeItLoadsIsLeftOutAndTheRestIsShared() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 300, 0xFF0000, 10);
        File gone = image("DCIM/Camera/b.jpg", 400, 400, 0x00FF00, 20);
        image("DCIM/Camera/c.jpg", 300, 600, 0x0000FF, 30);
        Intent next = pickAndNext(3);
        // Deleting here, between the pick and the activity's start, means the file is gone only at
        // load time.
        gone.delete();
        LongpicActivity a = Robolectric.buildActivity(LongpicActivity.class, next).setup().get();
        LongPicView view = a.findViewById(R.id.longpic);
        // The test waits for the latest dialog to close, instead of waiting for a bitmap count,
        // because only two of the three picks will load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, view.getBitmaps().size());
        settle();
        float density = a.getResources().getDisplayMetrics().density;
        int width = view.getWidth();
        // Only a (400 x 300) and c (300 x 600) count toward the height, laid out as in the first
        // test.
        float h1 = 300f / (400f / width), h3 = 600f / (300f / width);
        assertEquals((int) (h1 + h3) + (int) (15 * density), view.getHeight());
        draw(a);
        // the seams unlocked, a touch on the last photo, then share
        touch(a, view, MotionEvent.ACTION_DOWN, width / 2f, h1);
        touch(a, view, MotionEvent.ACTION_UP, width / 2f, h1);
        assertTrue(!MyScrollView.intercept);
        draw(a);
        // 40 px below the seam is inside c, the last photo.
        touch(a, view, MotionEvent.ACTION_DOWN, width / 2f, h1 + 40);
        touch(a, view, MotionEvent.ACTION_UP, width / 2f, h1 + 40);
        a.findViewById(R.id.btn_share).performClick();
        settle();
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoPhotosTheWarningShowsAndThePickerReopens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongpicActivity.class);
        LongpicActivity a = Robolectric.buildActivity(LongpicActivity.class, intent).setup().get();
        settle();
        assertEquals("No picture was shared", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
        // The picker is reopened with this exact request value and in long-picture mode, and the
        // long-picture screen finishes itself.
        assertEquals(102, back.getIntExtra("start_activity_key", 0));
        assertTrue(back.getBooleanExtra("islongpic?", false));
        assertTrue(a.isFinishing());
    }

    /** Sends a touch at (x, y) of the view, given in the view's own coordinates, through the window. */
    private static void touch(LongpicActivity a, View view, int action, float x, float y) {
        // getLocationInWindow turns the view's coordinates into window coordinates. This way the
        // event passes through every parent, MyScrollView included, as a real finger's would.
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // Down time 0 and a single pointer are enough here; the events are built with no history.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, loc[0] + x, loc[1] + y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        // Idling afterwards runs any work the touch posted before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingASeamShortensAndLengthensAPhoto() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 0xFF0000, 10);
        image("DCIM/Camera/b.jpg", 400, 400, 0x0000FF, 20);
        LongpicActivity a = openLongPic(2);
        LongPicView view = a.findViewById(R.id.longpic);
        float seam = view.getMkir()[0].centerY();
        float cx = view.getMkir()[0].centerX();
        // a tap on the seam button unlocks the seams
        touch(a, view, MotionEvent.ACTION_DOWN, cx, seam);
        touch(a, view, MotionEvent.ACTION_UP, cx, seam);
        assertTrue(!MyScrollView.intercept);
        draw(a);
        // drag it up: the first photo shows less of itself
        touch(a, view, MotionEvent.ACTION_DOWN, cx, seam);
        touch(a, view, MotionEvent.ACTION_MOVE, cx, seam - 60);
        touch(a, view, MotionEvent.ACTION_UP, cx, seam - 60);
        draw(a);
        // With a seam at 300, the drag leaves it at 240.
        assertEquals(seam - 60, view.getMkir()[0].centerY(), 1);
        // and down again, as far as the photo goes
        float shorter = view.getMkir()[0].centerY();
        touch(a, view, MotionEvent.ACTION_DOWN, cx, shorter);
        // From 240, a 40 px move down must reach 280: still above the full height of the photo
        // (300), so none of it is clipped.
        touch(a, view, MotionEvent.ACTION_MOVE, cx, shorter + 40);
        touch(a, view, MotionEvent.ACTION_UP, cx, shorter + 40);
        draw(a);
        assertEquals(seam - 20, view.getMkir()[0].centerY(), 1);
    }

    /** Taps the bottom menu button with this label. */
    private static void menu(LongpicActivity a, String label) {
        // The label is a TextView inside the bottom bar, and its parent is the view that takes the
        // click.
        View item = find(a.findViewById(R.id.bottombar), label);
        // The label is the failure message, so a missing menu item names itself.
        assertNotNull(label, item);
        ((View) item.getParent()).performClick();
        settle();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text equals the given
     * text exactly, or null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void borderTogglesThePaddedMode() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 0xFF0000, 10);
        LongpicActivity a = openLongPic(1);
        Bitmap plain = draw(a);
        assertTrue(Color.red(plain.getPixel(1, 40)) > 200 && Color.blue(plain.getPixel(1, 40)) < 60);
        menu(a, "Border");
        Bitmap padded = draw(a);
        assertEquals(Color.WHITE, padded.getPixel(1, 40));
        menu(a, "Border");
        assertTrue(Color.red(draw(a).getPixel(1, 40)) > 200);
    }

    /** Stripes 10 px wide, red and blue, so a mosaic block at a stripe edge turns one colour. */
    private File stripes(String path, int w, int h, int ageSeconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // x / 10 alternates per 10-column band: columns 0 to 9 red, 10 to 19 blue, and so on.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, (x / 10) % 2 == 0 ? 0xFF0000 : 0x0000FF);
        ImageIO.write(img, "png", f);
        f.setLastModified(System.currentTimeMillis() / 1000 * 1000 - ageSeconds * 1000L);
        return f;
    }

    /**
     * Draws the edit view in its own size, like draw does for the long picture.
     */
    private static Bitmap drawEdited(LongpicActivity a) {
        View view = a.findViewById(R.id.longpic_edit);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** A horizontal stroke across the brush view at row y of the picture. */
    private static void stroke(LongpicActivity a, float y) {
        View brush = a.findViewById(R.id.brushView);
        float[] xs = {2, brush.getWidth() / 4f, brush.getWidth() / 2f, brush.getWidth() - 2};
        for (int i = 0; i < xs.length; i++) {
            // The first point is the down, the last the up, and the two between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xs[i], y, 0);
            brush.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** How many pixels of row y, inside the stroke's length, differ from their right-hand neighbour. */
    private static int edges(Bitmap b, int y) {
        int n = 0;
        for (int x = 10; x < b.getWidth() / 2; x++) if (b.getPixel(x, y) != b.getPixel(x + 1, y)) n++;
        return n;
    }

    @Test
    public void mosaicStrokesAreMergedAndEraseUndoesThem() throws Exception {
        stripes("Pictures/s.png", 400, 400, 10);
        LongpicActivity a = openLongPic(1);
        menu(a, "Editor");
        // An extra settle gives the edit view time to lay out before it is drawn.
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.longpic_edit).getVisibility());
        Bitmap before = drawEdited(a);
        int row = 100;
        menu(a, "Mosaic");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_brush).getVisibility());
        stroke(a, row);
        // The brush's changes are judged only after the menu is closed and the edit view is drawn
        // again.
        a.findViewById(R.id.menu_close).performClick();
        settle();
        Bitmap mosaic = drawEdited(a);
        // the stroke's band turns to 32 px blocks: fewer colour edges, and rows far away keep theirs
        assertTrue(edges(mosaic, row) < edges(before, row));
        // Row 250 lies well below the stroke at row 100, so its edge count must not change at all.
        assertEquals(edges(before, 250), edges(mosaic, 250));
        // the eraser paints the picture as it was back over the band
        menu(a, "Mosaic");
        // The erase button switches the mosaic menu to erasing before the same stroke is drawn
        // again.
        a.findViewById(R.id.menu_erase).performClick();
        stroke(a, row);
        a.findViewById(R.id.menu_close).performClick();
        settle();
        Bitmap erased = drawEdited(a);
        assertEquals(edges(before, row), edges(erased, row));
    }

    private static List<StickerEntry> stickers(LongpicActivity a) {
        return ((MyStickerCanvasView) a.findViewById(R.id.stickerview)).getStickers();
    }

    /** The colour at the middle of the sticker's bitmap. */
    private static int middle(StickerEntry e) {
        Bitmap b = e.getItem().getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void arrowStickersAreAddedAndDeleted() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 600, 0xFFFFFF, 10);
        LongpicActivity a = openLongPic(1);
        menu(a, "Editor");
        menu(a, "Arrows");
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_arrows).getVisibility());
        // Each button adds one sticker, in click order. The list keeps that order, so the fixed
        // ARGB values below are checked by position.
        a.findViewById(R.id.menu_arrows_red).performClick();
        a.findViewById(R.id.menu_arrows_blue).performClick();
        a.findViewById(R.id.menu_arrows_yellow).performClick();
        settle();
        List<StickerEntry> list = stickers(a);
        assertEquals(3, list.size());
        assertEquals(0xFFE53935, middle(list.get(0)));
        assertEquals(0xFF1E88E5, middle(list.get(1)));
        assertEquals(0xFFFDD835, middle(list.get(2)));
        // the newest is selected: its delete button sits on its top-left corner
        MyStickerCanvasView canvas = a.findViewById(R.id.stickerview);
        float[] corners = list.get(2).getCorners();
        // Only a down event is sent at the first two corner values of the newest sticker; that
        // alone removes it.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, corners[0], corners[1], 0);
        canvas.dispatchTouchEvent(down);
        settle();
        assertEquals(2, stickers(a).size());
        // After the newest is removed, the earlier two keep their order: the second is still the
        // one from the menu_arrows_blue button.
        assertEquals(0xFF1E88E5, middle(stickers(a).get(1)));
    }

    @Test
    public void shareSavesThePictureWithItsStickersAndOffersIt() throws Exception {
        File saveDir = new File(root, "saved");
        // The save folder is placed inside the temporary root, so the test can list what was
        // written.
        PrefHelper.putValue(RuntimeEnvironment.getApplication(), AppConfig.saveKeyName, AppConfig.savePathKey, saveDir.getPath());
        image("DCIM/Camera/a.jpg", 400, 600, 0xFFFFFF, 10);
        LongpicActivity a = openLongPic(1);
        menu(a, "Editor");
        menu(a, "Arrows");
        a.findViewById(R.id.menu_arrows_red).performClick();
        settle();
        // The bounds are read before sharing, in canvas coordinates, for comparison with the
        // preview.
        android.graphics.RectF bounds = stickers(a).get(0).getBounds();
        a.findViewById(R.id.btn_share).performClick();
        settle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        Bitmap preview = AppConfig.previewBitmap;
        LongPicView view = a.findViewById(R.id.longpic);
        // The preview is as wide as the view. That is why the sticker's canvas bounds can be used
        // directly as pixel positions in it.
        assertEquals(view.getWidth(), preview.getWidth());
        // the arrow is drawn into the picture where it stands on the canvas
        int px = preview.getPixel((int) bounds.centerX(), (int) bounds.centerY());
        // A strong red and a low green at the arrow's centre show the sticker was merged into the
        // preview's pixels, not kept apart.
        assertTrue(Color.red(px) > 200 && Color.green(px) < 100);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // The folder is listed only once ShareActivity has been set up, and it must hold exactly
        // one file, a .jpg.
        File[] files = saveDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved file has the preview's full size, so nothing was scaled down on the way.
        assertEquals(preview.getWidth(), saved.getWidth());
        assertEquals(preview.getHeight(), saved.getHeight());
        share.findViewById(com.rm.piceditor.R.id.share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, which carries the type and the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backGoesToThePickerAndAsksFirstOnceEdited() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 0xFF0000, 10);
        LongpicActivity a = openLongPic(1);
        a.findViewById(R.id.btn_back).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(102, back.getIntExtra("start_activity_key", 0));
        assertTrue(a.isFinishing());

        // the picker still holds the pick: open the long picture again and edit it
        assertEquals(1, GalleryActivity.selectedUris.size());
        LongpicActivity edited = Robolectric.buildActivity(LongpicActivity.class).setup().get();
        LongPicView view = edited.findViewById(R.id.longpic);
        waitFor(() -> view.getBitmaps() != null && view.getBitmaps().size() == 1);
        draw(edited);
        // Opening the editor is enough for back to ask before leaving.
        menu(edited, "Editor");
        edited.findViewById(R.id.btn_back).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, no activity has been started yet.
        assertEquals(null, shadowOf(edited).getNextStartedActivity());
        dialog.findViewById(com.rm.piceditor.R.id.confirm_cancel).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(!edited.isFinishing());
        edited.findViewById(R.id.btn_back).performClick();
        // The second back click opens a new dialog, so the latest one is looked up again.
        ShadowDialog.getLatestDialog().findViewById(com.rm.piceditor.R.id.confirm_ok).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(edited).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edited.isFinishing());
    }

    /**
     * Every event of one gesture shares the same down time, so the list treats down, moves and up
     * as one gesture. Coordinates are in the list's own space.
     */
    private static void touchList(RecyclerView list, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void thumbnailsReorderRemoveAndAdd() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 0xFF0000, 10);
        image("DCIM/Camera/b.jpg", 400, 400, 0x0000FF, 20);
        // c is not picked up front; it is handed back later as the system picker's result.
        File c = image("Pictures/c.jpg", 400, 200, 0x00FF00, 30);
        LongpicActivity a = openLongPic(2);
        LongPicView view = a.findViewById(R.id.longpic);
        android.net.Uri first = view.getBitmaps().get(0).getUri();
        android.net.Uri second = view.getBitmaps().get(1).getUri();
        a.findViewById(R.id.centerll).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomrl).getVisibility());
        RecyclerView list = a.findViewById(R.id.bottomrl).findViewById(R.id.myrec);
        waitFor(() -> list.getChildCount() == 3);

        // long-press the first thumbnail and drag it onto the second
        View from = list.getChildAt(0);
        View to = list.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // The drop point is three quarters across the second thumbnail, past its middle, so the
        // drag crosses into its slot.
        float tx = to.getLeft() + to.getWidth() * 0.75f;
        touchList(list, MotionEvent.ACTION_DOWN, x, y, down);
        // The 700 ms settle after the down holds the finger still long enough to count as a long
        // press, which starts the drag.
        settle();
        for (int i = 1; i <= 5; i++) {
            touchList(list, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 5, y, down);
            // Small steps with time between them let the list follow the drag as a real finger
            // would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touchList(list, MotionEvent.ACTION_UP, tx, y, down);
        settle();
        // The swap is read from the long picture's own bitmaps, not from the list, so it shows the
        // reorder reached the picture.
        assertEquals(second, view.getBitmaps().get(0).getUri());
        assertEquals(first, view.getBitmaps().get(1).getUri());

        // remove the one now first, then close the panel: one picture left
        waitFor(() -> list.getChildCount() == 3);
        // The list is waited on again because the swap may rebuild its children.
        list.getChildAt(0).findViewById(R.id.thumbnail_remove).performClick();
        settle();
        assertEquals(1, view.getBitmaps().size());
        assertEquals(first, view.getBitmaps().get(0).getUri());
        // The picture count is checked only after img_confirm closes the panel.
        a.findViewById(R.id.img_confirm).performClick();
        settle();
        assertEquals("1 pictures", ((android.widget.TextView) a.findViewById(R.id.numtv)).getText().toString());

        // add one from the system picker
        a.findViewById(R.id.centerll).performClick();
        settle();
        // With one photo left, the list has two children: that thumbnail and the add entry at
        // index 1.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        settle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is started for a result with request code 1. The file URI of c is delivered as
        // that result.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(c)));
        waitFor(() -> view.getBitmaps().size() == 2);
        assertEquals("2 pictures", ((android.widget.TextView) a.findViewById(R.id.numtv)).getText().toString());

        // past the limit the picker does not open
        int limit = AppConfig.borderWidth;
        AppConfig.borderWidth = 2;
        try {
            a.findViewById(R.id.centerll).performClick();
            settle();
            waitFor(() -> list.getChildCount() == 3);
            list.getChildAt(2).performClick();
            settle();
            assertEquals("A long picture holds at most 2 pictures", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            AppConfig.borderWidth = limit;
        }
    }

    @Test
    public void aPhotoTurnedByItsExifTagIsMeasuredTurned() throws Exception {
        File f = image("DCIM/Camera/turned.jpg", 400, 200, 0xFF0000, 10);
        android.media.ExifInterface exif = new android.media.ExifInterface(f.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the JPEG on disk with the new tag before the picker reads it.
        exif.saveAttributes();
        LongpicActivity a = openLongPic(1);
        LongPicView view = a.findViewById(R.id.longpic);
        float density = a.getResources().getDisplayMetrics().density;
        // stored 400 x 200, shown 200 x 400: twice as high as wide
        assertEquals(2 * view.getWidth() + (int) (15 * density), view.getHeight(), 1);
    }
}
