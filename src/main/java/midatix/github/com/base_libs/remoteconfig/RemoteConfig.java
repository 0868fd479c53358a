/*
 * Keeps the app's downloadable shop, frame, sticker and banner content up to date and loads the
 * shop catalogues into the shared lists on BaseActivity. fetchConfig downloads a JSON array and
 * runs four checks on its first object. Each check compares an online version with one stored in
 * preferences. It then starts a silent download, deletes a stale downloaded JSON file, or records
 * sticker and banner settings. The load methods build BaseActivity's language map and item lists
 * through loadShopList, which prefers a downloaded JSON file under the app's files directory and
 * falls back to the bundled asset. Languages must be loaded before the item lists, because items
 * are localised from BaseActivity.languageMaps.
 */
package midatix.github.com.base_libs.remoteconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.bean.ShopBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.http.RemoteRequest;
import midatix.github.com.base_libs.network.NetworkState;

import com.debug.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Latest shop version read from the server; the download callback reads this field when it
     * completes, so it stores whatever value the most recent fetch assigned.
     */
    private static int shopVersion;
    /**
     * Latest frame version read from the server, read the same way by the frame download callback.
     */
    private static int frameVersion;
    /**
     * Set by checkBanner from the config and mirrored into preferences; it is 0 when the key is
     * absent, because getJsonValue returns 0L for a missing Long.
     */
    public static long rangeStart;
    public static long rangeEnd;
    /**
     * Banner address chosen by checkBanner; it is also the key under which the preloaded banner
     * URI is put into PathResolver.
     */
    private static String bannerUrl;
    /**
     * Comma-separated default list; checkBanner replaces it with the server value, or with "" when
     * that key is absent.
     */
    public static String countryCodes = "mx,br,cr,ec,gt,pe,bo";
    /**
     * Up to six shop items rebuilt by loadTopBanners on every call.
     */
    private static List<NewBannerBean> topBanners;


    /**
     * Entry point for the remote check: it ensures files/json exists, which the later deletions
     * and loadShopList read from, and then fetches the config. The directory step swallows its own
     * exceptions, so the fetch still runs if mkdirs fails.
     */
    public static void initJsonDir(Context context) {
        try {

            // Built from AppConfig.applicationContext rather than the context parameter, so that
            // field must already be set.
            File dir = new File(AppConfig.applicationContext.getFilesDir() + "/json/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        fetchDefaultConfig(context);
    }

    private static void fetchDefaultConfig(Context context) {
        // The URL comes from the remote.config.url system property; when it is unset the default
        // "" makes fetchConfig return without a request.
        fetchConfig(context, System.getProperty("remote.config.url", ""));
    }

    /**
     * Runs asynchronously through RemoteRequest; all work happens in the callback, so nothing is
     * updated when this method returns.
     */
    public static void fetchConfig(final Context context, String url) {
        Logger.log("检测商店 " + url);
        // Guards against an empty or null URL before any request is made.
        if (TextUtils.isEmpty(url)) return;
        RemoteRequest.request(url, new Callback() {

            // Network failures are ignored, so stored versions and files keep their previous state
            // until a later fetch succeeds.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // Sticker versions live in the sticker_online_only preferences under refresh_local,
            // with the matching source under refresh_local_item; AppConfig.textSizeMedium serves
            // here as the baseline version.
            private void checkSticker(JSONObject jsonObject) throws JSONException {
                int stickerVersion = jsonObject.getInt(RemoteKeys.STICKER_VERSION);
                int preStickerVersion = (int) PrefHelper.get(AppConfig.applicationContext, "sticker_online_only", "refresh_local", AppConfig.textSizeMedium);
                // Lifts a stored version below the baseline up to it. For example, baseline 5 and
                // stored 3 leave preStickerVersion at 5 and persist 5.
                if (AppConfig.textSizeMedium > preStickerVersion) {
                    PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local", AppConfig.textSizeMedium);
                    preStickerVersion = AppConfig.textSizeMedium;
                }
                String onlineUrl = jsonObject.getString(RemoteKeys.STICKER_URL);
                Logger.log("远程配置-综合贴纸 " + stickerVersion + ",Local Version" + preStickerVersion);
                AppConfig.getHelper().log("[Remote Config Single Sticker] Online Version " + stickerVersion + ",Local Version" + preStickerVersion);
                // If the server is newer (online 7 against local 5), the version and online URL
                // are stored. If the server is older (online 4), the stored pair resets to the
                // baseline and AppConfig.hiddenToolIds. Equal versions change nothing and leave
                // isShowAd untouched.
                if (stickerVersion > preStickerVersion) {
                    Logger.log("远程配置-综合贴纸-执行远程");
                    PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local", stickerVersion);
                    PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local_item", onlineUrl);
                    AppConfig.isShowAd = true;
                } else if (preStickerVersion > stickerVersion) {

                    Logger.log("远程配置-综合贴纸-执行本地");
                    PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local", AppConfig.textSizeMedium);
                    PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local_item", AppConfig.hiddenToolIds);

                    AppConfig.isShowAd = true;

                }
            }

            // The frame version is stored in remote_config under FRAME_VERSION, with
            // AppConfig.textSizeSmall as the baseline and minimum, raised the same way as in
            // checkSticker.
            private void checkFrame(JSONObject jsonObject) throws JSONException {
                frameVersion = jsonObject.getInt(RemoteKeys.FRAME_VERSION);
                int preFrameVersion = (int) PrefHelper.get(AppConfig.applicationContext, "remote_config", RemoteKeys.FRAME_VERSION, AppConfig.textSizeSmall);
                if (AppConfig.textSizeSmall > preFrameVersion) {
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.FRAME_VERSION, AppConfig.textSizeSmall);
                    preFrameVersion = AppConfig.textSizeSmall;
                }
                String onlineUrl = jsonObject.getString(RemoteKeys.FRAME_URL);

                AppConfig.getHelper().log("[Remote Config Frame] Online Version " + frameVersion + ",Local Version" + preFrameVersion);
                Logger.log("远程配置-边框 " + frameVersion + "，" + preFrameVersion);
                // A newer online version starts a download only when the downloader allows online
                // or cloud sources; otherwise nothing happens and the check repeats on the next
                // fetch.
                if (frameVersion > preFrameVersion) {
                    if (ResourceDownloader.preferOnline || ResourceDownloader.useCloud) {
                        ResourceDownloader.getInstance(context).setProgressCallback(new DownloadListener() {
                            @Override
                            public void onDownloadProgress(int progress, int total) {

                            }

                            @Override
                            public void onDownloadFailure() {

                            }

                            @Override
                            public void onDownloadError() {

                            }

                            // The version is persisted only here, on success, so a failed or
                            // errored download leaves the stored version lower and the download is
                            // attempted again on the next fetch.
                            @Override
                            public void onDownloaded() {
                                try {
                                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.FRAME_VERSION, frameVersion);
                                    AppConfig.getHelper().log("[Server Frame] Aliyun Update Success");
                                    Logger.log("远程配置-边框-下载完成");
                                    AppConfig.isInitialized = true;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPaused() {

                            }
                        }).downloadSilently(onlineUrl);
                    }
                } else if (preFrameVersion > frameVersion) {
                    // If the server is older, the downloaded frame_item.json is deleted so
                    // loadShopList falls back to the bundled asset, and the stored version is
                    // reset to the baseline.
                    try {
                        Logger.log("远程配置-边框-删除在线Json");
                        File frameJsonFile = new File(AppConfig.applicationContext.getFilesDir() + "/json/frame_item.json");
                        FileUtils.delete(frameJsonFile);
                        PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.FRAME_VERSION, AppConfig.textSizeSmall);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Mirrors checkFrame for the shop, with AppConfig.textSizeLarge as the baseline and
            // SHOP_VERSION as the preference key.
            private void checkShop(JSONObject jsonObject) throws JSONException {
                shopVersion = jsonObject.getInt(RemoteKeys.SHOP_VERSION);
                int preShopVersion = (int) PrefHelper.get(AppConfig.applicationContext, "remote_config", RemoteKeys.SHOP_VERSION, AppConfig.textSizeLarge);
                if (AppConfig.textSizeLarge > preShopVersion) {
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.SHOP_VERSION, AppConfig.textSizeLarge);
                    preShopVersion = AppConfig.textSizeLarge;
                }
                String onlineUrl = jsonObject.getString(RemoteKeys.SHOP_URL);

                AppConfig.getHelper().log("[Remote Config Shop] Online Version " + shopVersion + ",Local Version" + preShopVersion);
                Logger.log("远程配置-商店 " + shopVersion + "，" + preShopVersion);
                if (shopVersion > preShopVersion) {
                    if (ResourceDownloader.preferOnline || ResourceDownloader.useCloud) {
                        ResourceDownloader.getInstance(context).setProgressCallback(new DownloadListener() {
                            @Override
                            public void onDownloadProgress(int progress, int total) {

                            }

                            @Override
                            public void onDownloadFailure() {

                            }

                            @Override
                            public void onDownloadError() {

                            }

                            @Override
                            public void onDownloaded() {
                                try {
                                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.SHOP_VERSION, shopVersion);
                                    AppConfig.getHelper().log("[Server Shop] Google Update Success");
                                    // A successful shop update also sets the three Show_Pro flags
                                    // to true.
                                    PrefHelper.put(AppConfig.applicationContext, "Show_Pro", "CollageHomeShowPro", true);
                                    PrefHelper.put(AppConfig.applicationContext, "Show_Pro", "ShowBgPro", true);
                                    PrefHelper.put(AppConfig.applicationContext, "Show_Pro", "ShowStickerPro", true);

                                    Logger.log("远程配置-商店-下载完成");
                                    AppConfig.isInitialized = true;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPaused() {

                            }
                        }).downloadSilently(onlineUrl);
                    }
                } else if (preShopVersion > shopVersion) {
                    Logger.log("远程配置-商店-删除本地Json");
                    // Both shop_item.json and shop_language.json are removed, so items and their
                    // translations fall back together to the bundled assets.
                    try {
                        File shopJsonFile = new File(AppConfig.applicationContext.getFilesDir() + "/json/shop_item.json");
                        FileUtils.delete(shopJsonFile);
                        File languageFile = new File(AppConfig.applicationContext.getFilesDir() + "/json/shop_language.json");
                        FileUtils.delete(languageFile);
                        PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.SHOP_VERSION, AppConfig.textSizeLarge);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Catches its own exceptions, unlike the other checks, and reads every key through
            // getJsonValue, so missing keys give "" or 0L instead of throwing.
            private void checkBanner(JSONObject jsonObject) {
                try {
                    bannerUrl = (String) getJsonValue(jsonObject, RemoteKeys.BANNER_URL, String.class.getSimpleName());
                    String bannerOnline = (String) getJsonValue(jsonObject, RemoteKeys.BANNER_ONLINE, String.class.getSimpleName());
                    rangeStart = (long) getJsonValue(jsonObject, RemoteKeys.RANGE_START, Long.class.getSimpleName());
                    rangeEnd = (long) getJsonValue(jsonObject, RemoteKeys.RANGE_END, Long.class.getSimpleName());
                    countryCodes = (String) getJsonValue(jsonObject, RemoteKeys.COUNTRY_CODES, String.class.getSimpleName());
                    // contains is a substring test on the whole list. For example, countryCodes
                    // "mx,br" and defaultLanguage "br" select the regional URL.
                    if (!TextUtils.isEmpty(countryCodes) && countryCodes.contains(AppConfig.defaultLanguage)) {
                        bannerUrl = (String) getJsonValue(jsonObject, RemoteKeys.BANNER_URL_REGION, String.class.getSimpleName());
                    }
                    // For the collage maker app this override runs last, so it replaces the
                    // regional URL and both range values.
                    if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                        bannerUrl = (String) getJsonValue(jsonObject, RemoteKeys.BANNER_URL_ALT, String.class.getSimpleName());
                        rangeStart = (long) getJsonValue(jsonObject, RemoteKeys.RANGE_START_ALT, Long.class.getSimpleName());
                        rangeEnd = (long) getJsonValue(jsonObject, RemoteKeys.RANGE_END_ALT, Long.class.getSimpleName());
                    }

                    // The values are persisted even when empty, so a config without banner keys
                    // clears the stored ones.
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.BANNER_URL, bannerUrl);
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.BANNER_ONLINE, bannerOnline);
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.RANGE_START, rangeStart);
                    PrefHelper.put(AppConfig.applicationContext, "remote_config", RemoteKeys.RANGE_END, rangeEnd);

                    // Asks the downloader to resolve an online URI for the banner, then preloads
                    // that URI into Glide's cache.
                    if (!TextUtils.isEmpty(bannerUrl)) {
                        ResourceDownloader.getInstance(AppConfig.applicationContext).setUriCallback(new UriCallback() {
                            @Override
                            public void onGetUri(final String uri) {
                                Logger.log("返回uri " + uri);
                                Glide.with(AppConfig.applicationContext).load(uri).listener(new RequestListener<Drawable>() {

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                        // Returning false lets Glide handle the failure normally;
                                        // nothing is recorded in PathResolver.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return onPreloaded(resource, model, target, dataSource, isFirstResource);
                                    }

                                    public boolean onPreloaded(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Logger.log("预加载成功");
                                        // Maps the banner address to the resolved URI. bannerUrl
                                        // is the static field at callback time, so a later fetch
                                        // could change the key.
                                        PathResolver.getInstance().put(bannerUrl, uri);
                                        return false;
                                    }
                                }).skipMemoryCache(false).preload();
                            }
                        }).requestOnlineUri(bannerUrl);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // One try block covers all four checks in the fixed order shop, frame, sticker,
            // banner. A JSONException in an earlier check, such as a missing version key read with
            // getInt, skips every later check.
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String jsonString = response.body().string();
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // Only the first element of the top-level array is used; an empty array throws
                    // and no check runs.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    checkShop(jsonObject);
                    checkFrame(jsonObject);
                    checkSticker(jsonObject);
                    checkBanner(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * defaultValue carries a type name such as "String" or "Long", as passed from
     * Class.getSimpleName(), not a default value. A missing key returns that type's zero value,
     * and an unknown name returns "".
     */
    private static Object getJsonValue(JSONObject jsonObject, String key, Object defaultValue) throws JSONException {
        if ("String".equals(defaultValue)) {
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
            return "";
        } else if ("Integer".equals(defaultValue)) {
            if (jsonObject.has(key)) {
                return jsonObject.getInt(key);
            }
            return 0;
        } else if ("Boolean".equals(defaultValue)) {
            if (jsonObject.has(key)) {
                return jsonObject.getBoolean(key);
            }
            return false;
        } else if ("Float".equals(defaultValue)) {
            // This branch returns a Double when the key is present and an Integer 0 when it is
            // not, so callers must cast to match.
            if (jsonObject.has(key)) {
                return jsonObject.getDouble(key);
            }
            return 0;
        } else if ("Long".equals(defaultValue)) {
            if (jsonObject.has(key)) {
                return jsonObject.getLong(key);
            }
            return 0L;
        }
        return "";
    }

    /**
     * Languages load first because the item, background and pattern loaders localise from
     * BaseActivity.languageMaps. In the collage path, loadBackgrounds runs after loadShopItems and
     * replaces the bg entries that loadShopItems added.
     */
    public static void loadAll() {
        // When isCollageCreated is true, the loaders pass an empty online path, so only bundled
        // assets are read.
        if (AppConfig.isCollageCreated) {
            loadLanguages();
            loadShopItems();
            loadBackgrounds();
            loadPatterns();
        } else {
            checkStickerVersion();
            loadLanguages();
            loadShopItems();
            loadPatterns();
            loadFrames();
        }
    }

    private static void loadPatterns() {
        try {
            // Runs only once per list: a non-empty patternList means the patterns are already
            // loaded.
            if (BaseActivity.patternList.size() != 0)
                return;
            List<NewBannerBean> patterns = new ArrayList<>();
            // new File("").exists() is false, so an empty path makes loadShopList read only the
            // asset.
            final String patternPath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/shop_pattern.json";
            List<ShopBean> shopBeans = loadShopList(patternPath, "json/shop/shop_pattern.json", 0);
            for (ShopBean shopBean : shopBeans) {
                // Type 0 parses into NewBannerBean instances, which makes this cast valid.
                NewBannerBean bean = (NewBannerBean) shopBean;
                bean.initLanguage(BaseActivity.languageMaps);
                bean.initBanner(bean.getGroup());
                bean.initLayoutBanner();
                bean.initLayoutBg();
                bean.initSample(bean.getGroup());
                bean.initEffect(bean.getGroup());
                patterns.add(bean);
            }
            for (int i = 0; i < patterns.size(); i++) {
                // Keeps only pattern-group items and leaves out the entry whose icon is hometime.
                if (patterns.get(i).getGroup().equals("pattern") && !patterns.get(i).getIcon().equals("hometime")) {
                    BaseActivity.patternList.add(patterns.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void checkStickerVersion() {
        // Seeds the baseline sticker version and item only on first run; after that, checkSticker
        // in the remote callback owns these keys.
        if (!PrefHelper.contains(AppConfig.applicationContext, "sticker_online_only", "refresh_local")) {
            PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local", AppConfig.textSizeMedium);
            PrefHelper.put(AppConfig.applicationContext, "sticker_online_only", "refresh_local_item", AppConfig.hiddenToolIds);

            AppConfig.isShowAd = true;
        }
    }

    private static void loadLanguages() {
        if (BaseActivity.languageMaps.size() != 0)
            return;
        // Same path rule as the other loaders: empty when collage mode is on, otherwise the
        // downloaded shop_language.json.
        final String languagePath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/shop_language.json";
        List<ShopBean> shopBeans = loadShopList(languagePath, "json/shop/shop_language.json", 1);
        try {
            // The map is replaced rather than cleared; a duplicate key keeps the last LanguageBean
            // parsed.
            BaseActivity.languageMaps = new HashMap<>();
            for (ShopBean shopBean : shopBeans) {
                LanguageBean bean = (LanguageBean) shopBean;
                BaseActivity.languageMaps.put(bean.getKey(), bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No guard, so each call reparses shop_item.json and rebuilds topBanners.
     */
    public static void loadTopBanners() {
        try {
            final String itemPath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/shop_item.json";
            List<ShopBean> shopBeans = loadShopList(itemPath, "json/shop/shop_item.json", 0);
            topBanners = new ArrayList<>();
            for (int i = 0; i < shopBeans.size(); i++) {
                NewBannerBean bean = (NewBannerBean) shopBeans.get(i);
                bean.initBanner(bean.getGroup());
                topBanners.add(bean);
                // The check runs after the add, so indices 0 through 5 are kept: at most six
                // banners.
                if (i > 4) break;
            }

            for (int i = 0; i < topBanners.size(); i++) {

                final NewBannerBean banner = topBanners.get(i);
                // Only banners already known to PathResolver are preloaded again. A failed load
                // removes the entry, so that banner is skipped on later calls.
                if (PathResolver.getInstance().isCached(banner.getBannerOnline())) {
                    ResourceDownloader.getInstance(AppConfig.applicationContext).setUriCallback(new UriCallback() {
                        @Override
                        public void onGetUri(final String uri) {

                            Glide.with(AppConfig.applicationContext).load(uri).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    PathResolver.getInstance().remove(banner.getBannerOnline());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return onPreloaded(resource, model, target, dataSource, isFirstResource);
                                }

                                public boolean onPreloaded(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    PathResolver.getInstance().put(banner.getBannerOnline(), uri);
                                    return false;
                                }
                            }).preload();
                        }
                    }).requestOnlineUri(banner.getBannerOnline());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The guard checks allList, which only sticker and bg items fill.
     */
    public static void loadShopItems() {
        try {
            if (BaseActivity.allList.size() != 0)
                return;
            List<NewBannerBean> bannerBeans = new ArrayList<>();
            NewBannerBean bean;
            bean = new NewBannerBean();
            final String itemPath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/shop_item.json";
            List<ShopBean> shopBeans = loadShopList(itemPath, "json/shop/shop_item.json", 0);
            for (ShopBean shopBean : shopBeans) {
                NewBannerBean itemBean = (NewBannerBean) shopBean;
                itemBean.initLanguage(BaseActivity.languageMaps);
                itemBean.initBanner(itemBean.getGroup());
                itemBean.initLayoutBanner();
                itemBean.initLayoutBg();
                itemBean.initSample(itemBean.getGroup());
                itemBean.initEffect(itemBean.getGroup());
                bannerBeans.add(itemBean);
            }
            for (int i = 0; i < bannerBeans.size(); i++) {
                // homeList takes the first eight items whatever their group, and they are also
                // sorted into their group lists below.
                if (i < 8) {
                    BaseActivity.homeList.add(bannerBeans.get(i));
                }
                if (bannerBeans.get(i).getGroup().equals("sticker")) {
                    BaseActivity.stickerList.add(bannerBeans.get(i));
                    BaseActivity.allList.add(bannerBeans.get(i));
                } else if (bannerBeans.get(i).getGroup().equals("bg")) {
                    BaseActivity.bgList.add(bannerBeans.get(i));
                    BaseActivity.allList.add(bannerBeans.get(i));
                } else if (bannerBeans.get(i).getGroup().equals("brush_sticker")) {
                    BaseActivity.brushStickerList.add(bannerBeans.get(i));
                } else if (bannerBeans.get(i).getGroup().equals("font")) {
                    // A font big banner matching the Japanese or Korean language is put at the
                    // front of fontList; every other font is appended.
                    if ("jp".equals(AppConfig.defaultLanguage) && bannerBeans.get(i).getBannerOnline().contains("font_bigbanner_ja")) {
                        BaseActivity.fontList.add(0, bannerBeans.get(i));
                    } else if ("kr".equals(AppConfig.defaultLanguage) && bannerBeans.get(i).getBannerOnline().contains("font_bigbanner_ko")) {
                        BaseActivity.fontList.add(0, bannerBeans.get(i));
                    } else {
                        BaseActivity.fontList.add(bannerBeans.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadBackgrounds() {
        try {
            // Clears bgList first and has no size guard, so each call replaces the backgrounds
            // with the shop_bg entries.
            BaseActivity.bgList.clear();

            Logger.log("shopBeans");
            final String bgPath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/shop_bg.json";
            List<ShopBean> shopBeans = loadShopList(bgPath, "json/shop/shop_bg.json", 0);
            Logger.log("shopBeans " + shopBeans);

            for (ShopBean shopBean : shopBeans) {
                NewBannerBean itemBean = (NewBannerBean) shopBean;
                itemBean.initLanguage(BaseActivity.languageMaps);
                itemBean.initBanner(itemBean.getGroup());
                itemBean.initLayoutBanner();
                itemBean.initLayoutBg();
                itemBean.initSample(itemBean.getGroup());
                itemBean.initEffect(itemBean.getGroup());
                BaseActivity.bgList.add(itemBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads frames once: a non-empty frameList returns at once.
     */
    public static void loadFrames() {
        try {
            if (BaseActivity.frameList.size() != 0)
                return;

            final String framePath = AppConfig.isCollageCreated ? "" : AppConfig.getFilesDirectory().toString() + "/json/frame_item.json";
            // Type 2 parses the same NewBannerBean list as type 0 but from the framer asset
            // folder.
            List<ShopBean> shopBeans = loadShopList(framePath, "json/framer/frame_item.json", 2);
            Logger.log("frameBean " + shopBeans.size());
            for (ShopBean shopBean : shopBeans) {
                NewBannerBean frameBean = (NewBannerBean) shopBean;
                frameBean.initLayoutBanner();
                List<NewFrameItemBean> framerBeans = frameBean.getFrameBeans();
                // Each frame group prepares its own sample entries after its layout banner.
                for (int i = 0; i < framerBeans.size(); i++) {
                    framerBeans.get(i).initFrameSample();
                }
                BaseActivity.frameList.add(frameBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uses the downloaded JSON file when it exists, otherwise the bundled asset.
    public static List<ShopBean> loadShopList(String onlinePath, String localPath, int type) {
        // The names are reversed relative to their content: localJsonPath receives the downloaded
        // file's text and onlineJsonPath the bundled asset's text, not paths.
        List<ShopBean> shopBeans;
        String localJsonPath = "";
        String onlineJsonPath = "";
        File onlineFile = new File(onlinePath);
        if (onlineFile.exists()) {
            // A downloaded file is ignored while NetworkState.isOffline is true; the asset is then
            // used even though the file exists.
            if (!NetworkState.isOffline) {
                localJsonPath = readFile(onlinePath);
                AppConfig.getHelper().log("[Remote Config]");
            }
            // The asset is read in both branches, so it is always available as the fallback when
            // the downloaded text fails to parse.
            onlineJsonPath = readAsset(localPath);
        } else {
            onlineJsonPath = readAsset(localPath);
        }
        // Empty downloaded text selects the asset. A parse exception on the downloaded text falls
        // back to the asset, while an exception there propagates to the caller.
        if (type == 0) {//Item
            try {
                if (!TextUtils.isEmpty(localJsonPath)) {
                    Logger.log("商店 在线Json Item");
                    shopBeans = AppConfig.fromJson2(localJsonPath, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                } else {
                    Logger.log("商店 本地Json Item");
                    shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger.log("Json 失败");
                shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<NewBannerBean>>() {
                }.getType());
            }

        } else if (type == 1) {//Language
            try {
                if (!TextUtils.isEmpty(localJsonPath)) {
                    Logger.log("商店 在线Json 本地化");
                    shopBeans = AppConfig.fromJson2(localJsonPath, new TypeToken<List<LanguageBean>>() {
                    }.getType());
                } else {
                    Logger.log("商店 本地Json 本地化");
                    shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<LanguageBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<LanguageBean>>() {
                }.getType());
            }
        } else if (type == 2) {//Frame
            try {
                if (!TextUtils.isEmpty(localJsonPath)) {
                    Logger.log("商店 在线边框 Item");
                    shopBeans = AppConfig.fromJson2(localJsonPath, new TypeToken<List<NewBannerBean>>() {
                    }.getType());

                } else {
                    Logger.log("商店 本地边框 Item");
                    shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger.log("Json 失败");
                shopBeans = AppConfig.fromJson2(onlineJsonPath, new TypeToken<List<NewBannerBean>>() {
                }.getType());
            }
        } else {
            // Any type other than 0, 1 or 2 returns null, which the loaders would then iterate.
            return null;
        }


        return shopBeans;
    }

    /**
     * Reads the file as UTF-8 one character at a time. An IOException, including a missing file,
     * is printed, and whatever was read so far, possibly "", is returned.
     */
    public static String readFile(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(path);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            int ch = 0;
            while ((ch = br.read()) > -1) {
                sb.append((char) ch);
            }
            br.close();
            isr.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads the bundled asset line by line. A missing asset gives "", which loadShopList then
     * hands to fromJson2.
     */
    public static String readAsset(String path) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = AppConfig.applicationContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(path), "UTF-8"));
            String line;
            // readLine strips the line terminators, so the returned text has no newlines; JSON
            // still parses as long as no string value spans lines.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            bf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
