package com.dalvanix.common.view.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.view.TextStickerListener;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.common.widget.choosetheme.ThemeBean;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.textsticker.newText.view.StickerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.callback.sticker.StickerCallback;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerObject;

/**
 * The theme canvas, sized to the canvas of CollageConfig: the theme's photo slots and frame
 * (touchview), and the sticker layer over them (theme stickers, stickers, text, and in a DIY
 * theme the photos themselves). Theme slots and stickers are placed on a 360-wide reference
 * canvas.
 */
public class ThemeDiyView extends FrameLayout {

    /** A text sticker was tapped twice. */
    public interface TextStickerDoubleClickListener {
        void onTextStickerDoubleClick(StickerEntry entry);
    }

    private final ThemeTouchView touchview;
    private final MyStickerCanvasView surfaceView;
    private ThemeBean bean;
    private int bgColor = Color.WHITE;
    private CollageOperationView.OnDiyEditorListener clickDiyEditor;
    private TextStickerListener textStickerListener;
    private TextStickerDoubleClickListener doubleClickListener;
    private ArrayList<Uri> uriList = new ArrayList<>();
    private ShadowStickerView selectdiysticker;
    private StickerObject selectsticker;
    private int stickerId;

    public ThemeDiyView(Context context) {
        this(context, null);
    }

    public ThemeDiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchview = new ThemeTouchView(context);
        addView(touchview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = new MyStickerCanvasView(context);
        surfaceView.initCanvas();
        surfaceView.setStickerCallBack(new StickerCallback() {
            @Override
            public void onStickerMove(StickerItem sticker) {
            }

            @Override
            public void onStickerTouchUp(StickerItem sticker) {
            }

            @Override
            public void onStickerDelete(StickerItem sticker) {
                StickerItem item = surfaceView.getCurRemoveSticker();
                surfaceView.deleteCurrent();
                if (item instanceof ShadowStickerView) {
                    uriList.remove(((ShadowStickerView) item).getCallback().getUri());
                    if (item == selectdiysticker) selectdiysticker = null;
                    if (clickDiyEditor != null) clickDiyEditor.delimg(uriList);
                }
            }

            @Override
            public void onStickerDoubleTap(StickerItem sticker) {
                if (doubleClickListener == null || !(sticker instanceof TextStickerView)) return;
                for (StickerEntry entry : surfaceView.getStickers()) {
                    if (entry.getItem() == sticker) doubleClickListener.onTextStickerDoubleClick(entry);
                }
            }

            @Override
            public void onStickerClick(StickerItem sticker) {
                if (sticker instanceof ShadowStickerView) {
                    selectdiysticker = (ShadowStickerView) sticker;
                    if (clickDiyEditor != null) clickDiyEditor.ClickEditor(selectdiysticker);
                }
            }

            @Override
            public void onStickerEntryClick(StickerEntry stickerEntry) {
            }

            @Override
            public void onStickerEntryRelease(StickerEntry stickerEntry) {
            }

            @Override
            public void onCanvasTouch() {
                if (clickDiyEditor != null) clickDiyEditor.hidesingle();
            }

            @Override
            public void onCanvasRelease() {
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        super.onDraw(canvas);
    }

    /** Takes the new canvas size of CollageConfig. */
    public void updateLayout() {
        requestLayout();
    }

    /** The longest side photos are decoded at. */
    public int getSize() {
        return Math.max(CollageConfig.canvasWidth, CollageConfig.canvasHeight);
    }

    public void setClickDiyEditor(CollageOperationView.OnDiyEditorListener listener) {
        clickDiyEditor = listener;
    }

    public void setTextStickerInterface(TextStickerListener listener) {
        textStickerListener = listener;
    }

    public void setOnTextStickerDoubleClick(TextStickerDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public ThemeTouchView getTouchview() {
        return touchview;
    }

    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /** The view that holds the picture (text is laid out over it). */
    public View getSurfaceFramer() {
        return touchview;
    }

    /** The theme to show; a colour theme carries its colour in rownum. */
    public void loadTheme(ThemeBean bean, int rownum, int id) {
        this.bean = bean;
        bgColor = bean.getType() == FilterResource.BgSourceType.COLOR ? rownum : Color.WHITE;
        invalidate();
    }

    public void loadItems(ArrayList<TouchBean> items) {
        touchview.setItems(items);
    }

    /**
     * Puts the theme's frame over the slots: the first picture of its downloaded folder
     * (".framer/name/"), else the app's own "theme/frame/name.png".
     */
    public void setbiankuang(String name) {
        Bitmap frame = null;
        File[] files = ResourceLoaderBase.getResourceDir("/.framer/" + name).listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))) {
                    frame = BitmapLoader.loadFromStorage(getContext(), file.getPath());
                    break;
                }
            }
        }
        if (frame == null) {
            frame = BitmapLoader.loadFromResources(getResources(), "theme/frame/" + name + ".png");
        }
        touchview.setFrame(frame);
    }

    /** Pixels of this canvas per unit of the 360-wide reference canvas. */
    private float referenceScale() {
        int width = getWidth() > 0 ? getWidth() : CollageConfig.canvasWidth;
        return width / ThemeTouchView.REFERENCE_WIDTH;
    }

    /** A sticker of the theme itself, at its place on the reference canvas; it is left unselected. */
    public void addFramedSticker(Bitmap bitmap, int w, int h, int left, int top, int roate) {
        if (bitmap == null) return;
        float k = referenceScale();
        StickerItem item = new StickerItem(++stickerId);
        item.setBitmap(bitmap);
        Matrix size = new Matrix();
        size.setScale(w * k / bitmap.getWidth(), h * k / bitmap.getHeight());
        Matrix move = new Matrix();
        move.setTranslate(left * k, top * k);
        surfaceView.addSticker(item, null, move, size, roate);
        surfaceView.setStickerRenderable(null);
        surfaceView.getStickersRenderer().hidePanel();
    }

    /** A picked sticker centred on (x, y), its longer side a third of the canvas at most. */
    public void addSticker(Bitmap bitmap, float x, float y) {
        if (bitmap == null) return;
        float side = CollageConfig.canvasWidth / 3f;
        float s = Math.min(1f, side / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        StickerItem item = new StickerItem(++stickerId);
        item.setBitmap(bitmap);
        Matrix size = new Matrix();
        size.setScale(s, s);
        Matrix move = new Matrix();
        move.setTranslate(x - bitmap.getWidth() * s / 2f, y - bitmap.getHeight() * s / 2f);
        surfaceView.addSticker(item, null, move, size, 0);
        surfaceView.invalidate();
    }

    /** A text sticker: the drawn text centred on (cx, cy), keeping the text view it was made of. */
    public void addStickerWithTag(Bitmap bitmap, float cx, float cy, boolean canOutside, int scale, String tag, StickerTextView textView) {
        TextStickerView item = new TextStickerView(Math.max(getWidth(), 1));
        item.textView = textView;
        item.tag = tag;
        item.setCanOutside(canOutside);
        item.setBitmap(bitmap);
        Matrix size = new Matrix();
        size.setScale(scale, scale);
        Matrix move = new Matrix();
        move.setTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        surfaceView.addSticker(item, null, move, size, 0);
        surfaceView.invalidate();
    }

    /**
     * The theme as one picture at this view's size: background, slots, frame and stickers, without
     * the selection marks. For the text editor (forText) the text stickers are left out, as it
     * lays them out itself. Null before the view has a size.
     */
    public Bitmap captureBitmap(boolean forText) {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        touchview.draw(canvas);
        List<StickerItem> hidden = new ArrayList<>();
        if (forText) {
            for (StickerEntry entry : surfaceView.getStickers()) {
                if (entry.getItem() instanceof TextStickerView && entry.getItem().showing) {
                    entry.getItem().showing = false;
                    hidden.add(entry.getItem());
                }
            }
        }
        canvas.drawBitmap(surfaceView.getResultBitmap(), 0, 0, null);
        for (StickerItem item : hidden) {
            item.showing = true;
        }
        return bitmap;
    }

    /**
     * The photos of a DIY theme: each one not yet on the canvas is decoded and put on it as a
     * photo sticker.
     */
    public void setUriList(ArrayList<Uri> uris) {
        for (final Uri uri : uris) {
            if (uri == null || uriList.contains(uri)) continue;
            uriList.add(uri);
            final int index = uriList.size() - 1;
            BitmapLoader loader = new BitmapLoader();
            loader.load(getContext(), uri, getSize() / 2);
            loader.setCallback(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null) {
                        uriList.remove(uri);
                        return;
                    }
                    ShadowStickerView sticker = new ShadowStickerView(++stickerId);
                    BitmapItem item = new BitmapItem(uri, bitmap, index);
                    item.setSize(getSize() / 2);
                    sticker.setCallback(item);
                    sticker.setUri(uri);
                    sticker.setBitmap(bitmap);
                    float x = (getWidth() - bitmap.getWidth()) / 2f + (index % 3 - 1) * getWidth() / 6f;
                    float y = (getHeight() - bitmap.getHeight()) / 2f + (index / 3 - 1) * getHeight() / 6f;
                    Matrix move = new Matrix();
                    move.setTranslate(x, y);
                    surfaceView.addSticker(sticker, null, move, null, 0);
                    selectdiysticker = sticker;
                    surfaceView.invalidate();
                    if (clickDiyEditor != null) clickDiyEditor.endloaddiy();
                }
            });
            loader.start();
        }
    }

    /** The DIY photo last tapped, null for none. */
    public ShadowStickerView getSelectdiysticker() {
        return selectdiysticker;
    }

    public void refreshSelection() {
        surfaceView.invalidate();
    }

    /** The text sticker being edited in place, null for none. */
    public StickerObject getselectsticker() {
        return selectsticker;
    }

    /** In-place text editing ended: the sticker layer shows again. */
    public void endTextEdit() {
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.invalidate();
    }
}
