package midatix.github.com.base_libs.view.panel;

/**
 * Optional extra of a StickerEventListener: a touch selected a sticker.
 */
public interface StickerSelectListener {
    void onStickerSelected();
}
