/*
 * Hosts the pattern picker panel. initView inflates the layout, fills the tab strip from the
 * shared PatternBannerManager list and wires the finish, shop and title views. The ViewPager of
 * per-banner RandomImageBar pages is built only by the first fadeInPager call. Tabs and pages stay
 * in step through two listeners: selecting a tab moves the pager, and selecting a page selects the
 * matching tab. Clicks go to the PatternListener given to setBgclick, which the shop and adjust
 * callbacks call without a null check, so set it before fadeInPager; each page also captures it
 * when built.
 */
package com.dalvanix.pattern;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.PatternImageRes;
import midatix.github.com.base_libs.view.tablayout.MyTabLayout;

import com.dalvanix.pattern.bean.PatternBean;

import java.util.ArrayList;
import java.util.List;

public class BgPatternView extends RelativeLayout {

    private Context context;
    public static int[] lastSize = {0, 0};
    private PatternListener bgClickListener;

    private List<ImageRes> banners;

    private MyTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public List<FrameLayout> pageViews;
    public int defaultPage = 1;
    private int selectedTab = 1;
    private int lastSelected = -1;
    public ViewPager viewPager;
    private RelativeLayout bgContainer;
    private View finishButton;
    private View proIcon;


    public BgPatternView(Context context) {
        this(context, null);
    }

    /**
     * pagerAdapter doubles as the "already built" flag. Until this runs, viewPager and pageViews
     * are null, which is why the tab listener, refreshSelection and refreshFirstItem check for
     * them. The pages are built here and capture whatever listener setBgclick has stored at this
     * moment.
     */
    public void fadeInPager() {
        // 首次调用时创建 viewpager 并淡入显示
        if (pagerAdapter == null) {
            initViewPager();
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewPager, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    public BgPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newbglistview, this, true);
        bgContainer = findViewById(R.id.bg_view);

        tabLayout = findViewById(R.id.tab_layout);
        // The cached list is the same object the pager adapter reads. selectBanner searches it,
        // and the tab listener compares its size with the tab count.
        banners = PatternBannerManager.getBanners(AppConfig.applicationContext);
        tabLayout.setBanners(banners, BaseActivity.BannerType.Pattern);
        tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab f) {
                // The pager moves only once every banner has a tab. A mismatch in counts, or a
                // null viewPager before fadeInPager, leaves the pager where it is. Passing false
                // jumps to the page without animating.
                if (tabLayout.getTabCount() == banners.size()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(f.getPosition(), false);
                    }
                }
            }

            @Override
            public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab f) {
                com.debug.log.Logger.log("重复 " + f.getPosition());
            }

            @Override
            public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab f) {
            }
        });

        finishButton = findViewById(R.id.finish_bglist);
        proIcon = findViewById(R.id.icon_pro);
        // check if should show pro locked icon

        if ((boolean) PrefHelper.get(context, "Show_Pro", "ShowPatternPro", true)) {
            // The preference defaults to true, so the pro icon shows until the shop button stores
            // false.
            proIcon.setVisibility(View.VISIBLE);
        } else {
            proIcon.setVisibility(View.GONE);
        }


        // The empty listener still makes the bar clickable, so taps on it are consumed rather than
        // passed to views behind the panel.
        findViewById(R.id.bg_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        TextView title = findViewById(R.id.title);
        title.setText(R.string.bottom_4background);


        ViewUtils.applyPressEffect(finishButton, finishButton);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppConfig.tryLockClick returns false, the click is dropped before it
                // reaches the listener.
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                if (bgClickListener != null) {
                    bgClickListener.close();
                }
            }
        });


        // shop view click
        findViewById(R.id.shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is hidden and the flag stored as false, so panels built later by
                // initView also start without it. bgClickListener must already be set when this
                // runs.
                proIcon.setVisibility(View.GONE);
                PrefHelper.put(context, "Show_Pro", "ShowPatternPro", false);
                bgClickListener.startShop();
            }
        });
    }

    private void initViewPager() {
        /**
         * 初始化 viewpager 滑动页面
         */

        viewPager = findViewById(R.id.mypager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the tab fires onTabSelected, which asks for the page already shown, so
                // the two listeners do not keep calling each other.
                tabLayout.getTabAt(i).select();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Opens on index 1, which loadBanners fills with the "foto" banner.
        viewPager.setCurrentItem(1);
    }


    public void refreshSelection() {
        // Does nothing before fadeInPager; otherwise it resets the adapter of page 0.
        if (pagerAdapter != null) {
            pagerAdapter.refreshFirstPage();
        }

    }

    /**
     * Must follow fadeInPager, since pagerAdapter is used directly. loadItems rebuilds every page
     * from the current banner list. POSITION_NONE then makes notifyDataSetChanged re-create all
     * pages, and bindItem clears the old ones. Tab 2 is selected because placeBanner puts a newly
     * placed pattern at index 2, so that tab's listener moves the pager to it.
     */
    public void reload() {
        pagerAdapter.loadItems();
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setBanners(PatternBannerManager.getBanners(AppConfig.applicationContext), BaseActivity.BannerType.Pattern);
        banners = PatternBannerManager.getBanners(AppConfig.applicationContext);

        tabLayout.getTabAt(2).select();

    }

    public void selectBanner(String tag) {
        // Stays -1 when no banner's icon equals tag.
        int position = -1;

        try {
            for (int i = 0; i < banners.size(); i++) {
                PatternImageRes patternImageRes = (PatternImageRes) banners.get(i);
                if (patternImageRes.getBean().getIcon().equals(tag)) {
                    position = i;
                    break;

                }
            }

            // Only positions above 0 change the tab, so neither a miss nor the first banner moves
            // it. Any exception, such as a banner that is not a PatternImageRes, is printed and
            // ignored.
            if (position > 0) {
                tabLayout.getTabAt(position).select();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void refreshFirstItem() {

        // Same page-0 target as refreshSelection, but it calls refreshImages instead of resetting
        // the adapter.
        if (pageViews != null) {
            ((RandomImageBar) pageViews.get(0)).refreshImages();
        }


    }

    /**
     * True while adjustView is attached to bgContainer; read through isAdjustShown.
     */
    private boolean adjustShown = false;

    private PatternAdjustView adjustView;

    /**
     * Each banner gets one prebuilt RandomImageBar, kept in pageViews. instantiateItem reuses it
     * and destroyItem only detaches it, so page state survives swiping. getCount reads the live
     * banner list, so after the list changes, loadItems (through reload) keeps pageViews the same
     * length.
     */
    public class TabPagerAdapter extends PagerAdapter {

        public TabPagerAdapter() {
            loadItems();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return bindItem(container, position);
        }

        @Override
        public int getCount() {
            return PatternBannerManager.getBanners(context).size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale on notifyDataSetChanged, so reload gets a full rebuild
            // instead of keeping old page objects.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // loadItems may have replaced pageViews, so the view removed is whatever now sits at
            // position. Any exception is printed and ignored.
            try {
                container.removeView(pageViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Set by loadItems so that the next bindItem first empties the container of views from the
         * previous list.
         */
        private boolean needsReset = false;

        /**
         * Rebuilds the whole page list. Each page gets its index, the listener and its
         * PatternImageRes before initView. Each page also gets a position callback that passes the
         * chosen index to the page it names. The elapsed time is logged.
         */
        public void loadItems() {
            long star = System.currentTimeMillis();
            pageViews = new ArrayList<>();

            com.debug.log.Logger.log("size " + PatternBannerManager.getBanners(context).size());

            for (int j = 0; j < PatternBannerManager.getBanners(context).size(); j++) {
                com.debug.log.Logger.log("初始化 " + j);
                PatternImageRes patternImageRes = (PatternImageRes) PatternBannerManager.getBanners(context).get(j);
                final RandomImageBar h1 = new RandomImageBar(getContext());
                h1.setPosition(j);
                h1.setBgclick(bgClickListener);
                h1.setDate(patternImageRes);
                h1.setResultBitmap(new RandomImageBar.ResultListener() {
                    @Override
                    public void onPositionChanged(int page, int index) {
                        // A -1 in either value means there is nothing to select. Any other page
                        // index must be within pageViews, or get throws.
                        if (page != -1 && index != -1) {
                            if (pageViews.get(page) != null) {
                                ((RandomImageBar) pageViews.get(page)).setSelectedIndex(index);
                            }
                        }
                    }

                    @Override
                    public void onBitmapSelected(Bitmap b) {
                    }
                });
                h1.initView();
                pageViews.add(h1);
            }

            needsReset = true;

            com.debug.log.Logger.log("use time " + (System.currentTimeMillis() - star));
        }

        public View bindItem(ViewGroup container, int position) {
            // Only the first bind after loadItems clears the container, so a rebuild does not
            // leave old pages stacked under the new ones.
            if (needsReset) {
                needsReset = false;
                container.removeAllViews();
            }

            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }


        /**
         * Touches page 0 only, and does nothing before loadItems has run.
         */
        public void refreshFirstPage() {
            if (pageViews != null) {
                ((RandomImageBar) pageViews.get(0)).resetAdapter();
            }
        }


    }


    /**
     * One PatternAdjustView is created lazily and reused; its result goes to
     * bgClickListener.setAdjustAndColor. Call hideAdjust before the next showAdjust, because
     * adding a view that already has a parent throws.
     */
    public void showAdjust() {
        if (adjustView == null) {
            adjustView = new PatternAdjustView(context);
            adjustView.setAdjustListener(new PatternAdjustView.AdjustListener() {
                @Override
                public void onAdjust(int resourceId, PatternBean bean) {
                    com.debug.log.Logger.log("结果是 " + bean);
                    bgClickListener.setAdjustAndColor(resourceId, bean);
                }
            });

        }
        bgContainer.addView(adjustView);
        adjustShown = true;
    }


    /**
     * Detaches the reused adjust view and clears the flag that isAdjustShown reports.
     */
    public void hideAdjust() {
        bgContainer.removeView(adjustView);
        adjustShown = false;
    }


    public boolean isAdjustShown() {
        return adjustShown;
    }


}
