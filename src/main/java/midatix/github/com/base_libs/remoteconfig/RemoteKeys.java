/*
 * String keys of the remote config, shared by the JSON reader and the "remote_config" preferences.
 */
package midatix.github.com.base_libs.remoteconfig;

/**
 * Keys of the remote config JSON, also used for the values kept in the "remote_config" preferences.
 */
public class RemoteKeys {
    public static final String STICKER_VERSION = "sticker_version";
    public static final String STICKER_URL = "sticker_url";
    public static final String FRAME_VERSION = "frame_version";
    public static final String FRAME_URL = "frame_url";
    public static final String SHOP_VERSION = "shop_version";
    public static final String SHOP_URL = "shop_url";
    public static final String BANNER_URL = "banner_url";
    public static final String BANNER_ONLINE = "banner_online";
    public static final String RANGE_START = "range_start";
    public static final String RANGE_END = "range_end";
    public static final String COUNTRY_CODES = "country_codes";
    public static final String BANNER_URL_REGION = "banner_url_region";
    public static final String BANNER_URL_ALT = "banner_url_alt";
    public static final String RANGE_START_ALT = "range_start_alt";
    public static final String RANGE_END_ALT = "range_end_alt";
    /**
     * startTimeKey, endTimeKey and END_TIME_KEY hold the same strings as RANGE_START and
     * RANGE_END, and BANNER_URL_KEY the same as BANNER_URL, so a value read or written through
     * either name is the same entry.
     */
    public static final String startTimeKey = RANGE_START;
    public static final String endTimeKey = RANGE_END;
    public static final String END_TIME_KEY = RANGE_END;
    public static final String BANNER_URL_KEY = BANNER_URL;
    public static final String HOLIDAY_TEXT_KEY = "holiday_text";
}
