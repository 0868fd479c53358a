package midatix.github.com.base_libs.bean;

/**
 * The names of one material group in each language.
 */
public class LanguageBean extends ShopBean {
}
