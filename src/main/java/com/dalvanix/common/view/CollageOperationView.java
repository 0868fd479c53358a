package com.dalvanix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.listener.CollageLoadingListener;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;

/**
 * The editor's canvas: the collage grid (collageView) over a background (a colour, a picture, or a
 * blurred photo), sized to the canvas of CollageConfig. It loads the picked photos into the
 * cells, passes the user's work on the selected cell to it, and draws the whole collage into one
 * bitmap when the editor saves.
 */
public class CollageOperationView extends FrameLayout {

    /** The free-style editor's photo events. */
    public interface OnDiyEditorListener {
        void ClickEditor(ShadowStickerView sticker);

        void hidesingle();

        void onlogtouch();

        void delimg(ArrayList<Uri> uris);

        void endloaddiy();

        void swapcollage(ArrayList<Uri> uris);

        void updatesingle();
    }

    /** sqrt(canvas height / canvas width), set by the editor when it resizes the canvas. */
    public static float sizeRatio = 1f;

    public CollageView collageView;
    private final MyStickerCanvasView surfaceView;
    /** The background picture in use (a picked picture or a blurred photo); null with a colour. */
    public Bitmap bgBitmap;
    public int clickPos;

    private int bgColor = Color.WHITE;
    private BgImageRes backgroundRes;
    private Uri bguri;
    private boolean shadow;
    private boolean isdiyeditor;
    private boolean isonepic;
    private ArrayList<Uri> uriList = new ArrayList<>();
    private int loadGeneration;
    private CollageLoadingListener loadingListener;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageOperationView(Context context) {
        this(context, null);
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shadowPaint.setColor(0x40000000);
        collageView = new CollageView(context);
        addView(collageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = new MyStickerCanvasView(context);
        surfaceView.initCanvas();
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The sticker layer over the collage. */
    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /** The canvas size of CollageConfig, made smaller (same ratio) where the parent has less room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = CollageConfig.canvasWidth, h = CollageConfig.canvasHeight;
        int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(widthMeasureSpec);
        int maxH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? h : MeasureSpec.getSize(heightMeasureSpec);
        float scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(w * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(h * scale), MeasureSpec.EXACTLY));
    }

    // ---- listeners ----

    public void setSelectedEditListener(CollageView.OnSelectEditListener listener) {
        collageView.setOnSelectEditListener(listener);
    }

    public void sethidesingle(CollageView.OnCollageListener listener) {
        collageView.setOnCollageListener(listener);
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        loadingListener = listener;
    }

    // ---- template and photos ----

    public void setPuzzle(PuzzleLayout puzzle) {
        collageView.setPuzzle(puzzle);
    }

    public PuzzleLayout getPuzzle() {
        return collageView.getLayoutPuzzle();
    }

    public CollageView getCollageView() {
        return collageView;
    }

    /** The grid, whose getSelectedImageLayout() is the cell the user works on. */
    public CollageView getSelectedLayout() {
        return collageView;
    }

    public void setIsdiyeditor(boolean isdiyeditor) {
        this.isdiyeditor = isdiyeditor;
    }

    public void setIsonpic(boolean isonepic) {
        this.isonepic = isonepic;
    }

    public void setUriList(ArrayList<Uri> uris) {
        uriList = uris == null ? new ArrayList<Uri>() : new ArrayList<>(uris);
    }

    /**
     * Loads the photos into the cells in order (cell i shows photo i; with fewer photos than cells
     * they repeat), each decoded at its cell's size in the background. The loading listener hears
     * the start and, once every cell has its photo, the end.
     */
    public void setImages(ArrayList<Uri> uris) {
        setUriList(uris);
        final PuzzleLayout puzzle = getPuzzle();
        if (puzzle == null || uriList.isEmpty()) return;
        final int generation = ++loadGeneration;
        final List<CollageLayoutView> cells = puzzle.getImageLayouts();
        final int[] left = {cells.size()};
        if (loadingListener != null) loadingListener.startLoading();
        for (int i = 0; i < cells.size(); i++) {
            final CollageLayoutView cell = cells.get(i);
            final int index = i % uriList.size();
            final Uri uri = uriList.get(index);
            int size = Math.max(cell.getImageSize(), Math.max(CollageConfig.canvasWidth, CollageConfig.canvasHeight) / 2);
            BitmapLoader.cropBitmap(getContext(), uri, size, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (generation != loadGeneration) return;
                    if (bitmap != null) {
                        BitmapItem item = new BitmapItem(uri, bitmap, index);
                        item.setSize(Math.max(bitmap.getWidth(), bitmap.getHeight()));
                        cell.setImage(bitmap, item);
                    } else if (collageView.getOnCollageListener() != null) {
                        collageView.getOnCollageListener().unknownError();
                    }
                    if (--left[0] == 0 && loadingListener != null) {
                        loadingListener.endLoading();
                    }
                }
            });
        }
    }

    /** Puts a newly picked photo into the selected cell. */
    public void replaceImage(Bitmap bitmap, Uri uri) {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell == null || bitmap == null) return;
        int index = cell.getBitwithuri() == null ? cell.getOrder() : cell.getBitwithuri().getIndex();
        BitmapItem item = new BitmapItem(uri, bitmap, index);
        item.setSize(Math.max(bitmap.getWidth(), bitmap.getHeight()));
        cell.setImage(bitmap, item);
        if (index >= 0 && index < uriList.size()) uriList.set(index, uri);
    }

    /** The photos of the cells, in cell order. */
    public List<BitmapItem> getBitmaps() {
        List<BitmapItem> list = new ArrayList<>();
        for (CollageLayoutView cell : collageView.getCells()) {
            if (cell.getBitwithuri() != null) list.add(cell.getBitwithuri());
        }
        return list;
    }

    // ---- the selected cell ----

    public void mirrorImage() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.mirror();
    }

    public void flipImage() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.flip();
    }

    public void rotateLeft() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.rotate(-90);
    }

    public void rotateRight() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.rotate(90);
    }

    public void zoomIn() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.zoom(CollageView.ZOOM_STEP);
    }

    public void zoomOut() {
        CollageLayoutView cell = collageView.getSelectedImageLayout();
        if (cell != null) cell.zoom(1f / CollageView.ZOOM_STEP);
    }

    public void setImageMove(CollageView.MoveDirection direction) {
        collageView.move(direction);
    }

    public void clearSelection() {
        collageView.clearSelection();
    }

    public void enterEditMode() {
        collageView.editing = true;
    }

    public void refreshSelectState() {
        collageView.invalidate();
    }

    // ---- border ----

    /** Outer margin, as the border panel's progress (0..99). */
    public void setMarginLayout(float margin, boolean refresh) {
        collageView.setMargin(margin);
        if (refresh) invalidate();
    }

    public float getMarginLayout() {
        return collageView.getMargin();
    }

    /** Gap between the cells, as the border panel's progress (0..99). */
    public void setAllpadding2(float padding) {
        collageView.setPadding(padding);
    }

    public float getPaddingLayout() {
        return collageView.getPaddingValue();
    }

    /** Round corners, as a share (0..0.5) of each cell's short side. */
    public void setLayoutRound(float round) {
        collageView.setRound(round);
    }

    public float getLayoutRound() {
        return collageView.getRound();
    }

    /** A soft shadow under the cells (offered with single-photo templates). */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public boolean isShadow() {
        return shadow;
    }

    // ---- background ----

    public void setbgcolor(int color) {
        bgColor = color;
        bgBitmap = null;
        backgroundRes = null;
        invalidate();
    }

    /** A picture as background, stretched over the canvas. */
    public void setBackground(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    public void setBackground(BgImageRes res) {
        backgroundRes = res;
        if (res != null) {
            setBackground(res.loadBitmap());
        }
    }

    public BgImageRes getcurBackgroundRes() {
        return backgroundRes;
    }

    /**
     * A blurred copy of a photo as background: the photo is made level times smaller (at least
     * 1) and drawn back over the canvas with filtering, which softens it.
     */
    public void setBlurBackground(Bitmap source, int level) {
        if (source == null) return;
        int step = Math.max(1, level);
        int w = Math.max(1, source.getWidth() / step), h = Math.max(1, source.getHeight() / step);
        setBackground(Bitmap.createScaledBitmap(source, w, h, true));
    }

    public void setBlurBackground(Bitmap source) {
        setBlurBackground(source, 10);
    }

    /** The photo the blurred background was made from: the first cell's. */
    public Uri getBguri() {
        if (bguri != null) return bguri;
        List<BitmapItem> items = getBitmaps();
        return items.isEmpty() ? null : items.get(0).getUri();
    }

    // ---- display ----

    public void refreshView() {
        requestLayout();
        collageView.layoutCells();
        invalidate();
    }

    public void refreshLayout() {
        refreshView();
    }

    public void refreshTemplate() {
        refreshView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, getWidth(), getHeight()), bgPaint);
        } else {
            canvas.drawColor(bgColor);
        }
        if (shadow) {
            float d = Math.max(2, getWidth() / 100f);
            for (CollageLayoutView cell : collageView.getCells()) {
                RectF r = new RectF(cell.layoutRect);
                r.offset(d, d);
                canvas.drawRect(r, shadowPaint);
            }
        }
    }

    /** The collage as it will be saved: the canvas size, without the selection mark. */
    public Bitmap getResultBitmap() {
        int w = getWidth() > 0 ? getWidth() : CollageConfig.canvasWidth;
        int h = getHeight() > 0 ? getHeight() : CollageConfig.canvasHeight;
        if (isLayoutRequested() && getWidth() > 0) {
            // the cells moved since the last layout pass (a border change): place them first
            measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
        CollageLayoutView selected = collageView.getSelectedImageLayout();
        if (selected != null) selected.setSelectedCell(false);
        boolean panelShown = surfaceView.getImageTransformPanel().isVisible;
        surfaceView.getImageTransformPanel().isVisible = false;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        surfaceView.getImageTransformPanel().isVisible = panelShown;
        if (selected != null) selected.setSelectedCell(true);
        return result;
    }

    public void release() {
        loadGeneration++;
        bgBitmap = null;
        collageView.setPuzzle(null);
    }
}
