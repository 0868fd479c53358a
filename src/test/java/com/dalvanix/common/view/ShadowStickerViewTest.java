/*
 * Checks how ShadowStickerView draws a photo. Each test builds a sticker, gives it a bitmap, and
 * sets its mode, outline colour and width. It then renders the sticker with draw onto a fresh
 * ARGB_8888 bitmap and reads single pixels. The helpers supply a solid blue picture and the
 * rendered result, so any pixel that is not blue comes from the sticker's frame, outline or shadow
 * rather than from the photo.
 */
package com.dalvanix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowStickerViewTest {

    /**
     * Solid blue, so the photo's own pixels can be told apart from frame, outline and shadow
     * colours by a plain equality check.
     */
    private static Bitmap photo(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Renders at the given size with no offset, so pixel coordinates match the photo's own.
     */
    private static Bitmap drawn(ShadowStickerView sticker, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(out));
        return out;
    }

    /** Drawn 20 px in from the top left, so an outline outside the picture shows. */
    private static Bitmap shifted(ShadowStickerView sticker) {
        Bitmap out = Bitmap.createBitmap(140, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A 100 by 80 picture lands at 20..119 by 20..99, so x 17 lies three pixels left of its
        // edge.
        canvas.translate(20, 20);
        sticker.draw(canvas);
        return out;
    }

    @Test
    public void bandModesFrameThePhotoInTheirColour() {
        ShadowStickerView sticker = new ShadowStickerView(1);
        sticker.setOutlineEnabled(false);
        sticker.setBitmap(photo(100, 80));
        // With the outline off and no setMode call yet, the corner pixel is the photo itself and
        // nothing frames it.
        assertEquals(Color.BLUE, drawn(sticker, 100, 80).getPixel(1, 1));

        // Mode 2 paints a white band at the corner while the centre (50, 40) still shows the
        // photo. Mode 3 gives a black band at the opposite corner, and mode 0 removes the band
        // again.
        sticker.setMode(2);
        Bitmap white = drawn(sticker, 100, 80);
        assertEquals(Color.WHITE, white.getPixel(1, 1));
        assertEquals(Color.BLUE, white.getPixel(50, 40));
        sticker.setMode(3);
        assertEquals(Color.BLACK, drawn(sticker, 100, 80).getPixel(98, 78));
        sticker.setMode(0);
        assertEquals(Color.BLUE, drawn(sticker, 100, 80).getPixel(1, 1));
    }

    @Test
    public void gradientModeChosenBeforeThePhotoArrivesStillFramesIt() {
        ShadowStickerView sticker = new ShadowStickerView(2);
        sticker.setOutlineEnabled(false);
        sticker.setBitmap(photo(100, 80));
        // Mode 1 is chosen while the first photo is set, before the second setBitmap.
        sticker.setMode(1);
        // a new photo (e.g. after a crop) is framed the same way
        sticker.setBitmap(photo(60, 60));
        int corner = drawn(sticker, 60, 60).getPixel(1, 1);
        // Mode 1's corner must be a fully opaque colour other than the photo's blue, while the
        // centre shows the photo.
        assertTrue(corner != Color.BLUE && Color.alpha(corner) == 255);
        assertEquals(Color.BLUE, drawn(sticker, 60, 60).getPixel(30, 30));
    }

    @Test
    public void outlineAndCornerCheckFollowThePhotosTransparency() {
        ShadowStickerView sticker = new ShadowStickerView(3);
        sticker.setBitmap(photo(100, 80));
        // A solid photo reports opaque corners, and with a 4 px border the red outline covers x
        // 17, three pixels outside the picture.
        assertTrue(sticker.hasOpaqueCorners());
        sticker.setColor(Color.RED);
        sticker.setBorderWidth(4f);
        assertEquals(Color.RED, shifted(sticker).getPixel(17, 60));

        Bitmap cutOut = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.TRANSPARENT);
        cutOut.setPixel(50, 40, Color.BLUE);
        // This cut-out is transparent everywhere except one centre pixel. It reports no opaque
        // corners and draws no outline at x 17, which stays fully transparent (0).
        sticker.setBitmap(cutOut);
        assertFalse(sticker.hasOpaqueCorners());
        assertEquals(0, shifted(sticker).getPixel(17, 60));
    }

    @Test
    public void blurModeSurroundsTheCutOutWithItsSoftShadow() {
        ShadowStickerView sticker = new ShadowStickerView(4);
        Bitmap cutOut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Only the 20 by 20 square at 20..39 is opaque; the rest of the 60 by 60 cut-out stays
        // transparent.
        for (int x = 20; x < 40; x++) for (int y = 20; y < 40; y++) cutOut.setPixel(x, y, Color.BLUE);
        sticker.setBitmap(cutOut);
        sticker.setMode(4);
        Bitmap shown = drawn(sticker, 160, 160);
        // the shown copy grows by the blur on each side; the picture sits inside, its shadow around
        assertEquals(60, sticker.getBitmap().getWidth());
        int left = -1;
        // Walks the diagonal to the first blue pixel. The square starts at 20 inside the picture,
        // so left > 20 shows the picture was drawn further in than the canvas origin.
        for (int d = 0; d < 160 && left < 0; d++) if (shown.getPixel(d, d) == Color.BLUE) left = d;
        assertTrue(left > 20);
        assertEquals(Color.BLUE, shown.getPixel(left + 10, left + 10));
        // Ten pixels in is still inside the 20 px square. Two pixels left of its edge the pixel is
        // partly opaque, which is the shadow.
        assertTrue(Color.alpha(shown.getPixel(left - 2, left + 10)) > 0);
    }
}
