package midatix.github.com.base_libs.sticker;

/**
 * A sticker showing a picture.
 */
public class ImageSticker extends StickerItem {

    public ImageSticker(int id) {
        super(id);
    }

    /**
     * Lets go of the picture once the sticker is deleted.
     */
    public void clearContent() {
        originalBitmap = null;
    }
}
