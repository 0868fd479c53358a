package midatix.github.com.base_libs.shop;

import midatix.github.com.base_libs.bean.NewBannerBean;

/**
 * What the shop's item sheet hands back to the editor that opened it.
 */
public class ShopFlags {
    public static boolean subscribed;
    public static boolean proUnlocked;
    public static boolean itemApplied;
    public static boolean applyRequested;
    public static boolean stickerApplied;
    public static NewBannerBean pendingSticker;
}
