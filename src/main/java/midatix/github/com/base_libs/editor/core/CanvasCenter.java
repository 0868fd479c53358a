package midatix.github.com.base_libs.editor.core;

/**
 * The middle of the editor's canvas, where new stickers go.
 */
public class CanvasCenter {
    public static int centerX;
    public static int centerY;
}
