/*
 * Builds and keeps one shared, static list of background banners, each wrapped in a BgImageRes.
 * getBanners fills it lazily through initBanners, which picks one of two setups from
 * AppConfig.isCollageCreated. In the collage setup, nine built-in entries come first, followed by
 * every bean of BaseActivity.bgList. In the other setup, five built-ins and a sort-setting entry
 * come first, then downloaded beans are reordered by a comma-separated order saved in preferences.
 * placeBanner moves or inserts a banner at index 1 and leaves index 0 alone; bannersByIcon is
 * filled only by the non-collage setup and read while the saved order is applied.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import com.rm.piceditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BgBannerManager {

    /**
     * Tab list shared by every caller. It stays null until the first initBanners call, and
     * getBanners uses that null to start initialization.
     */
    public static List<ImageRes> bannerList;
    /**
     * Maps icon name to the built-in patterned banners (golden, dark, valentine, valentine2), so
     * the saved order finds them without scanning BaseActivity.bgList. The colour entry is not in
     * this map.
     */
    public static Map<String,NewBannerBean> bannersByIcon;
    /**
     * placeBanner matches banners by icon equality, so these strings also act as identity keys for
     * the built-in entries.
     */
    public  static String photoIcon="photo";
    public  static String blurIcon="blur";
    public  static String mosaicIcon="mosaic";
    public  static String doubleBlurIcon="doubleblur";
    public  static String whiteIcon="white";
    public  static String blackIcon="black";
    public  static String gradientIcon="gradient";
    public  static String colorIcon="color";
    public  static String pickerIcon="picker";

    //初始化banner及背景图片
    public static void initBanners(Context context) {
        // Fresh collections on each call, so calling initBanners again drops any earlier order or
        // placed banners.
        bannerList = new ArrayList<ImageRes>();
        bannersByIcon=new HashMap<>();

        NewBannerBean white=null;
        NewBannerBean black=null;
        NewBannerBean picker=null;
        NewBannerBean photo=null;
        NewBannerBean blur=null;
        NewBannerBean mosaic=null;
        NewBannerBean doubleblur=null;
        NewBannerBean gradientBlur=null;
        NewBannerBean colorBlur=null;


        // Collage setup: nine local built-ins appended in the order white, black, picker, blur,
        // mosaic, doubleblur, gradient, photo, color. White ends up at index 0, which placeBanner
        // never moves.
        if (AppConfig.isCollageCreated) {
            //初始化local
            white=new NewBannerBean();
            white.setGroup("");
            white.setIcon(whiteIcon);
            white.initLanguage(BaseActivity.languageMaps);
            white.setLocal(true);
            addBanner(context,white);

            black=new NewBannerBean();
            black.setGroup("");
            black.setIcon(blackIcon);
            black.initLanguage(BaseActivity.languageMaps);
            black.setLocal(true);
            addBanner(context,black);

            picker=new NewBannerBean();
            picker.setGroup("");
            picker.setIcon(pickerIcon);
            picker.initLanguage(BaseActivity.languageMaps);
            picker.setLocal(true);
            addBanner(context,picker);

            blur=new NewBannerBean();
            blur.setGroup("");
            blur.setIcon(blurIcon);
            blur.initLanguage(BaseActivity.languageMaps);
            blur.setLocal(true);
            addBanner(context,blur);

            mosaic=new NewBannerBean();
            mosaic.setGroup("");
            mosaic.setIcon(mosaicIcon);
            mosaic.initLanguage(BaseActivity.languageMaps);
            mosaic.setLocal(true);
            addBanner(context,mosaic);

            doubleblur=new NewBannerBean();
            doubleblur.setGroup("");
            doubleblur.setIcon(doubleBlurIcon);
            doubleblur.initLanguage(BaseActivity.languageMaps);
            doubleblur.setLocal(true);
            addBanner(context,doubleblur);

            gradientBlur=new NewBannerBean();
            gradientBlur.setGroup("");
            gradientBlur.setIcon(gradientIcon);
            gradientBlur.initLanguage(BaseActivity.languageMaps);
            gradientBlur.setLocal(true);
            addBanner(context,gradientBlur);

            photo=new NewBannerBean();
            photo.setGroup("");
            photo.setIcon(photoIcon);
            photo.initLanguage(BaseActivity.languageMaps);
            photo.setLocal(true);
            addBanner(context,photo);

            colorBlur=new NewBannerBean();
            colorBlur.setGroup("");
            colorBlur.setIcon(colorIcon);
            colorBlur.initLanguage(BaseActivity.languageMaps);
            colorBlur.setLocal(true);
            addBanner(context,colorBlur);

        }else {
            //初始化local
            NewBannerBean color=new NewBannerBean();
            color.setGroup("");
            color.setIcon(colorIcon);
            color.setLocal(true);
            color.initLanguage(BaseActivity.languageMaps);
            color.setBgIcon(R.drawable.bg_btn_color);
            addBanner(context,color);

            NewBannerBean golden = new NewBannerBean();
            golden.setGroup("");
            golden.setIcon("golden");
            golden.setOnline(false);
            golden.setLocal(true);
            golden.setNumber(11);
            golden.setImgType(".jpg");
            golden.initLanguage(BaseActivity.languageMaps);
            golden.setBgIcon(R.drawable.btn_golden);
            // Registered under the same key as its icon, so a saved sort name resolves here before
            // bgList is scanned.
            bannersByIcon.put("golden",golden);
            addBanner(context,golden);


            NewBannerBean dark = new NewBannerBean();
            dark.setGroup("");
            dark.setIcon("dark");
            dark.setOnline(false);
            dark.setLocal(true);
            dark.setNumber(14);
            dark.setImgType(".jpg");
            dark.initLanguage(BaseActivity.languageMaps);
            dark.setBgIcon(R.drawable.btn_dark);
            bannersByIcon.put("dark",dark);
            addBanner(context,dark);

            NewBannerBean valentine = new NewBannerBean();
            valentine.setGroup("");
            valentine.setIcon("valentine");
            valentine.setOnline(false);
            valentine.setLocal(true);
            valentine.setNumber(17);
            valentine.setImgType(".jpg");
            valentine.initLanguage(BaseActivity.languageMaps);
            valentine.setBgIcon(R.drawable.btn_valentine);
            bannersByIcon.put("valentine",valentine);
            addBanner(context,valentine);

            NewBannerBean valentine2 = new NewBannerBean();
            valentine2.setGroup("");
            valentine2.setIcon("valentine2");
            valentine2.setOnline(false);
            valentine2.setLocal(true);
            valentine2.setNumber(10);
            valentine2.setImgType(".jpg");
            valentine2.initLanguage(BaseActivity.languageMaps);
            valentine2.setBgIcon(R.drawable.btn_valentine2);
            bannersByIcon.put("valentine2",valentine2);
            addBanner(context,valentine2);
        }

        if (AppConfig.isCollageCreated){

            // Each downloaded bean is appended after the built-ins in bgList order. The six listed
            // icons are flagged local first, so a later placeBanner call skips their lock and
            // missing-file checks.
            for (NewBannerBean bean : BaseActivity.bgList) {
                   if (bean.getIcon().equals("lovered") || bean.getIcon().equals("love")
                                || bean.getIcon().equals("sweet_heart") || bean.getIcon().equals("funny_heart")
                                || bean.getIcon().equals("valentine") || bean.getIcon().equals("golden")) {
                        bean.setLocal(true);
                    }
                    addBanner(context, bean);
                }
        }else {
                //按保存的排序加载背景
            NewBannerBean sortBanner = new NewBannerBean();
            sortBanner.setGroup("");
            sortBanner.setIcon("setting");
            sortBanner.setBgIcon(R.drawable.img_sort_setting);
            addBanner(context, sortBanner);

            // The saved value is a comma-separated list of icons. An empty preference splits into
            // one empty name, which matches only a bgList bean whose icon is empty.
            String bgsort = (String) PrefHelper.get(context, "Sort", "Sort_Bg", "");
            String[] bgs = bgsort.split(",");
            List<LocalStickerBean> itemlist = new ArrayList<>();
            for (int i = 0; i < bgs.length; i++) {
                // Built-ins resolve through the map; any other name scans bgList and collects
                // every bean with that icon, so duplicate icons give several entries.
                NewBannerBean banbean = bannersByIcon.get(bgs[i]);
                if (banbean == null) {
                    for (int j = 0; j < BaseActivity.bgList.size(); j++) {
                        if (BaseActivity.bgList.size() > 0 && BaseActivity.bgList.get(j).getIcon().equals(bgs[i])) {
                            LocalStickerBean s = new LocalStickerBean();
                            s.setBean(BaseActivity.bgList.get(j));
                            s.setIcon(bgs[i]);
                            itemlist.add(s);
                        }
                    }
                } else {
                    LocalStickerBean s = new LocalStickerBean();
                    s.setBean(banbean);
                    s.setIcon(bgs[i]);
                    itemlist.add(s);
                }
            }
            // Each collected bean is placed at index 1 in turn, so the last saved name ends up
            // right after colour. For example, saved "dark,golden" gives [color, golden, dark,
            // valentine, valentine2, setting].
            for (int i = 0; i < itemlist.size(); i++) {
                placeBanner(context, itemlist.get(i).getBean());
            }
        }
    }

    /**
     * Appends at the end; the empty name and payId leave the attached bean as the item's only
     * identity.
     */
    private static void addBanner(Context context,NewBannerBean banner){
        bannerList.add(buildItem(context,"","", banner));
    }

    /**
     * Lazy entry point: the list is built once, and later calls return that same instance,
     * including any changes made by placeBanner.
     */
    public static java.util.List<ImageRes> getBanners(Context context) {
        if (bannerList == null) {
            initBanners(context);
        }
        return bannerList;
    }


    /**
     * Sets both icon type and source type to ASSERT and both file names to payId. Every caller in
     * this class passes empty strings for name and payId.
     */
    private static BgImageRes buildItem(Context context,String name, String payId, NewBannerBean bean){
        BgImageRes item = new BgImageRes();
        item.setContext(context);

        item.setIconType(FilterResource.BgSourceType.ASSERT);
        item.setSourceType(FilterResource.BgSourceType.ASSERT);
        item.setIconFileName(payId);
        item.setImageFileName(payId);
        item.setName(name);
        item.setBean(bean);
        return item;
    }

    //将同名banner移到位置1，或者将新的banner添加到位置1
    public static void placeBanner(Context context,NewBannerBean banner){
        // Does nothing before the list exists. It needs at least one item, because add(1, ...)
        // throws IndexOutOfBoundsException on an empty list.
        if (bannerList!=null){
            // Index 0 also means "no match". The first item is therefore never moved, and a banner
            // whose icon matches only index 0 is inserted as a new item instead.
            int index=0;
            int remov=0;
            for(int i=0; i< bannerList.size();i++) {
                // A local match stops the search. A non-local match is taken only if the passed
                // banner is not pro-locked, not ad-locked and not missing its file; otherwise the
                // call returns with no change. Later non-local matches overwrite earlier ones.
                if (((BgImageRes) bannerList.get(i)).getBean().getIcon().equals(banner.getIcon())){
                    if (((BgImageRes) bannerList.get(i)).getBean().isLocal()){
                        index=i;
                        break;
                    }else {
                        if (StickerManager.isProLocked(banner) || StickerManager.isAdLocked(banner) || StickerManager.isFileMissing(banner)) {
                            return;
                        }
                        index=i;
                    }
                }
            }

            // No match: a new item is inserted at 1. Local banners skip the lock checks; other
            // banners must pass them.
            if (index==0){
                if (banner.isLocal()) {
                    bannerList.add(1, buildItem(context, "", "", banner));
                }else {
                    if (StickerManager.isProLocked(banner) || StickerManager.isAdLocked(banner) || StickerManager.isFileMissing(banner)) {
                        return;
                    }
                    bannerList.add(1, buildItem(context, "", "", banner));
                }
            }else {
                // Keeps the existing item so its resource object is reused, not rebuilt.
                ImageRes res= bannerList.get(index);
                // Removes the element at position index, the same as remove(index), then reinserts
                // it at 1. For example, index 3 in [a,b,c,d,e] gives [a,d,b,c,e].
                for(Iterator it = bannerList.iterator(); it.hasNext();){

                    it.next();
                    if (remov==index){
                        it.remove();
                    }
                    remov++;
                }
                bannerList.add(1,res);
            }

        }

    }

}
