package midatix.github.com.base_libs.activity;

/**
 * A text sticker asked for while the editor was away: requested once asked, allowed once it may
 * be placed.
 */
public class TextEntryState {
    public static boolean requested;
    public static boolean allowed;
}
