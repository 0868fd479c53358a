package midatix.github.com.base_libs.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker placed on a canvas: its item and the matrix that maps the item's bitmap onto the
 * canvas (flip, then size, then rotation about the centre, then position).
 */
public class StickerEntry {
    public static float maxSize = 2000f;
    public static float minSize = 20f;

    private StickerItem item;
    private StickerMatrices matrices = new StickerMatrices();
    public int x;
    public int y;
    public boolean visible = true;
    public float rotation;
    /** Screen density when the sticker was placed (a draft scales by it). */
    public float density = midatix.github.com.base_libs.Utils.AppConfig.density;
    /** Set while the editor draws a snapshot of its canvas. */
    public static boolean snapshotMode;
    private final Matrix initialMatrix = new Matrix();

    public StickerEntry(StickerItem item, Matrix flip, Matrix move, Matrix size, float rotation) {
        this.item = item;
        item.entry = this;
        this.rotation = rotation;
        if (flip != null) {
            matrices.flipMatrix.set(flip);
        }
        if (move != null) {
            matrices.translateMatrix.set(move);
        }
        if (size != null) {
            matrices.scaleMatrix.set(size);
        }
        Matrix m = matrices.transformMatrix;
        m.set(matrices.flipMatrix);
        m.postConcat(matrices.scaleMatrix);
        float[] c = {item.getWidth() / 2f, item.getHeight() / 2f};
        m.mapPoints(c);
        m.postRotate(rotation, c[0], c[1]);
        m.postConcat(matrices.translateMatrix);
        initialMatrix.set(m);
    }

    /** The matrix the sticker was placed with. */
    public Matrix getInitialMatrix() {
        return new Matrix(initialMatrix);
    }

    public float getWidth() {
        return item.getWidth();
    }

    public float getHeight() {
        return item.getHeight();
    }

    /** Takes the item's bitmap size again after the item changed its bitmap. */
    public void refresh() {
        item.matrix.set(matrices.transformMatrix);
    }

    public StickerItem getItem() {
        return item;
    }

    public StickerItem getSticker() {
        return item;
    }

    public StickerMatrices getMatrices() {
        return matrices;
    }

    /**
     * The live matrix from the item's bitmap to canvas coordinates.
     */
    public Matrix getTransform() {
        return matrices.transformMatrix;
    }

    public void setTransform(Matrix matrix) {
        matrices.transformMatrix.set(matrix);
    }

    /**
     * The sticker's bounds on the canvas.
     */
    public RectF getBounds() {
        RectF r = new RectF(0, 0, item.getWidth(), item.getHeight());
        matrices.transformMatrix.mapRect(r);
        return r;
    }

    /**
     * The four corners on the canvas: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCorners() {
        float w = item.getWidth();
        float h = item.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrices.transformMatrix.mapPoints(pts);
        return pts;
    }

    public boolean contains(float px, float py) {
        Matrix inverse = matrices.inverseMatrix;
        if (!matrices.transformMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {px, py};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= item.getWidth() && p[1] <= item.getHeight();
    }

    public void draw(Canvas canvas) {
        if (!visible || !item.showing) {
            return;
        }
        item.matrix.set(matrices.transformMatrix);
        item.draw(canvas);
    }

    /**
     * Draws for a print pass: canvas coordinates are taken relative to the background rectangle
     * (bgLeft, bgTop).
     */
    public void drawScaled(Canvas canvas, float bgLeft, float bgTop, float bgWidth, float bgHeight) {
        drawScaledWithFlag(canvas, bgLeft, bgTop, bgWidth, bgHeight, true);
    }

    public void drawScaledWithFlag(Canvas canvas, float bgLeft, float bgTop, float bgWidth, float bgHeight, boolean flag) {
        if (!visible && flag || !item.showing) {
            return;
        }
        item.matrix.set(matrices.transformMatrix);
        item.matrix.postTranslate(-bgLeft, -bgTop);
        item.draw(canvas);
    }
}
