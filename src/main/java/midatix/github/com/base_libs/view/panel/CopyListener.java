package midatix.github.com.base_libs.view.panel;

/**
 * Optional extra of a StickerEventListener: the copy button was pressed.
 */
public interface CopyListener {
    void onCopy();
}
