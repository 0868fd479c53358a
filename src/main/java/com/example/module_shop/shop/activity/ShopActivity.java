/*
 * Runs the shop screen, where a horizontal tab bar of four category names drives a ViewPager of
 * ShopItem pages, and page changes move the tab highlight back in step. The intent's status picks
 * the mode: 0 gives four pages (all, sticker, background, font) with the bar, while 1–4 gives one
 * page for sticker, background, font or pattern with the bar hidden and the title set. When
 * neither cloud nor online resources are enabled, only a no-network view is shown and setup stops.
 * A loading animation appears after 300 ms unless hideLoading, called from a page click, has
 * already faded it. Results from child screens are passed to the current page or close the shop.
 */
package com.example.module_shop.shop.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.view.tipsview.TipsView;

import com.debug.log.Logger;
import com.example.module_shop.R;
import com.example.module_shop.shop.adapter.ShopBarAdapter;
import com.example.module_shop.shop.adapter.ShopItem;

import java.util.List;

public class ShopActivity extends BaseActivity {
    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int currentPage;
    private TextView titleView;
    private RecyclerView barRecycler;
    private ShopBarAdapter barAdapter;
    /**
     * Boxed flag read from the intent and handed to each ShopItem.
     */
    private Boolean isFinish;
    /**
     * 0 selects the four-page mode; values above 0 select a single category page, see createPage.
     */
    private int status;
    /**
     * True until hideLoading runs once; the delayed show in initViews checks it.
     */
    private boolean loading = true;
    private com.airbnb.lottie.LottieAnimationView loadingView;
    private Handler handler = new Handler();
    /**
     * Page cache indexed by pager position and sized by MyPagerAdapter; entries are filled lazily
     * in createPage and survive destroyItem.
     */
    private ShopItem[] shopItems;
    /**
     * Returned as "re" by finishWithResult; no method in this class changes it from false.
     */
    private boolean resultFlag = false;
    /**
     * Request code under which child results are checked.
     */
    private int refreshRequestCode = 1003;
    /**
     * Compared against the result code, not a request code, in onActivityResult.
     */
    private int finishRequestCode = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NavBarUtils.hasNavigationBar(this)) {
            StatusBarUtils.setTranslucentStatus(this, true, true);
            findViewById(R.id.fl).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        initViews();

        // Offline path: the no-network view is shown and the loader hidden, and the return leaves
        // the bar, pager and pagerAdapter unset. Otherwise false is stored for CollageHomeShowPro
        // under Show_Pro before setup continues.
        if (!ResourceDownloader.useCloud && !ResourceDownloader.preferOnline) {
            findViewById(R.id.rl_nonetword).setVisibility(View.VISIBLE);
            hideLoading();
            return;
        }else{
            PrefHelper.putValue(AppConfig.applicationContext,"Show_Pro","CollageHomeShowPro",false);
        }


        isFinish = getIntent().getBooleanExtra("isFinish", false);
        status = getIntent().getIntExtra("status", 0);
        barRecycler = (RecyclerView) findViewById(R.id.bar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        barRecycler.setLayoutManager(layoutManager);
        // The four labels follow pager order, so a tab index equals a page index; e.g. tapping the
        // third label (background) selects page 2.
        barAdapter = new ShopBarAdapter(this, new String[]{getResources().getString(R.string.shop_all), getResources().getString(R.string.bottom_5sticker), getResources().getString(R.string.bottom_4background), getResources().getString(R.string.bottom_6font)});
        barAdapter.setItemClickListener(new ShopBarAdapter.onItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        barRecycler.setAdapter(barAdapter);
        // A single category page has nothing to switch between, so the tab bar is hidden.
        if (status > 0)
            barRecycler.setVisibility(View.GONE);

        initViewPager();

    }

    public void hideLoading() {
        // The flag makes the fade run once, and clearing it first also stops the 300 ms runnable
        // from showing the view afterwards. Alpha goes from 1 to 0 over 300 ms; visibility itself
        // is left unchanged.
        if (loading) {
            loading = false;
            AnimatorSet set = new AnimatorSet();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(loadingView, "alpha", 1, 0);

            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(alpha);
            set.start();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // currentPage records the visible page for setCurrentPage and keeps the tab
                // highlight in sync.
                currentPage = page;
                barAdapter.setSelectedIndex(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {}
        });

        // If any of the background, sticker or font lists is empty, the screen closes before an
        // adapter is set, even in single-category mode for another category.
        if (bgList.size() == 0) {
            finish();
            return;
        }
        if (stickerList.size() == 0) {
            finish();
            return;
        }
        if (fontList.size() == 0) {
            finish();
            return;
        }
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

    }

    private void initViews() {
        View shopBack = findViewById(R.id.shop_back);
        shopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View editView) {
                finish();
            }
        });
        ClickUtils.addClickEffect(shopBack, findViewById(R.id.btn_shop_back));

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setTypeface(AppConfig.typefaceBold);

        loadingView = (com.airbnb.lottie.LottieAnimationView) findViewById(R.id.loading);

        // The loader becomes visible only if loading is still pending 300 ms later, so content
        // that arrives quickly avoids a flash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading && loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);

                }
            }
        }, 300);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1005 carries a refresh flag and a banner position, which go to the currently
        // shown page; pos is -1 when the extra is absent.
        if (requestCode == refreshRequestCode && resultCode == 1005) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            int pos = data.getIntExtra("position", -1);
            if (refresh && pagerAdapter != null) {
                Logger.print("pos:" + pos);
                pagerAdapter.setCurrentPage(pos);
            }
        } else if (requestCode == refreshRequestCode && resultCode == finishRequestCode) {
            // A 1006 result on the same request closes the shop as well, with a fade.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (requestCode == AppConfig.requestCodeSub && resultCode == AppConfig.requestCodeGallery) {
            // Drops a leading "sub" group entry from allList and, when page 0 is the "all" page,
            // pushes the list to it.
            if ("sub".equals(allList.get(0).getGroup())) {
                allList.remove(0);
                // Only in four-page mode is page 0 the all list; updateData also needs that page
                // to have been created.
                if (status == 0) pagerAdapter.updateData(allList);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When page 0 exists, its adapter is released on every resume.
        if (null != shopItems && shopItems[0] != null) shopItems[0].releaseAdapter();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult so that result 1101 is set; the shop_back button in
        // initViews calls finish() directly without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("re", resultFlag);
        setResult(1101, intent);
        finish(); //结束当前的activity的生命周期
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Detaching the adapter first lets the pager drop its pages before the cache and
            // adapter references are cleared.
            if (viewPager != null) viewPager.setAdapter(null);
            pagerAdapter = null;
            shopItems = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {
            // The cache length matches getCount, 1 in single-category mode and 4 otherwise, so a
            // pager position indexes it directly.
            shopItems = new ShopItem[status > 0 ? 1 : 4];
        }

        @Override
        public int getCount() {
            return status > 0 ? 1 : 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in shopItems, so createPage can re-add the
            // same instance later.
            container.removeView(shopItems[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return createPage(container, position);
        }

        public View createPage(ViewGroup container, int position) {
            // A cached page is re-attached and returned without rebuilding it or resetting its
            // data.
            if (shopItems[position] != null) {
                container.addView(shopItems[position]);
                return shopItems[position];
            }
            ShopItem shopItem = new ShopItem(ShopActivity.this, null, isFinish);
            // In single-category mode the status picks the list and the title, and each branch
            // turns off the tip for its type and stores false under its tips key; a status above 4
            // leaves the page without data.
            if (status > 0) {
                if (status == 1) {
                    TipsView.disableTip(BannerType.Sticker);
                    PrefHelper.putValue(AppConfig.applicationContext,"tips", "tips_shop_sticker", false);
                    titleView.setText(R.string.bottom_5sticker);
                    shopItem.setData(stickerList);
                } else if (status == 2) {
                    TipsView.disableTip(BannerType.Bg);
                    PrefHelper.putValue(AppConfig.applicationContext,"tips", "tips_shop_bg", false);
                    titleView.setText(R.string.bottom_4background);
                    shopItem.setData(bgList);
                } else if (status == 3) {
                    TipsView.disableTip(BannerType.Font);
                    PrefHelper.putValue(AppConfig.applicationContext,"tips", "tips_shop_text", false);
                    titleView.setText(R.string.bottom_6font);
                    shopItem.setData(fontList);
                }else if (status == 4) {
                    TipsView.disableTip(BannerType.Pattern);
                    PrefHelper.putValue(AppConfig.applicationContext,"tips", "tips_shop_pattern", false);
                    titleView.setText(R.string.bottom_14pattern);
                    shopItem.setData(patternList);
                }
            } else {
                // Four-page mode maps position 0 to all, 1 to sticker, 2 to background and 3 to
                // font, matching the tab labels.
                if(position==0){
                    shopItem.setData(allList);

                }else if(position==1){
                    shopItem.setData(stickerList);

                } else if(position==2){
                    shopItem.setData(bgList);

                } else if(position==3){
                    shopItem.setData(fontList);
                }else if(position==4){
                    shopItem.setData(fontList);
                }

            }
            // Any click reported by the page ends the loading animation.
            shopItem.setShopClick(new ShopItem.ShopClick() {
                @Override
                public void onShopClick() {
                    hideLoading();
                }
            });
            shopItems[position] = shopItem;

            container.addView(shopItems[position]);

            return shopItem;
        }

        public void setCurrentPage(int pos) {
            // Targets the page last reported by onPageSelected; if that page has not been created,
            // nothing happens.
            if (shopItems[currentPage] != null)
                shopItems[currentPage].notifyBannerChanged(pos);
        }

        public void updateData(List<NewBannerBean> banners) {
            // Assumes page 0 has been created; replaces its banners with the given list.
            shopItems[0].updateBanners(banners);
        }
    }
}
