/*
 * Robolectric tests for the collage editor's crop screen, run with native graphics so saved
 * bitmaps have real pixels. Each test starts from a 400x300 red picture in AppConfig.cachedBitmap,
 * picks entries in the ratio list, confirms, and reads the result saved under
 * AppConfig.adjustPicName. CropImageView.cropRect and cropPath are static and carry the last
 * crop's frame and circle path out of the screen, so they are cleared before each test.
 */
package com.isseiaoki.simplecropview.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapSaver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // These statics survive from one test to the next in the same JVM, so they are cleared
        // before each start.
        CropImageView.cropRect = null;
        CropImageView.cropPath = null;
        // what the editor puts there before it starts the crop screen
        AppConfig.cachedBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        AppConfig.cachedBitmap.eraseColor(Color.RED);
    }

    /** Started as the collage editor starts it: no extras, request 114. */
    private CropActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        // No extras are passed, so the screen has to work from the cached bitmap alone.
        ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private void pick(CropActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.crop_list);
        // Clicks the row at that adapter position, then idles so the frame change is applied
        // before the next step.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap confirm(CropActivity a) {
        a.findViewById(R.id.btn_crop_enter).performClick();
        // 600 ms of looper time lets the save complete and the screen finish with RESULT_OK before
        // the file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return BitmapSaver.loadBitmap(AppConfig.adjustPicName);
    }

    @Test
    public void fourToThreeSavesTheCropAtThatRatio() {
        CropActivity a = start();
        // Position 2 is 4:3, and 400/300 is exactly 4:3, so the frame covers the whole picture
        // from (0,0) to (400,300) and no path is kept.
        pick(a, 2);
        Bitmap result = confirm(a);
        // the largest 4:3 frame of a 400x300 picture is all of it
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
        assertEquals(new Rect(0, 0, 400, 300), CropImageView.cropRect);
        assertNull(CropImageView.cropPath);
    }

    @Test
    public void squareThenFreeCropsAllThePicture() {
        CropActivity a = start();
        pick(a, 1);
        // Picking square and then free must return to the full picture rather than keep the square
        // frame.
        pick(a, 0);
        Bitmap result = confirm(a);
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
    }

    @Test
    public void circleSavesARoundSquareAndItsPath() {
        CropActivity a = start();
        // the circle is the last ratio
        pick(a, CropItemStore.getInstance(a).getItems(false).size() - 1);
        Bitmap result = confirm(a);
        assertEquals(300, result.getWidth());
        assertEquals(300, result.getHeight());
        // The largest square is 300x300 and centred, with left = (400 - 300) / 2 = 50 and right =
        // 350; its corner pixel (2,2) lies outside the circle and is fully transparent, while the
        // centre keeps the red.
        assertEquals(new Rect(50, 0, 350, 300), CropImageView.cropRect);
        assertNotNull(CropImageView.cropPath);
        assertEquals(0, Color.alpha(result.getPixel(2, 2)));
        assertEquals(Color.RED, result.getPixel(150, 150));
    }

    @Test
    public void backReturnsCanceled() {
        CropActivity a = start();
        a.findViewById(R.id.btn_crop_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void draggingACornerKeepsTheRatio() {
        CropActivity a = start();
        pick(a, 1);
        CropImageView view = a.findViewById(R.id.cropImageView);
        assertTrue(view.getWidth() > 0);
        // the 1:1 frame is 300x300 in the middle of the picture, drawn at the view's scale
        float scale = Math.min((view.getWidth() - 20 * density(a)) / 400f, (view.getHeight() - 20 * density(a)) / 300f);
        float left = (view.getWidth() - 400 * scale) / 2 + 50 * scale;
        float bottom = (view.getHeight() - 300 * scale) / 2 + 300 * scale;
        // drag the bottom-left corner 100 px right and 30 px up (in the picture)
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, bottom, 0));
        // Moving the corner by 100 and 30 picture pixels alone would give 350 - 150 = 200 wide by
        // 270 - 0 = 270 tall; the assertions require a 200x200 square within 2 px, anchored at the
        // unmoved top-right corner (right 350, top 0).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + 100 * scale, bottom - 30 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + 100 * scale, bottom - 30 * scale, 0));
        Bitmap result = confirm(a);
        assertEquals(result.getWidth(), result.getHeight());
        assertTrue(Math.abs(result.getWidth() - 200) <= 2);
        // the top-right corner stayed
        assertTrue(Math.abs(CropImageView.cropRect.right - 350) <= 1);
        assertEquals(0, CropImageView.cropRect.top);
    }

    private static float density(Activity a) {
        // Screen density converts the 20 dp margin into pixels for the scale above.
        return a.getResources().getDisplayMetrics().density;
    }
}
