package midatix.github.com.base_libs.view.panel;

/**
 * Optional extra of a StickerEventListener: the copy button was pressed at (x, y).
 */
public interface CopyPositionListener {
    void onCopyClicked(float x, float y);
}
