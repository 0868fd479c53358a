/*
 * Fills a RecyclerView with shop banner cards, one per NewBannerBean, sizing the image by group
 * and type and choosing a status badge from the lock, download and sort state. bindItemHolder
 * loads the card image from the address stored in PathResolver. If none is stored yet, it asks
 * ResourceDownloader for an online URI, preloads it with Glide, stores it and rebinds the row, so
 * the second bind draws the image. Taps open FontItemActivity or BannerTestActivity for a result,
 * or start a font download through startFontDownload. Bound holders are recorded so releaseHolders
 * can unload their drawables.
 */
package com.example.module_shop.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.R;
import com.example.module_shop.shop.activity.BannerTestActivity;
import com.example.module_shop.shop.activity.FontItemActivity;
import com.example.module_shop.shop.utils.DownUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomerecAdapter extends RecyclerView.Adapter {
    private List<NewBannerBean> bannerList;
    private Context context;
    private RequestOptions glideOptions;
    private onItemClickListener itemClickListener;
    /**
     * Filled on the first bind from AppConfig.density; at density 3 the width is 960 px and the
     * height 384 px. Font rows overwrite imageHeight on every bind.
     */
    private int imageWidth, imageHeight;
    private ShopItem.ShopClick shopClick;
    /**
     * Sized once from the list given to the constructor and indexed by adapter position;
     * setBannerList does not resize it.
     */
    private ViewHoler[] holders;
    /**
     * Copied into every Intent this adapter starts, under the "isFinish" extra.
     */
    private boolean finishOnResult;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHoler) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Replaces the list without notifying RecyclerView or resizing holders, so the caller must
     * trigger a refresh.
     */
    public void setBannerList(List<NewBannerBean> bannerData) {
        this.bannerList  = bannerData;
    }

    public HomerecAdapter(Context context, List<NewBannerBean> bannerList) {
        this.bannerList = bannerList;
        this.context = context;

        if (bannerList != null) {
            holders = new ViewHoler[bannerList.size()];
        }
    }

    public HomerecAdapter(Context context, List<NewBannerBean> bannerList, boolean finishOnResult) {
        this.bannerList = bannerList;
        this.context = context;
        this.finishOnResult = finishOnResult;

        if (bannerList != null) {
            holders = new ViewHoler[bannerList.size()];
        }
    }

    public interface onItemClickListener {

    }

    public void setShopClick(ShopItem.ShopClick shopClick) {
        this.shopClick = shopClick;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ViewHoler createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerec_item, parent, false);
        return new ViewHoler(view);
    }


    /**
     * Every branch sets its own visibility, size, badge and listener, because a recycled holder
     * still carries whatever the previous banner left on it.
     */
    public void bindItemHolder(final ViewHoler holder, final int position) {
        // Clears the previous row's image so a recycled holder shows nothing while the new image
        // loads.
        holder.textLayout.setVisibility(View.GONE);
        holder.showImage.setImageDrawable(null);

        final NewBannerBean banner = bannerList.get(position);
        final String group = banner.getGroup();
        // Positions past the array, such as items added after construction, are bound but not
        // recorded for release.
        if (holders != null && position < holders.length) {
            holders[position] = holder;
        }

        // The corner radius and default sizes are computed once, on the first bind, because they
        // need resources and density.
        if (glideOptions == null) {
            float margin_4dp = context.getResources().getDimension(R.dimen.size4);
            glideOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) margin_4dp));
            imageWidth = (int) (AppConfig.density * 320);
            imageHeight = (int) (AppConfig.density * 128);
        }

        // Large font banners get the full width and a 128 dp height with the name hidden; at
        // density 2 that is 640 by 256 px.
        if ("font".equals(group) && banner.getType().equals("banner_big")) {
            holder.nameLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.showImage.getLayoutParams();
            params.width = imageWidth;
            imageHeight = (int) (AppConfig.density * 128);
            params.height = imageHeight;
            holder.showImage.setLayoutParams(params);
        } else if ("font".equals(group)) {
            holder.nameLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.showImage.getLayoutParams();
            params.width = imageWidth;
            imageHeight = (int) (AppConfig.density * 70);
            params.height = imageHeight;
            holder.showImage.setLayoutParams(params);
        } else {
            holder.nameLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.showImage.getLayoutParams();
            params.width = holder.defaultImageWidth;
            params.height = holder.defaultImageHeight;
            holder.showImage.setLayoutParams(params);
        }
        // The corner icon gives pro lock precedence over the group icon; groups other than
        // sticker, bg and pattern get no icon.
        if (StickerManager.isProLocked(banner)) {
            holder.bannerIcon.setImageResource(R.drawable.home_pro);
        } else if("sticker".equals(banner.getGroup())){
            holder.bannerIcon.setImageResource(R.drawable.home_sticker);
        }else if("bg".equals(banner.getGroup())){
            holder.bannerIcon.setImageResource(R.drawable.home_bg);
        }else if("pattern".equals(banner.getGroup())){
            holder.bannerIcon.setImageResource(R.drawable.home_brushsticker);
        }else {
            holder.bannerIcon.setImageDrawable(null);
        }
        holder.bannerIcon.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.textLayout.setBackgroundResource(R.drawable.homepricebc);
        holder.priceText.setTextColor(Color.parseColor("#151616"));
        // Badge precedence is pro lock, then ad lock, then missing file, then not-yet-sorted for
        // non-font banners. Only when none applies does the row get the white "downloaded" style
        // with its own background.
        if (StickerManager.isProLocked(banner)) {
            holder.icon.setImageResource(R.drawable.pro_new);
            holder.priceText.setText("PRO");
        } else if (StickerManager.isAdLocked(banner)) {
            // 广告锁逻辑：显示 adlock 图标
            holder.icon.setImageResource(R.drawable.adlock_new);
            holder.priceText.setText(R.string.ad_messenge_top);
        } else if (StickerManager.isFileMissing(banner)) {
            holder.icon.setImageResource(R.drawable.btn_down_new);
            holder.priceText.setText(R.string.warning_to_notice_download);
        } else if (!banner.getGroup().equals("font") && !DownUtil.isInSort(banner)) {
            holder.icon.setImageResource(R.drawable.btn_down_new);
            holder.priceText.setText(R.string.warning_to_notice_download);
        } else {
            holder.priceText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.icon.setImageResource(R.drawable.complete_new);
            holder.priceText.setText(R.string.downloaded);
            holder.textLayout.setBackgroundResource(R.drawable.homepricebc_done_round4);
        }

        // The stored address of the banner's online image, empty until a lookup has loaded it.
        final String bigPath = PathResolver.getInstance().resolve(banner.getBannerOnline());

        // An empty address means no image URI has been resolved for this banner, so one is
        // requested online.
        if (TextUtils.isEmpty(bigPath)) {
            // The callback is set on the shared ResourceDownloader instance just before
            // requestOnlineUri, so it serves this request.
            ResourceDownloader.getInstance(context).setUriCallback(new UriCallback() {
                @Override
                public void onGetUri(final String uri) {
                    // The context must be an Activity; the load is dropped if that activity is
                    // gone.
                    if (AppConfig.isActivityDead((Activity) context)) return;
                    ((RequestBuilder) Glide
                            .with(context)
                            .load(uri)
                            .apply(glideOptions)
                            .error(getErrorImageRes())
                    ).listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    // A failed load removes the stored address so a later bind tries the online
                    // lookup again; returning false lets Glide apply the error drawable.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        PathResolver.getInstance().remove(banner.getBannerOnline());
                        return false;
                    }

                    // Stores the working URI and rebinds this position, so the next bind takes the
                    // stored-address branch and draws the image into the view. preload only warms
                    // Glide's cache and sets no view.
                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        PathResolver.getInstance().put(banner.getBannerOnline(), uri);
                        notifyItemChanged(position);
                        return false;
                    }
                    }).preload();
                }
            }).requestOnlineUri(banner.getBannerOnline());
        } else {
            // The shop callback fires on each bind that finds a stored address, including the
            // rebind after a successful preload.
            if (shopClick != null) {
                shopClick.onShopClick();
            }

            ((RequestBuilder) Glide
                    .with(context)
                    .load(bigPath)
                    .disallowHardwareConfig()
            ).into(holder.showImage);
            // Large font banners show only the image, with no price or status strip.
            if ("font".equals(group) && banner.getType().equals("banner_big")) {
                holder.textLayout.setVisibility(View.GONE);
            }
        }
        // Falls back to the English name when no item name is set.
        if (TextUtils.isEmpty(banner.getItemName())) {
            holder.nameText.setText(banner.getEn());
        } else {
            holder.nameText.setText(banner.getItemName());
        }

        // Only font rows get a clickable status strip that starts the download; other rows clear
        // it so a recycled holder keeps no font listener.
        if (banner.getGroup().equals("font")) {
            holder.textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFontDownload(position, banner);
                }
            });
        } else {
            holder.textLayout.setOnClickListener(null);
            holder.textLayout.setClickable(false);
        }

        // Both activities are started with request code 1003, so results come back through the
        // host Activity's onActivityResult.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.getGroup().equals("font")) {
                    if ("font".equals(group) && banner.getType().equals("banner_big")) {
                        Intent intent = new Intent(context, FontItemActivity.class);
                        intent.putExtra("list", banner).putExtra("position", position);
                        intent.putExtra("isFinish", finishOnResult);
                        ((Activity) context).startActivityForResult(intent, 1003);
                    } else {
                        // Smaller font cards pass the status strip, which carries the download
                        // listener, to ViewUtil.clickView.
                        ViewUtil.clickView(holder.textLayout);
                    }
                } else {
                    // Non-font banners open only when preferOnline or useCloud is set; otherwise
                    // the user is shown the check-network message.
                    if (!(ResourceDownloader.preferOnline || ResourceDownloader.useCloud)) {
                        Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, BannerTestActivity.class);
                        intent.putExtra("list", banner).putExtra("position", position).putExtra("isFinish", finishOnResult);
                        ((Activity) context).startActivityForResult(intent, 1003);
                    }
                }
            }
        });
        // Hidden again at the end because the badge block above made the strip visible for every
        // row.
        if ("font".equals(group) && banner.getType().equals("banner_big")) {
            holder.textLayout.setVisibility(View.GONE);
        }
    }
    private int getErrorImageRes(){
        return R.drawable.img_network_error;
    }
    @Override
    public int getItemCount() {
        // A released adapter, whose list is null, reports no rows.
        if (bannerList == null) return 0;
        return bannerList.size();
    }

    /**
     * Unloads the icon and main image of every recorded holder, then drops the list and listener,
     * so getItemCount returns 0 afterwards.
     */
    public void releaseHolders() {
        if (holders != null) {
            for (int i = 0; i < holders.length; i++) {
                ViewHoler holder = holders[i];
                if (holder != null) {
                    BitmapLoader2.unloadImageViewDrawable(holder.icon);
                    BitmapLoader2.unloadImageViewDrawable(holder.showImage);
                }
            }
        }

        this.bannerList = null;
        this.itemClickListener = null;
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView showImage;
        ImageView icon;
        TextView priceText;
        TextView nameText;
        RelativeLayout textLayout;
        ImageView bannerIcon;
        RelativeLayout adLayout;
        LinearLayout nameLayout;
        /**
         * Captured in the constructor before any bind resizes the image, so non-font rows can go
         * back to the layout's size.
         */
        int defaultImageWidth, defaultImageHeight;



        public ViewHoler(View itemView) {
            super(itemView);

            showImage = itemView.findViewById(R.id.showimg);
            icon = itemView.findViewById(R.id.icon);
            priceText = itemView.findViewById(R.id.price);
            nameText = itemView.findViewById(R.id.name);
            textLayout = itemView.findViewById(R.id.rl_text);
            adLayout = itemView.findViewById(R.id.rl_ad);
            bannerIcon=itemView.findViewById(R.id.banner_icon);
            nameLayout = itemView.findViewById(R.id.ll_name);
            ViewGroup.LayoutParams imageParams = showImage.getLayoutParams();
            defaultImageWidth = imageParams.width;
            defaultImageHeight = imageParams.height;

            nameText.setTypeface(AppConfig.typefaceRegular);
            priceText.setTypeface(AppConfig.typefaceBold);
        }
    }

    /**
     * Downloads need preferOnline or useCloud; otherwise only a toast is shown. Toasts use the
     * application context so they do not depend on this activity.
     */
    private void startFontDownload(final int position, NewBannerBean data) {
        if (ResourceDownloader.preferOnline || ResourceDownloader.useCloud) {
            ResourceDownloader.getInstance(context)
                    .setProgressCallback(new DownloadListener() {
                        @Override
                        public void onDownloadProgress(int current, int total) {

                        }

                        // On success it posts a map of type "RefreshFont" on the default EventBus
                        // for other listeners, then rebinds the row so its badge is recomputed.
                        @Override
                        public void onDownloaded() {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "RefreshFont");
                            EventBus.getDefault().post(map);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFailure() {

                        }

                        @Override
                        public void onDownloadError() {
                            Toast.makeText(AppConfig.applicationContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPaused() {

                        }
                    }).downloadFont(data,context);
        } else {
            Toast.makeText(AppConfig.applicationContext, R.string.check_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The id is the position itself, so ids shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
