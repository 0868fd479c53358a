/*
 * Abstract sticker item whose subclasses supply per-frame colours for a progress value and step
 * their own animation.
 */
package midatix.github.com.base_libs.sticker;

public abstract class StickerAnimator extends StickerItem {


    public StickerAnimator(int resId) {
        super(resId);
    }

    public abstract int[] computeFrameColors(float progress);

    public abstract void advanceFrame();

    public abstract boolean isAnimating();
}
