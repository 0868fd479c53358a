/*
 * A collage sticker that keeps the loaded picture in originalBitmap and draws a derived picture
 * through the inherited matrix. setBitmap stores the source and then either reuses it (mode 0) or
 * calls refreshBitmap. refreshBitmap paints a white, black or gradient band behind a copy inset by
 * 3 dp, or builds a blurred halo for mode 4. Outside free mode, draw paints a soft shadow (only
 * when canOutside is set and the API level is 28 or higher), then an outline, then the picture.
 * Shadow and outline map the source's corners through matrix and are skipped when a sampled corner
 * pixel is 0. Mirroring and moving change the entry's transform.
 */
package com.dalvanix.common.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;

import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.utils.BitmapItem;

public class ShadowStickerView extends StickerItem {

    /**
     * Created lazily in drawShadow with a transparent colour, so only its shadow layer shows on
     * the canvas.
     */
    public Paint shadowPaint;

    /**
     * Created lazily in drawOutline; its stroke width and shader are set again on every call.
     */
    private Paint borderPaint;

    /**
     * Outline colour, opaque white by default, passed to borderPaint on each drawOutline.
     */
    private int color = 0xffffffff;

    /**
     * Checked only outside free mode; setFreeMode clears it.
     */
    private boolean outlineEnabled = true;
    /**
     * Tested first in drawOutline, so it hides the outline on both the normal and the free-mode
     * paths.
     */
    private boolean outlineVisible = true;
    private boolean editable;

    public boolean selected = false;

    public int selectedIndex;

    private boolean locked = false;
    /**
     * Built once and shared by refreshBitmap and drawOutline, so whichever runs first fixes its
     * bounds: the original size in one, the derived bitmap size in the other.
     */
    private Shader mShader;// 颜色渐变

    /**
     * refreshBitmap and setBitmap compare against the literals 0 to 4, not against these fields.
     */
    public final int modeGradient = 1;
    public final int modeWhite = 2;
    public final int modeBlack = 3;
    public final int modeNone = 0;
    public final int modeBlur = 4;
    private int mode = 0;

    /**
     * The picture actually drawn: the same object as originalBitmap in mode 0, otherwise a new
     * bitmap of the same size.
     */
    private Bitmap bitmap;
    private String text;
    private boolean gradientEnabled = false;
    private BitmapItem callback;
    private Uri uri;
    private boolean flipped;
    /**
     * Half the outline stroke; the shadow stroke is twice this plus 10.
     */
    private float borderWidth = 2.0F;

    public boolean getLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOutlineEnabled(boolean enabled) {
        this.outlineEnabled = enabled;
    }

    public void setGradientEnabled(boolean enabled) {
        this.gradientEnabled = enabled;
    }

    public void setEditable(boolean value) {
        this.editable = value;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setFlipped(boolean value) {
        this.flipped = value;
    }

    @Override
    public void setCanOutside(boolean bCanOutside){
        canOutside = bCanOutside;
    }

    /** The file the photo is kept under in the draft folder. */
    public String fileName;
    /** Opacity (0..255) of the soft shadow drawn when the sticker may lie outside. */
    public int shadowAlpha = 40;

    public boolean isShadow() {
        return canOutside;
    }

    /** For a draft: 1 with the shadow shown, else 0. */
    public int getShadowStyle() {
        return canOutside ? 1 : 0;
    }

    /** For a draft: the band mode (0 none .. 4 blur). */
    public int getBorderStyle() {
        return mode;
    }

    /** Mirrors or flips the photo by a matrix (a -1 scale) around its middle. */
    public void setDiyMatrix(Matrix flip) {
        // Without an entry there is no transform to change, so the flip is ignored.
        if (entry == null) return;
        // The copy leaves the caller's matrix as it was. Shifting by minus the centre first and
        // back afterwards makes the flip turn around the middle: with scale(-1, 1) and width 200,
        // x=0 goes to -100, then 100, then 200.
        Matrix m = new Matrix(flip);
        m.preTranslate(-getWidth() / 2f, -getHeight() / 2f);
        m.postTranslate(getWidth() / 2f, getHeight() / 2f);
        // preConcat applies the flip in the photo's own space, before the existing transform.
        entry.getTransform().preConcat(m);
    }

    /** A copy of the matrix the photo is drawn with. */
    public Matrix getTransformMatrix() {
        return entry == null ? new Matrix() : new Matrix(entry.getTransform());
    }

    /** Moves the photo by (dx, dy) of its own pixels (after its picture changed size). */
    public void moveBy(boolean own, int dx, int dy) {
        if (entry == null) return;
        // preTranslate moves in the photo's own pixels, before the transform; postTranslate moves
        // in the transformed space.
        if (own) entry.getTransform().preTranslate(dx, dy);
        else entry.getTransform().postTranslate(dx, dy);
    }

    public ShadowStickerView(int id) {
        super(id);
        // Starting in mode 0 lets setBitmap use the picture as it is.
        mode = modeNone;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Samples (1, 1) and the pixels at width-1 and height-1. It returns false if any sample is 0,
     * and true if sampling throws, for example on a 1-pixel-wide bitmap or when originalBitmap is
     * null.
     */
    public boolean hasOpaqueCorners() {
        int topLeft, bottomlLeft, topRight, bottomtRight;
        try {
            float width = originalBitmap.getWidth() * 1.0f;
            float height = originalBitmap.getHeight() * 1.0f;
            topLeft = originalBitmap.getPixel(1, 1);
            bottomlLeft = originalBitmap.getPixel(1, (int) height - 1);
            topRight = originalBitmap.getPixel((int) width - 1, 1);
            bottomtRight = originalBitmap.getPixel((int) width - 1, (int) height - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return !(topLeft == 0 || bottomlLeft == 0 || topRight == 0 || bottomtRight == 0);
    }

    public void setOutlineVisible(boolean visible) {
        this.outlineVisible = visible;
    }

    public void select(boolean select, int index) {
        this.selected = select;
        this.selectedIndex = index;
    }

    @Override
    public void setFreeMode(boolean value) {
        super.setFreeMode(value);
        // Clears the outline whatever value is given; only setOutlineEnabled turns it back on.
        this.outlineEnabled = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The filter stays on the canvas after this call, so it also applies to items drawn later.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        if (this.bitmap != null) {
            if (!freeMode) {
                // 绘制阴影
                if(canOutside) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                        drawShadow(canvas);
                    }
                }

                // 绘制边框
                if (this.outlineEnabled) {
                    drawOutline(canvas);
                }
            } else if (AppConfig.isCollageCreated) {
                drawOutline(canvas);
            }

            // 绘制图片
            canvas.drawBitmap(this.bitmap, matrix, bitmapPaint);
        }
    }

    private void drawShadow(Canvas canvas) {
        float width = originalBitmap.getWidth() * 1.0f;
        float height = originalBitmap.getHeight() * 1.0f;

        int topLeft, bottomlLeft, topRight, bottomtRight;
        try {
            topLeft = originalBitmap.getPixel(1, 1);
            bottomlLeft = originalBitmap.getPixel(1, (int) height - 1);
            topRight = originalBitmap.getPixel((int) width - 1, 1);
            bottomtRight = originalBitmap.getPixel((int) width - 1, (int) height - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The same corner test as hasOpaqueCorners, but here any exception or zero sample means no
        // shadow.
        if (topLeft == 0 || bottomlLeft == 0 || topRight == 0 || bottomtRight == 0)
            return;

        if (this.shadowPaint == null) {
            this.shadowPaint = new Paint();
            this.shadowPaint.setAntiAlias(true);
            this.shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.shadowPaint.setStrokeCap(Paint.Cap.ROUND);
            this.shadowPaint.setColor(Color.TRANSPARENT);
        }
        // With the default borderWidth of 2 the stroke is 14 px wide, reaching 7 px past each
        // edge, beyond the 2 px of outline.
        this.shadowPaint.setStrokeWidth(borderWidth * 2 + 10f);
        this.shadowPaint.setShadowLayer(5f, 0f, 0f, Color.argb(20, 0, 0, 0));

        // Corners run clockwise from top-left in source pixels; mapPoints overwrites them in place
        // with canvas coordinates.
        final float[] paintPoints = new float[8];
        paintPoints[0] = 0;
        paintPoints[1] = 0;
        paintPoints[2] = width + 0f;
        paintPoints[3] = 0;
        paintPoints[4] = width + 0f;
        paintPoints[5] = height + 0f;
        paintPoints[6] = 0;
        paintPoints[7] = height + 0f;

        matrix.mapPoints(paintPoints);
        // The visible shadow: radius 5, no offset so it spreads evenly, with shadowAlpha as its
        // opacity (40 by default).
        this.shadowPaint.setShadowLayer(5f, 0f, 0f, Color.argb(shadowAlpha, 0, 0, 0));


        Path pth=new Path();
        pth.moveTo(paintPoints[0], paintPoints[1]);
        pth.lineTo(paintPoints[2], paintPoints[3]);
        pth.lineTo(paintPoints[4], paintPoints[5]);
        pth.lineTo(paintPoints[6], paintPoints[7]);
        pth.close();
        canvas.drawPath(pth, this.shadowPaint);
    }

    public void setMode(int mode) {
        // An unchanged mode skips the rebuild; any other value for modes 1 to 4 needs
        // originalBitmap to be set, because refreshBitmap reads it directly.
        if (this.mode == mode)
            return;
        this.mode = mode;
        refreshBitmap();
    }

    public void drawOutline(Canvas canvas) {
        if (!this.outlineVisible)
            return;

        float width = originalBitmap.getWidth() * 1.0f;
        float height = originalBitmap.getHeight() * 1.0f;

        int topLeft, bottomlLeft, topRight, bottomtRight;
        try {
            topLeft = originalBitmap.getPixel(1, 1);
            bottomlLeft = originalBitmap.getPixel(1, (int) height - 1);
            topRight = originalBitmap.getPixel((int) width - 1, 1);
            bottomtRight = originalBitmap.getPixel((int) width - 1, (int) height - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (topLeft == 0 || bottomlLeft == 0 || topRight == 0 || bottomtRight == 0)
            return;

        if (this.borderPaint == null) {
            this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
        // The stroke is centred on each edge, so half of it lies outside the picture.
        this.borderPaint.setStrokeWidth(borderWidth * 2f);

        if (gradientEnabled) {
            if (mShader == null)
                mShader = new LinearGradient(0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    new int[]{
                            Color.parseColor("#f93522"),
                            Color.parseColor("#f7f03e"),
                            Color.parseColor("#43ef78"),
                            Color.parseColor("#3288f9"),
                    }, null, Shader.TileMode.MIRROR);
            this.borderPaint.setShader(mShader);
        } else {
            this.borderPaint.setShader(null);
        }
        // When the gradient shader is set, it supplies the colours in place of this colour.
        this.borderPaint.setColor(color);

        final float[] paintPoints = new float[8];
        paintPoints[0] = 0;
        paintPoints[1] = 0;
        paintPoints[2] = width + 0f;
        paintPoints[3] = 0;
        paintPoints[4] = width + 0f;
        paintPoints[5] = height + 0f;
        paintPoints[6] = 0;
        paintPoints[7] = height + 0f;

        matrix.mapPoints(paintPoints);

        // Four separate lines with square caps: each cap extends half a stroke past the end, which
        // fills the corners.
        canvas.drawLine(paintPoints[0], paintPoints[1], paintPoints[2], paintPoints[3], this.borderPaint);
        canvas.drawLine(paintPoints[2], paintPoints[3], paintPoints[4], paintPoints[5], this.borderPaint);
        canvas.drawLine(paintPoints[4], paintPoints[5], paintPoints[6], paintPoints[7], this.borderPaint);
        canvas.drawLine(paintPoints[6], paintPoints[7], paintPoints[0], paintPoints[1], this.borderPaint);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only the references are dropped here; the old bitmaps are not recycled.
        if (this.originalBitmap != null) {
            this.originalBitmap = null;
            this.bitmap = null;
        }

        this.originalBitmap = bitmap;
        if (mode == 0) {
            this.bitmap = bitmap;
        } else {
            refreshBitmap();
        }

        if (this.originalBitmap != null) {
            // The limits scale with the longest side, so larger pictures get smaller maxScale and
            // minScale.
            maxScale = StickerEntry.maxSize / Math.max(this.originalBitmap.getWidth(), this.originalBitmap.getHeight());
            minScale = StickerEntry.minSize / Math.max(this.originalBitmap.getWidth(), this.originalBitmap.getHeight());
        }
        // Must follow the computation above, since it overrides maxScale for stickers that may be
        // drawn past the frame.
        if (freeMode || canOutside)
            maxScale = 100.f;// 对于可以让图片超过边框绘制的
    }

    public void refreshBitmap() {
        if (mode == 0) {
            bitmap = null;
            bitmap = this.originalBitmap;
            return;
        } else if (mode == 4) {
            bitmap = null;
            // A mutable copy is passed because createBlurredShadow recycles its input, and
            // originalBitmap must stay usable for later rebuilds.
            bitmap = createBlurredShadow(this.originalBitmap.copy(this.originalBitmap.getConfig(), true));
            return;
        }

        Paint tmpPaint = new Paint();
        if (mode == 2)// white
            tmpPaint.setColor(Color.WHITE);
        else if (mode == 3)// black
            tmpPaint.setColor(Color.BLACK);
        else if (mode == 1) {// gradient
            if (mShader == null)
                mShader = new LinearGradient(0, 0, this.originalBitmap.getWidth(), this.originalBitmap.getHeight(),
                        new int[]{
                                Color.parseColor("#f93522"),
                                Color.parseColor("#f7f03e"),
                                Color.parseColor("#43ef78"),
                                Color.parseColor("#3288f9"),
                        }, null, Shader.TileMode.MIRROR);
            tmpPaint.setShader(mShader);
        }

        // Band thickness: at a density of 2 this is 6 px, so a 100x100 picture is drawn into (6,
        // 6, 94, 94) and the output keeps the original size.
        int borderPadding_ip6 = DensityUtil.dip2px(FotoCollageApplication.context, 3);
        int width = this.originalBitmap.getWidth();
        int height = this.originalBitmap.getHeight();
        Bitmap tmpBitmap;
        try {
            tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // If the 8888 allocation runs out of memory, it tries again at half the bytes per
            // pixel; a second failure is not caught.
            tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        Rect rect = new Rect(0, 0, width, height);
        Rect destRect = new Rect(borderPadding_ip6,
                borderPadding_ip6,
                width - borderPadding_ip6,
                height - borderPadding_ip6);
        // The band colour fills the whole bitmap first; the inset picture then covers all of it
        // except a frame of borderPadding_ip6.
        tmpCanvas.drawRect(rect, tmpPaint);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A null source rectangle scales the whole picture into destRect.
        tmpCanvas.drawBitmap(this.originalBitmap, null, destRect, paint);
        bitmap = null;
        bitmap = tmpBitmap;
    }

    public void setCallback(BitmapItem callback) {
        this.callback = callback;
    }

    public BitmapItem getCallback() {
        return this.callback;
    }

    private Bitmap createBlurredShadow(Bitmap original) {
        if (original == null || original.isRecycled()) {
            // A null or recycled input gives a blank 10x10 bitmap instead of throwing.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        Paint blurPaint = new Paint();
        // This alpha and blur apply both to extracting the mask and to drawing it below.
        blurPaint.setAlpha(155);
        BlurMaskFilter filter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
        blurPaint.setMaskFilter(filter);
        int[] offset = new int[2];
        // offset receives where the blurred mask sits relative to the picture; it is negative
        // because the blur spreads outward.
        Bitmap shadow = original.extractAlpha(blurPaint, offset);

        // Each axis grows by twice the offset: offset (-10, -10) with a 120x120 mask gives
        // 140x140, with the mask drawn at (10, 10) and the photo at (20, 20).
        Bitmap blurBitmap = Bitmap.createBitmap(shadow.getWidth() - offset[0] * 2,
                shadow.getHeight() - offset[1] * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurBitmap);

        canvas.drawBitmap(shadow, -offset[0], -offset[1], blurPaint);
        canvas.drawBitmap(original, -offset[0] * 2, -offset[1] * 2, null);

        // Both inputs are recycled, so the caller must not use the bitmap it passed in afterwards.
        shadow.recycle();
        original.recycle();

        return blurBitmap;
    }
}
