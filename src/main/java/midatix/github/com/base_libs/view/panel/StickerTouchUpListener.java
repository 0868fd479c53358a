package midatix.github.com.base_libs.view.panel;

import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * Optional extra of a StickerEventListener: the finger was lifted over a sticker.
 */
public interface StickerTouchUpListener {
    void onStickerTouchUp(StickerItem sticker);
}
