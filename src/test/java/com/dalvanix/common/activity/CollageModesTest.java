package com.dalvanix.common.activity;

import static com.dalvanix.common.activity.TemplateCollageActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dalvanix.common.view.CollageOperationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import midatix.github.com.base_libs.sticker.StickerEntry;

/** The editor's free-style and single-photo modes, its stickers and its drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageModesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final TemplateCollageActivityTest base = new TemplateCollageActivityTest();

    @Before
    public void setUp() {
        base.tmp = tmp;
        base.setUp();
    }

    @After
    public void tearDown() {
        base.tearDown();
    }

    /** Where a photo sticker is drawn on the canvas. */
    static RectF bounds(StickerEntry e) {
        RectF r = new RectF(0, 0, e.getSticker().getBitmap().getWidth(), e.getSticker().getBitmap().getHeight());
        e.getTransform().mapRect(r);
        return r;
    }

    static int rgb(Bitmap b, float x, float y) {
        return b.getPixel(Math.round(x), Math.round(y)) & 0xffffff;
    }

    @Test
    public void freestyleFromItsRowShowsEachPhotoAsAPhotoSticker() throws Exception {
        TemplateCollageActivity editor = base.openWith(3, "isdiy?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 3);
        settle();
        Bitmap result = c.getResultBitmap();
        Set<Integer> seen = new HashSet<>();
        for (StickerEntry e : c.getSurfaceView().getDiyStickers()) {
            RectF r = bounds(e);
            assertEquals(true, r.left >= 0 && r.top >= 0 && r.right <= c.getWidth() + 1 && r.bottom <= c.getHeight() + 1);
            // the top left of each photo shows (each next one lies a step further)
            int px = rgb(result, r.left + r.width() * 0.15f, r.top + r.height() * 0.15f);
            for (int color : COLORS) if (Math.abs((color >> 8 & 255) - (px >> 8 & 255)) < 24 && Math.abs((color & 255) - (px & 255)) < 24) seen.add(color);
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void singlePhotoFromItsRowShowsThePhotoFitted() throws Exception {
        TemplateCollageActivity editor = base.openWith(1, "isOnepic?");
        CollageOperationView c = canvas(editor);
        waitFor(() -> c.getSurfaceView().getDiyStickers().size() == 1);
        settle();
        RectF r = bounds(c.getSurfaceView().getDiyStickers().get(0));
        assertEquals(c.getWidth(), c.getHeight());
        assertEquals(c.getWidth(), r.width(), 2);
        assertEquals(c.getHeight() / 2f, r.centerY(), 2);
        assertEquals(COLORS[0] >> 16, rgb(c.getResultBitmap(), r.centerX(), r.centerY()) >> 16, 24);
    }
}
