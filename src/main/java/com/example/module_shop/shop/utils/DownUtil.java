/*
 * Keeps a comma-terminated list of downloaded pack icons for each group in the "Sort" preferences,
 * and unpacks a pack's preloaded zip. markDownloaded picks the storage folder from the group,
 * unzips and deletes the zip when it exists, then calls updateSort. updateSort moves the icon to
 * the end of its group's list, and isInSort checks for it there. Both wrap the stored text in a
 * leading comma so that only whole entries match.
 */
package com.example.module_shop.shop.utils;

import android.text.TextUtils;

import java.io.File;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.remoteconfig.ZipExtractor;

public class DownUtil {
    /**
     * Download on an item's detail screen: the pack joins its sort list, and the zip that the
     * screen preloaded is unpacked into the pack's folder, where StickerManager and the panels
     * look for it.
     */
    public static void markDownloaded(NewBannerBean bean) {
        // "bg" and "pattern" have their own folders; every other group, including sticker and
        // brush_sticker, falls back to the stickers folder.
        String dir = bean.getGroup().equals("bg") ? "/.newbackgroud/"
                : bean.getGroup().equals("pattern") ? "/.pattern/" : "/.stickers/";
        File zip = new File(ResourceLoaderBase.getStorageDir(dir), NewBannerBean.zipName(bean.getIcon()));
        // With no zip on disk there is nothing to unpack, but the icon is still recorded in the
        // sort list.
        if (!zip.exists()) {
            updateSort(bean);
            return;
        }
        try {
            // The zip is unpacked into its own folder and then deleted; if unzip throws, the
            // delete and updateSort are both skipped, so the pack does not join the list.
            ZipExtractor.unzip(zip.getPath(), zip.getParent() + File.separator);
            zip.delete();
            updateSort(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSort(NewBannerBean NewBannerBean) {
        // Sticker and brush_sticker share the Sort_Sticker list; a group other than these and bg
        // and pattern leaves the preferences untouched.
        if (NewBannerBean.getGroup().equals("sticker") || NewBannerBean.getGroup().equals("brush_sticker")) {
            String str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Sticker", "");
            if (!TextUtils.isEmpty(str)){
                // Removing before appending keeps the icon once and moves it to the end: "a,b,c,"
                // with icon b becomes "a,c," and then "a,c,b,".
                str = removeEntry(str, NewBannerBean.getIcon());
            }
            PrefHelper.put(AppConfig.applicationContext, "Sort", "Sort_Sticker", str+NewBannerBean.getIcon()+",");
        }else if (NewBannerBean.getGroup().equals("bg")) {
            String str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Bg", "");
            if (!TextUtils.isEmpty(str)){
                str = removeEntry(str, NewBannerBean.getIcon());
            }
            PrefHelper.put(AppConfig.applicationContext, "Sort", "Sort_Bg", str+NewBannerBean.getIcon()+",");
        }else if (NewBannerBean.getGroup().equals("pattern")) {
            String str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Pattern", "");
            if (!TextUtils.isEmpty(str)){
                str = removeEntry(str, NewBannerBean.getIcon());
            }
            PrefHelper.put(AppConfig.applicationContext, "Sort", "Sort_Pattern", str+NewBannerBean.getIcon()+",");
        }
    }

    private static String removeEntry(String str, String icon) {
        // The added leading comma lets the first entry match ",icon,", and substring(1) drops it
        // again: "a,b," with icon a gives ",a,b," then ",b," then "b,". Only whole entries match,
        // so removing b leaves "ab," alone.
        return ("," + str).replace("," + icon + ",", ",").substring(1);
    }

    /**
     * Only sticker, brush sticker, bg and pattern are looked up; any other group, or an empty
     * stored list, returns false.
     */
    public static boolean isInSort(NewBannerBean NewBannerBean) {
        String str = "";
        if (NewBannerBean.getGroup().equals("sticker") || NewBannerBean.getGroup().equals("brush_sticker")){
            str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Sticker", "");
        }else if (NewBannerBean.getGroup().equals("bg")){
            str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Bg", "");
        }else if (NewBannerBean.getGroup().equals("pattern")){
            str = (String) PrefHelper.get(AppConfig.applicationContext, "Sort", "Sort_Pattern", "");
        }
        if (TextUtils.isEmpty(str)){
            return false;
        }
        // This compares whole comma-terminated entries of the stored text.
        if (("," + str).contains("," + NewBannerBean.getIcon() + ",")){
            return true;
        }
        return false;
    }

}
