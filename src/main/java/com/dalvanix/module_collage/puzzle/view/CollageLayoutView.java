package com.dalvanix.module_collage.puzzle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.dalvanix.common.utils.BitmapItem;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.bitmap.BitmapSaver;

/**
 * One cell of a collage: its place in the template (a rectangle, or a polygon, in the unit
 * square), its photo shown centre-cropped into its shape, and what the user did to the photo.
 * Mirror, flip and rotation are made on the shown bitmap itself (getInitBitmap keeps the photo as
 * loaded); moves and zooms are a matrix after the centre crop (getmSuppMatrix), kept so that the
 * photo always covers the cell.
 */
public class CollageLayoutView extends View {

    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 4f;

    private final int order;
    private final RectF unitRect;
    private final float[] unitPolygon;

    /** The cell's place in the collage view, in pixels, as drawn (margin and padding taken off). */
    public RectF cellRect = new RectF();
    /** The cell's place in the template over the whole collage view, in pixels (no margin or padding). */
    public RectF layoutRect = new RectF();
    public boolean busy;

    private final Path shape = new Path();
    private Bitmap mBitmap;
    private Bitmap initBitmap;
    private BitmapItem bitmapItem;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private boolean mirrorH;
    private boolean mirrorV;
    private float degrees;
    private boolean save;
    private FilterType gpuFilterType = FilterType.NOFILTER;
    private boolean selectedCell;
    private boolean dottedLine;
    private int dottedLineAlpha = 255;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageLayoutView(Context context, int order, RectF unitRect, float[] unitPolygon) {
        super(context);
        this.order = order;
        this.unitRect = unitRect;
        this.unitPolygon = unitPolygon;
        emptyPaint.setColor(0xffdddddd);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(0xffff4081);
        selectPaint.setStrokeWidth(6);
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setColor(Color.WHITE);
        dottedPaint.setStrokeWidth(3);
        dottedPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public int getOrder() {
        return order;
    }

    public RectF getUnitRect() {
        return unitRect;
    }

    public float[] getUnitPolygon() {
        return unitPolygon;
    }

    /** Gives the cell its place in the template and as drawn (collage pixels), and its outline (cell pixels). */
    public void setShape(RectF place, RectF rect, Path outline) {
        layoutRect.set(place);
        cellRect.set(rect);
        shape.set(outline);
        updateBaseMatrix();
        fixTranslation();
        invalidate();
    }

    public Path getShape() {
        return shape;
    }

    // ---- the photo ----

    /** Shows a newly loaded photo, centred and cropped, with nothing done to it yet. */
    public void setImage(Bitmap bitmap, BitmapItem item) {
        initBitmap = bitmap;
        mBitmap = bitmap;
        bitmapItem = item;
        mirrorH = false;
        mirrorV = false;
        degrees = 0;
        // a new photo is written to the draft on the next save
        save = true;
        mSuppMatrix.reset();
        updateBaseMatrix();
        invalidate();
    }

    /** Shows another bitmap of the same photo, keeping the user's moves; zoom limits as given. */
    public void setBitmapWithMatrix(Bitmap bitmap, Matrix suppMatrix, float min, float max) {
        mBitmap = bitmap;
        minZoom = min;
        maxZoom = max;
        mSuppMatrix.set(suppMatrix == null ? new Matrix() : suppMatrix);
        updateBaseMatrix();
        fixTranslation();
        invalidate();
    }

    public void setBitmapWithMatrix(Bitmap bitmap, Matrix suppMatrix) {
        setBitmapWithMatrix(bitmap, suppMatrix, minZoom, maxZoom);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmapWithMatrix(bitmap, mSuppMatrix);
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public Bitmap getInitBitmap() {
        return initBitmap;
    }

    public BitmapItem getBitwithuri() {
        return bitmapItem;
    }

    public Uri getOriImageUri() {
        return bitmapItem == null ? null : bitmapItem.getUri();
    }

    /** The longest side the cell's photo is worth decoding at. */
    public int getImageSize() {
        return Math.max(256, Math.round(Math.max(cellRect.width(), cellRect.height())));
    }

    // ---- what the user does ----

    public void mirror() {
        if (mBitmap == null) return;
        mBitmap = transformed(mBitmap, -1, 1, 0);
        mirrorH = !mirrorH;
        invalidate();
    }

    public void flip() {
        if (mBitmap == null) return;
        mBitmap = transformed(mBitmap, 1, -1, 0);
        mirrorV = !mirrorV;
        invalidate();
    }

    /** Turns the photo by a quarter (positive: clockwise); the crop starts again from the centre. */
    public void rotate(float by) {
        if (mBitmap == null) return;
        mBitmap = transformed(mBitmap, 1, 1, by);
        degrees = ((degrees + by) % 360 + 360) % 360;
        mSuppMatrix.reset();
        updateBaseMatrix();
        invalidate();
    }

    /** Zooms around the cell's centre, within the zoom limits. */
    public void zoom(float factor) {
        float scale = getScale();
        float target = Math.max(minZoom, Math.min(maxZoom, scale * factor));
        if (target == scale) return;
        float f = target / scale;
        mSuppMatrix.postScale(f, f, cellRect.width() / 2f, cellRect.height() / 2f);
        fixTranslation();
        invalidate();
    }

    /** Moves the photo inside the cell, as far as it still covers the cell. */
    public void move(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        fixTranslation();
        invalidate();
    }

    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Takes over the photo and everything done to it from another cell (a swap). */
    public void takeImageFrom(CollageLayoutView other) {
        Bitmap bitmap = other.mBitmap;
        Bitmap init = other.initBitmap;
        BitmapItem item = other.bitmapItem;
        boolean h = other.mirrorH, v = other.mirrorV;
        float d = other.degrees;
        initBitmap = init;
        mBitmap = bitmap;
        bitmapItem = item;
        mirrorH = h;
        mirrorV = v;
        degrees = d;
        mSuppMatrix.reset();
        updateBaseMatrix();
        invalidate();
    }

    public boolean getMirrorH() {
        return mirrorH;
    }

    public boolean getMirrorV() {
        return mirrorV;
    }

    public float getDegrees() {
        return degrees;
    }

    public void setRotate(float degrees) {
        this.degrees = degrees;
    }

    // ---- matrices ----

    public Matrix getmSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public void setmSuppMatrix(Matrix matrix) {
        mSuppMatrix.set(matrix);
        invalidate();
    }

    /** The user's moves and zooms, to give back with setBitmapWithMatrix. */
    public Matrix getDisplayMatrix() {
        return getmSuppMatrix();
    }

    /** The matrix the bitmap is drawn with: the centre crop, then the user's moves and zooms. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(mSuppMatrix);
        return m;
    }

    /** Sets the drawing matrix; the user's part is what it adds to the centre crop. */
    public void setImageMatrix(Matrix matrix) {
        Matrix inverse = new Matrix();
        if (baseMatrix.invert(inverse)) {
            Matrix supp = new Matrix(inverse);
            supp.postConcat(matrix);
            mSuppMatrix.set(supp);
        }
        invalidate();
    }

    /** The photo's bounds as drawn, in cell pixels. */
    public RectF getImageBounds() {
        RectF r = new RectF();
        if (mBitmap != null) {
            r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            getImageViewMatrix().mapRect(r);
        }
        return r;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        if (mBitmap == null || cellRect.isEmpty()) return;
        float w = cellRect.width(), h = cellRect.height();
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float scale = Math.max(w / bw, h / bh);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
    }

    private void fixTranslation() {
        if (mBitmap == null || cellRect.isEmpty()) return;
        RectF r = getImageBounds();
        float w = cellRect.width(), h = cellRect.height();
        float dx = 0, dy = 0;
        if (r.left > 0) dx = -r.left;
        else if (r.right < w) dx = w - r.right;
        if (r.top > 0) dy = -r.top;
        else if (r.bottom < h) dy = h - r.bottom;
        mSuppMatrix.postTranslate(dx, dy);
    }

    private static Bitmap transformed(Bitmap source, float sx, float sy, float rotate) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        m.postRotate(rotate);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    // ---- saving ----

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean needsSave() {
        return save;
    }

    /** Writes the photo as shown (mirror, flip and turn made) into the draft folder as image_<order>.jpg. */
    public void saveImage() {
        if (mBitmap == null || AppConfig.currentPhotoPath == null) return;
        BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/image_" + order + ".jpg", mBitmap, Bitmap.CompressFormat.JPEG, AppConfig.jpegQuality);
    }

    /** The filter look the cell's photo is shown with. */
    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    // ---- drawing ----

    public void setSelectedCell(boolean selected) {
        selectedCell = selected;
        invalidate();
    }

    public boolean isSelectedCell() {
        return selectedCell;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setDottedLineAlpha(int alpha) {
        dottedLineAlpha = alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(shape);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, getImageViewMatrix(), bitmapPaint);
        } else {
            canvas.drawPath(shape, emptyPaint);
        }
        canvas.restore();
        if (dottedLine && dottedLineAlpha > 0) {
            dottedPaint.setAlpha(Math.min(255, dottedLineAlpha));
            canvas.drawPath(shape, dottedPaint);
        }
        if (selectedCell) {
            canvas.drawPath(shape, selectPaint);
        }
    }
}
