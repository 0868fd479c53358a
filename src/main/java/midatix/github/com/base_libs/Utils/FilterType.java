package midatix.github.com.base_libs.Utils;

/**
 * The filter looks of the filter list, in list order. NOFILTER is the original picture. Looks
 * whose name contains "TwoColorbit" are for pro users.
 */
public enum FilterType {
    NOFILTER,
    SEPIA,
    GRAY,
    VINTAGE,
    WARM,
    COOL,
    VIVID,
    FADE,
    NOIR,
    MONO_BLUE,
    TwoColorbitRose,
    TwoColorbitSea
}
