/*
 * Robolectric tests with native graphics that drive the brush screen through its views and check
 * its pixels, results and static state. Each test opens the screen with open(), which puts a
 * 300x200 two-colour snapshot into AppConfig.thumbBitmap, starts the activity with its intent and
 * runs the main looper. setUp clears the activity's static stroke list, sticker and result bitmap,
 * and tearDown clears the snapshot, because static fields outlive a single test in the same
 * process. Helpers send MotionEvents to views and render a view into a bitmap, so each assertion
 * reads what would be on screen. Premium-brush tests fetch a zipped pack from a local
 * MaterialServer and must stop it afterwards.
 */
package com.dalvanix.brushcanvas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.BrushStyle;
import com.dalvanix.brushcanvas.brush.ImageBrush;
import com.dalvanix.brushcanvas.view.BrushColorAdapter;
import com.dalvanix.brushcanvas.view.BrushItemAdapter;
import com.dalvanix.brushcanvas.view.DissolveBrushView;
import com.dalvanix.brushcanvas.view.PaletteView;

import com.dalvanix.brushcanvas.brush.PremiumBrush;
import com.example.module_shop.shop.MaterialServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tem_BrushActivity_diyTest {

    /**
     * The colours of the snapshot's left and right halves; the eyedropper test expects RIGHT to be
     * picked up.
     */
    static final int LEFT = 0xff10a040;
    static final int RIGHT = 0xff2040c0;

    @Before
    public void setUp() {
        // Reset before each test so every test starts from the same value, whatever an earlier
        // test left.
        AppConfig.canClick = true;
        // A new list for each test; within one test the list is kept, which lets
        // strokesOfTheLastVisitComeBackAndCanBeUndone see a second screen restore the first
        // screen's stroke.
        Tem_BrushActivity_diy.brushPathList = new ArrayList<>();
        Tem_BrushActivity_diy.oldBrushSticker = null;
        Tem_BrushActivity_diy.resultBitmap = null;
    }

    @After
    public void tearDown() {
        AppConfig.thumbBitmap = null;
    }

    /** The collage snapshot the editor hands over: green left half, blue right half. */
    static Bitmap snapshot() {
        // Columns 0 to 149 get LEFT and 150 to 299 get RIGHT, so column 150 is the first RIGHT
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, x < 150 ? LEFT : RIGHT);
            }
        }
        return bitmap;
    }

    /** Starts the screen as the editor does: snapshot in AppConfig.thumbBitmap, extra "type". */
    static Tem_BrushActivity_diy open() {
        AppConfig.thumbBitmap = snapshot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tem_BrushActivity_diy.class);
        intent.putExtra("type", false);
        ActivityController<Tem_BrushActivity_diy> controller =
                Robolectric.buildActivity(Tem_BrushActivity_diy.class, intent).setup();
        // Runs the tasks posted in the next 600 ms of fake time, then anything still queued,
        // before the views are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static DissolveBrushView brush(Activity activity) {
        return activity.findViewById(R.id.dissolve_brush);
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.myrec2);
        // Measured and laid out at a fixed 2000x200, because a RecyclerView without layout has no
        // child views and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list;
    }

    static void clickRow(Activity activity, int row) {
        // Throws a NullPointerException when the row is not laid out inside the 2000 px width.
        list(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Goes through dispatchTouchEvent, so touch listeners and onTouchEvent both see it as a
        // real touch would.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A stroke across the view from (x1,y) to (x2,y). */
    public static void stroke(View view, float x1, float x2, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y);
        // Ten moves in equal steps; from x1 = 20 to x2 = 280 the step is 26, giving 46, 72, ...
        // 280.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y);
        }
        // The up lands on the last move's point, so the stroke gains no extra length.
        touch(view, MotionEvent.ACTION_UP, x2, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int pixel(View view, int x, int y) {
        // A fresh bitmap starts transparent, so 0 means nothing was drawn at that spot; getPixel
        // gives the ARGB value.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void opensOnTheSnapshotWithTheToolTabs() {
        Tem_BrushActivity_diy activity = open();
        ImageView image = activity.findViewById(R.id.imgshow);
        assertSame(AppConfig.thumbBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        DissolveBrushView view = brush(activity);
        // The drawing layer takes the picture's shape (3:2), like the picture under it.
        assertEquals(view.getWidth() * 2f / 3f, view.getHeight(), 1.5f);
        // A 1.5 px tolerance covers rounding when the height is derived from the width.
        assertEquals(image.getWidth(), view.getWidth());
        for (int id : new int[]{R.id.brush1, R.id.brush2, R.id.brush3, R.id.brush4, R.id.eraser}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The selected tab is fully opaque and the others are dimmed to 0.45.
        assertEquals(1f, activity.findViewById(R.id.brush1).getAlpha(), 0f);
        assertEquals(0.45f, activity.findViewById(R.id.brush2).getAlpha(), 0f);
        assertTrue(list(activity).getAdapter() instanceof BrushItemAdapter);

        activity.findViewById(R.id.brush2).performClick();
        assertTrue(list(activity).getAdapter() instanceof BrushColorAdapter);
        assertEquals(1f, activity.findViewById(R.id.brush2).getAlpha(), 0f);
        activity.findViewById(R.id.eraser).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recparent).getVisibility());
        assertEquals(1f, activity.findViewById(R.id.eraser).getAlpha(), 0f);
    }

    @Test
    public void colourStrokeUndoRedoAndEraser() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        activity.findViewById(R.id.brush2).performClick();
        // Item 4 of the colour list is taken as the colour the first stroke should paint.
        int colour = ((BrushStyle) ((BrushColorAdapter) list(activity).getAdapter()).items.get(4)).getColor();
        int y = view.getHeight() / 2;
        // Before any stroke the middle of the layer is empty.
        assertEquals(0, pixel(view, view.getWidth() / 2, y));

        stroke(view, 20, view.getWidth() - 20, y);
        assertEquals(colour, pixel(view, view.getWidth() / 2, y));
        // The undo button turns fully opaque once there is a stroke to undo.
        assertEquals(1f, activity.findViewById(R.id.btn_back).getAlpha(), 0f);

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(0, pixel(view, view.getWidth() / 2, y));
        assertEquals(1f, activity.findViewById(R.id.btn_go).getAlpha(), 0f);
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals(colour, pixel(view, view.getWidth() / 2, y));

        activity.findViewById(R.id.eraser).performClick();
        // A tap with no move: the eraser acts on a single spot at the centre.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, y);
        assertEquals(0, pixel(view, view.getWidth() / 2, y));
        // The test expects the tap not to reach x = 25, near where the stroke began.
        assertEquals(colour, pixel(view, 25, y));
    }

    @Test
    public void sizeBarSetsTheStrokeWidth() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        BubbleSeekBar bar = activity.findViewById(R.id.myseek);
        // Each tab starts at 25; the colour tab paints twice as wide.
        int size25 = (int) (AppConfig.density * 22 / 100 * 25 + AppConfig.density * 2);
        // The expected size is the same expression as the test's own: density * 22 / 100 *
        // progress + density * 2, cut to an int.
        assertEquals(size25, view.getBrushSize());
        activity.findViewById(R.id.brush2).performClick();
        assertEquals(2 * size25, view.getBrushSize());
        activity.findViewById(R.id.brush1).performClick();
        assertEquals(size25, view.getBrushSize());

        bar.setProgress(100);
        int expected = (int) (AppConfig.density * 22 / 100 * 100 + AppConfig.density * 2);
        assertEquals(expected, view.getBrushSize());
        // The test expects this view to be visible right after the size changes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show).getVisibility());

        // The colour tab keeps its own size.
        activity.findViewById(R.id.brush2).performClick();
        // Setting 50 on the colour tab must leave the brush tab's 100 untouched; switching back
        // puts the bar at 100 again.
        bar.setProgress(50);
        assertEquals(2 * (int) (AppConfig.density * 22 / 100 * 50 + AppConfig.density * 2), view.getBrushSize());
        activity.findViewById(R.id.brush1).performClick();
        assertEquals(100, bar.getProgress());
        assertEquals(expected, view.getBrushSize());
    }

    @Test
    public void eyedropperTakesTheColourUnderTheFinger() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        ImageView image = activity.findViewById(R.id.imgshow);
        activity.findViewById(R.id.brush2).performClick();
        // Lets delayed tasks from the tab switch run before the list is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 0 of the colour list opens the eyedropper, shown by real_show_color_ll becoming
        // visible.
        clickRow(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.real_show_color_ll).getVisibility());

        // Three quarters of the width lies in the snapshot's right half, so RIGHT should be
        // picked.
        touch(image, MotionEvent.ACTION_DOWN, image.getWidth() * 0.75f, 10);
        touch(image, MotionEvent.ACTION_UP, image.getWidth() * 0.75f, 10);
        shadowOf(Looper.getMainLooper()).idle();
        BrushColorAdapter adapter = (BrushColorAdapter) list(activity).getAdapter();
        assertEquals(RIGHT, ((BrushStyle) adapter.getCurrentBrush()).getColor());
        // After the pick the drawing layer is visible again, and the next stroke paints RIGHT.
        assertEquals(View.VISIBLE, view.getVisibility());

        stroke(view, 20, view.getWidth() - 20, view.getHeight() / 2);
        assertEquals(RIGHT, pixel(view, view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void eyedropperWithoutASnapshotStaysClosed() {
        // Restored after the app was killed in the background: the editor's snapshot is gone.
        Tem_BrushActivity_diy activity = Robolectric.buildActivity(Tem_BrushActivity_diy.class).setup().get();
        // Built with no intent and no snapshot (tearDown cleared it); a touch on the image must
        // leave the drawing layer visible and not fail.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.brush2).performClick();
        clickRow(activity, 0);
        ImageView image = activity.findViewById(R.id.imgshow);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, brush(activity).getVisibility());
    }

    @Test
    public void paletteSetsTheColour() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        activity.findViewById(R.id.brush2).performClick();
        clickRow(activity, 3);
        View palette = activity.findViewById(R.id.palette_layout);
        // A translation of 0 means the palette is on screen; after it closes the test expects it
        // moved down by its own measured height.
        assertEquals(0f, palette.getTranslationY(), 0f);

        PaletteView paletteView = activity.findViewById(R.id.palette_view);
        // A point a third of the way across, halfway down, is expected to give Color.GREEN.
        touch(paletteView, MotionEvent.ACTION_DOWN, paletteView.getWidth() / 3f, paletteView.getHeight() / 2f);
        touch(paletteView, MotionEvent.ACTION_UP, paletteView.getWidth() / 3f, paletteView.getHeight() / 2f);
        int colour = paletteView.getColor();
        assertEquals(Color.GREEN, colour);

        stroke(view, 20, view.getWidth() - 20, view.getHeight() / 2);
        assertEquals(colour, pixel(view, view.getWidth() / 2, view.getHeight() / 2));

        activity.findViewById(R.id.button_close_palette).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(palette.getMeasuredHeight(), palette.getTranslationY(), 0.5f);
    }

    @Test
    public void saveReturnsTheStrokesAndTheirPlace() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        activity.findViewById(R.id.brush2).performClick();
        int y = view.getHeight() / 2;
        stroke(view, 40, 80, y);
        // Saving should finish the activity with RESULT_OK, leave the cropped bitmap in
        // resultBitmap and pass its place as extras.
        activity.findViewById(R.id.btn_sure).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        Bitmap result = Tem_BrushActivity_diy.resultBitmap;
        assertNotNull(result);
        float topx = data.getFloatExtra("topx", -1);
        float topy = data.getFloatExtra("topy", -1);
        // The result is the stroke cropped with 20 px around it, placed where it was drawn.
        int half = view.getBrushSize() / 2;
        // Worked example with a brush size of 30: half = 15, topx = 40 - 15 - 20 = 5, and the
        // width is the stroke's 40 px + 2 * 15 + 20 px margin on each side = 110.
        assertEquals(40 - half - 20, topx, 2f);
        assertEquals(y - half - 20, topy, 2f);
        assertEquals(40 + 2 * half + 40, result.getWidth(), 3f);
        // allx and ally carry the size of the drawing layer, so the caller can scale the position.
        assertEquals(view.getWidth(), data.getFloatExtra("allx", -1), 0f);
        assertEquals(view.getHeight(), data.getFloatExtra("ally", -1), 0f);
        // x = 60 is mid-stroke; subtracting topx and topy turns layer coordinates into result
        // coordinates.
        assertNotEquals(0, result.getPixel((int) (60 - topx), (int) (y - topy)));
        // Saving clears the shared snapshot.
        assertNull(AppConfig.thumbBitmap);
        assertEquals(1, Tem_BrushActivity_diy.brushPathList.size());
    }

    @Test
    public void strokeAtTheCornerIsCroppedInsideThePicture() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        activity.findViewById(R.id.brush2).performClick();
        // Near the corner the 20 px margin would start below 0, so the crop is expected to start
        // at 0. With half = 15: width = 30 + 15 + 20 = 65 and height = 2 + 15 + 20 = 37.
        stroke(view, 2, 30, 2);
        activity.findViewById(R.id.btn_sure).performClick();

        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(0f, data.getFloatExtra("topx", -1), 0f);
        assertEquals(0f, data.getFloatExtra("topy", -1), 0f);
        Bitmap result = Tem_BrushActivity_diy.resultBitmap;
        assertEquals(30 + view.getBrushSize() / 2 + 20, result.getWidth(), 3f);
        assertEquals(2 + view.getBrushSize() / 2 + 20, result.getHeight(), 3f);
    }

    @Test
    public void saveWithNoStrokesAndBackReturnNoResult() {
        Tem_BrushActivity_diy activity = open();
        // With no strokes, saving finishes with RESULT_CANCELED and leaves resultBitmap null.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(Tem_BrushActivity_diy.resultBitmap);

        activity = open();
        stroke(brush(activity), 20, 60, 30);
        // Leaving by the back button after a stroke is also expected to cancel.
        activity.findViewById(R.id.gallery_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void strokesOfTheLastVisitComeBackAndCanBeUndone() {
        Tem_BrushActivity_diy activity = open();
        DissolveBrushView view = brush(activity);
        activity.findViewById(R.id.brush2).performClick();
        int y = view.getHeight() / 2;
        stroke(view, 20, view.getWidth() - 20, y);
        activity.findViewById(R.id.btn_sure).performClick();
        // Read from the first screen after saving, to show that its stroke was really painted.
        int colour = pixel(view, view.getWidth() / 2, y);

        // setUp does not run between the two opens, so the saved stroke list carries over to the
        // second screen.
        Tem_BrushActivity_diy again = open();
        DissolveBrushView view2 = brush(again);
        assertNotEquals(0, pixel(view2, view2.getWidth() / 2, y));
        again.findViewById(R.id.btn_back).performClick();
        assertEquals(0, pixel(view2, view2.getWidth() / 2, y));
        // Undoing here leaves the strokes kept for the editor as they were.
        assertEquals(1, Tem_BrushActivity_diy.brushPathList.size());
        assertNotEquals(0, colour);
    }

    /** The brush pack "brush/name": a zip holding "name/brush.png", a 2x2 sheet of stamps. */
    static byte[] brushPack(String name) throws Exception {
        // An in-memory zip with one entry, "name/brush.png", holding the PNG that
        // MaterialServer.png makes from red.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name + "/brush.png"));
            out.write(MaterialServer.png(java.awt.Color.RED));
        }
        return bytes.toByteArray();
    }

    /** FileDownloader starts its download service; the test starts it as Android would. */
    static void startDownloadService() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric records started services without running them; this waits until one is
        // recorded, then creates it and delivers the recorded intent through onStartCommand.
        MaterialServer.waitFor(() -> app.peekNextStartedService() != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, app.getNextStartedService())
                .create().startCommand(0, 1);
    }

    @Test
    public void premiumBrushIsFetchedFromTheLocalServerThenSelected() throws Exception {
        // The pack comes from the cloud host (the local server) rather than storage.
        ResourceDownloader.preferOnline = false;
        // The finally block stops the server and sets preferOnline back, so later tests are not
        // affected even when an assertion fails.
        MaterialServer server = new MaterialServer();
        try {
            server.put("brush/confetti", brushPack("confetti"));
            Tem_BrushActivity_diy activity = open();
            BrushItemAdapter presets = (BrushItemAdapter) list(activity).getAdapter();
            // Row 2 of the presets is a PremiumBrush whose sheet is not yet on disk.
            assertTrue(presets.items.get(2) instanceof PremiumBrush);
            File sheet = new File(activity.getFilesDir(), ".brush/confetti/brush.png");
            assertFalse(sheet.exists());

            clickRow(activity, 2);
            startDownloadService();
            // Polls until the download finishes and the premium brush becomes current.
            MaterialServer.waitFor(() -> presets.getCurrentBrush() instanceof PremiumBrush);
            assertTrue(sheet.exists());
            // After unpacking, the sheet is expected on disk and the zip is expected to be gone.
            assertFalse(new File(activity.getFilesDir(), ".brush/confetti.zip").exists());
            assertEquals(View.GONE, activity.findViewById(R.id.btn_pro).getVisibility());

            DissolveBrushView view = brush(activity);
            int y = view.getHeight() / 2;
            stroke(view, 30, view.getWidth() - 30, y);
            // Shifting by 24 keeps only the alpha; a nonzero value means the stamps painted at x =
            // 30.
            assertNotEquals(0, pixel(view, 30, y) >>> 24);
        } finally {
            server.stop();
            ResourceDownloader.preferOnline = true;
        }
    }

    @Test
    public void premiumBrushMissingOnTheServerIsNotSelected() throws Exception {
        ResourceDownloader.preferOnline = false;
        // No pack is put on the server, so the download fails, a check_net toast is expected, and
        // the selection stays an ImageBrush.
        MaterialServer server = new MaterialServer();
        try {
            Tem_BrushActivity_diy activity = open();
            BrushItemAdapter presets = (BrushItemAdapter) list(activity).getAdapter();
            clickRow(activity, 2);
            startDownloadService();
            MaterialServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
            assertTrue(presets.getCurrentBrush() instanceof ImageBrush);
        } finally {
            server.stop();
            ResourceDownloader.preferOnline = true;
        }
    }

    @Test
    public void proLockedBrushShowsTheProButtonAndBlocksSaving() {
        Tem_BrushActivity_diy activity = open();
        View pro = activity.findViewById(R.id.btn_pro);
        clickRow(activity, 3);
        // Row 3 is a premium ImageBrush; selecting it shows the pro button.
        assertTrue(((ImageBrush) ((BrushItemAdapter) list(activity).getAdapter()).items.get(3)).isPremium());
        assertEquals(View.VISIBLE, pro.getVisibility());

        DissolveBrushView view = brush(activity);
        stroke(view, 30, view.getWidth() - 30, view.getHeight() / 2);
        activity.findViewById(R.id.btn_sure).performClick();
        // Saving a stroke drawn with a locked brush is refused: the activity keeps running.
        assertFalse(activity.isFinishing());

        // A free colour does not unlock what was drawn with the pro brush ...
        activity.findViewById(R.id.brush2).performClick();
        // Lets the tab switch settle before row 5, a free colour, is picked; the pro button stays
        // because the locked stroke is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickRow(activity, 5);
        assertEquals(View.VISIBLE, pro.getVisibility());
        // ... undoing that stroke does.
        activity.findViewById(R.id.btn_back).performClick();
        // Undoing the only locked stroke hides the pro button.
        assertEquals(View.GONE, pro.getVisibility());

        // Forced visible so it can be clicked; the click is expected to start another activity.
        pro.setVisibility(View.VISIBLE);
        pro.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
