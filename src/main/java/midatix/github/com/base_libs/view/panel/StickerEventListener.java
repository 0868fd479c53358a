/*
 * Callbacks for touches on stickers and on the blank canvas. Double tap and edit pass the
 * StickerEntry, the other sticker events pass the StickerItem, and deselection and touch end carry
 * no sticker.
 */
package midatix.github.com.base_libs.view.panel;

import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * Touch events of a sticker canvas, reported by the canvas model (sticker.StickerManager).
 */
public interface StickerEventListener {
    void onStickerLongPress(StickerItem sticker);

    void onStickerDown(StickerItem sticker);

    void onStickerDoubleTap(StickerEntry sticker);

    void onStickerTouched(StickerItem sticker);

    void onBlankTouched(StickerItem sticker);

    void onEditClicked(StickerEntry sticker);

    void onMirrorClicked(StickerItem sticker);

    void onStickerDeselected();

    void onTouchEnd();
}
