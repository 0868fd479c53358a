package midatix.github.com.base_libs.view.panel;

/**
 * Optional extra of a StickerEventListener: the finger was lifted.
 */
public interface TouchReleaseListener {
    void onTouchRelease();
}
