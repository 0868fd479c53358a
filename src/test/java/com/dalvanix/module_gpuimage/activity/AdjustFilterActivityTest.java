/*
 * Drives AdjustFilterActivity through its views under Robolectric: the filter list, the adjust
 * bars and slider, confirm, back, cancel, the pro lock and a failed render. setUp clears the
 * activity's static fields and puts a gray source in AppConfig.cachedBitmap. It also swaps
 * GpuFilterHelper.renderer for one that records each filter it receives in handedOver and returns
 * a red bitmap of the same size; tearDown puts the saved renderer back. Renders run off the main
 * thread, so each test clicks, calls waitForRender with the running count of renders expected, and
 * inspects the last filter with member and libValue.
 */
package com.dalvanix.module_gpuimage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.module_gpuimage.AdjustValueConverter;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.rm.piceditor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustFilterBar;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

/**
 * The filter screen as the editor starts it. GL rendering is the device's: here a stand-in
 * renderer records the filter it is handed and returns a red picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h640dp")
public class AdjustFilterActivityTest {

    private final GpuFilterHelper.Renderer gpu = GpuFilterHelper.renderer;
    /**
     * Written from the render thread and read by the test thread, so every access locks on the
     * list itself.
     */
    private final List<GPUImageFilter> handedOver = new ArrayList<>();
    private Bitmap source;

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // These statics outlive an activity and a test, so each test starts from null; several
        // tests then assert on what the screen left in them.
        AdjustFilterActivity.adjustData = null;
        AdjustFilterActivity.pendingFilter = null;
        AdjustFilterActivity.currentFilter = null;
        source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Gray keeps the untouched picture apart from the red the renderer returns; one test reads
        // this gray back from a lossless save.
        source.eraseColor(Color.GRAY);
        // The screen takes its picture from here: the Original thumbnail is asserted to be this
        // same bitmap.
        AppConfig.cachedBitmap = source;
        GpuFilterHelper.renderer = (context, bitmap, filter) -> {
            synchronized (handedOver) {
                handedOver.add(filter);
            }
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            out.eraseColor(Color.RED);
            return out;
        };
    }

    @After
    public void tearDown() {
        GpuFilterHelper.renderer = gpu;
        AppConfig.cachedBitmap = null;
    }

    private AdjustFilterActivity start(Intent intent) {
        AdjustFilterActivity activity = Robolectric.buildActivity(AdjustFilterActivity.class, intent).setup().get();
        // Runs work the activity posted to the main looper during setup, such as laying out the
        // lists, before the test looks up items.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent editorIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AdjustFilterActivity.class);
    }

    /** Waits for the background renderer, then runs its result on the main thread. */
    private GPUImageFilter waitForRender(int count) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so posted work
        // that starts a render is not held back.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (handedOver) {
                if (handedOver.size() >= count) break;
            }
            Thread.sleep(10);
        }
        // The count is reached as soon as the renderer is entered, but its result reaches the main
        // thread only after it returns; the pause and a last idle let that result be applied.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (handedOver) {
            // Exactly count, so an extra, unexpected render also fails the test.
            assertEquals(count, handedOver.size());
            return handedOver.get(count - 1);
        }
    }

    private static float libValue(Object filter, String name) throws Exception {
        for (Class<?> c = filter.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getFloat(filter);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static <T> T member(GPUImageFilter group, Class<T> kind) {
        // Depth-first through nested wrapper groups; returns the first library filter of the given
        // class, or null when the tree has none.
        for (GPUImageFilter f : ((GPUImageFilterGroup) group).getFilters()) {
            if (f instanceof GPUImageFilterGroup) {
                T inner = member(f, kind);
                if (inner != null) return inner;
            } else if (kind.isInstance(f.getTarget())) {
                return kind.cast(f.getTarget());
            }
        }
        return null;
    }

    private static View filterItem(Activity activity, int position) {
        ViewGroup container = activity.findViewById(R.id.filter_container);
        RecyclerView list = ((FilterView) container.getChildAt(0)).findViewById(R.id.filter_recycler);
        // findViewHolderForAdapterPosition finds only items currently laid out, so the position
        // has to have a view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View adjustItem(Activity activity, int index) {
        ViewGroup container = activity.findViewById(R.id.adjust_container);
        // The AdjustBar's first child holds its rows; the second row is a HorizontalScrollView
        // whose single child lists the adjustment items in order.
        ViewGroup rows = (ViewGroup) ((AdjustBar) container.getChildAt(0)).getChildAt(0);
        ViewGroup items = (ViewGroup) ((HorizontalScrollView) rows.getChildAt(1)).getChildAt(0);
        return items.getChildAt(index);
    }

    /** Drags the slider of the open adjustment to the given fraction of its width. */
    private static void drag(Activity activity, float fraction) {
        SeekBarView seek = activity.findViewById(R.id.adjust_seek_bar);
        // A fraction of 1 puts x at the full width, which the adjust test reads back as progress
        // 200.
        float x = seek.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** The saved file is a JPEG: red within its loss. */
    /** Opens the adjust tab, drags brightness, its first bar, to full and waits for the render. */
    private void brightnessToFull(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.tab_adjust).performClick();
        adjustItem(activity, 0).performClick();
        // Lets the adjust bar open and lay out so the slider has a width before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity, 1f);
        waitForRender(1);
    }

    private static void assertRed(int pixel) {
        // Thresholds instead of an exact Color.RED, so a decoded pixel a few steps off still
        // passes; the pixel in hex is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void filterBarListsTheLooksReportsATapAndShowsTheStrengthBarOnASecondTap() throws Exception {
        AdjustFilterActivity activity = start(editorIntent());

        View original = filterItem(activity, 0);
        assertEquals("Original", ((TextView) original.findViewById(R.id.filter_name)).getText().toString());
        ImageView thumb = original.findViewById(R.id.filter_thumb);
        // Original shows the source bitmap itself, not a rendered copy.
        assertSame(source, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
        View sepia = filterItem(activity, 1);
        assertEquals("Sepia", ((TextView) sepia.findViewById(R.id.filter_name)).getText().toString());
        assertNotNull(((ImageView) sepia.findViewById(R.id.filter_thumb)).getDrawable());

        sepia.performClick();
        // A single tap renders the look at full strength, so the sepia intensity handed over is 1.
        GPUImageFilter handed = waitForRender(1);
        assertEquals(1f, libValue(member(handed, GPUImageSepiaToneFilter.class), "intensity"), 1e-6);
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.adjust_image)).getDrawable()).getBitmap().getPixel(0, 0));
        View strength = activity.findViewById(R.id.strength_container);
        assertEquals(View.GONE, strength.getVisibility());

        // A tap on the look already chosen opens its strength bar instead of only selecting it.
        filterItem(activity, 1).performClick();
        assertEquals(View.VISIBLE, strength.getVisibility());
        assertTrue(((ViewGroup) strength).getChildAt(0) instanceof AdjustFilterBar);
    }

    @Test
    public void adjustBarsSetTheirFiltersAndConfirmSavesAndReturnsOk() throws Exception {
        AdjustFilterActivity activity = start(editorIntent());
        activity.findViewById(R.id.tab_adjust).performClick();

        adjustItem(activity, 0).performClick(); // brightness
        shadowOf(Looper.getMainLooper()).idle();
        SeekBarView seek = activity.findViewById(R.id.adjust_seek_bar);
        assertEquals("Brightness", ((TextView) activity.findViewById(R.id.adjust_center_tv)).getText().toString());
        drag(activity, 1f);
        // Dragging to the right end gives progress 200, shown to the user as 100.
        assertEquals(200, seek.getProgress());
        assertEquals("100", ((TextView) activity.findViewById(R.id.adjust_value_tv)).getText().toString());
        GPUImageFilter handed = waitForRender(1);
        // The renderer receives the library brightness that AdjustValueConverter derives from
        // progress 200.
        assertEquals(AdjustValueConverter.toBrightness(200), libValue(member(handed, GPUImageBrightnessFilter.class), "brightness"), 1e-6);
        activity.findViewById(R.id.btn_adjust_enter).performClick();

        adjustItem(activity, 2).performClick(); // warmth, the third item of the bar
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity, 0f);
        handed = waitForRender(2);
        // Dragging warmth to the left end passes -200 to toWarmth, and the brightness confirmed
        // before is still in the same render.
        assertEquals(AdjustValueConverter.toWarmth(-200), libValue(member(handed, GPUImageWhiteBalanceFilter.class), "temperature"), 1e-6);
        assertEquals(AdjustValueConverter.toBrightness(200), libValue(member(handed, GPUImageBrightnessFilter.class), "brightness"), 1e-6);
        activity.findViewById(R.id.btn_adjust_enter).performClick();

        activity.findViewById(R.id.btn_sure).performClick();
        // Confirm renders once more before saving, which makes the third render.
        waitForRender(3);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertRed(BitmapSaver.loadBitmap(AppConfig.adjustPicName).getPixel(0, 0));
        assertEquals(200, AdjustFilterActivity.adjustData.get(0).getProgress());
        assertNotNull(AdjustFilterActivity.currentFilter);
    }

    @Test
    public void backLeavesThePicturesKeptValuesAsTheyWere() throws Exception {
        // A first session confirmed without changes fills adjustData, whose list is held here by
        // reference.
        start(editorIntent()).findViewById(R.id.btn_sure).performClick();
        List<midatix.github.com.base_libs.AdjustItem> kept = AdjustFilterActivity.adjustData;
        int before = kept.get(0).getProgress();
        AdjustFilterActivity activity = start(editorIntent());
        brightnessToFull(activity);
        activity.onBackPressed();
        // Back after a render leaves the brightness progress in the held list as it was.
        assertEquals(before, kept.get(0).getProgress());
    }

    public static class FinishListener {
        final List<Object> types = new ArrayList<>();

        @Subscribe
        public void onEvent(Map<String, Object> map) {
            types.add(map.get("type"));
        }
    }

    @Test
    public void fromTheFilterMenuConfirmPostsAddFilterFinish() throws Exception {
        FinishListener listener = new FinishListener();
        EventBus.getDefault().register(listener);
        try {
            // With isOpenpic the confirm posts an AddFilterFinish event, asserted below.
            Intent intent = editorIntent().putExtra("isOpenpic", true);
            AdjustFilterActivity activity = start(intent);
            filterItem(activity, 1).performClick();
            waitForRender(1);
            activity.findViewById(R.id.btn_sure).performClick();
            waitForRender(2);
            assertTrue(activity.isFinishing());
            assertEquals(1, listener.types.size());
            assertEquals("AddFilterFinish", listener.types.get(0));
            assertRed(BitmapSaver.loadBitmap(AppConfig.adjustPicName).getPixel(0, 0));
            assertEquals(Color.GRAY, BitmapSaver.loadBitmap(BitmapSaver.filterSourceKey).getPixel(0, 0)); // PNG, lossless
            assertNotNull(member(AdjustFilterActivity.pendingFilter, GPUImageSepiaToneFilter.class));
        } finally {
            // The default bus is shared across tests, so the listener is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void backReturnsNoResult() {
        AdjustFilterActivity activity = start(editorIntent());
        filterItem(activity, 2).performClick();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Back does not wait for the render started by the tap, and no pending filter is kept.
        assertNull(AdjustFilterActivity.pendingFilter);
    }

    @Test
    public void aProLookIsLockedForUsersWithoutPro() {
        AdjustFilterActivity activity = start(editorIntent());
        View rose = filterItem(activity, 10);
        // The item at position 10 shows a lock; the look at position 1 does not.
        assertEquals(View.VISIBLE, rose.findViewById(R.id.filter_lock).getVisibility());
        assertEquals(View.GONE, filterItem(activity, 1).findViewById(R.id.filter_lock).getVisibility());
        rose.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_pro_button).getVisibility());
        // While a locked look is chosen the pro button replaces the confirm button; choosing an
        // unlocked look brings confirm back.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sure).getVisibility());
        filterItem(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sure).getVisibility());
    }

    @Test
    public void aFailedRenderOnConfirmKeepsTheScreenOpenWithoutResult() throws Exception {
        GpuFilterHelper.renderer = (context, bitmap, filter) -> {
            synchronized (handedOver) {
                handedOver.add(filter);
            }
            return null;
        };
        AdjustFilterActivity activity = start(editorIntent());
        filterItem(activity, 1).performClick();
        waitForRender(1);
        activity.findViewById(R.id.btn_sure).performClick();
        // The confirm's render is the second one; its null result leaves the activity open and
        // shows filter_failed as a toast.
        waitForRender(2);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.filter_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOnAnAdjustmentGoesBackToTheValueKeptLast() throws Exception {
        AdjustFilterActivity activity = start(editorIntent());
        brightnessToFull(activity);
        activity.findViewById(R.id.btn_adjust_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.adjust_bar_container).getVisibility());
        // Back to neutral: the preview shows the picture as it is again.
        assertSame(source, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.adjust_image)).getDrawable()).getBitmap());
        adjustItem(activity, 0).performClick();
        // Nothing was confirmed, so reopening brightness shows the kept progress 0 rather than the
        // dragged 200.
        assertEquals(0, ((SeekBarView) activity.findViewById(R.id.adjust_seek_bar)).getProgress());
    }
}
