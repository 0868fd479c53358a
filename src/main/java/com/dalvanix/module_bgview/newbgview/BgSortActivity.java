package com.dalvanix.module_bgview.newbgview;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.dalvanix.newsticker.activity.StickerSortActivity;

/**
 * Reorders the background groups: the sticker sort screen over the pref Sort/Sort_Bg, which the
 * panel reads last-first. Back saves and rebuilds the panel's banners.
 */
public class BgSortActivity extends StickerSortActivity {
    @Override
    protected String sortKey() {
        return "Sort_Bg";
    }

    @Override
    protected void reloadGroups() {
        BgBannerManager.initBanners(AppConfig.applicationContext);
    }
}
