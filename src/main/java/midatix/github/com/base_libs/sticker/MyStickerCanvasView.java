package midatix.github.com.base_libs.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import midatix.github.com.base_libs.callback.sticker.StickerCallback;
import midatix.github.com.base_libs.view.panel.StickerEventListener;
import midatix.github.com.base_libs.view.panel.StickerTouchUpListener;
import midatix.github.com.base_libs.view.panel.TransPanel;

/**
 * A transparent layer of stickers over a picture. It owns the canvas model (StickerManager) and
 * its selection panel, feeds them the touches and reports what happens to a StickerCallback.
 */
public class MyStickerCanvasView extends View implements StickerEventListener, StickerTouchUpListener {
    private StickerManager stickerManager;
    private TransPanel transPanel;
    private StickerCallback callback;
    private StickerItem curRemoveSticker;
    /**
     * What a touch that hits no sticker returns: true keeps the touch on this layer.
     */
    private boolean touchResult;
    private boolean isCollage;
    /** Whether the text stickers are left out when drawn. */
    private boolean skipText;

    public MyStickerCanvasView(Context context) {
        super(context);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvas() {
        stickerManager = new StickerManager();
        transPanel = new TransPanel(this);
        stickerManager.attachPanel(transPanel, false);
        stickerManager.setListener(this);
        stickerManager.enableDrawing();
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Places the sticker (flip, then size, then rotation, then the move) on top of the others and
     * selects it.
     */
    public void addSticker(StickerItem item, Matrix flip, Matrix move, Matrix size, float rotation) {
        StickerEntry entry = new StickerEntry(item, flip, move, size, rotation);
        stickerManager.addSticker(entry);
        stickerManager.setSelectedSticker(entry);
        transPanel.setSelectedSticker(entry);
        transPanel.isVisible = true;
    }

    public void refresh() {
        invalidate();
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    public StickerItem getCurRemoveSticker() {
        if (curRemoveSticker == null && transPanel.getSelectedSticker() != null) {
            return transPanel.getSelectedSticker().getItem();
        }
        return curRemoveSticker;
    }

    /**
     * Removes the selected sticker and hides the panel.
     */
    public void deleteCurrent() {
        stickerManager.removeSelected();
        stickerManager.setSelectedSticker(null);
        stickerManager.hidePanel();
        curRemoveSticker = null;
        invalidate();
    }

    public List<StickerEntry> getStickers() {
        return stickerManager.getStickers();
    }

    /** The photo stickers of the free-style and single-photo editors. */
    public List<StickerEntry> getDiyStickers() {
        return stickerManager.getFordiyStickers();
    }

    public StickerManager getStickersRenderer() {
        return stickerManager;
    }

    /** Makes a sticker the selected one, with its panel. */
    public void setStickerRenderable(StickerEntry sticker) {
        stickerManager.setSelectedSticker(sticker);
        transPanel.setSelectedSticker(sticker);
        invalidate();
    }

    /** Puts a sticker under the others. */
    public void moveToBottom(StickerEntry sticker) {
        stickerManager.sendToBack(sticker);
        invalidate();
    }

    /** Stops drawing the stickers, e.g. while the photo under them is being edited. */
    public void pause() {
        stickerManager.disableDrawing();
    }

    public void resume() {
        stickerManager.enableDrawing();
    }

    /** Takes away the text stickers whose text was emptied (they have nothing to draw). */
    public void clearEmptyText() {
        List<StickerEntry> stickers = stickerManager.getStickers();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerItem item = stickers.get(i).getItem();
            if ("text_sticker".equals(item.tag) && item.getBitmap() == null) {
                stickerManager.removeSticker(stickers.get(i));
            }
        }
        invalidate();
    }

    public void refreshStickers() {
        invalidate();
    }

    /** Whether the layer lies over a collage (true) or over a free-style canvas. */
    public void setIsCollage(boolean isCollage) {
        this.isCollage = isCollage;
    }

    public void setSkipText(boolean skipText) {
        this.skipText = skipText;
    }

    public TransPanel getImageTransformPanel() {
        return transPanel;
    }

    /**
     * The stickers alone, at this view's size, without the selection panel.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        if (stickerManager != null) {
            boolean shown = transPanel.isVisible;
            transPanel.isVisible = false;
            stickerManager.draw(new Canvas(bitmap));
            transPanel.isVisible = shown;
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerManager != null && skipText) {
            stickerManager.drawSkipText(canvas);
        } else if (stickerManager != null) {
            stickerManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stickerManager == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.onCanvasTouch();
            }
            if (transPanel.isOnDeleteButton(x, y)) {
                curRemoveSticker = transPanel.getSelectedSticker().getItem();
                if (callback != null) {
                    callback.onStickerDelete(null);
                } else {
                    deleteCurrent();
                }
                invalidate();
                return true;
            }
        }
        boolean handled = stickerManager.onTouchEvent(event, false, this);
        StickerEntry selected = transPanel.getSelectedSticker();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null && transPanel.moved && callback != null) {
            callback.onStickerMove(selected.getItem());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            if (selected != null) {
                callback.onStickerEntryRelease(selected);
            }
            callback.onCanvasRelease();
        }
        invalidate();
        return handled || selected != null || touchResult;
    }

    @Override
    public void onStickerLongPress(StickerItem sticker) {
    }

    @Override
    public void onStickerDown(StickerItem sticker) {
        if (callback != null) {
            callback.onStickerEntryClick(transPanel.getSelectedSticker());
        }
    }

    @Override
    public void onStickerDoubleTap(StickerEntry sticker) {
        if (callback != null) {
            callback.onStickerDoubleTap(sticker.getItem());
        }
    }

    @Override
    public void onStickerTouched(StickerItem sticker) {
        if (callback != null) {
            callback.onStickerClick(sticker);
        }
    }

    @Override
    public void onBlankTouched(StickerItem sticker) {
    }

    @Override
    public void onEditClicked(StickerEntry sticker) {
    }

    @Override
    public void onMirrorClicked(StickerItem sticker) {
    }

    @Override
    public void onStickerDeselected() {
    }

    @Override
    public void onTouchEnd() {
    }

    @Override
    public void onStickerTouchUp(StickerItem sticker) {
        if (callback != null) {
            callback.onStickerTouchUp(sticker);
        }
    }
}
