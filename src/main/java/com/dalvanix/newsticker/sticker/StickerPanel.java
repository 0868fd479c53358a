/*
 * Sticker picker panel: a tab strip and a ViewPager holding one StickerPageView for each sticker
 * group from StickerManager, plus finish and shop buttons that report through StickerListener.
 * Tabs and pages are kept in step both ways: choosing a tab moves the pager, and settling on a
 * page selects its tab. The pager is built lazily by the first showPager call and faded in, and
 * reload rebuilds every page and the tab strip from a fresh load. When StickerManager reports a
 * setting item, the last tab is not a page.
 */
package com.dalvanix.newsticker.sticker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;
import midatix.github.com.base_libs.view.tablayout.MyTabLayout;

import com.dalvanix.newsticker.R;
import com.google.android.material.tabs.TabLayout;
import com.debug.log.Logger;
import com.dalvanix.newsticker.activity.StickerSortActivity;

import java.util.ArrayList;
import java.util.List;

public class StickerPanel extends RelativeLayout {

    private Context context;
    private List<ImageRes> bannerItems;
    private MyTabLayout tabLayout;
    private View finishButton;
    private View proIcon;

    /**
     * Rebuilt by StickerPagerAdapter.loadPages. Index i holds the page for group i and is the
     * index that instantiateItem and destroyItem use.
     */
    public List<RelativeLayout> pageViews;

    public int startIndex = 1;
    private int tabIndex = 1;
    private int selectedIndex = -1;


    public ViewPager viewPager;
    public StickerPagerAdapter pagerAdapter;
    private StickerListener stickerListener;

    public StickerPanel(@NonNull Context context) {
        this(context, null);
    }

    public StickerPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();


    }

    /**
     * Only the first call builds and fades in the pager. reload and the tab listener use the pager
     * and adapter created here, so this must run before either of them.
     */
    public void showPager() {
        if(pagerAdapter==null){
            initPager();
            ObjectAnimator show = ObjectAnimator.ofFloat( viewPager, "alpha",0f, 1.f);
            show.setDuration(500);
            show.start();
            viewPager.setVisibility(VISIBLE);
        }

    }

    /**
     * The order matters. The stickers are reloaded, the pages are rebuilt and the pager is told to
     * drop every page. Then the strip is rebuilt from the new list, and a group tab is selected
     * again.
     */
    public void reload() {
        // The tab strip still shows the old groups; bannerItems may already hold a new one.
        selectFirstGroupTab();
        StickerManager.loadStickers(context);
        pagerAdapter.loadPages();
        // getItemPosition returns POSITION_NONE, so this makes the pager throw away and re-create
        // every page from the new pageViews.
        pagerAdapter.notifyDataSetChanged();
        bannerItems = StickerManager.getStickers(AppConfig.applicationContext);
        tabLayout.setBanners(bannerItems, BaseActivity.BannerType.Sticker);
        selectFirstGroupTab();
    }

    /** Selects the fourth tab, or the third while the strip holds only three. */
    private void selectFirstGroupTab() {
        if(tabLayout.getTabCount()>3){
            tabLayout.getTabAt(3).select();
        }else{
            tabLayout.getTabAt(2).select();
        }
    }

    /**
     * Picks the first entry in bannerItems whose bean icon matches and selects that tab. Cast or
     * lookup exceptions are caught and printed.
     */
    public void selectTabByIcon(String icon) {
        try {
            int index = -1;
            for (int i = 0; i < bannerItems.size(); i++) {
                if (((StickerImageRes) bannerItems.get(i)).getBean().getIcon().equals(icon)) {
                    index = i;
                    break;
                }
            }
            Logger.log("当前的选择式 " + index);
            if (index > 0) {
                tabLayout.getTabAt(index).select();
            }

            tabLayout.getTabAt(index).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newbglistview, this, true);

        tabLayout = (MyTabLayout) findViewById(R.id.tab_layout);
        bannerItems = StickerManager.getStickers(AppConfig.applicationContext);
        tabLayout.setBanners(bannerItems, BaseActivity.BannerType.Sticker);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab events are ignored whenever the strip's tab count differs from the size of
                // bannerItems.
                if (tabLayout.getTabCount() == bannerItems.size()) {
                    Logger.log("选择了 " + tab.getPosition());
                    if (StickerManager.hasSettingItem()) {
                        if (tab.getPosition() < tabLayout.getTabCount() - 1) {
                            // The page index equals the tab position; false skips the scroll
                            // animation.
                            viewPager.setCurrentItem(tab.getPosition(), false);
                        } else {
                            // The last tab opens the sort screen and then falls back to the tab before it
                            Intent intent = new Intent(StickerPanel.this.getContext(), StickerSortActivity.class);
                            intent.putExtra("type", "sticker");
                            StickerPanel.this.getContext().startActivity(intent);
                            ((Activity) StickerPanel.this.getContext()).overridePendingTransition(R.anim.animation_enter_bottom_to_top, R.anim.activity_gradient_hide);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tabLayout.getTabAt(tabLayout.getTabCount() - 2).select();
                                }
                            }, 300);
                        }

                    } else {
                        viewPager.setCurrentItem(tab.getPosition(), false);
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.log("重复 " + tab.getPosition());
            }


        });

        finishButton = findViewById(R.id.finish_bglist);
        proIcon = findViewById(R.id.icon_pro);
        // The pro badge shows until the shop button is pressed once; the preference defaults to
        // true.
        if ((boolean) PrefHelper.getValue(context, "Show_Pro", "ShowStickerPro", true)) {
            proIcon.setVisibility(VISIBLE);
        } else {
            proIcon.setVisibility(GONE);
        }
        findViewById(R.id.bg_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.bottom_4background);
        ClickUtils.addClickEffect(finishButton, finishButton);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from tryLockClick drops the tap.
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                if (stickerListener != null) {
                    stickerListener.close();
                }
                // Refreshes the page at index 0 after closing; pageViews stays null until the
                // pager has been built.
                if (pageViews != null) {
                    ((StickerPageView) pageViews.get(0)).refresh();
                }
            }
        });
        findViewById(R.id.shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proIcon.setVisibility(GONE);
                PrefHelper.putValue(context, "Show_Pro", "ShowStickerPro", false);
                // Called without a null check, so the listener must be set before the shop button
                // is used.
                stickerListener.startShop();
            }
        });

    }

    private void initPager() {

        viewPager = (ViewPager) findViewById(R.id.mypager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step with swipes; this in turn fires onTabSelected, which
                // sets the same page again.
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new StickerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on page index 2.
        viewPager.setCurrentItem(2);
    }


    /**
     * Serves the prebuilt pageViews to the pager. The page count comes from
     * StickerManager.getDisplayCount, which must not exceed the size of pageViews, because pages
     * are fetched by index.
     */
    public class StickerPagerAdapter extends PagerAdapter {

        // Set after the pages were rebuilt so the container is cleared once
        private boolean pendingRemoval = false;

        public StickerPagerAdapter() {
            loadPages();
        }

        @Override
        public int getCount() {
            return StickerManager.getDisplayCount(context);
        }

        @Override
        public boolean isViewFromObject( View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Errors such as an index past a rebuilt, shorter list are caught and printed.
                container.removeView(pageViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Builds one page for each group returned by getStickers. Each page forwards addSticker to
         * the panel's listener; startShop and close from pages are ignored.
         */
        public void loadPages() {
            long time = System.currentTimeMillis();
            pageViews = new ArrayList<>();
            for (int i = 0; i < StickerManager.getStickers(context).size(); i++) {
                NewBannerBean stickerBean = ((StickerImageRes) StickerManager.getStickers(context).get(i)).getBean();
                StickerPageView itemView = new StickerPageView(getContext());
                itemView.setBean(stickerBean);
                itemView.loadStickers();
                itemView.setStickerClick(new StickerListener() {
                    @Override
                    public void addSticker() {
                        Logger.log("添加贴纸");
                        stickerListener.addSticker();
                    }

                    @Override
                    public void startShop() {

                    }

                    @Override
                    public void close() {

                    }
                });
                pageViews.add(itemView);
            }
            pendingRemoval = true;

            Logger.log("use time " + (System.currentTimeMillis() - time));
        }

        @Override
        public int getItemPosition( Object object) {
            // Treats every existing page as gone on each notifyDataSetChanged, which forces a full
            // rebuild.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createPage(container, position);
        }


        public View createPage(ViewGroup container, int position) {
            // Clearing here removes page views left over from before the rebuild, so an old view
            // is never left in the container beside its replacement.
            if (pendingRemoval) {
                pendingRemoval = false;
                container.removeAllViews();
            }
            // addView throws if the page still has a parent, so a page must be removed in
            // destroyItem before it is created again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }


    public void setStickerClick(StickerListener listener) {
        this.stickerListener = listener;
    }

    /**
     * Callbacks from the panel to its host: add the picked sticker, open the shop, or close the
     * panel.
     */
    public interface StickerListener {

        void addSticker();

        void startShop();

        void close();
    }
}
