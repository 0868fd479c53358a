package com.dalvanix.module_bgview.newbgview;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.dalvanix.newsticker.activity.StickerSortActivity;

/**
 * Reorders the background groups: the sticker sort screen over the pref Sort/Sort_Bg, which the
 * panel reads last-first. Back saves, rebuilds the banners and tells an open panel to rebuild.
 */
public class BgSortActivity extends StickerSortActivity {
    @Override
    protected String sortKey() {
        return "Sort_Bg";
    }

    @Override
    protected BannerType bannerType() {
        return BannerType.Bg;
    }

    @Override
    protected void reloadGroups() {
        BgBannerManager.initBanners(AppConfig.applicationContext);
    }
}
