package com.dalvanix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.dalvanix.common.view.CollageOperationView;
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
public class TemplateCollageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    static final int[] COLORS = {0xd02020, 0x20a040, 0x2040d0, 0xe0c020};

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        System.setProperty(MediaProvider.DIR_PROPERTY, tmp.getRoot().getPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryAdapter.failedUris.clear();
        GalleryActivity.selectedUris.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.DIR_PROPERTY);
        Glide.tearDown();
    }

    /** The picker's next with n photos, then the editor started with the intent it sent. */
    TemplateCollageActivity openWith(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            File f = new File(tmp.getRoot(), "DCIM/Camera/p" + i + ".jpg");
            f.getParentFile().mkdirs();
            BufferedImage img = new BufferedImage(400 + 40 * i, 300, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, COLORS[i % 4]);
            ImageIO.write(img, "jpeg", f);
            f.setLastModified(System.currentTimeMillis() - (n - i) * 10000L);
        }
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("iscollage?", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            settle();
        }
        gallery.findViewById(R.id.gallery_next).performClick();
        settle();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        TemplateCollageActivity editor = Robolectric.buildActivity(TemplateCollageActivity.class, next).setup().get();
        CollageOperationView canvas = editor.findViewById(com.dalvanix.common.R.id.collage_operation);
        waitFor(() -> canvas.getPuzzle() != null && loaded(canvas));
        return editor;
    }

    static boolean loaded(CollageOperationView canvas) {
        for (CollageLayoutView cell : canvas.getPuzzle().getImageLayouts()) if (cell.getmBitmap() == null) return false;
        return true;
    }

    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensInCollageModeWithTheDefaultTemplateEachCellItsPhoto() throws Exception {
        int[] defaults = {0, 0, 26, 23, 21};
        for (int n = 2; n <= 4; n++) {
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
                assertEquals(rects.getJSONObject(i).getJSONArray("position").getInt(0) / 1000f, cells.get(i).getUnitRect().left, 0.001f);
                // the grid lists newest first, so the i-th pick is photo n-1-i
                int px = cells.get(i).getmBitmap().getPixel(5, 5) & 0xffffff;
                assertEquals("cell " + i, COLORS[n - 1 - i] >> 16, px >> 16, 24);
            }
        }
    }
}
