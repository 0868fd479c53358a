/*
 * Builds and holds one static list of frame entries, with one BannerRes for each NewBannerBean in
 * BaseActivity.frameList, and reads the draw-bean lists nested inside those entries. getFrames
 * builds the list on its first call and then returns the same list, while loadFrames always
 * replaces it. getFrameDrawBeans indexes that shared list first by entry and then by frame item,
 * so the list must be loaded before it is called.
 */
package com.dalvanix.newsticker.frame;

import android.content.Context;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class FrameCache {
    /**
     * Shared by every caller and null until loadFrames runs; every entry is a BannerRes built by
     * createFrameItem.
     */
    public static List<ImageRes> frameItems;


    public static void loadFrames(Context context) {
        frameItems = new ArrayList<>();
        for (NewBannerBean bean : BaseActivity.frameList) {
            addFrame(context, bean);
        }
    }

    private static void addFrame(Context context, NewBannerBean bean) {
        // Passes empty folder and file names, so an entry carries only its context and bean.
        frameItems.add(createFrameItem(context, "", "", bean));
    }

    public static List<ImageRes> getFrames(Context context) {
        if (frameItems == null) {
            loadFrames(context);
        }
        return frameItems;
    }

    /**
     * Returns null when the list is not loaded, and also when an index is out of range or a cast
     * fails, because the exception is caught and printed.
     */
    public static ArrayList<Frambean> getFrameDrawBeans(int index, int index2) {
        try {
            if (frameItems != null) {
                BannerRes imageRes = (BannerRes) frameItems.get(index);
                ArrayList<Frambean> frameBeans = ((NewFrameItemBean) imageRes.getBean().getFrameBeans().get(index2)).getDrawbeans();
                return frameBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static BannerRes createFrameItem(Context context, String folder, String imageFileName, NewBannerBean bean) {
        BannerRes bgItem = new BannerRes();
        bgItem.setContext(context);
        // Both the image and the icon are marked as asset-sourced, and they share the same file
        // name.
        bgItem.setSourceType(FilterResource.BgSourceType.ASSERT);
        bgItem.setIconType(FilterResource.BgSourceType.ASSERT);
        bgItem.setImageFileName(imageFileName);
        bgItem.setIconFileName(imageFileName);
        bgItem.setBean(bean);
        return bgItem;
    }


}
