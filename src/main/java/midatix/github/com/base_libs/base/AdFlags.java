package midatix.github.com.base_libs.base;

/**
 * Reward state handed from the shop to the editor.
 */
public class AdFlags {
    public static boolean rewardGranted;
    public static boolean rewardNotified;
}
