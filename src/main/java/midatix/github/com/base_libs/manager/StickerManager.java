/*
 * Builds and keeps one shared, lazily created list of sticker entries for a sticker picker, and
 * decides whether a sticker, background, pattern or font pack is locked behind a purchase or an
 * ad, or still has files to download. loadStickers fills the static stickers list with fixed
 * leading entries, then moves or inserts the packs named in a saved sort order at index 3, and may
 * append a trailing "setting" entry. getStickers runs loadStickers on first use; insertSticker,
 * getDisplayCount and hasSettingItem all work on that same list, so it must be loaded before they
 * are useful. Lock checks combine each bean's own flags, purchase records, the app's pro status
 * and shared-preference flags that the hide*Ad methods clear.
 */
package midatix.github.com.base_libs.manager;

import android.content.Context;
import android.content.SharedPreferences;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;
import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerManager
{
    /**
     * Null until loadStickers runs, and getStickers uses that null to trigger loading. Every entry
     * added here is a StickerImageRes, which the casts in hasSettingItem, getDisplayCount and
     * insertSticker depend on.
     */
    public static List<ImageRes> stickers;
    public static String stickerFolder = "stcker";


    /**
     * Replaces the whole list on each call. The three fixed entries (history, online, foto) always
     * occupy indices 0 to 2, so index 3 is the first slot after them, which is where insertSticker
     * places packs.
     */
    public static void loadStickers(Context context)
    {

        stickers = new ArrayList<>();
        NewBannerBean bean = new NewBannerBean();
        bean = new NewBannerBean();
        bean.setGroup("sticker");
        bean.setIcon("history");
        bean.setLocal(true);
        bean.setNumber(84);
        bean.setShow(true);
        bean.setOnline(false);
        bean.setEn("History");
        bean.initLanguage(BaseActivity.languageMaps);
        bean.setBgIcon(R.drawable.sticker_activity_history);
        addSticker(context,bean);

        NewBannerBean bean3 = new NewBannerBean();
        bean3.setGroup("sticker");
        bean3.setIcon("online");
        bean3.setLocal(true);
        bean3.setShow(true);
        bean3.setOnline(false);
        bean3.setEn("Online");
        bean3.initLanguage(BaseActivity.languageMaps);
        bean3.setBgIcon(R.drawable.sticker_activity_online);
        addSticker(context,bean3);


        bean = new NewBannerBean();
        bean.setGroup("sticker");
        bean.setIcon("foto");
        bean.setLocal(true);
        bean.setNumber(84);
        bean.setShow(true);
        bean.setOnline(false);
        bean.initLanguage(BaseActivity.languageMaps);
        bean.setBgIcon(R.drawable.banner_foto);
        addSticker(context,bean);


        // Only in the square-quick app is every bean of BaseActivity.stickerList appended up
        // front, in list order. insertSticker then finds these packs and moves them instead of
        // inserting new entries.
        if(AppConfig.appName.equals(AppConfig.squareQuickName)) {
            for (NewBannerBean bean2:BaseActivity.stickerList) {
                addSticker(context,bean2);
            }
        }

        // The saved order is a comma-separated list of icon names. With the empty default, split
        // returns one empty token, which matches no bean unless a bean's icon is empty too.
        String param = (String) PrefHelper.getValue(AppConfig.applicationContext, "Sort", "Sort_Sticker", "");
        Logger.log("param " + param);
        String[] tokens = param.split(",");
        List< LocalStickerBean> resources = new ArrayList<>();

        // The outer loop follows token order, so resources keeps the saved order. A token that
        // matches several beans adds each of them, and a repeated token adds its bean again.
        for (int i = 0; i < tokens.length; i++) {
             for (int k = 0; k < BaseActivity.stickerList.size(); k++)
             {

                 if( BaseActivity.stickerList.get(k).getIcon().equals(tokens[i]) )
                 {

                     LocalStickerBean localStickerBean = new LocalStickerBean();
                     localStickerBean.setBean(BaseActivity.stickerList.get(k));
                     localStickerBean.setIcon(tokens[i]);

                     resources.add(localStickerBean);
                 }
            }
        }


       // Each call puts its pack at index 3 and pushes earlier ones to the right, so the final
       // order is the reverse of the saved order. For example, tokens "a,b" end with b at index 3
       // and a at index 4.
       for (int i = 0; i < resources.size() ;i++ )
       {
           insertSticker(context,resources.get(i).getBean());
       }


       // The setting entry is appended last, only outside the square-quick app and only when there
       // are more than five entries. hasSettingItem and getDisplayCount detect it by looking at
       // the last element.
       if(!AppConfig.appName.equals(AppConfig.squareQuickName))
       {
           if(stickers.size() > 5) {
               NewBannerBean bean9 = new NewBannerBean();
               bean9 = new NewBannerBean();
               bean9.setGroup("sticker");
               bean9.setIcon("setting");
               bean9.setBgIcon(R.drawable.img_sort_setting);
               addSticker(context, bean9);
           }
       }

    }

    /**
     * Reads the static list directly without loading it, and calls get(size - 1), so the list must
     * already be loaded and non-empty.
     */
    public static boolean hasSettingItem()
    {
        List<ImageRes> stickers =  StickerManager.stickers ;
        if(((StickerImageRes)stickers.get(stickers.size()-1)).getBean().getIcon().equals("setting")) {
          return true;

        } else {
            return false;

        }
    }


    /**
     * The wrapper gets empty key and file names; the bean is what identifies the entry.
     */
    private static void addSticker(Context context,NewBannerBean bean)
    {
        StickerImageRes res1 = createItem(context,"","",bean);
        stickers.add(res1);
    }


    /**
     * Loads the list if needed, then leaves out a trailing setting entry. For example, 9 entries
     * ending in "setting" give a count of 8.
     */
    public static int getDisplayCount(Context context)
    {
        List<ImageRes> stickers =  getStickers(context);
        if(((StickerImageRes)stickers.get(stickers.size()-1)).getBean().getIcon().equals("setting")) {
            return stickers.size() -1;

        } else {
            return stickers.size();

        }
    }

    public static List<ImageRes> getStickers(Context context)
    {
        if(stickers==null) loadStickers(context);
        return stickers;
    }


    /**
     * Marks both the image and the icon source as assets. The image file name and the display name
     * get the same value.
     */
    private static StickerImageRes createItem(Context context, String key, String file, NewBannerBean bean) {
        StickerImageRes res = new StickerImageRes();
        res.setContext(context);

        res.setSourceType(FilterResource.BgSourceType.ASSERT);
        res.setIconType(FilterResource.BgSourceType.ASSERT);
        res.setImageFileName(file);
        res.setName(file);
        res.setIconFileName(key);
        res.setBean(bean);
        return res;
    }

    /**
     * Does nothing while the list is null. The scan checks every entry; pos ends at the last index
     * whose icon matches, and a matching pack that is pro-locked, ad-locked or missing files ends
     * the call, leaving the list unchanged.
     */
    public static void insertSticker(Context context,NewBannerBean bean)
    {
        int pos = 0;
        if(stickers != null) {

            for (int i = 0; i < stickers.size(); i++) {
               if( ((StickerImageRes)stickers.get(i)).getBean().getIcon().equals(bean.getIcon()))
               {
                   pos = i;

                   if(StickerManager.isProLocked(bean) || StickerManager.isAdLocked(bean) || StickerManager.isFileMissing(bean))
                   {
                       Logger.log("Icon " + bean.getIcon());
                       return;
                   }

               }
            }

            // pos stays 0 when nothing matched, which sends the pack down the insert path.
            if(pos == 0)
            {
                if(StickerManager.isProLocked(bean) || StickerManager.isAdLocked(bean)|| StickerManager.isFileMissing(bean))
                {
                    Logger.log("Icon " + bean.getIcon());
                    return;
                }

                StickerImageRes res1 = createItem(context, "", "", bean);
                // add(3) needs at least three entries; loadStickers' fixed leading entries provide
                // them.
                stickers.add(3,res1);
            } else {

                // move the existing item to position 3
                ImageRes rs = stickers.get(pos);
                // Removes the element at index pos by counting iterator steps, then adds it back
                // at 3. For example, pos 7 is taken out, the later entries shift left by one, and
                // the element lands at index 3.
                int k = 0;
                for ( Iterator<ImageRes> iterator = stickers.iterator() ; iterator.hasNext() ; ) {
                    iterator.next();

                    if(k == pos )
                    {

                        iterator.remove();
                    }

                    k++;
                }
                stickers.add(3,rs);
            }



        }
    }

    /**
     * True only when the bean is marked pro, its buy key has not been purchased, and the app has
     * no pro status.
     */
    public static boolean isProLocked(NewBannerBean bean) {
        if (bean.isPro()) {
            if (StickerManager.isPurchased(bean) == false) {
              if (!ProStatus.isPro(AppConfig.applicationContext)) {

                  return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks the file named by the bean's number plus its image type inside the icon's folder. For
     * example, icon "cat" with number 84 checks "cat/84" followed by the image type, under
     * "/.stickers/". Fonts check only the icon name, and any other group is never reported
     * missing.
     */
    public static boolean isFileMissing(NewBannerBean bean) {
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            return !ResourceDownloader.isDownloaded("/.stickers/", bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());
        } else if (bean.getGroup().equals("bg")) {
            return !ResourceDownloader.isDownloaded("/.newbackgroud/", bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());
        } else if (bean.getGroup().equals("pattern")) {
            return !ResourceDownloader.isDownloaded("/.pattern/", bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());
        } else if (bean.getGroup().equals("font")) {
            return !ResourceDownloader.isDownloaded("/.font/",bean.getIcon() );
        }
        else
        {
            return false;
        }
    }

    /**
     * Looks the purchase up by the bean's buy key.
     */
    public static boolean isPurchased(NewBannerBean bean)
    {
        return PurchaseChecker.isPurchased(bean.getBuyKey());
    }
    //Check if ad lock is needed
    public static boolean isAdLocked(NewBannerBean bean) {

        // Every group follows the same rule: locked only when the bean is an ad pack, its ad is
        // still shown, it is not purchased, the build is not debug, and the app is not pro.
        // Sticker and brush-sticker packs key the shown flag by the upper-cased icon; bg and
        // pattern packs use shared preference files keyed by the raw icon. Any other group is
        // never ad-locked.
        if (bean.getGroup().equals("sticker")) {
            if (bean.isAd()) {
                if (isAdShown(bean.getIcon().toUpperCase())) {
                    if (!isPurchased(bean)) {
                        if (!AppConfig.isDebug) {
                            if (!ProStatus.isPro(AppConfig.applicationContext)) {

                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (bean.getGroup().equals("bg")) {
            if (bean.isAd()) {
                if (isBgAdShown(bean)) {
                    if (!isPurchased(bean)) {
                        if (!AppConfig.isDebug) {
                            if (!ProStatus.isPro(AppConfig.applicationContext)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (bean.getGroup().equals("pattern")) {
            if (bean.isAd()) {
                if (isPatternAdShown(bean)) {
                    if (!isPurchased(bean)) {
                        if (!AppConfig.isDebug) {
                            if (!ProStatus.isPro(AppConfig.applicationContext)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (bean.getGroup().equals("brush_sticker")) {
            if (bean.isAd()) {
                if (isAdShown(bean.getIcon().toUpperCase())) {
                    if (!isPurchased(bean)) {
                        if (!AppConfig.isDebug) {
                            if (!ProStatus.isPro(AppConfig.applicationContext)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        else
        {
            return false;
        }

    }

    /**
     * Uses a preference file named by the key and reads the same key from it. The default is true,
     * so a pack stays ad-locked until hideStickerAd writes false under that same key.
     */
    public static boolean isAdShown(String key) {
        SharedPreferences prefs =
                AppConfig.applicationContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean(key, true);
        return show;
    }

    /**
     * Reads the single "bgadshow" file with the raw, case-sensitive icon as the key. The default
     * is true until hideBgAd stores false.
     */
    public static boolean isBgAdShown(NewBannerBean bean) {
        SharedPreferences prefs = AppConfig.applicationContext.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean(bean.getIcon(), true);
        return show;
    }

    /**
     * Reads the single "patternadshow" file with the icon as the key. The default is true until
     * hidePatternAd stores false.
     */
    public static boolean isPatternAdShown(NewBannerBean bean) {
        SharedPreferences prefs = AppConfig.applicationContext.getSharedPreferences("patternadshow", Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean(bean.getIcon(), true);
        return show;
    }

    /**
     * Sends each group to its own hide method; fonts and unknown groups are left untouched.
     */
    public static void hideAd(NewBannerBean bean) {
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            StickerManager.hideStickerAd(bean);
        } else if (bean.getGroup().equals("bg")) {
            StickerManager.hideBgAd(bean);
        } else if (bean.getGroup().equals("pattern")) {
            StickerManager.hidePatternAd(bean);
        }


    }

    //hide ad in local storage
    public static void hideStickerAd(NewBannerBean bean) {

        // Upper-cases the icon the same way isAdLocked does before calling isAdShown, so the write
        // and the later read hit the same file and key. commit writes synchronously, so the next
        // check already sees false.
        SharedPreferences prefs =
                AppConfig.applicationContext.getSharedPreferences(bean.getIcon().toUpperCase(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(bean.getIcon().toUpperCase(), false);
        editor.commit();
    }

    //hide the ad in local storage
    public static void hideBgAd(NewBannerBean bean) {
        SharedPreferences prefs = AppConfig.applicationContext.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(bean.getIcon(), false);
        editor.commit();
    }

    //Hide pattern ad in local storage
    public static void hidePatternAd(NewBannerBean bean) {
        SharedPreferences prefs = AppConfig.applicationContext.getSharedPreferences("patternadshow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(bean.getIcon(), false);
        editor.commit();
    }

    /** A pack whose pictures are not on this device yet. */
    public static boolean needsDownload(NewBannerBean bean) {
        return isFileMissing(bean);
    }

    /** A pack that must be unlocked (pro or watched ad) in the shop before use. */
    public static boolean needsUpdate(NewBannerBean bean) {
        return isProLocked(bean) || isAdLocked(bean);
    }

    /** A pack whose last picture is there but its first is gone (partly deleted): get it again. */
    public static boolean needsRedownload(NewBannerBean bean) {
        if (!bean.getGroup().equals("pattern") && !bean.getGroup().equals("bg")) {
            return false;
        }
        String dir = bean.getGroup().equals("bg") ? "/.newbackgroud/" : "/.pattern/";
        // For example, a bg pack with icon "wood" checks "wood/1" followed by the image type under
        // "/.newbackgroud/".
        return !ResourceDownloader.isDownloaded(dir, bean.getIcon() + File.separator + 1 + bean.getImgType());
    }

    /**
     * The index names the folder: index 3 checks "3/1.png" under "/.framer/".
     */
    public static boolean isFramerMissing( int index) {
        return !ResourceDownloader.isDownloaded( "/.framer/", index + File.separator + "1.png");

    }




}
