/*
 * Robolectric tests for the one-picture editor's crop screen, which holds a ratio list and a shape
 * list as CropSettingView children of recparent, with the "isShapeCrop" extra choosing the
 * starting tab. Pictures are handed in through BitmapSaver, a shown picture under SOURCE_KEY and
 * an original under FALLBACK_KEY. Confirming writes the crop under CROPPED_KEY and, for shapes,
 * the original's shaped copy under SHAPE_KEY. The static lastShapeMode records which tab was used
 * and is reset before each test, along with the crop rectangle and path.
 */
package com.isseiaoki.simplecropview.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.view.SmartRadioButton;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropForOnepicActivityTest {

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        CropImageView.cropRect = null;
        CropImageView.cropPath = null;
        // Cleared so that the lastShapeMode assertions reflect only this test's confirm.
        CropForOnepicActivity.lastShapeMode = false;
    }

    private static Bitmap picture(int color) {
        // 400x300 in one solid colour, so any crop of it has a predictable size and centre colour.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Started as the one-picture editor starts it, request 114. */
    private CropForOnepicActivity start(boolean isShapeCrop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropForOnepicActivity.class);
        intent.putExtra("isShapeCrop", isShapeCrop);
        CropForOnepicActivity a = Robolectric.buildActivity(CropForOnepicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static CropSettingView list(Activity a, int index) {
        // Child 0 is the ratio list and child 1 is the shape list.
        return (CropSettingView) ((LinearLayout) a.findViewById(R.id.recparent)).getChildAt(index);
    }

    private static void pick(CropSettingView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Activity a) {
        a.findViewById(R.id.btn_crop_enter).performClick();
        // Gives the save 600 ms of looper time before checking that the screen finished with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void shapeTabSavesTheShapedCropAndTheOriginalsShape() {
        BitmapSaver.saveBitmap(BitmapSaver.SOURCE_KEY, picture(Color.RED));
        BitmapSaver.saveBitmap(BitmapSaver.FALLBACK_KEY, picture(Color.BLUE));
        CropForOnepicActivity a = start(true);
        SmartRadioButton shapeTab = a.findViewById(R.id.btn_shape);
        assertTrue(shapeTab.isSelected());
        assertEquals(View.VISIBLE, list(a, 1).getVisibility());
        assertEquals(View.GONE, list(a, 0).getVisibility());
        // the star
        pick(list(a, 1), 2);
        confirm(a);
        Bitmap cropped = BitmapSaver.loadBitmap(BitmapSaver.CROPPED_KEY);
        Bitmap shape = BitmapSaver.loadBitmap(BitmapSaver.SHAPE_KEY);
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(150, 150));
        // The shaped crop is a 300x300 square cut from the red shown picture; point (5,295), near
        // a corner, lies outside the shape and is transparent.
        assertEquals(0, Color.alpha(cropped.getPixel(5, 295)));
        // the same star out of the original
        assertEquals(Color.BLUE, shape.getPixel(150, 150));
        assertEquals(0, Color.alpha(shape.getPixel(5, 295)));
        assertEquals(Color.RED, BitmapSaver.loadBitmap(AppConfig.adjustPicName).getPixel(150, 150));
        assertNotNull(CropImageView.cropPath);
        assertTrue(CropForOnepicActivity.lastShapeMode);
    }

    @Test
    public void ratioTabCropsTheOriginalWhenThereIsNoShownPicture() {
        BitmapSaver.saveBitmap(BitmapSaver.FALLBACK_KEY, picture(Color.BLUE));
        CropForOnepicActivity a = start(false);
        assertTrue(((SmartRadioButton) a.findViewById(R.id.btn_crop)).isSelected());
        assertEquals(View.VISIBLE, list(a, 0).getVisibility());
        // 3:4
        pick(list(a, 0), 3);
        confirm(a);
        Bitmap cropped = BitmapSaver.loadBitmap(BitmapSaver.CROPPED_KEY);
        // 3:4 on a picture 300 pixels high gives 300 × 3 / 4 = 225 wide; this test saves no
        // SOURCE_KEY picture, so the blue original is cropped and no path is kept.
        assertEquals(225, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertNull(CropImageView.cropPath);
        assertFalse(CropForOnepicActivity.lastShapeMode);
    }

    @Test
    public void withNoPictureItSaysSoAndCloses() {
        CropForOnepicActivity a = start(false);
        // With neither picture saved, the screen closes during setup and shows the "Something went
        // wrong" toast.
        assertTrue(a.isFinishing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
