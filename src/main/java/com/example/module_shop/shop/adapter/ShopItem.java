/*
 * Lays out one shop page as a RelativeLayout holding a RecyclerView. setData copies the banner
 * list and builds the list. A page whose first banner is a font gets a vertical HomerecAdapter.
 * Any other page gets a three-column grid with BannerItemAdapter, with an empty NewBannerBean
 * inserted after every six banners to fill a full-width row. setShopClick reaches only adapters
 * that already exist, so it must follow setData. notifyBannerChanged, updateBanners and
 * releaseAdapter act only on the grid adapter.
 */
package com.example.module_shop.shop.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.billing.ProStatus;

import com.example.module_shop.R;

import java.util.ArrayList;
import java.util.List;

public class ShopItem extends RelativeLayout {
    public List<NewBannerBean> banners;
    private RecyclerView recyclerView;
    private ShopClick shopClick;
    private HomerecAdapter homeAdapter;
    private BannerItemAdapter bannerAdapter;
    private Context context;
    private boolean finishOnResult;

    public ShopItem(Context context, AttributeSet attrs, boolean finishOnResult) {
        super(context, attrs);
        this.context = context;
        this.finishOnResult = finishOnResult;
    }

    /**
     * Inflates the page layout into this view each time it runs, then removes the leading "sub"
     * banner for pro users.
     */
    private void setupRecycler() {
        context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.shop_pageritem, this, true);

        recyclerView = findViewById(R.id.rcy_banner);
        // Pro users do not see a leading "sub" entry. The list must not be empty, because get(0)
        // is called here.
        if (banners != null && !(banners.get(0) == null)){
            if (banners.get(0).getIcon().equals("sub")) {
                if (ProStatus.isPro(AppConfig.applicationContext)) {
                    banners.remove(0);
                }
            }
        }

        // The first banner's group decides the layout for the whole page.
        if (!banners.isEmpty() && banners.get(0).getGroup().equals("font")) {
            homeAdapter = new HomerecAdapter(context, banners, finishOnResult);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(homeAdapter);
        } else {
            recyclerView.setPadding(AppConfig.dpToPx(5), 0, AppConfig.dpToPx(5), 0);
            // The loop runs from the back so that an insertion does not shift the indices still to
            // be filled. With 14 banners, count is 3: index 18 is skipped, a spacer goes in at 12
            // and then at 6, and the earlier spacer moves to 13. With exactly 6 banners nothing is
            // added, because index 6 is not inside the list.
            int count = (int) Math.ceil((double) banners.size() / 6);
            for (int i = count; i >= 1; i--) {
                int positionReal = i * 6;
                if (positionReal < banners.size()) {
                    banners.add(positionReal, new NewBannerBean());
                }
            }
            bannerAdapter = new BannerItemAdapter(context, banners, finishOnResult);
            bannerAdapter.setOnItemClickListener(new BannerItemAdapter.onItemClickListener() {
            });

            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The spacers land at 6, 13, 20 and so on, which are the positions where
                    // (position + 1) is divisible by 7, and each takes all three columns.
                    if (position == 0) return 1;
                    if ((position + 1) % 7 == 0) return 3;
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(bannerAdapter);
        }
    }

    /**
     * The list is copied, so the removal and insertions in setupRecycler never change the caller's
     * list.
     */
    public void setData(final List<NewBannerBean> data) {
        banners = new ArrayList<>();
        banners.addAll(data);
        setupRecycler();
    }

    public void setShopClick(ShopClick shopClick) {
        this.shopClick = shopClick;

        if (bannerAdapter != null) {
            bannerAdapter.setShopClick(shopClick);
        }
        if (homeAdapter != null) {
            homeAdapter.setShopClick(shopClick);
        }
    }

    public interface ShopClick {
        void onShopClick();
    }

    /**
     * -1 refreshes the whole grid; any other value refreshes that single grid position.
     */
    public void notifyBannerChanged(int groupPosition) {
        if (groupPosition == -1) {
            if (bannerAdapter != null) {
                bannerAdapter.notifyDataSetChanged();
            }
        } else {
            if (bannerAdapter != null) {
                bannerAdapter.notifyItemChanged(groupPosition);
            }
        }
    }

    /**
     * Needs the grid adapter, so it applies only to pages whose first banner is not a font.
     */
    public void updateBanners(List<NewBannerBean> banners) {
        bannerAdapter.setItems(banners);
    }

    public void releaseAdapter() {
        if (bannerAdapter != null) {
            bannerAdapter.refreshSelected();
        }
    }

}
