package midatix.github.com.base_libs.Utils;

/**
 * The text of a text sticker in the older in-place text editor.
 */
public class TextDrawer {
    private String text;

    public TextDrawer(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
