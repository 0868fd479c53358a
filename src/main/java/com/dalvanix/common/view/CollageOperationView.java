package com.dalvanix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.utils.CollageSizeUtils;
import com.dalvanix.common.utils.DiyUtils;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.newsticker.frame.FrameCache;
import com.dalvanix.newsticker.frame.MyFramelayout;
import com.dalvanix.pattern.bean.PatternBean;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.listener.CollageLoadingListener;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.callback.sticker.StickerCallback;
import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.sticker.ImageSticker;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * The editor's canvas: the collage grid (collageView) over a background (a colour, a picture, or a
 * blurred photo), sized to the canvas of CollageConfig. It loads the picked photos into the
 * cells, passes the user's work on the selected cell to it, and draws the whole collage into one
 * bitmap when the editor saves.
 */
public class CollageOperationView extends FrameLayout {

    /** sqrt(canvas height / canvas width), set by the editor when it resizes the canvas. */
    public static float sizeRatio = 1f;

    public CollageView collageView;
    private final MyStickerCanvasView surfaceView;
    /** The frame drawn over the collage (under the stickers). */
    private final MyFramelayout frameView;
    /** The background picture in use (a picked picture or a blurred photo); null with a colour. */
    public Bitmap bgBitmap;
    public int clickPos;
    /** The colour filter index of the collage (kept in the draft). */
    public int colorFilter;

    public interface OnTextStickerDoubleClickListener {
        void onTextStickerDoubleClick(StickerEntry stickerEntry);
    }

    public interface OnBlurBgChangeListener {
        void onBlurBgChange(Bitmap blurBgBitmap);
    }

    /** A photo sticker was pressed, and let go. */
    public interface DownUpListener {
        void onImageDown(StickerItem stickerItem);

        void onUpOrCancel();
    }

    /** A photo sticker of the free-style editor was selected, or none is. */
    public interface DiyStickerListener {
        void selectDiySticker(ShadowStickerView sticker);

        void noSelect();
    }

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

    /**
     * The band around a single photo shown at its own ratio: in use or not, and its kind (0 none,
     * 1 gradient, 2 white, 3 black, as ShadowStickerView's modes).
     */
    public class BgImageView {
        boolean isuse;
        int bordertype;

        public void setIsuse(boolean isuse) {
            this.isuse = isuse;
            invalidate();
        }

        public void setBordertype(int bordertype) {
            this.bordertype = bordertype;
            invalidate();
        }
    }

    private final BgImageView bgImageView = new BgImageView();
    private ShadowStickerView selectdiysticker;
    private DiyStickerListener diyStickerListener;
    private OnDiyEditorListener diyEditorListener;
    private boolean noRatioMode;
    private boolean onePicMode;
    private OnTextStickerDoubleClickListener textStickerDoubleClick;
    private OnBlurBgChangeListener blurBgChangeListener;
    private DownUpListener downUpListener;

    private int bgColor = Color.WHITE;
    private BgImageRes backgroundRes;
    private Uri bguri;
    private boolean shadow;
    private boolean isdiyeditor;
    private boolean isonepic;
    private ArrayList<Uri> uriList = new ArrayList<>();
    private int loadGeneration;
    /** Counts the background changes, so a late blur does not replace a newer background. */
    private int bgChanges;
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
        frameView = new MyFramelayout(context);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = new MyStickerCanvasView(context);
        surfaceView.initCanvas();
        surfaceView.setStickerCallBack(new StickerCallback() {
            @Override
            public void onStickerMove(StickerItem sticker) {
            }

            @Override
            public void onStickerTouchUp(StickerItem sticker) {
                if (downUpListener != null) downUpListener.onUpOrCancel();
            }

            @Override
            public void onStickerDelete(StickerItem sticker) {
                surfaceView.deleteCurrent();
            }

            @Override
            public void onStickerDoubleTap(StickerItem sticker) {
                if (textStickerDoubleClick == null) return;
                for (StickerEntry entry : surfaceView.getStickers()) {
                    if (entry.getSticker() == sticker) textStickerDoubleClick.onTextStickerDoubleClick(entry);
                }
            }

            @Override
            public void onStickerClick(StickerItem sticker) {
                if (downUpListener != null) downUpListener.onImageDown(sticker);
            }

            @Override
            public void onStickerEntryClick(StickerEntry stickerEntry) {
                if (stickerEntry != null && stickerEntry.getSticker() instanceof ShadowStickerView) {
                    selectdiysticker = (ShadowStickerView) stickerEntry.getSticker();
                    if (diyStickerListener != null) diyStickerListener.selectDiySticker(selectdiysticker);
                    if (diyEditorListener != null) diyEditorListener.ClickEditor(selectdiysticker);
                } else if (stickerEntry == null && diyStickerListener != null) {
                    diyStickerListener.noSelect();
                }
            }

            @Override
            public void onStickerEntryRelease(StickerEntry stickerEntry) {
            }

            @Override
            public void onCanvasTouch() {
            }

            @Override
            public void onCanvasRelease() {
                if (downUpListener != null) downUpListener.onUpOrCancel();
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The sticker layer over the collage. */
    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /**
     * The canvas size of CollageConfig, fitted into the room the editor gives the canvas (its
     * parent keeps its size while a panel is open; the editor scales the canvas shown itself).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            CollageConfig.fit(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(CollageConfig.canvasWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(CollageConfig.canvasHeight, MeasureSpec.EXACTLY));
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

    public void setOnTextStickerDoubleClick(OnTextStickerDoubleClickListener listener) {
        textStickerDoubleClick = listener;
    }

    /** Told when a blurred background is made. */
    public void setOnBlurBgChangeListener(OnBlurBgChangeListener listener) {
        blurBgChangeListener = listener;
    }

    public void setDownUpListener(DownUpListener listener) {
        downUpListener = listener;
    }

    /** The canvas shows a collage (the grid) rather than free-style photos. */
    public void setCollageMode(boolean collageMode) {
        surfaceView.setIsCollage(collageMode);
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

    /** The photos of the canvas; in free style, a photo not shown yet comes as a new photo sticker. */
    public void setUriList(ArrayList<Uri> uris) {
        keepUris(uris);
        if (!isdiyeditor || isonepic || surfaceView.getDiyStickers().isEmpty()) return;
        List<Uri> shown = new ArrayList<>();
        for (StickerEntry entry : surfaceView.getDiyStickers()) shown.add(((ShadowStickerView) entry.getSticker()).getUri());
        for (int i = 0; i < uriList.size(); i++) {
            final Uri uri = uriList.get(i);
            final int index = i;
            if (shown.contains(uri)) continue;
            BitmapLoader.cropBitmap(getContext(), uri, photoSize(), new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap != null) addPhotoSticker(bitmap, uri, index);
                }
            });
        }
    }

    private void keepUris(ArrayList<Uri> uris) {
        uriList = uris == null ? new ArrayList<Uri>() : new ArrayList<>(uris);
    }

    /**
     * Loads the photos into the cells in order (cell i shows photo i; with fewer photos than cells
     * they repeat), each decoded at its cell's size in the background. The loading listener hears
     * the start and, once every cell has its photo, the end.
     */
    public void setImages(ArrayList<Uri> uris) {
        keepUris(uris);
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

    /** Shows the cells' outlines as dotted lines while the layout panels are open, or hides them. */
    public void setSelectMode(boolean selectMode) {
        for (CollageLayoutView cell : collageView.getCells()) {
            cell.setDottedLine(selectMode);
            cell.invalidate();
        }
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
        bgChanges++;
        bgColor = color;
        bgBitmap = null;
        backgroundRes = null;
        invalidate();
    }

    /** A picture as background, stretched over the canvas. */
    public void setBackground(Bitmap bitmap) {
        bgChanges++;
        bgBitmap = bitmap;
        invalidate();
    }

    /** A background of the background panel: a colour ("#rrggbb") or a picture. */
    public void setBackground(BgImageRes res) {
        if (res != null && res.getImageFileName() != null && res.getImageFileName().startsWith("#")) {
            setbgcolor(android.graphics.Color.parseColor(res.getImageFileName()));
        } else if (res != null) {
            setBackground(res.loadBitmap());
        }
        backgroundRes = res;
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
        Bitmap blurred = Bitmap.createScaledBitmap(source, w, h, true);
        setBackground(blurred);
        if (blurBgChangeListener != null) blurBgChangeListener.onBlurBgChange(blurred);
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

    /**
     * A pattern background: the tile (bitmap) repeated over a colour, its gaps, size, turn and
     * opacity from the pattern bean; layouts 1..n: odd ones a grid, even ones every other row moved
     * by half a tile.
     */
    public void setPatternBackground(Bitmap tile, int layout, int color, PatternBean bean) {
        int w = getWidth() > 0 ? getWidth() : CollageConfig.canvasWidth;
        int h = getHeight() > 0 ? getHeight() : CollageConfig.canvasHeight;
        Bitmap pattern = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pattern);
        canvas.drawColor(color);
        if (tile != null && !tile.isRecycled()) {
            float size = Math.max(8, Math.min(w, h) / 6f * (bean == null || bean.getSize() <= 0 ? 1f : bean.getSize() / 50f));
            float step = size + (bean == null ? 0 : bean.getSpace() * size / 100f);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            if (bean != null && bean.getOpacity() > 0) paint.setAlpha(Math.min(255, Math.round(bean.getOpacity() * 255 / 100f)));
            float scale = size / Math.max(tile.getWidth(), tile.getHeight());
            int row = 0;
            for (float y = 0; y < h + step; y += step, row++) {
                float shift = layout % 2 == 0 && row % 2 == 1 ? step / 2 : 0;
                for (float x = -shift; x < w + step; x += step) {
                    android.graphics.Matrix m = new android.graphics.Matrix();
                    m.setScale(scale, scale);
                    m.postRotate(bean == null ? 0 : bean.getRotate(), tile.getWidth() * scale / 2, tile.getHeight() * scale / 2);
                    m.postTranslate(x, y);
                    canvas.drawBitmap(tile, m, paint);
                }
            }
        }
        bgColor = color;
        setBackground(pattern);
    }

    /** Draws the frame of the frame panel (a page and a frame of it) over the collage; -1 takes it away. */
    public void setFrame(int page, int position) {
        frameView.setList(page < 0 || position < 0 ? null : FrameCache.getFrameDrawBeans(page, position));
        frameView.invalidate();
    }

    // ---- stickers ----

    /** The canvas size: the view's once laid out, else the size asked of CollageConfig. */
    private int canvasW() {
        return getWidth() > 0 ? getWidth() : Math.round(CollageConfig.width);
    }

    private int canvasH() {
        return getHeight() > 0 ? getHeight() : Math.round(CollageConfig.height);
    }

    /** Puts a sticker item on the sticker layer, its middle at (x, y), a third of the canvas wide. */
    private StickerEntry place(StickerItem item, Bitmap bitmap, float x, float y) {
        item.setBitmap(bitmap);
        Matrix size = new Matrix();
        Matrix move = new Matrix();
        if (bitmap != null) {
            float scale = Math.max(1, canvasW()) / 3f / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
            size.setScale(scale, scale);
            move.setTranslate(x - bitmap.getWidth() * scale / 2f, y - bitmap.getHeight() * scale / 2f);
        }
        surfaceView.addSticker(item, null, move, size, 0);
        surfaceView.invalidate();
        return surfaceView.getStickers().isEmpty() ? null : surfaceView.getStickers().get(surfaceView.getStickers().size() - 1);
    }

    /** A sticker of the sticker panel: its name, its source (asset or file), its picture, where and which kind. */
    public void addSticker(String name, String source, Bitmap bitmap, float x, float y, boolean fromHistory, int type, String tag) {
        ImageSticker item = new ImageSticker(surfaceView.getStickers().size());
        item.source = source;
        item.setImagePath(source);
        // a downloaded or cut-out sticker is a file, the others are the app's own (assets); a draft reads it back from there
        item.setSourceType(source != null && source.startsWith("/") ? FilterResource.BgSourceType.CACHE : FilterResource.BgSourceType.ASSERT);
        item.fromHistory = fromHistory;
        if (tag != null && !tag.isEmpty()) item.tag = tag;
        place(item, bitmap, x, y);
    }

    /** A text sticker: the picture of the text view, kept with the view to edit it again. */
    public void addSticker(Bitmap bitmap, float x, float y, boolean fromHistory, int type, String tag, StickerTextView view) {
        TextStickerView item = new TextStickerView(bitmap == null ? 1 : bitmap.getWidth());
        item.textView = view;
        item.tag = item.source = tag;
        item.fromHistory = fromHistory;
        place(item, bitmap, x, y);
    }

    /**
     * A placement as a draft keeps it: at the canvas size asked of CollageConfig (setSize),
     * whatever size the canvas is laid out and shown at.
     */
    public Matrix toCanvas(Matrix placed) {
        Matrix m = new Matrix(placed);
        float k = getWidth() > 0 ? CollageConfig.width / getWidth() : 1f;
        m.postScale(k, k);
        return m;
    }

    /**
     * A move or zoom of the canvas as shown, at the canvas size (toCanvas), or back: the same
     * zoom, the moves scaled.
     */
    public Matrix canvasUnits(Matrix m, boolean toCanvas) {
        float k = getWidth() <= 0 ? 1f : toCanvas ? CollageConfig.width / getWidth() : getWidth() / CollageConfig.width;
        Matrix result = new Matrix();
        result.setScale(k, k);
        result.preConcat(m);
        result.preScale(1 / k, 1 / k);
        return result;
    }

    /** A draft's placement (flip, then size, then move, at the canvas size) on the canvas as shown. */
    public Matrix fromCanvas(Matrix flip, Matrix move, Matrix size) {
        Matrix m = new Matrix(flip == null ? new Matrix() : flip);
        if (size != null) m.postConcat(size);
        if (move != null) m.postConcat(move);
        float k = getWidth() > 0 ? getWidth() / CollageConfig.width : 1f;
        m.postScale(k, k);
        return m;
    }

    /** A sticker of a draft, placed with its saved matrices; a text sticker when it has a text style. */
    public TextStickerView addSticker(String fileName, FilterResource.BgSourceType sourceType, String tag, Bitmap bitmap, Matrix flip,
                                      Matrix move, Matrix size, int stickerId, int unused, HistoryTextStickeBean textBean) {
        TextStickerView item = new TextStickerView(bitmap == null ? 1 : bitmap.getWidth());
        item.setBitmap(bitmap);
        item.setImagePath(fileName);
        item.setSourceType(sourceType);
        item.tag = item.source = tag == null ? "default" : tag;
        item.fromHistory = true;
        item.textStickerBean = textBean;
        surfaceView.addSticker(item, fromCanvas(flip, move, size), null, null, 0);
        return item;
    }

    /** The brush's strokes as one sticker over the canvas (a new one replaces the last). */
    public void addBrushSticker(Bitmap bitmap, float left, float top, float right, float bottom, Matrix flip, Matrix move, Matrix size) {
        ImageSticker item = new ImageSticker(surfaceView.getStickers().size());
        item.tag = item.source = "brush";
        item.setBitmap(bitmap);
        item.brushLeft = left;
        item.brushTop = top;
        item.brushRight = right;
        item.brushBottom = bottom;
        surfaceView.addSticker(item, fromCanvas(flip, move, size), null, null, 0);
    }

    /** A picture (a brush result) as a sticker at (x, y); (-1, -1) puts it in the middle. */
    public void addImage(FilterResource.BgSourceType sourceType, String path, Bitmap bitmap, float x, float y, boolean fromHistory, int type, String tag) {
        ImageSticker item = new ImageSticker(surfaceView.getStickers().size());
        item.setImagePath(path);
        item.setSourceType(sourceType);
        item.fromHistory = fromHistory;
        if (tag != null && !tag.isEmpty()) item.tag = tag;
        place(item, bitmap, x < 0 ? getWidth() / 2f : x, y < 0 ? getHeight() / 2f : y);
    }

    /** The brush picture, drawn on a canvas of allW x allH, put back where it was: its top left at (left, top). */
    public void addImageAt(Bitmap bitmap, float left, float top, float allW, float allH) {
        if (bitmap == null) return;
        ImageSticker item = new ImageSticker(surfaceView.getStickers().size());
        item.tag = item.source = "brush";
        item.setBitmap(bitmap);
        float scale = allW > 0 ? getWidth() / allW : 1f;
        Matrix size = new Matrix();
        size.setScale(scale, scale);
        Matrix move = new Matrix();
        move.setTranslate(left * scale, top * (allH > 0 ? getHeight() / allH : 1f));
        surfaceView.addSticker(item, null, move, size, 0);
        surfaceView.invalidate();
    }

    // ---- the free-style and single-photo editors ----

    public void setClickDiyEditor(OnDiyEditorListener listener) {
        diyEditorListener = listener;
    }

    public void setDiyStickerListener(DiyStickerListener listener) {
        diyStickerListener = listener;
    }

    /** The photo sticker the user works on, or null. */
    public ShadowStickerView getSelectdiysticker() {
        return selectdiysticker;
    }

    public void setSelectdiysticker(ShadowStickerView sticker) {
        selectdiysticker = sticker;
    }

    /** Selects the top photo sticker when none is. */
    public void selectDiySticker() {
        List<StickerEntry> photos = surfaceView.getDiyStickers();
        if (selectdiysticker == null && !photos.isEmpty()) {
            StickerEntry top = photos.get(photos.size() - 1);
            selectdiysticker = (ShadowStickerView) top.getSticker();
            surfaceView.setStickerRenderable(top);
        }
    }

    /** The photos of the free-style editor, each a photo sticker placed a step from the last. */
    public void setdiyimgs(final ArrayList<Uri> uris) {
        keepUris(uris);
        if (uris == null) return;
        final int generation = ++loadGeneration;
        final int[] left = {uris.size()};
        if (loadingListener != null) loadingListener.startLoading();
        for (int i = 0; i < uris.size(); i++) {
            final Uri uri = uris.get(i);
            final int index = i;
            BitmapLoader.cropBitmap(getContext(), uri, photoSize(), new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    if (generation != loadGeneration) return;
                    afterLayout(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != loadGeneration) return;
                            if (bitmap != null) addPhotoSticker(bitmap, uri, index);
                            // the single photo starts fitted into its canvas, and is the one-photo tools' picture in
                            // every state they keep (as shown, original, cropped, filtered, blurred)
                            if (isonepic && bitmap != null) {
                                CollageSizeUtils.fit(CollageOperationView.this);
                                for (String key : new String[]{AppConfig.onePicCacheName, BitmapSaver.cacheFileA,
                                        BitmapSaver.cacheFileB, BitmapSaver.cacheFileC, BitmapSaver.cacheFileD}) {
                                    BitmapSaver.saveBitmap(key, bitmap);
                                }
                            }
                            if (--left[0] == 0) {
                                if (diyEditorListener != null) diyEditorListener.endloaddiy();
                                if (loadingListener != null) loadingListener.endLoading();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The longest side a photo is decoded at: the canvas's for the single photo; in free style a
     * third of the screen width, near the size place() shows a photo at, so it is shown near its
     * own size (and a draft's photo is read back at the size it was kept at).
     */
    private int photoSize() {
        return isonepic ? Math.max(CollageConfig.canvasWidth, CollageConfig.canvasHeight) : getResources().getDisplayMetrics().widthPixels / 3;
    }

    private ShadowStickerView addPhotoSticker(Bitmap bitmap, Uri uri, int index) {
        ShadowStickerView sticker = new ShadowStickerView(index);
        sticker.setForDiy(true);
        sticker.setUri(uri);
        // the draft keeps the photo under its file name in the draft's folder (a draft's own photo is there already)
        String dir = AppConfig.currentPhotoPath;
        if (dir != null && uri != null && uri.getPath() != null && new java.io.File(uri.getPath()).getParent() != null
                && new java.io.File(uri.getPath()).getParentFile().equals(new java.io.File(dir))) {
            sticker.fileName = uri.getLastPathSegment();
        } else {
            sticker.fileName = "image_" + index + ".jpg";
            if (dir != null) {
                BitmapSaver.saveBitmap(dir + "/" + sticker.fileName, bitmap, Bitmap.CompressFormat.JPEG,
                        AppConfig.jpegQuality);
            }
        }
        BitmapItem item = new BitmapItem(uri, bitmap, index);
        item.setSize(Math.max(bitmap.getWidth(), bitmap.getHeight()));
        sticker.setCallback(item);
        float step = Math.min(canvasW(), canvasH()) / 12f * DiyUtils.placed++;
        place(sticker, bitmap, canvasW() / 2f + step, canvasH() / 2f + step);
        selectdiysticker = sticker;
        return sticker;
    }

    /**
     * Runs once the canvas has its size (the photos are placed in it); after the layout pass, so a
     * layout that the action asks for is not lost in it.
     */
    public void afterLayout(final Runnable action) {
        if (getWidth() > 0 && !isLayoutRequested()) {
            action.run();
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                removeOnLayoutChangeListener(this);
                post(action);
            }
        });
    }

    /** The single-photo editor: the photo alone, fitted into the canvas. */
    public void setonepicshow(final Bitmap bitmap) {
        if (bitmap == null) return;
        if (getWidth() == 0 || isLayoutRequested()) {
            afterLayout(new Runnable() {
                @Override
                public void run() {
                    setonepicshow(bitmap);
                }
            });
            return;
        }
        Uri uri = uriList.isEmpty() ? null : uriList.get(0);
        for (StickerEntry entry : new ArrayList<>(surfaceView.getDiyStickers())) {
            surfaceView.getStickersRenderer().removeFordiySticker(entry);
            surfaceView.getStickersRenderer().removeSticker(entry);
        }
        ShadowStickerView sticker = new ShadowStickerView(0);
        sticker.setForDiy(true);
        sticker.setUri(uri);
        sticker.setCallback(new BitmapItem(uri, bitmap, 0));
        sticker.setBitmap(bitmap);
        float w = getWidth() > 0 ? getWidth() : CollageConfig.canvasWidth, h = getHeight() > 0 ? getHeight() : CollageConfig.canvasHeight;
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        Matrix size = new Matrix();
        size.setScale(scale, scale);
        Matrix move = new Matrix();
        move.setTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        surfaceView.addSticker(sticker, null, move, size, 0);
        selectdiysticker = sticker;
        surfaceView.invalidate();
    }

    /** The free-style background: a blur of the first photo. */
    public void initDiyBackground() {
        if (uriList.isEmpty()) return;
        bguri = uriList.get(0);
        final int changes = ++bgChanges;
        BitmapLoader.cropBitmap(getContext(), bguri, 400, new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // a background set meanwhile (a draft's own) stays
                if (bitmap != null && changes == bgChanges) setBlurBackground(bitmap, 10);
            }
        });
    }

    public void removeDiySticker(ShadowStickerView sticker) {
        for (StickerEntry entry : new ArrayList<>(surfaceView.getDiyStickers())) {
            if (entry.getSticker() == sticker) {
                surfaceView.getStickersRenderer().removeFordiySticker(entry);
                surfaceView.getStickersRenderer().removeSticker(entry);
            }
        }
        if (selectdiysticker == sticker) selectdiysticker = null;
        surfaceView.invalidate();
    }

    /** Takes away the last photo sticker. */
    public void deleteLastPic() {
        List<StickerEntry> photos = surfaceView.getDiyStickers();
        if (!photos.isEmpty()) removeDiySticker((ShadowStickerView) photos.get(photos.size() - 1).getSticker());
    }

    /** The kind of the photo bar: 1 for the single-photo editor, 0 for free style. */
    public int getDiyBarType() {
        return isonepic ? 1 : 0;
    }

    /** Whether the selected photo is a cut-out (see-through corners). */
    public boolean getCurrentPng() {
        return selectdiysticker != null && !selectdiysticker.hasOpaqueCorners();
    }

    /** The outline colour (a position of ColorAdapter.COLORS) of a photo sticker. */
    public void setStickerColor(int position, ShadowStickerView sticker) {
        if (sticker == null) return;
        sticker.setColor(com.dalvanix.common.widget.adapter.ColorAdapter.COLORS[position]);
        surfaceView.invalidate();
    }

    public void setFrameWidth(float width, ShadowStickerView sticker) {
        if (sticker == null) return;
        sticker.setBorderWidth(width);
        surfaceView.invalidate();
    }

    /** The same outline colour and width for every photo sticker. */
    public void applyFrameToAll(int color, float width) {
        for (StickerEntry entry : surfaceView.getDiyStickers()) {
            ShadowStickerView sticker = (ShadowStickerView) entry.getSticker();
            sticker.setColor(color);
            sticker.setBorderWidth(width);
        }
        surfaceView.invalidate();
    }

    public void setBorderColor(int color, float width) {
        applyFrameToAll(color, width);
    }

    public BgImageView getBgImageView() {
        return bgImageView;
    }

    /** Single photo at its own ratio (true) or at a chosen one. */
    public void setOnePicMode(boolean onePicMode) {
        this.onePicMode = onePicMode;
    }

    public void setNoRatioMode(boolean noRatioMode) {
        this.noRatioMode = noRatioMode;
    }

    /** Leaves the photo's own ratio: the band around it goes. */
    public void exitFreeMode() {
        noRatioMode = false;
        bgImageView.isuse = false;
        invalidate();
    }

    /**
     * The canvas goes from (prew x preh) to (w x h): the stickers move and scale with it when the
     * new size is laid out (onSizeChanged), keeping their place relative to the canvas.
     */
    public void scaleContent(float prew, float preh, float w, float h) {
        requestLayout();
        surfaceView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw <= 0 || oldh <= 0) {
            // what was placed before the first layout is at the canvas size asked of CollageConfig
            oldw = Math.round(CollageConfig.width);
            oldh = Math.round(CollageConfig.height);
        }
        float scale = Math.min((float) w / oldw, (float) h / oldh);
        java.util.Set<StickerEntry> all = new java.util.LinkedHashSet<>(surfaceView.getStickers());
        all.addAll(surfaceView.getDiyStickers());
        for (StickerEntry entry : all) {
            Matrix m = new Matrix(entry.getTransform());
            m.postScale(scale, scale);
            m.postTranslate((w - oldw * scale) / 2f, (h - oldh * scale) / 2f);
            entry.setTransform(m);
        }
        surfaceView.invalidate();
    }

    public void resizeContent(float prew, float preh, float w, float h) {
        scaleContent(prew, preh, w, h);
    }

    public void adjustCanvas(float prew, float preh, float w, float h) {
        scaleContent(prew, preh, w, h);
    }

    /** Gets the single photo ready for its bar: it becomes the selected photo. */
    public void prepareSinglePic() {
        selectDiySticker();
    }

    /**
     * The collage drawn at a width, handed to the text screens by a double tap on a text: as
     * getCollageBitmap, its stickers (when inner) drawn without their texts.
     */
    public Bitmap computeBounds(int width, boolean inner) {
        surfaceView.setSkipText(inner);
        Bitmap bitmap = getCollageBitmap(width, inner);
        surfaceView.setSkipText(false);
        return bitmap;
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

    public void resetLayout() {
        refreshView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, getWidth(), getHeight()), bgPaint);
        } else {
            canvas.drawColor(bgColor);
        }
        if (bgImageView.isuse && bgImageView.bordertype > 0) {
            Paint band = new Paint();
            band.setStyle(Paint.Style.STROKE);
            band.setStrokeWidth(Math.max(2, getWidth() / 40f));
            band.setColor(bgImageView.bordertype == 3 ? 0xff000000 : 0xffffffff);
            if (bgImageView.bordertype == 1) {
                band.setShader(new android.graphics.LinearGradient(0, 0, getWidth(), getHeight(), 0xffff80ab, 0xff80d8ff,
                        android.graphics.Shader.TileMode.CLAMP));
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), band);
        }
        if (shadow) {
            float d = Math.max(2, getWidth() / 100f);
            for (CollageLayoutView cell : collageView.getCells()) {
                RectF r = new RectF(cell.cellRect);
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

    /**
     * The collage drawn at a width (same ratio), for a draft's thumbnail or behind the text
     * editor; stickers are drawn when asked.
     */
    public Bitmap getCollageBitmap(int width, boolean withStickers) {
        int visibility = surfaceView.getVisibility();
        if (!withStickers) surfaceView.setVisibility(INVISIBLE);
        Bitmap full = getResultBitmap();
        surfaceView.setVisibility(visibility);
        if (width <= 0 || width == full.getWidth()) return full;
        int height = Math.max(1, Math.round((float) full.getHeight() * width / full.getWidth()));
        return Bitmap.createScaledBitmap(full, width, height, true);
    }

    public void release() {
        loadGeneration++;
        bgBitmap = null;
        collageView.setPuzzle(null);
    }
}
