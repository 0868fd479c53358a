package midatix.github.com.base_libs.bean;

import java.util.Map;

/**
 * The names of one material group in each language, keyed by the group's icon.
 */
public class LanguageBean extends ShopBean {
    private String key;
    private Map<String, String> name;

    public String getKey() {
        return key;
    }

    /** The name in the given language, or null when it has none. */
    public String getName(String language) {
        return name == null ? null : name.get(language);
    }
}
