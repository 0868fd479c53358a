package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.graphics.PathParser;

/**
 * Shows a bitmap under a crop frame that the user moves and resizes by its corners, free or at a
 * fixed ratio, round or in the shape of a path. The frame is kept in the bitmap's own pixels, so
 * the crop does not depend on the view's size.
 * After each crop, cropRect holds the frame in the bitmap's pixels, and cropPath the outline of
 * the round or shaped crop in the cropped bitmap's pixels (null for a rectangle); the editors
 * read both when the crop screen returns.
 */
public class CropImageView extends ImageView {
    /** Shape paths are drawn in a box of this size. */
    private static final float SHAPE_BOX = 100f;
    private static final float MIN_FRAME_DP = 40f;
    private static final float HANDLE_DP = 12f;

    public static Rect cropRect;
    public static Path cropPath;

    public enum CropMode {
        FREE, CUSTOM, CIRCLE, DIY
    }

    public enum ShowMode {
        SHOW_ON_TOUCH
    }

    private enum TouchArea {
        OUT, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ON_TOUCH;
    private int ratioX = 1;
    private int ratioY = 1;
    private String pathName;
    private float initialFrameScale = 1.0f;
    private float density;
    private float touchPadding;

    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private final Matrix matrix = new Matrix();

    private TouchArea touchArea = TouchArea.OUT;
    private float lastX;
    private float lastY;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchPadding = 10 * density;
        setScaleType(ScaleType.MATRIX);
        overlayPaint.setColor(0xBB000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(density);
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * density;
        layoutImage();
    }

    /** Share of the picture the frame takes when a mode is set, 1 = as large as the ratio fits. */
    public void setInitialFrameScale(float frameScale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, frameScale));
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
        layoutImage();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Sets the mode and the ratio the frame keeps in it (used with shapes). */
    public void setCropMode(CropMode mode, int x, int y) {
        ratioX = x;
        ratioY = y;
        setCropMode(mode);
    }

    /** The ratio of CUSTOM mode, width : height. */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    /** The shape of DIY mode: SVG path data drawn in a 100 x 100 box. */
    public void setpathname(String name) {
        pathName = name;
        invalidate();
    }

    /** The ratio the frame keeps, width / height, or 0 when free. */
    private float getRatio() {
        switch (cropMode) {
            case CIRCLE:
                return 1f;
            case CUSTOM:
            case DIY:
                return ratioX > 0 && ratioY > 0 ? (float) ratioX / ratioY : 1f;
            default:
                return 0f;
        }
    }

    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        float ratio = getRatio();
        if (ratio > 0) {
            if (bw / bh > ratio) {
                w = bh * ratio;
            } else {
                h = bw / ratio;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture in the view, inside the touch padding, and centres it. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = getWidth() - 2 * touchPadding;
        float h = getHeight() - 2 * touchPadding;
        scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    /** The outline of a round or shaped crop, in a box of the given size; null for a rectangle. */
    private Path getShapePath(float w, float h) {
        Path path;
        if (cropMode == CropMode.CIRCLE) {
            path = new Path();
            path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
            return path;
        }
        if (cropMode != CropMode.DIY || pathName == null) {
            return null;
        }
        try {
            path = PathParser.createPathFromPathData(pathName);
        } catch (RuntimeException e) {
            return null;
        }
        Matrix m = new Matrix();
        m.setScale(w / SHAPE_BOX, h / SHAPE_BOX);
        path.transform(m);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) {
            return;
        }
        RectF view = new RectF(frame.left * scale + offsetX, frame.top * scale + offsetY,
                frame.right * scale + offsetX, frame.bottom * scale + offsetY);
        Path outline = getShapePath(view.width(), view.height());
        if (outline == null) {
            outline = new Path();
            outline.addRect(0, 0, view.width(), view.height(), Path.Direction.CW);
        }
        outline.offset(view.left, view.top);
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(offsetX, offsetY, offsetX + bitmap.getWidth() * scale,
                offsetY + bitmap.getHeight() * scale, Path.Direction.CW);
        dim.addPath(outline);
        canvas.drawPath(dim, overlayPaint);
        canvas.drawPath(outline, framePaint);
        if (cropMode != CropMode.FREE && cropMode != CropMode.CUSTOM) {
            canvas.drawRect(view, guidePaint);
        }
        if (guideShowMode == ShowMode.SHOW_ON_TOUCH && touchArea != TouchArea.OUT) {
            for (int i = 1; i < 3; i++) {
                float x = view.left + view.width() * i / 3;
                float y = view.top + view.height() * i / 3;
                canvas.drawLine(x, view.top, x, view.bottom, guidePaint);
                canvas.drawLine(view.left, y, view.right, y, guidePaint);
            }
        }
        float r = HANDLE_DP * density / 2;
        canvas.drawCircle(view.left, view.top, r, handlePaint);
        canvas.drawCircle(view.right, view.top, r, handlePaint);
        canvas.drawCircle(view.left, view.bottom, r, handlePaint);
        canvas.drawCircle(view.right, view.bottom, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return touchArea != TouchArea.OUT;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == TouchArea.CENTER) {
                    moveFrame((x - lastX) / scale, (y - lastY) / scale);
                } else if (touchArea != TouchArea.OUT) {
                    resizeFrame((x - offsetX) / scale, (y - offsetY) / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TouchArea.OUT;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private TouchArea findTouchArea(float x, float y) {
        float left = frame.left * scale + offsetX;
        float top = frame.top * scale + offsetY;
        float right = frame.right * scale + offsetX;
        float bottom = frame.bottom * scale + offsetY;
        float slop = touchPadding + HANDLE_DP * density;
        boolean nearLeft = Math.abs(x - left) <= slop;
        boolean nearRight = Math.abs(x - right) <= slop;
        boolean nearTop = Math.abs(y - top) <= slop;
        boolean nearBottom = Math.abs(y - bottom) <= slop;
        if (nearLeft && nearTop) return TouchArea.LEFT_TOP;
        if (nearRight && nearTop) return TouchArea.RIGHT_TOP;
        if (nearLeft && nearBottom) return TouchArea.LEFT_BOTTOM;
        if (nearRight && nearBottom) return TouchArea.RIGHT_BOTTOM;
        if (x > left && x < right && y > top && y < bottom) return TouchArea.CENTER;
        return TouchArea.OUT;
    }

    /** Moves the frame by the given bitmap pixels, keeping it on the picture. */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /**
     * Drags the touched corner to the given point in bitmap pixels while the opposite corner
     * stays; a fixed ratio shortens the longer side.
     */
    private void resizeFrame(float x, float y) {
        boolean left = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.LEFT_BOTTOM;
        boolean top = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.RIGHT_TOP;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        float maxW = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = top ? anchorY : bitmap.getHeight() - anchorY;
        float min = MIN_FRAME_DP * density / scale;
        float w = Math.min(maxW, Math.max(Math.abs(x - anchorX), Math.min(min, maxW)));
        float h = Math.min(maxH, Math.max(Math.abs(y - anchorY), Math.min(min, maxH)));
        float ratio = getRatio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    /** The frame in the bitmap's pixels. */
    private Rect getFrameRect(Bitmap source) {
        float sx = (float) source.getWidth() / bitmap.getWidth();
        float sy = (float) source.getHeight() / bitmap.getHeight();
        Rect rect = new Rect(Math.round(frame.left * sx), Math.round(frame.top * sy),
                Math.round(frame.right * sx), Math.round(frame.bottom * sy));
        rect.intersect(0, 0, source.getWidth(), source.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            rect.set(0, 0, source.getWidth(), source.getHeight());
        }
        return rect;
    }

    /** The picture inside the frame, cut to the round or shaped outline; null with no picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Rect rect = getFrameRect(bitmap);
        cropRect = new Rect(rect);
        cropPath = getShapePath(rect.width(), rect.height());
        return cropBitmap(bitmap, getContext(), cropPath, rect);
    }

    /**
     * The same crop of another picture of the source (e.g. the unfiltered original), the frame
     * scaled to its size; null when there is none.
     */
    public Bitmap getCroppedBitmap(Bitmap source) {
        if (source == null || source.isRecycled() || bitmap == null) {
            return null;
        }
        Rect rect = getFrameRect(source);
        return cropBitmap(source, getContext(), getShapePath(rect.width(), rect.height()), rect);
    }

    /**
     * Cuts rect out of src and, with a path (in the cut's pixels), clears what lies outside it.
     */
    public static Bitmap cropBitmap(Bitmap src, Context context, Path path, Rect rect) {
        if (src == null || rect == null) {
            return src;
        }
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (path != null) {
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(src, r, new Rect(0, 0, r.width(), r.height()), paint);
        return out;
    }
}
