/*
 * Checks that GPUFilterFactory builds each look as a group of wrapper filters whose getTarget is a
 * library filter. It also checks that setIntensity maps a strength into that library filter's
 * private fields, and that a look added to an AdjustInfo group is drawn flattened into its library
 * group. Last, GpuFilterHelper.applyFilter must report a render failure as null on the main
 * thread. Values are read back by reflection through libValue, and the static renderer replaced by
 * the last test is written back after every test.
 */
package com.dalvanix.module_gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;

@RunWith(RobolectricTestRunner.class)
public class GPUFilterFactoryTest {

    /**
     * Captured when the test instance is built, before a test replaces the static renderer; JUnit
     * builds a fresh instance for each test.
     */
    private final GpuFilterHelper.Renderer gpu = GpuFilterHelper.renderer;

    @After
    public void restoreRenderer() {
        GpuFilterHelper.renderer = gpu;
    }

    /** A private float of a library filter, as the library will hand it to its shader. */
    static float libValue(Object filter, String name) throws Exception {
        // Walks up from the concrete class because getDeclaredField sees only fields declared on
        // that exact class, and the named field may sit in a superclass; the loop ends when
        // getSuperclass returns null past Object.
        for (Class<?> c = filter.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getFloat(filter);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void aLookAndItsStrengthGiveTheLibraryFiltersOfThatKindInAGroup() throws Exception {
        GPUImageFilter look = GPUFilterFactory.createFilterForType(RuntimeEnvironment.getApplication(), FilterType.SEPIA);
        assertEquals(1, ((GPUImageFilterGroup) look).getFilters().size());
        GPUImageFilter sepia = ((GPUImageFilterGroup) look).getFilters().get(0);
        assertTrue(sepia.getTarget() instanceof GPUImageSepiaToneFilter);
        // A strength of 0.4 arrives unchanged as the sepia filter's intensity.
        sepia.setIntensity(0.4f, 3);
        assertEquals(0.4f, libValue(sepia.getTarget(), "intensity"), 1e-6);

        GPUImageFilter noir = GPUFilterFactory.createFilterForType(RuntimeEnvironment.getApplication(), FilterType.NOIR);
        assertTrue(noir instanceof GPUImageFilterGroup);
        List<GPUImageFilter> members = ((GPUImageFilterGroup) noir).getFilters();
        assertEquals(2, members.size());
        for (GPUImageFilter member : members) {
            // Every member gets strength 0.5; for this look the saturation member then holds 0.5
            // and the contrast member 1.25, as asserted below.
            member.setIntensity(0.5f, 1);
        }
        assertTrue(members.get(0).getTarget() instanceof GPUImageSaturationFilter);
        assertEquals(0.5f, libValue(members.get(0).getTarget(), "saturation"), 1e-6);
        assertTrue(members.get(1).getTarget() instanceof GPUImageContrastFilter);
        assertEquals(1.25f, libValue(members.get(1).getTarget(), "contrast"), 1e-6);
        // The library group that draws the look holds the same filters.
        List<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> drawn =
                ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) noir.getTarget()).getFilters();
        // List equality compares element by element with equals, so the drawn group must hold the
        // same filters in the same order.
        assertEquals(members, drawn);
    }

    @Test
    public void aLookAddedToTheAdjustGroupIsDrawnFlatAfterTheEightAdjustments() {
        AdjustInfo info = new AdjustInfo();
        GPUImageFilter vivid = GPUFilterFactory.createFilterForType(RuntimeEnvironment.getApplication(), FilterType.VIVID);
        info.getFilterGroup().addFilter(vivid);
        // Eight adjustment filters plus the look, which stays a single entry in the wrapper group.
        assertEquals(9, info.getFilterGroup().getFilters().size());
        List<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> drawn =
                ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) info.getFilter().getTarget()).getFilters();
        // In the drawn group the look is flattened: its two members follow the eight adjustments,
        // 8 + 2 = 10, so its second member lands at index 9.
        assertEquals(10, drawn.size());
        assertSame(((GPUImageFilterGroup) vivid).getFilters().get(1), drawn.get(9));
    }

    @Test
    public void strengthOutsideZeroToOneIsClamped() throws Exception {
        GPUImageFilter gray = ((GPUImageFilterGroup) GPUFilterFactory.createFilterForType(RuntimeEnvironment.getApplication(), FilterType.GRAY)).getFilters().get(0);
        // Strength 1.7 is clamped to 1, which this look turns into saturation 0; strength -1 is
        // clamped to 0, giving saturation 1.
        gray.setIntensity(1.7f, 3);
        assertEquals(0f, libValue(gray.getTarget(), "saturation"), 1e-6);
        gray.setIntensity(-1f, 3);
        assertEquals(1f, libValue(gray.getTarget(), "saturation"), 1e-6);
    }

    @Test
    public void aFailedRenderReachesTheListenerAsNullOnTheMainThread() throws Exception {
        AppConfig.applicationContext = RuntimeEnvironment.getApplication();
        // The renderer throws, so the failure path of applyFilter is what reaches the listener.
        GpuFilterHelper.renderer = (context, source, filter) -> {
            throw new IllegalStateException("no GL");
        };
        // Seeded with a non-null bitmap so that the null assertion proves the listener ran and
        // wrote null.
        final Bitmap[] result = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        final Thread[] thread = new Thread[1];
        GpuFilterHelper.applyFilter(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                FilterType.SEPIA, bitmap -> {
                    result[0] = bitmap;
                    thread[0] = Thread.currentThread();
                });
        // Polls for up to 200 rounds of 10 ms, idling the main looper each round so a callback
        // posted there can run; it stops once the listener has recorded its thread.
        for (int i = 0; i < 200 && thread[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(result[0]);
        // The listener must have run on the main looper's thread, not on the thread that did the
        // render.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
    }
}
