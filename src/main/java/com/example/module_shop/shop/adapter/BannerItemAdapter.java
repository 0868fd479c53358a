/*
 * Binds a list of NewBannerBean entries into a RecyclerView of banner cards, with a divider view
 * type at positions 6, 13, 20 and so on. Each card picks its lock icon or banner marker from
 * StickerManager and DownUtil checks and resolves its preview address through PathResolver. If no
 * address is cached, it fetches one via ResourceDownloader, preloads it and re-binds the card.
 * Tapping a card records its position for refreshSelected. The tap then opens FontItemActivity for
 * big font banners or BannerTestActivity otherwise, both for result with request code 1003.
 */
package com.example.module_shop.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.R;
import com.example.module_shop.shop.activity.BannerTestActivity;
import com.example.module_shop.shop.activity.FontItemActivity;
import com.example.module_shop.shop.utils.DownUtil;

import java.util.List;

public class BannerItemAdapter extends RecyclerView.Adapter<BannerItemAdapter.ViewHoler> {

    /**
     * May be null, in which case getItemCount reports 0; setItems replaces it and redraws
     * everything.
     */
    private  List<NewBannerBean> items;
    private ShopItem.ShopClick shopClick;
    private onItemClickListener clickListener;
    private  Context context;
    /**
     * Set on each accepted click and read by refreshSelected; stays 0 until a card is clicked.
     */
    private int selectedPosition;
    /**
     * Sent as the "isFinish" extra to whichever activity a click opens.
     */
    private boolean finishOnReturn;

    public void setItems(List<NewBannerBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void refreshSelected() {
        notifyItemChanged(selectedPosition);
    }

    public void setShopClick(ShopItem.ShopClick shopClick) {
        this.shopClick = shopClick;
    }

    public BannerItemAdapter(Context context, List<NewBannerBean> items, boolean isFinish) {
        this.items = items;
        this.context = context;
        finishOnReturn = isFinish;
    }

    public void setOnItemClickListener(onItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BannerItemAdapter.ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    // Every seventh position (except the first) is a divider line
    @Override
    public int getItemViewType(int position) {
        // Example: positions 6 and 13 give (6+1)%7 == 0 and (13+1)%7 == 0, so type 1; positions 0
        // through 5 give type 0.
        boolean lineFlag = (position != 0) && ((position + 1) % 7 == 0);
        return lineFlag ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerItemAdapter.ViewHoler holder, int position) {
        bindHolder(holder, position);;
    }

    public  ViewHoler createHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == 1) {
            // Inflating with a null root discards the layout's root layout params, so RecyclerView
            // supplies default ones.
            v = ((LayoutInflater) AppConfig.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_line, null);

            return new ViewHoler(v);
        }
        v = ((LayoutInflater) AppConfig.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.homerec_item2, null);

        return new ViewHoler(v);
    }

    public void bindHolder(ViewHoler holder, int position) {
        // Must match getItemViewType so divider holders are never bound as cards. Divider
        // positions share the item index space, so beans at indices 6, 13, 20 are never read here.
        boolean lineFlag = (position != 0) && ((position + 1) % 7 == 0);
        if (lineFlag) {
            return;
        }
        // Holders are reused, so clearing first stops the previous card's image from showing while
        // the new one loads.
        holder.showImage.setImageDrawable(null);
        NewBannerBean bean = items.get(position);
        String group = bean.getGroup();

        holder.icon.setVisibility(View.VISIBLE);
        // Checks run in order and the first match wins. A bean that is both pro-locked and in sort
        // shows only the lock icon.
        if (StickerManager.isProLocked(bean)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.bannerIcon.setVisibility(View.GONE);
        } else if (StickerManager.isAdLocked(bean)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.bannerIcon.setVisibility(View.GONE);
        } else if (StickerManager.isFileMissing(bean)) {
            holder.icon.setVisibility(View.GONE);
            holder.bannerIcon.setVisibility(View.GONE);
        } else if (DownUtil.isInSort(bean)) {
            holder.icon.setVisibility(View.GONE);
            holder.bannerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.bannerIcon.setVisibility(View.GONE);
        }

        String uri = PathResolver.getInstance().resolve(bean.getNewBannerOnline());
        if (TextUtils.isEmpty(uri)) {
            ResourceDownloader.getInstance(context).setUriCallback(new UriCallback() {
                @Override
                public void onGetUri(String uri) {
                    if (AppConfig.isActivityDead((Activity) context))
                        return;
                    Glide.with(context).load(uri).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Storing the address before notifyItemChanged makes the re-bind
                            // resolve it and take the branch that displays the image.
                            PathResolver.getInstance().put(bean.getNewBannerOnline(), uri);
                            notifyItemChanged(position);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e1, Object model, Target<Drawable> target, boolean isFirstResource) {
                            PathResolver.getInstance().remove(bean.getNewBannerOnline());
                            return false;
                        }
                    }).preload();
                }
            }).requestOnlineUri(bean.getNewBannerOnline());
        } else {
            // shopClick fires on every bind that has a cached address, not on taps. The image is
            // then center-cropped and decoded at a 100dp square.
            if (shopClick!=null){
                shopClick.onShopClick();
            }
            ((RequestBuilder) (((RequestBuilder) ((RequestBuilder) Glide.with(context).load(uri).centerCrop()).disallowHardwareConfig()).override(AppConfig.dpToPx(100.0F), AppConfig.dpToPx(100.0F)))).into(holder.showImage);
        }

        // Falls back to the English name when getItemName is empty or null.
        if (TextUtils.isEmpty(bean.getItemName())) {
            holder.nameView.setText(bean.getEn());
        } else {
            holder.nameView.setText(bean.getItemName());
        }
        // Replaced on every bind; position is the value captured when this card was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.tryLockClick())
                    return;
                selectedPosition=position;
                // group is compared null-safely, but getType is only read for font banners and
                // must then be non-null.
                if ("font".equals(group) && bean.getType().equals("banner_big")) {
                    Intent intent = new Intent(context, FontItemActivity.class);
                    // The bean goes in as an extra, so NewBannerBean must be Parcelable or
                    // Serializable for this putExtra overload.
                    intent.putExtra("list", bean).putExtra("position", position);
                    intent.putExtra("isFinish",finishOnReturn);
                    ((Activity) context).startActivityForResult(intent,1003);

                } else {
                    Intent intent = new Intent(context, BannerTestActivity.class);
                    intent.putExtra("list", bean).putExtra("position", position).putExtra("isFinish",finishOnReturn);
                    ((Activity) context).startActivityForResult(intent,1003);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(items == null) {
            return 0;
        } else {
            return items.size();
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Declares no methods, and the stored listener is never invoked in this class.
     */
    public interface onItemClickListener {
    }

    /**
     * Used for both view types; each lookup searches whichever layout createHolder inflated.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView icon, showImage,bannerIcon;
        CardView showCard;
        TextView nameView;
        RelativeLayout adLayout;


        public ViewHoler(@NonNull View itemView) {
            super(itemView);
            showImage = itemView.findViewById(R.id.showimg);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            adLayout = itemView.findViewById(R.id.rl_ad);
            bannerIcon = itemView.findViewById(R.id.banner_icon);
            showCard = itemView.findViewById(R.id.rl_showimg);
        }
    }
}
