package midatix.github.com.base_libs.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.PatternImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;

import java.util.List;

/**
 * A tab strip with one tab per banner of a material catalogue: the banner's icon, or its name when
 * it has none.
 */
public class MyTabLayout extends TabLayout {
    private BaseActivity.BannerType bannerType;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the tabs, none of them selected. */
    public void setBanners(List<ImageRes> banners, BaseActivity.BannerType type) {
        this.bannerType = type;
        removeAllTabs();
        for (ImageRes res : banners) {
            Tab tab = newTab();
            NewBannerBean bean = beanOf(res);
            if (bean != null && bean.getBgIcon() != 0) {
                tab.setIcon(bean.getBgIcon());
                tab.setContentDescription(bean.getIcon());
            } else if (bean != null) {
                tab.setText(bean.getEn() != null ? bean.getEn() : bean.getIcon());
            } else {
                tab.setText(res.getName());
            }
            addTab(tab, false);
        }
    }

    /** The banner of a sticker, background, pattern or frame group; null for any other item. */
    private static NewBannerBean beanOf(ImageRes res) {
        if (res instanceof StickerImageRes) return ((StickerImageRes) res).getBean();
        if (res instanceof BgImageRes) return ((BgImageRes) res).getBean();
        if (res instanceof PatternImageRes) return ((PatternImageRes) res).getBean();
        if (res instanceof BannerRes) return ((BannerRes) res).getBean();
        return null;
    }
}
