package midatix.github.com.base_libs.bean;

/**
 * One shop item: a sticker, background, pattern, font, brush or frame pack.
 */
public class NewBannerBean extends ShopBean {
}
