package midatix.github.com.base_libs.callback.sticker;

import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * Events of a MyStickerCanvasView, handed to the screen that shows it.
 */
public interface StickerCallback {
    void onStickerMove(StickerItem sticker);

    void onStickerTouchUp(StickerItem sticker);

    /**
     * The delete button of the selected sticker was pressed; null means the canvas's
     * getCurRemoveSticker().
     */
    void onStickerDelete(StickerItem sticker);

    void onStickerDoubleTap(StickerItem sticker);

    void onStickerClick(StickerItem sticker);

    void onStickerEntryClick(StickerEntry stickerEntry);

    void onStickerEntryRelease(StickerEntry stickerEntry);

    void onCanvasTouch();

    void onCanvasRelease();
}
