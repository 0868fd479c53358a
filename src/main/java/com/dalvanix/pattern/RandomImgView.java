/*
 * Presents the pattern banners as a horizontal top bar over a ViewPager with one RandomImageBar
 * per banner, both built from the shared PatternBannerManager list. The constructor builds only
 * the top bar. setupViewPager must run before any top-bar tap, getAutoColor or setPager, since
 * they use viewPager. Tapping the bar moves the pager, and swiping the pager highlights and
 * scrolls the bar; each change also refreshes page 0. The chosen bitmap and the remembered page
 * and item live in static fields shared by every instance.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.PatternImageRes;

import com.dalvanix.pattern.adapter.TopBarAdapter;

import java.util.ArrayList;
import java.util.List;

public class RandomImgView extends RelativeLayout {
    private List<RandomImageBar> itemViews;
    private Context context;
    private ViewPager viewPager;
    public static int [] screenPoint = {0,0};
    /**
     * Set by any page's onBitmapSelected or by setResultBitmap; getBitmap reports whether it is
     * non-null. Being static, it outlives this view.
     */
    public static Bitmap resultBitmap = null;
    private int currentPage;

    //缓存上一次病选择的
    public static int selectedPage = -1;
    /**
     * Both start at -1, which refreshSelection treats as nothing remembered.
     */
    public static int selectedItem = -1;
    private ItemPagerAdapter pagerAdapter;
    private RecyclerView topBar;
    TopBarAdapter topBarAdapter;
    private PatternListener bgClickListener;


    public RandomImgView(Context context) {
        super(context);
        this.context = context;
        setupTopBar();
    }

    public void setupTopBar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_img_viewpager, this, true);

        topBar = findViewById(R.id.rec_top_bar);
        // If the RecyclerView uses an animator that is not a SimpleItemAnimator, the cast throws
        // and the exception is printed, leaving change animations on. Turning them off stops
        // highlighted items from cross-fading when they update.
        try {
            ((androidx.recyclerview.widget.SimpleItemAnimator) topBar.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topBar.setLayoutManager(layoutManager);
        topBarAdapter = new TopBarAdapter(context, PatternBannerManager.getBanners(context));
        topBarAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Highlights the item before moving the pager; viewPager is null until
                // setupViewPager runs.
                topBarAdapter.setSelectedPosition(pos);
                viewPager.setCurrentItem(pos, false);
                if (itemViews != null && itemViews.get(0) != null) {
                    itemViews.get(0).refreshImages();
                }

            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
        // Starts on index 1 to match the pager's setCurrentItem(1, false) in setupViewPager.
        topBarAdapter.setSelectedPosition(1);
        topBar.setAdapter(topBarAdapter);



    }

    public void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolling keeps the newly highlighted item on screen.
                currentPage = position;
                topBar.smoothScrollToPosition(position);

                topBarAdapter.setSelectedPosition(position);
                if (itemViews != null && itemViews.get(0) != null) {
                    itemViews.get(0).refreshImages();
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is built once and reused if setupViewPager runs again. Its pages capture
        // bgClickListener when the adapter is built, so setBgclick must come first.
        if (pagerAdapter == null) {
            pagerAdapter = new ItemPagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        // false jumps to the page without animating.
        viewPager.setCurrentItem(1, false);

    }

    public List<Integer> getAutoColor() {
        // Uses the pager's current page, not the static selectedPage that this local shadows.
        int selectedPage = viewPager.getCurrentItem();
        RandomImageBar bar = itemViews.get(selectedPage);
        return bar.getAutoColor();
    }

    public boolean getBitmap() {
        if (resultBitmap != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setResultBitmap(Bitmap b) {
        resultBitmap = b;
    }

    public ItemPagerAdapter getPageView() {
        return pagerAdapter;
    }

    public void setPager(int pos) {
        viewPager.setCurrentItem(pos, false);
    }

    public void updateItem(int pageNum, int index) {
        // itemViews is null before the adapter exists, and get throws for a pageNum out of range.
        if (itemViews != null && itemViews.get(pageNum) != null) {
            itemViews.get(pageNum).notifyImageChanged(index);
        }
    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }


    class ItemPagerAdapter extends PagerAdapter {

        public ItemPagerAdapter() {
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(itemViews.get(position));
        }


        // 首次绑定时清空容器中残留的视图
        private boolean needsReset = false;


        /**
         * Makes one RandomImageBar per banner, each given its index, data and listener before
         * initView. A position change on any page triggers refreshSelection, and a bitmap chosen
         * on any page becomes the shared resultBitmap.
         */
        public void loadItems() {
            itemViews = new ArrayList<>();
            List<ImageRes> banners = PatternBannerManager.getBanners(context);
            for (int j = 0; j < banners.size(); j++) {
                final RandomImageBar h1 = new RandomImageBar(context);
                PatternImageRes banner = (PatternImageRes) PatternBannerManager.getBanners(context).get(j);
                h1.setPosition(j);
                h1.setDate(banner);
                h1.setBgclick(bgClickListener);
                h1.setResultBitmap(new RandomImageBar.ResultListener() {
                    @Override
                    public void onPositionChanged(int page, int index) {
                        refreshSelection();
                    }

                    @Override
                    public void onBitmapSelected(Bitmap b) {
                        resultBitmap = b;
                    }
                });
                h1.initView();

                itemViews.add(h1);
            }

            needsReset = true;


        }

        /**
         * The same page view is added on every bind, so destroyItem must have detached it first;
         * adding a view that still has a parent throws.
         */
        public View bindItem(ViewGroup container, int position) {
            if (needsReset) {
                needsReset = false;
                container.removeAllViews();
            }
            container.addView(itemViews.get(position));


            return itemViews.get(position);
        }

        /**
         * Re-applies the remembered item to its page when that page is not the one on screen.
         * Nothing happens when nothing is remembered or when the remembered page is the current
         * one.
         */
        public void refreshSelection() {
            if (itemViews != null) {
                if (selectedPage == -1 && selectedItem == -1) {
                    return;
                }
                if (selectedPage == viewPager.getCurrentItem()) {
                    return;
                }
                com.debug.log.Logger.log("更改选中状态 " + selectedPage + "," + selectedItem);
                itemViews.get(selectedPage).selectImage(selectedItem);
            }
        }
    }


}
