/*
 * Drives NewCutoutActivity under Robolectric with native graphics on a 360 by 640 dp xhdpi screen.
 * A picture arrives as a shared file, as a DIY uri extra or as a collage bitmap left in
 * AppConfig.cachedBitmap, and start waits until the activity has loaded it into
 * NewCutoutActivity.oldBit. Gestures are replayed as MotionEvent runs on the cut-out or brush
 * view, buttons are clicked with main-looper time after each, and the saved cut is checked pixel
 * by pixel against the lasso or shape drawn. setUp resets the static fields involved, since they
 * outlive a test.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewCutoutActivityTest {

    @Before
    public void setUp() {
        // Static state shared with earlier tests is reset here, so no old picture is picked up and
        // canClick starts as true.
        AppConfig.canClick = true;
        AppConfig.cachedBitmap = null;
        NewCutoutActivity.oldBit = null;
    }

    private static Bitmap photo(int color) {
        // A one-colour 400 by 400 picture, so the centre of anything shown or cut from it has
        // exactly that colour.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Uri photoFile(int color) throws Exception {
        // The file name comes from the colour int, so asking twice for one colour rewrites the
        // same file.
        File file = new File(ResourceLoaderBase.getStorageDir("/test_photos"), "p" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 20 ms of real time for work off the main thread and then
        // running 50 ms of main-looper time; after about 4 s of sleeping the final assertion fails
        // the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private NewCutoutActivity start(Intent intent) throws InterruptedException {
        NewCutoutActivity activity = Robolectric.buildActivity(NewCutoutActivity.class, intent).setup().get();
        // setup only runs the activity up to resume; the picture is loaded after that, so the test
        // polls for oldBit and then gives the layout 100 ms more.
        waitFor(() -> NewCutoutActivity.oldBit != null);
        idle(100);
        return activity;
    }

    private static Intent collage(int color) {
        // Collage mode receives its picture through the static cachedBitmap, not through the
        // intent.
        AppConfig.cachedBitmap = photo(color);
        return new Intent().putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
    }

    private static NewCutoutLayout canvas(Activity activity) {
        return activity.findViewById(R.id.layout_cutout_new);
    }

    private static void drag(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last UP and the rest MOVE; all share down time t and
            // are 10 ms apart, so the 11 points of line span 100 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A finger line from (x0,y0) to (x1,y1) in steps. */
    private static float[][] line(float x0, float y0, float x1, float y1) {
        // Eleven points including both ends; from (330,480) to (390,480) x moves 6 px per step.
        float[][] points = new float[11][];
        for (int i = 0; i <= 10; i++) {
            points[i] = new float[]{x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10};
        }
        return points;
    }

    /** The lasso: a triangle with its apex at the top, drawn on the cut-out canvas. */
    private static void lassoTriangle(Activity activity) {
        View cutoutView = canvas(activity).getChildAt(0);
        // The path runs down the right edge to (480,540), along the base to (240,540), up the left
        // edge and ends at (360,301), one pixel under the start, which closes the lasso; its box
        // is (240,300)-(480,540), the 240 px square the saved cuts are measured against.
        drag(cutoutView, new float[][]{{360, 300}, {420, 420}, {480, 540}, {360, 540}, {240, 540}, {300, 420}, {360, 301}});
        idle(400);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 600 ms of looper time after each click lets what the click posted run before the next
        // step.
        idle(600);
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        // An alpha of 0 marks a pixel cut away from the result.
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void opensOnSharedPickedAndCollagePictures() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, photoFile(Color.RED));
        // Android finds the cut-out screen for a shared picture
        assertEquals(NewCutoutActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.name);
        Intent diy = new Intent().putExtra("uri", photoFile(Color.GREEN).toString())
                .putExtra("type", NewCutoutActivity.DIY.DIY.name());
        // The three ways in, matched by index with the colours below.
        Intent[] intents = {send, diy, collage(Color.BLUE)};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < intents.length; i++) {
            // Cleared each round so start waits for this picture rather than seeing the previous
            // one.
            NewCutoutActivity.oldBit = null;
            NewCutoutLayout layout = canvas(start(intents[i]));
            Bitmap shown = layout.getResultBitmap();
            assertEquals(colors[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void aShareWithNoPictureSaysSoOnceAndCloses() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        NewCutoutActivity activity = Robolectric.buildActivity(NewCutoutActivity.class, send).setup().get();
        // With no EXTRA_STREAM the screen finishes during setup after exactly one toast.
        assertTrue(activity.isFinishing());
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.warning_no_image), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareWithNoPictureIsDestroyedWithoutACrash() {
        // Destroying a screen that already finished during setup must not throw.
        Robolectric.buildActivity(NewCutoutActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")).setup().destroy();
    }

    @Test
    public void lassoThenDoneSavesTheRegionCroppedAndReturnsItsPath() throws Exception {
        Intent diy = new Intent().putExtra("uri", photoFile(Color.RED).toString())
                .putExtra("type", NewCutoutActivity.DIY.DIY.name());
        NewCutoutActivity activity = start(diy);
        lassoTriangle(activity);
        // the closed path opens the refine screen; its done hands the cut back
        click(activity, R.id.btn_addok);
        waitFor(activity::isFinishing);
        // The DIY mode hands back the saved file's path in the data extra under its own result
        // code, REQUESETIMG.
        assertEquals(NewCutoutActivity.REQUESETIMG, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        assertTrue(path.startsWith(ResourceLoaderBase.getStorageDir(AppConfig.diyStickerDir).getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The delta of 2 px allows for rounding of the lasso box.
        assertEquals(240, saved.getWidth(), 2);
        assertEquals(240, saved.getHeight(), 2);
        // Saved (120,180) is canvas (360,480), inside the triangle; (5,5) and (234,5) are canvas
        // (245,305) and (474,305), beside the apex and outside it.
        assertEquals(Color.RED, saved.getPixel(120, 180));
        assertEquals(0, alpha(saved, 5, 5));
        assertEquals(0, alpha(saved, 234, 5));
    }

    @Test
    public void collageLassoDoneFromLassoModeReturnsOk() throws Exception {
        NewCutoutActivity activity = start(collage(Color.RED));
        lassoTriangle(activity);
        // In collage mode the cut is stored under AppConfig.adjustPicName instead of being
        // returned as a path.
        click(activity, R.id.button_diy);
        click(activity, R.id.btn_cutout);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = midatix.github.com.base_libs.bitmap.BitmapSaver.loadBitmap(AppConfig.adjustPicName);
        assertEquals(240, saved.getWidth(), 2);
        assertEquals(Color.RED, saved.getPixel(120, 180));
        assertEquals(0, alpha(saved, 5, 5));
    }

    @Test
    public void choosingAShapeCutsThatShape() throws Exception {
        NewCutoutActivity activity = start(collage(Color.RED));
        click(activity, R.id.button_shape);
        ViewGroup shapes = activity.findViewById(R.id.temptype_ll);
        assertEquals(View.VISIBLE, shapes.getVisibility());
        // The shape list is the first child of temptype_ll's first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) shapes.getChildAt(0)).getChildAt(0);
        // the third shape is the star
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        click(activity, R.id.btn_cutout);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = midatix.github.com.base_libs.bitmap.BitmapSaver.loadBitmap(AppConfig.adjustPicName);
        NewCutoutLayout layout = canvas(activity);
        // A shape cut keeps the full layout width instead of being cropped to the shape.
        assertEquals(layout.getWidth(), saved.getWidth());
        float cx = saved.getWidth() / 2f, cy = saved.getHeight() / 2f;
        // For a 720 px wide result, side is 648 and the probe radius 259.2, so the point lies
        // about 152 px right of and 210 px above the centre.
        float side = Math.min(saved.getWidth(), 720) * 0.9f;
        assertEquals(Color.RED, saved.getPixel((int) cx, (int) cy));
        // between two arms of the star: inside a circle of the same size, outside the star
        double a = Math.toRadians(-54);
        int x = (int) (cx + Math.cos(a) * side * 0.4), y = (int) (cy + Math.sin(a) * side * 0.4);
        assertEquals(0, alpha(saved, x, y));
    }

    @Test
    public void refineBrushAddsEraserRemovesUndoRedoAndOkHandsItBack() throws Exception {
        Intent diy = new Intent().putExtra("uri", photoFile(Color.RED).toString())
                .putExtra("type", NewCutoutActivity.DIY.DIY.name());
        NewCutoutActivity activity = start(diy);
        lassoTriangle(activity);
        // the closed lasso opened the refine screen with the eraser
        View brush = ((ViewGroup) activity.findViewById(R.id.brushlayout)).getChildAt(1);
        // The first stroke uses the eraser across (330..390, 480), inside the triangle.
        drag(brush, line(330, 480, 390, 480));
        click(activity, R.id.button_brush);
        drag(brush, line(600, 420, 600, 430));
        // Two undos take back the brush stroke and then the erase; the single redo restores the
        // erase, and the last stroke is brushed at x 120.
        click(activity, R.id.btn_back);
        click(activity, R.id.btn_back);
        click(activity, R.id.btn_go);
        drag(brush, line(120, 480, 120, 490));
        click(activity, R.id.btn_addok);
        waitFor(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("data"));
        // the box grew from the lasso's (240,300)-(480,540) to the brush strokes' reach
        int left = 120 - 36, top = 300;
        // Saved (216,220) is canvas (300,520), inside the triangle and never erased.
        assertEquals(Color.RED, saved.getPixel(300 - left, 520 - top));
        assertEquals("erased, then redone", 0, alpha(saved, 360 - left, 480 - top));
        assertEquals("brushed, then undone", 0, alpha(saved, 600 - left, 425 - top));
        assertEquals("brushed back", Color.RED, saved.getPixel(120 - left, 485 - top));
    }

    @Test
    public void backAsksFirstAfterAChangeAndFinishesWithout() throws Exception {
        NewCutoutActivity untouched = start(collage(Color.RED));
        // With nothing changed, back finishes at once without asking.
        click(untouched, R.id.btn_cutoutback);
        assertTrue(untouched.isFinishing());

        NewCutoutActivity activity = start(collage(Color.RED));
        lassoTriangle(activity);
        click(activity, R.id.button_diy);
        click(activity, R.id.btn_cutoutback);
        // After a lasso and a mode change, back opens a confirm dialog and the screen stays until
        // its ok is pressed.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(midatix.github.com.base_libs.R.id.confirm_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
