/*
 * Shows color items in a RecyclerView, with any brush provider's items inserted after the second
 * color, and reports each pick to a BrushSelectListener. Cells are created at fixed dp sizes
 * chosen by proStyle and then bound by item type, with the highlight at selectedPosition. A click
 * selects the item directly or, for a premium brush not yet on disk, downloads it first and
 * selects it when the download finishes. setSelectedPosition rebinds just the old and new cells,
 * so the highlight moves without a full refresh.
 */
package com.dalvanix.brushcanvas.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.BrushItem;
import com.dalvanix.brushcanvas.brush.BrushStyle;
import com.dalvanix.brushcanvas.brush.GradientItem;
import com.dalvanix.brushcanvas.brush.ImageBrush;
import com.dalvanix.brushcanvas.brush.PatternItem;
import com.dalvanix.brushcanvas.brush.PremiumBrush;

import java.util.ArrayList;

// 笔刷样式选择器
public class BrushItemAdapter extends RecyclerView.Adapter {

    /**
     * Built once in loadItems; adapter positions and the positions passed to the listener are
     * indexes into this list.
     */
    public ArrayList<FilterResource> items;

    private Context context;
    private ImageResProvider colorSource;
    private ImageResProvider brushSource;

    private BrushSelectListener listener;

    /**
     * Starts as the first item and is replaced on each pick; getCurrentBrush returns it.
     */
    private FilterResource currentItem;
    private int selectedPosition = 0;

    private int spare = 0;
    private boolean proStyle = false;

    /**
     * Leaves proStyle false, so cells use the narrow round-view layout.
     */
    public BrushItemAdapter(Context context, ImageResProvider colorSource) {
        this.context = context;
        this.colorSource = colorSource;
        loadItems();
    }

    public BrushItemAdapter(Context context, ImageResProvider colorSource, boolean proStyle) {
        this.context = context;
        this.colorSource = colorSource;
        this.proStyle = proStyle;
        loadItems();
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    private void loadItems() {
        items = new ArrayList<>();
        for (int i = 0; i < colorSource.getCount(); i++) {
            items.add(colorSource.getItem(i));
            // Brush items go right after index 1; for example, colors A, B, C with brushes X, Y
            // give A, B, X, Y, C.
            if (i == 1 && brushSource != null) {
                for (int j = 0; j < brushSource.getCount(); j++) {
                    items.add(brushSource.getItem(j));
                }
            }
        }

        // Throws IndexOutOfBoundsException if colorSource has no items.
        this.currentItem = items.get(0);

    }

    public BrushItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View scrollItem;
        // Width is set below; height is 68 dp scaled by AppConfig.density, for example 204 px at
        // density 3, truncated by the int cast.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, (int) (AppConfig.density * 68));


        if (proStyle) {
            // Inflated without a parent, so the layout's own root params are not applied and
            // explicit params are set instead; viewType is ignored because each style uses one
            // layout for every cell.
            scrollItem = LayoutInflater.from(context).inflate(R.layout.item_brushcolorfang, null);
            // 56 dp in pro style and 42 dp otherwise, that is 168 or 126 px at density 3.
            params.width = (int) (AppConfig.density * 56);
        } else {
            scrollItem = LayoutInflater.from(context).inflate(R.layout.item_brushcolor, null);
            params.width = (int) (AppConfig.density * 42);
        }
        scrollItem.setLayoutParams(params);
        BrushItemViewHolder colorItemViewHolder = new BrushItemViewHolder(scrollItem);


        return colorItemViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((BrushItemViewHolder) holder, position);
    }

    /*为笔刷item绑定数据*/

    public void bindItemViewHolder(BrushItemViewHolder holder, final int position) {
        final FilterResource item = items.get(position);

        if (item instanceof BrushStyle) {
            // Pro style paints the color as the image background and shows the mask for selection;
            // the other style draws the color on the round view with a side ring for selection.
            if (proStyle) {
                holder.image.setBackgroundColor(((BrushStyle) item).getColor());
                // Clearing the bitmap stops a recycled view from showing an earlier brush image
                // over the color.
                holder.image.setImageBitmap(null);
                holder.proLock.setVisibility(View.GONE);
                if (position == selectedPosition)
                    holder.maskImage.setVisibility(View.VISIBLE);
                else holder.maskImage.setVisibility(View.GONE);
            } else {
                holder.roundView.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.roundView.setColor(((BrushStyle) item).getColor());
                if (position == selectedPosition)
                    holder.roundView.setIshasside(true);
                else holder.roundView.setIshasside(false);
            }
        } else if (item instanceof GradientItem) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.roundView.setColor(((GradientItem) item).getColor());
            if (position == selectedPosition)
                holder.roundView.setIshasside(true);
            else holder.roundView.setIshasside(false);
        } else if (item instanceof PatternItem) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.roundView.setColor(((PatternItem) item).getColor());
            if (position == selectedPosition)
                holder.roundView.setIshasside(true);
            else holder.roundView.setIshasside(false);
        } else if (item instanceof ImageBrush) {
            // The lock is reset first so a recycled cell does not keep one from an earlier item;
            // it is shown only for a premium brush when pro is not purchased.
            holder.proLock.setVisibility(View.GONE);
            if (((ImageBrush) item).isPremium() && !ProStatus.isProPurchased(context)) {
                holder.proLock.setVisibility(View.VISIBLE);
            }
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(item.getBitmap());

            if (position == selectedPosition)
                holder.maskImage.setVisibility(View.VISIBLE);
            else holder.maskImage.setVisibility(View.GONE);
        } else if (item instanceof PremiumBrush) {
            holder.proLock.setVisibility(View.GONE);
            if (((PremiumBrush) item).isPremium() && !ProStatus.isProPurchased(context)) {
                holder.proLock.setVisibility(View.VISIBLE);
            }
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(item.getBitmap());

            if (position == selectedPosition)
                holder.maskImage.setVisibility(View.VISIBLE);
            else holder.maskImage.setVisibility(View.GONE);
        }


        // The click handler is attached only if a listener was already set at bind time; cells
        // bound before setListener get no handler until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 1. 需要下载的笔刷
                    if (item instanceof PremiumBrush) {
                        // Looks for the brush file under the brush folder named after the item; if
                        // it is absent, the item is selected only after the download finishes.
                        boolean downloaded = ResourceDownloader.isDownloaded("/.brush/" + item.getName(), ((PremiumBrush) item).getDownloadPath());
                        if (!downloaded) {
                            downloadAndSelect(item.getName(), item, position);
                            return;
                        }

                        // Logs the name of the previously selected item, because currentItem is
                        // replaced only on the next line.
                        AppConfig.getHelper().log("[Edit Menu Brush] click " + currentItem.getName() + " " + position);

                        currentItem = item;
                        // The listener gets the selection before the lock state, and the highlight
                        // moves last.
                        listener.onBrushSelected(position, currentItem);
                        if (((PremiumBrush) item).isPremium() && !ProStatus.isProPurchased(context)) {
                            listener.onLockStateChanged(true);
                        } else {
                            listener.onLockStateChanged(false);
                        }
                        setSelectedPosition(position);
                        return;
                    }
                    if (item instanceof ImageBrush) {

                        AppConfig.getHelper().log("[Edit Menu Brush] click " + currentItem.getName() + " " + position);

                        currentItem = item;
                        listener.onBrushSelected(position, currentItem);
                        if (((ImageBrush) item).isPremium() && !ProStatus.isProPurchased(context)) {
                            listener.onLockStateChanged(true);
                        } else {
                            listener.onLockStateChanged(false);
                        }
                        setSelectedPosition(position);
                        return;
                    }

                    // 2. 其它样式

                    AppConfig.getHelper().log("[Edit Menu Brush] click " + currentItem.getName() + " " + position);

                    // Colors, gradients and patterns carry no premium flag here, so their lock
                    // state is always reported as false.
                    currentItem = item;
                    listener.onBrushSelected(position, currentItem);
                    listener.onLockStateChanged(false);
                    setSelectedPosition(position);
                }
            });

        }
    }

    /*下载笔刷*/
    private void downloadAndSelect(String subPath, final FilterResource item, final int position) {
        // With neither online nor cloud sources enabled, only a toast is shown and nothing is
        // selected.
        if (!ResourceDownloader.preferOnline && !ResourceDownloader.useCloud) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }


        // The callback is set on the shared downloader instance before downloadBrush starts; an
        // error shows the same network toast.
        ResourceDownloader.getInstance(context).setProgressCallback(new DownloadListener() {
            @Override
            public void onDownloadProgress(int current, int total) {
            }

            @Override
            public void onDownloadError() {
                Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFailure() {

            }

            @Override
            public void onDownloaded() {
                // Selects the item as a click would, but the highlight moves before the lock state
                // is reported; the PremiumBrush cast holds because only that click path calls this
                // method.
                currentItem = item;
                listener.onBrushSelected(position, currentItem);
                setSelectedPosition(position);
                if (((PremiumBrush) item).isPremium() && !ProStatus.isProPurchased(context)) {
                    listener.onLockStateChanged(true);
                } else {
                    listener.onLockStateChanged(false);
                }
            }

            @Override
            public void onPaused() {

            }
        }).downloadBrush(subPath);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BrushItem getCurrentBrush() {
        // Throws ClassCastException if the current item is not a BrushItem.
        return (BrushItem) currentItem;
    }

    /*设置选择的item*/
    public void setSelectedPosition(int position) {
        // Picking the cell that is already highlighted changes nothing, so no rebind is requested.
        if (selectedPosition == position) return;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both cells rebind, so the new one gains the highlight and the old one loses it; for
        // example, moving from 1 to 4 rebinds 4 and then 1.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPosition);
    }

    public interface BrushSelectListener {
        void onBrushSelected(int position, FilterResource item);

        void onLockStateChanged(boolean isLocked);
    }


    /**
     * In pro style roundView is not looked up and stays null; in the other style proLock is not
     * looked up and stays null.
     */
    public class BrushItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private IgnoreRecycleImageView maskImage;
        private MyRoundView roundView;

        private View proLock;

        public BrushItemViewHolder(View itemView) {
            super(itemView);

            if (proStyle) {
                image = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);
                proLock = itemView.findViewById(R.id.pro_lock);
            } else {
                roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
                image = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);

            }

        }
    }
}
