/*
 * Builds and caches one static list of pattern banners that the picker tabs, top bar and pager
 * adapters all read. loadBanners starts with three fixed local banners, then reads a
 * comma-separated icon order from preferences. It matches each icon against
 * BaseActivity.patternList and hands the matches to placeBanner, which puts each one at index 2.
 * getBanners loads only on first use, so later callers share the same list object and see changes
 * made by placeBanner.
 */
package com.dalvanix.pattern;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.PatternImgBean;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.PatternImageRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatternBannerManager {

    public static List<ImageRes> banners = null;


    public static void loadBanners(Context context) {
        // Assigns a new list, so callers that cached the previous one keep the old object.
        banners = new ArrayList<>();
        NewBannerBean bannerBean1 = new NewBannerBean();
        bannerBean1.setGroup("pattern");
        bannerBean1.setIcon("diy");
        bannerBean1.setOnline(false);
        bannerBean1.setLocal(true);
        bannerBean1.setBgIcon(R.mipmap.img_pattern_diy_icon);
        addBanner(context, bannerBean1);

        NewBannerBean bannerBean = new NewBannerBean();
        bannerBean.setGroup("pattern");
        bannerBean.setIcon("foto");
        bannerBean.setOnline(false);
        bannerBean.setLocal(true);
        bannerBean.setBgIcon(R.mipmap.banner_foto);
        addBanner(context, bannerBean);


        NewBannerBean bannerBean2 = new NewBannerBean();
        bannerBean2.setGroup("pattern");
        bannerBean2.setIcon("hometime");
        bannerBean2.setOnline(false);
        bannerBean2.setLocal(true);
        bannerBean2.setBgIcon(R.mipmap.pattern_hometime);
        addBanner(context, bannerBean2);


        String param = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Pattern", "");


        com.debug.log.Logger.log("param " + param);

        // Splits the saved order on commas, so "a,b" gives two icons, "a" then "b".
        String[] icons = param.split(",");


        List<LocalStickerBean> sorted = new ArrayList<>();

        // 按保存的顺序取出图案
        for (int i = 0; i < icons.length; i++) {
            // Icons are taken in saved order. Every patternList entry whose icon equals the saved
            // one is added, so one icon can yield several entries; icons with no match are
            // skipped.
            for (int j = 0; j < BaseActivity.patternList.size(); j++) {
                if (BaseActivity.patternList.get(j).getIcon().equals(icons[i])) {
                    LocalStickerBean localStickerBean = new LocalStickerBean();
                    localStickerBean.setBean(BaseActivity.patternList.get(j));
                    localStickerBean.setIcon(icons[i]);
                    com.debug.log.Logger.log("图案排序 " + localStickerBean.getIcon());
                    sorted.add(localStickerBean);
                }

            }

        }

        // Each placed banner goes to index 2, in front of the one placed before. This reverses the
        // saved order after the first two: saving "a,b" gives diy, foto, b, a, hometime, provided
        // neither is locked or missing.
        for (int i = 0; i < sorted.size(); i++) {
            placeBanner(context, sorted.get(i).getBean());

        }


    }

    public static List<ImageRes> getBanners(Context context) {
        // The list is loaded only on the first call; nothing here reloads it later.
        if (banners == null) {
            loadBanners(context);
        }
        return banners;
    }

    /**
     * Both icon and image sources are marked as assets. The pattern images come from
     * PatternImgBean.initData, using the bean's icon and image type.
     */
    private static PatternImageRes createBanner(Context context, String iconName, String name, NewBannerBean bean) {
        PatternImageRes patternImageRes = new PatternImageRes();
        patternImageRes.setContext(context);

        patternImageRes.setIconType(FilterResource.BgSourceType.ASSERT);
        patternImageRes.setSourceType(FilterResource.BgSourceType.ASSERT);
        patternImageRes.setName(name);
        patternImageRes.setImageFileName(name);
        patternImageRes.setIconFileName(iconName);
        patternImageRes.setBean(bean);
        patternImageRes.setPatterns(PatternImgBean.initData(bean.getIcon(),bean.getImgType()));
        return patternImageRes;
    }

    private static void addBanner(Context context, NewBannerBean bannerBean) {
        PatternImageRes bannerRes = createBanner(context, "", "", bannerBean);
        banners.add(bannerRes);
    }


    /**
     * 将选定的图案插入到下标为 2 的位置
     */
    public static void placeBanner(Context context, NewBannerBean bean) {
        // Does nothing before the list is loaded. A match whose bean is pro-locked, ad-locked or
        // missing its file returns at once. Otherwise the scan keeps the index of the last banner
        // with the same icon.
        if (banners != null) {
            int pos = 0;
            for (int i = 0; i < banners.size(); i++) {
                PatternImageRes patternImageRes = (PatternImageRes) banners.get(i);

                if (patternImageRes.getBean().getIcon().equals(bean.getIcon())) {
                    pos = i;
                    // 如果不满足,直接跳过
                    if (StickerManager.isProLocked(bean) || StickerManager.isAdLocked(bean) || StickerManager.isFileMissing(bean)) {
                        return;
                    }
                }
            }

            // 在banner列表中没有找到
            if (pos == 0) {
                if (StickerManager.isProLocked(bean)) {
                    return;
                }
                if (StickerManager.isAdLocked(bean)) {
                    return;

                }

                if (StickerManager.isFileMissing(bean)) {
                    return;
                }

                PatternImageRes bannerRes = createBanner(context, "", "", bean);
                banners.add(2, bannerRes);

            } else {
                // The entry is read before removal so it can be re-added, and the iterator removes
                // exactly the element at pos. Example: moving pos 4 in diy, foto, hometime, a, b
                // gives diy, foto, b, hometime, a.
                ImageRes imageRes = banners.get(pos);

                int i = 0;
                Iterator<ImageRes> it = banners.iterator();
                while (it.hasNext()) {
                    it.next();

                    if (i == pos) {
                        it.remove();
                    }
                    i++;
                }
                banners.add(2, imageRes);
            }
        }
    }


}
