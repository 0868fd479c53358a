/*
 * Binds banner images into a RecyclerView, one item per entry in uris, finding each image's
 * address through PathResolver using the cacheKeys entry at the same position. When no address
 * resolves, it asks ResourceDownloader for an online one and preloads it with Glide. On success it
 * stores the address in PathResolver and re-binds the item, so the second bind takes the cached
 * branch. Cached addresses load with rounded corners and report progress to the listener as each
 * image becomes ready. Bound holders are remembered per position so releaseImages can recycle
 * their images later.
 */
package com.example.module_shop.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.debug.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHoler> {
    private Context context;
    /**
     * Only the size of uris is read, as the item count, the holders length and the progress total;
     * cacheKeys is indexed by the same positions, so it must be at least as long.
     */
    private List<String> uris;
    private List<String> cacheKeys;
    /**
     * Passed to Color.parseColor, so a non-empty value must be a format it accepts, such as
     * "#RRGGBB"; an empty or null value leaves the background unchanged.
     */
    private String backgroundColor;
    private onItemClickListener clickListener;
    private ViewHoler[] holders;
    private final int screenWidth;
    /**
     * Incremented on every successful cached load and never reset, so repeated binds of one
     * position each add to it.
     */
    private int loadedCount;
    private NewBannerBean bannerBean;

    private RequestOptions requestOptions;

    public void setOnItemClickListener(onItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BannerAdapter(Context context, List<String> uris, List<String> cacheKeys, String backgroundColor, NewBannerBean bannerBean) {
        this.context = context;
        this.uris = uris;
        this.cacheKeys = cacheKeys;
        this.backgroundColor = backgroundColor;
        this.bannerBean = bannerBean;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The field has no initializer, so this check always passes and each adapter builds its
        // own rounded-corner options from the size4 dimension.
        if (requestOptions == null) {
            float radius = context.getResources().getDimension(R.dimen.size4);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) radius));
        }
        // Sized once from uris.size(); a position at or beyond that length would throw when stored
        // in bindHolder.
        holders = new ViewHoler[uris.size()];
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHoler createHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the item root's layout params, and
        // leaves attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.shopbannerrec_item, parent, false);
        return new ViewHoler(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdapter.ViewHoler holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ViewHoler holder, int position) {
        if (holder == null)
            return;
        if (!TextUtils.isEmpty(backgroundColor)) {
            holder.image.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        String uri = PathResolver.getInstance().resolve(cacheKeys.get(position));
        if (TextUtils.isEmpty(uri)) {
            // No cached address yet: fetch it online and cache it once the image has loaded
            ResourceDownloader.getInstance(context).setUriCallback(new UriCallback() {
                @Override
                public void onGetUri(String uri) {
                    Logger.log("uri " + uri);
                    // The context must be an Activity for this cast; a dead activity skips the
                    // load so Glide is not started on it.
                    if (AppConfig.isActivityDead((Activity) context))
                        return;
                    // preload only fetches into Glide's cache and displays nothing.
                    // onResourceReady saves the address and calls notifyItemChanged, and the
                    // resulting bind resolves it and shows it through the cached branch.
                    Glide.with(context).load(uri).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Logger.log("缓存成功");
                            PathResolver.getInstance().put(cacheKeys.get(position), uri);
                            notifyItemChanged(position);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Dropping the key means the next bind of this position requests the
                            // online address again.
                            PathResolver.getInstance().remove(cacheKeys.get(position));
                            return false;
                        }
                    }).preload();
                }
            }).requestOnlineUri(cacheKeys.get(position));
        } else {
            Logger.log("加载缓存");
            RequestBuilder<Drawable> builder = Glide.with(context).load(uri).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false from both callbacks lets Glide continue its normal handling
                    // of the target.
                    loadedCount++;
                    if (clickListener != null) {
                        clickListener.onProgress(uris.size(), loadedCount);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PathResolver.getInstance().remove(cacheKeys.get(position));
                    return false;
                }
            });

            // Only position 0 with a matching icon, such as "cartoon_2" in any group, keeps
            // Glide's default animation; every other bind adds dontAnimate. All cases keep the
            // memory cache and disallow hardware bitmaps.
            if (position == 0) {
                if ((bannerBean.getIcon().contains("hometime") && bannerBean.getGroup().equals("sticker")) ||
                        bannerBean.getIcon().contains("cartoon") ||
                        (bannerBean.getIcon().equals("xmas2") && bannerBean.getGroup().equals("sticker")) ||
                        (bannerBean.getIcon().equals("xmas3") && bannerBean.getGroup().equals("sticker")) ||
                        bannerBean.getIcon().contains("brush_shinyneon") ||
                        bannerBean.getIcon().contains("emoji_party")
                        || bannerBean.getIcon().contains("xmaspic_new")
                ) {
                    builder = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) builder.skipMemoryCache(false)).disallowHardwareConfig();
                } else
                    builder = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) builder.dontAnimate()).skipMemoryCache(false)).disallowHardwareConfig();
            } else {
                builder = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) builder.dontAnimate()).skipMemoryCache(false)).disallowHardwareConfig();
            }
            builder.into(holder.image);
        }
        // Recorded for both branches; a later bind of the same position overwrites the slot.
        holders[position] = holder;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * onProgress receives total = uris.size() and currentCount = loadedCount after each cached
     * image becomes ready.
     */
    public interface onItemClickListener {
        void onProgress(int total, int currentCount);
    }

    class ViewHoler extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHoler(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Slots for positions never bound are null and skipped; each stored holder's ImageView goes to
     * BitmapLoader2.recycle.
     */
    public void releaseImages() {
        for (int i = 0; i < holders.length; i++) {
            ViewHoler holer = holders[i];
            if (holer != null) {
                BitmapLoader2.recycle(holer.image);
            }
        }
    }
}
