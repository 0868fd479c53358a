package com.example.module_longpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import midatix.github.com.base_libs.Utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongpicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        root = tmp.getRoot();
        System.setProperty(MediaProvider.DIR_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryAdapter.failedUris.clear();
        GalleryActivity.selectedUris.clear();
        MyScrollView.intercept = true;
        LongPicView.useOriginalSize = false;
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.DIR_PROPERTY);
        Glide.tearDown();
    }

    private File image(String path, int w, int h, int rgb, int ageSeconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "jpeg", f);
        f.setLastModified(System.currentTimeMillis() / 1000 * 1000 - ageSeconds * 1000L);
        return f;
    }

    private static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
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
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The picker in long-picture mode with the first n grid cells picked, then next: the started intent. */
    private Intent pickAndNext(int n) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("islongpic?", true);
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(com.example.module_gallery.R.id.grid);
        waitFor(() -> grid.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            settle();
        }
        picker.findViewById(com.example.module_gallery.R.id.gallery_next).performClick();
        settle();
        return shadowOf(picker).getNextStartedActivity();
    }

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
        int width = (int) (a.getResources().getDisplayMetrics().widthPixels - 50 * density);
        assertEquals(width, view.getWidth());
        // a (newest) first at 3/4 of the width, then b at twice the width
        float h1 = 300f / (400f / width), h2 = 600f / (300f / width);
        assertEquals((int) (h1 + h2) + (int) (15 * density), view.getHeight());
        assertEquals(2, view.getMkir().length);
        assertEquals(h1, view.getMkir()[0].centerY(), 1);
        assertEquals("2 pictures", ((android.widget.TextView) a.findViewById(R.id.numtv)).getText().toString());
    }
}
