/*
 * Shows square sticker cells for one banner item, loading them in one of three ways chosen by the
 * item's icon. With "online", each sticker comes from the cloud host through Glide under a
 * progress overlay, and taps work only after the image arrives; a tap saves the shown drawable to
 * disk before reporting. With "foto", positions 0 and 1 use special bitmaps, and any other icon
 * loads the local path with Glide caching turned off. Non-online cells read and flip the
 * StickerForNewFragment.getClickFlag() flags, and each bind first asks the listener to hide its
 * no-history view.
 */
package com.dalvanix.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.debug.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.manager.StickerAssetsManager;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.StickerForNewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerNewAdapter extends RecyclerView.Adapter<StickerNewAdapter.ViewHolder> {
    private StickerAssetsManager stickerAssetsManager;
    private Context mContext;
    private NewBannerBean item;
    private List<ViewHolder> holders;
    private int stickerIndex;
    private int showNumber;
    private StickerActivity.StickerType type;

    /**
     * notifyStickerType always builds the manager here, whatever stickerIndex holds.
     */
    public StickerNewAdapter(Context context, NewBannerBean item, int stickerIndex,
                             int showNumber, StickerActivity.StickerType type) {
        Logger.log("type  = " + type);
        this.type = type;
        this.mContext = context;
        this.item = item;
        this.showNumber = showNumber;
        holders = new ArrayList<>();
        this.stickerIndex = stickerIndex;
        notifyStickerType(stickerIndex);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_sticker_new_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        holders.add(viewHolder);
        // Both sides use R.dimen.size90, which replaces the inflated layout params and makes every
        // cell square.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                mContext.getResources().getDimensionPixelOffset(R.dimen.size90),
                mContext.getResources().getDimensionPixelOffset(R.dimen.size90)));
        return viewHolder;
    }

    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Logger.log("加载 - 贴纸" + position);
        final StickerImage res = (StickerImage) stickerAssetsManager.getItem(position);

        if (onItemClickListener != null) {
            // Called on every bind, so the no-history view is hidden as soon as any cell is shown.
            onItemClickListener.hideNoHistoryView();
        }
        if ("online".equals(item.getIcon())) {
            // Keeps this holder out of the recycle pool, so the image and click listener set when
            // the load ends stay with this position.
            holder.setIsRecyclable(false);
            final String iconFileName = res.getIconFileName();
            holder.progressRl.setVisibility(View.VISIBLE);
            // The URL is the cloud host plus "/stickers/single_sticker/" plus the sticker's file
            // name, decoded to at most 300 by 300.
            Glide.with(mContext).load(ResourceLoaderBase.getCloudHost() + "/stickers/single_sticker/" +
                    res.getFileName()).override(300, 300).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // On failure, the progress overlay stays visible and no click listener is
                    // installed, so the cell cannot be tapped.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Clicks only work once the image has loaded; the shown drawable is saved to disk first
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log("点击的坐标是 " + position);
                            Drawable drawable = holder.item.getDrawable();
                            drawableToBitmap(drawable, res);
                            // The listener is called only if a file exists at iconFileName;
                            // otherwise the tap is dropped once the save has run.
                            if (new File(iconFileName).exists()) {
                                onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
                            }

                        }
                    });
                    holder.progressRl.setVisibility(View.GONE);
                    // Returning false lets Glide still put the drawable into holder.item.
                    return false;
                }
            }).into(holder.item);

        } else {
            try {
                if (item.getIcon().equals("foto")) {
                    Bitmap bitmap = null;

                    if (position == 0) {
                        bitmap = StickerActivity.DateBitmap;
                    } else if (position == 1) {
                        bitmap = res.loadBitmap(StickerActivity.whitchday);
                    } else {
                        bitmap = res.loadBitmapForDisplay();
                    }

                    holder.item.setImageBitmap(bitmap);
                } else {
                    // Turning off both the disk and memory caches makes every bind decode the file
                    // at the path again.
                    Glide.with(mContext).load(res.getImagePath()).diskCacheStrategy(DiskCacheStrategy.NONE).
                            skipMemoryCache(true).into(holder.item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if no listener has been set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
                    }
                }
            });
            ClickUtils.addClickEffect(holder.item, mContext);
            try {
                // A missing array or an out-of-range position falls into the catch and leaves the
                // marker unchanged.
                if (StickerForNewFragment.getClickFlag().get(stickerIndex)[position]) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        return stickerAssetsManager.getCount();
    }

    /**
     * Recycles the image of every holder created, including cells filled by Glide.
     */
    public void dispose() {
        for (ViewHolder holder : holders) {
            BitmapLoader2.recycle(holder.item);
        }
    }


    /**
     * Same toggle as in Sticker2Adapter: while the flag is false, a Sticker-type call shows
     * objectParent and sets the flag; other types only hide objectParent.
     */
    public void setSelected(int fragmentIndex, int position, View objectParent) {
        if (fragmentIndex >= 0) {
            try {
                boolean canClick = !StickerForNewFragment.getClickFlag().get(fragmentIndex)[position];
                if (StickerActivity.StickerType.Sticker == type) {
                    if (canClick) {
                        objectParent.setVisibility(View.VISIBLE);
                    } else {
                        objectParent.setVisibility(View.GONE);
                    }
                } else {
                    objectParent.setVisibility(View.GONE);
                }
                StickerForNewFragment.getClickFlag().get(fragmentIndex)[position] = !StickerForNewFragment.getClickFlag().get(fragmentIndex)[position];
                stickerIndex = fragmentIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is ignored, and the manager is rebuilt from item on each call.
     */
    public void notifyStickerType(int stickerIndex) {
        stickerAssetsManager = new StickerAssetsManager(mContext, item);
    }


    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onClick(View child, int isShow, int position);

        void hideNoHistoryView();
    }


    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        }
        return null;
    }


    /**
     * Uses the drawable's intrinsic size, which must be positive because createBitmap rejects zero
     * or -1. Non-opaque drawables get ARGB_8888 so their transparency survives; opaque ones get
     * the smaller RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable, StickerImage sticker) {

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // Without bounds, draw would paint into an empty rectangle and leave the bitmap blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        String dirPath = ResourceLoaderBase.getStorageDir("/.online_sticker").getAbsolutePath() + File.separator;
        String finalPath = dirPath + sticker.getFileName();
        Logger.log("save path " + finalPath);
        // Saved as PNG under the ".online_sticker" storage folder with the sticker's file name;
        // PNG is lossless, so the 90 has no effect.
        BitmapSaver.saveBitmap(finalPath, bitmap, Bitmap.CompressFormat.PNG, 90);

        return bitmap;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private ImageView selected;
        private ImageView delete;
        private RelativeLayout progressRl;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_icon);
            selected = itemView.findViewById(R.id.item_selected);
            delete = itemView.findViewById(R.id.item_delete);
            progressRl = itemView.findViewById(R.id.progress_rl);
        }
    }

    /**
     * Each position is its own view type, so a holder is never reused for a different position;
     * onCreateViewHolder ignores the type and builds the same cell.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
