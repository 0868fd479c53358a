package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.Utils.TextDrawer;

/**
 * A text sticker of the older in-place text editor: the text it shows.
 */
public class StickerObject {
    private final TextDrawer content;

    public StickerObject(TextDrawer content) {
        this.content = content;
    }

    public TextDrawer getContent() {
        return content;
    }
}
