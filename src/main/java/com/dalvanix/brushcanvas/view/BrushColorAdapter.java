/*
 * Shows color swatches followed by image brushes in a RecyclerView and reports each pick to a
 * BrushSelectListener. The constructor merges the color provider's items and then the brush
 * provider's items into items, and every adapter position is an index into that list. Binding
 * draws each cell by item type and by whether it sits at selectedPosition, and attaches a click
 * handler. The handler either selects the item at once or, for a brush not yet on disk, downloads
 * it first and selects it when the download finishes. Every selection change goes through
 * setSelectedPosition, which rebinds only the old and new cells.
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
public class BrushColorAdapter extends RecyclerView.Adapter {

    /**
     * Colors come first, then brushes, each in provider order; positions passed to the listener
     * are indexes into this list.
     */
    public ArrayList<FilterResource> items;

    private final Context context;
    private final ImageResProvider colorSource;
    private final ImageResProvider brushSource;

    private BrushSelectListener listener;

    /**
     * Item last picked; getCurrentBrush returns it, and the click handlers log its name before
     * replacing it.
     */
    private FilterResource currentItem;
    /**
     * Position drawn as highlighted; changed only through setSelectedPosition.
     */
    private int selectedPosition = 0;

    private int spare = 0;
    private boolean proStyle = false;

    /**
     * Background painted behind the eyedropper icon at position 0 in pro style; an opaque ARGB
     * value.
     */
    private int defaultBackgroundColor = 0xff202121;

    public BrushColorAdapter(Context context, ImageResProvider colorSource, ImageResProvider brushSource, boolean proStyle) {
        this.context = context;
        this.colorSource = colorSource;
        this.brushSource = brushSource;
        this.proStyle = proStyle;
        loadItems();
        // Replaces the item chosen in loadItems and needs at least five items, since get(4) throws
        // IndexOutOfBoundsException otherwise.
        this.currentItem = items.get(4);
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    private void loadItems() {
        items = new ArrayList<>();
        // colorSource must be non-null; brushSource may be null, and then the list holds only
        // colors.
        for (int i = 0; i < colorSource.getCount(); i++) {
            items.add(colorSource.getItem(i));
        }

        if (brushSource != null) {
            for (int i = 0; i < brushSource.getCount(); i++) {
                items.add(brushSource.getItem(i));
            }
        }

        // Throws IndexOutOfBoundsException when both providers are empty.
        this.currentItem = items.get(0);

    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {


        // viewType is a layout resource id from getItemViewType, so it is inflated directly;
        // passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view.
        View scrollItem = LayoutInflater.from(context).inflate(viewType, parent, false);

        return new ColorViewHolder(scrollItem);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindColorViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The first four cells use the alternative layout; because the layout id doubles as the
        // view type, RecyclerView keeps separate recycle pools for the two layouts.
        if (position <= 3) {
            return R.layout.item_brushcolorfang_new;
        }
        return R.layout.item_brushcolorfang;
    }

    /*为笔刷item绑定数据*/

    public void bindColorViewHolder(ColorViewHolder holder, final int position) {
        // Only the palette cell at position 3 shows the decoration; other cells set it to GONE so
        // a recycled view drops it.
        holder.decoration.setVisibility(position == 3 ? View.VISIBLE : View.GONE);

        // Fixed icons for the eyedropper and palette cells are set before the type-specific
        // branches, which may set them again.
        if (position == 0) {
            holder.image.setImageResource(R.drawable.icon_eyedropper);//吸管
        } else if (position == 3) {
            holder.image.setImageResource(R.drawable.icon_palette);//调色板
        }

        final FilterResource item = items.get(position);

        if (item instanceof BrushStyle) {
            // Pro style paints the color as the image background and shows the mask for selection;
            // the other style draws the color on the round view with a side ring for selection.
            if (proStyle) {
                if (position == 0) {
                    holder.image.setImageResource(R.drawable.icon_eyedropper);
                    holder.image.setBackgroundColor(defaultBackgroundColor);
                } else if (position == 3) {
                    holder.image.setImageResource(R.drawable.icon_palette);
                    holder.image.setBackgroundColor(((BrushStyle) item).getColor());
                } else {
                    // Clearing the bitmap stops a recycled view from showing an earlier brush
                    // image over the color.
                    holder.image.setImageBitmap(null);
                    holder.image.setBackgroundColor(((BrushStyle) item).getColor());
                }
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
                        // it is absent, the download path selects the item later instead of now.
                        boolean downloaded = ResourceDownloader.isDownloaded("/.brush/" + item.getName(), ((PremiumBrush) item).getDownloadPath());
                        if (!downloaded) {
                            downloadAndSelect(item.getName(), item, position);
                            return;
                        }

                        // Logs the name of the previously selected item, because currentItem is
                        // replaced only on the next line.
                        AppConfig.getHelper().log("[Edit Menu Brush] click " + currentItem.getName() + " " + position);

                        currentItem = item;
                        // The listener gets the selection before the lock state, and
                        // setSelectedPosition runs last, so the highlight moves after the listener
                        // has reacted.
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
        // With neither online nor cloud sources enabled there is nowhere to fetch from, so only a
        // toast is shown and nothing is selected.
        if (!ResourceDownloader.preferOnline && !ResourceDownloader.useCloud) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }


        // The callback is set on the shared downloader instance before downloadBrush starts, and
        // an error shows the same network toast.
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
                // is reported; the PremiumBrush cast holds because only the PremiumBrush click
                // path calls this method.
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

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
        // Only the pro-style eyedropper cell at position 0 uses this color, so only that cell is
        // rebound.
        notifyItemChanged(0);
    }

    /*设置选择的item*/
    public void setSelectedPosition(int position) {
        // Picking the cell that is already highlighted changes nothing, so no rebind is requested.
        if (selectedPosition == position) return;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both cells rebind, so the new one shows the highlight and the old one loses it; for
        // example, moving from 2 to 5 rebinds 5 and then 2.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldPosition);
    }

    /**
     * Implemented by the host to apply the chosen item and to show or hide a lock for premium
     * items.
     */
    public interface BrushSelectListener {
        void onBrushSelected(int position, FilterResource item);

        void onLockStateChanged(boolean isLocked);
    }


    /**
     * Which views are looked up depends on proStyle. roundView is only set in the non-pro
     * style and stays null in pro style.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private IgnoreRecycleImageView maskImage;
        private MyRoundView roundView;
        private View proLock;
        public View decoration;

        public ColorViewHolder(View itemView) {
            super(itemView);

            if (proStyle) {
                image = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);
                proLock = itemView.findViewById(R.id.pro_lock);
            } else {
                roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
                proLock = itemView.findViewById(R.id.pro_lock);
                image = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);

            }
            decoration = itemView.findViewById(R.id.decoration);
        }
    }
}
