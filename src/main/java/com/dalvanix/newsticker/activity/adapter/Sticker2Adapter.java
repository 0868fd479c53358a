/*
 * Shows a grid of sticker thumbnails for one banner item, using a StickerAssetsManager that
 * notifyStickerType builds from that item. Each bind loads a bitmap, sends taps to the registered
 * listener, and shows the selection marker from the shared StickerForNewFragment.getClickFlag()
 * array, picked by stickerIndex and indexed by position. setSelected flips that same flag but does
 * not notify the adapter, so the marker changes only on the next bind. Every holder created is
 * kept so that dispose can recycle its image.
 */
package com.dalvanix.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.debug.log.Logger;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.manager.StickerAssetsManager;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.StickerForNewFragment;

import java.util.ArrayList;
import java.util.List;

public class Sticker2Adapter extends RecyclerView.Adapter<Sticker2Adapter.ViewHolder> {
    private StickerAssetsManager stickerAssetsManager;
    private Context mContext;
    private NewBannerBean item;
    private List<ViewHolder> holders;
    /**
     * Picks which flag array in getClickFlag() the binds read; setSelected replaces it with the
     * last fragment index it toggled.
     */
    private int stickerIndex;
    /**
     * A value of 4 picks the four-column cell layout; any other value picks the three-column one.
     */
    private int showNumber ;
    private StickerActivity.StickerType type;
    /**
     * stickerIndex must be zero or more, because otherwise notifyStickerType creates no manager
     * and getItemCount has nothing to count.
     */
    public Sticker2Adapter(Context context, NewBannerBean item, int stickerIndex, int showNumber, StickerActivity.StickerType type) {
        Logger.log("type  = "+type);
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
        if (showNumber == 4) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_four, parent, false));
            // This list only grows; it holds every created holder so that dispose can reach all of
            // their images.
            holders.add(holder);
            return holder;
        }
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_three, parent, false));
        holders.add(holder);
        return holder;
    }
    /**
     * With inJustDecodeBounds set, only the header is read and no pixels are allocated; the result
     * is {width, height}, and BitmapFactory reports -1 for both when the file cannot be decoded.
     */
    public static int[] getImageWidthHeight( String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth,options.outHeight};
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        StickerImage res = (StickerImage) stickerAssetsManager.getItem(position);
        try {
            Bitmap bitmap = null;
            // For the "foto" banner, position 0 shows the shared date bitmap and position 1 is
            // rendered with whitchday; every other position and every other banner uses the normal
            // display bitmap.
            if(item.getIcon().equals("foto")){
                if (position == 0){
                    bitmap = StickerActivity.DateBitmap;
                }else if (position ==1){
                        bitmap = res.loadBitmap(StickerActivity.whitchday);
                    }else {
                        bitmap = res.loadBitmapForDisplay();
                    }
            }else{
                bitmap = res.loadBitmapForDisplay();
            }
            holder.item.setImageBitmap(bitmap);


        } catch (Exception e) {
            // If loading fails, setImageBitmap is skipped, so a reused holder keeps the image it
            // showed before.
            e.printStackTrace();
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker view and its current visibility are passed along so the listener can
                // tell whether this tap selects or deselects; a listener must be set before any
                // item is tapped.
                onItemClickListener.onClick(holder.selected,holder.selected.getVisibility(),position);
            }
        });

        ClickUtils.addClickEffect(holder.item,mContext);
        try {
            // A missing array or an out-of-range position lands in the catch, and the marker keeps
            // its previous visibility.
            if (StickerForNewFragment.getClickFlag().get(stickerIndex)[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return stickerAssetsManager.getCount();
    }

    /**
     * Recycles the bitmaps of every holder ever created, so call it only once the grid is no
     * longer shown.
     */
    public void dispose() {
        for (ViewHolder holder : holders) {
            BitmapLoader2.recycle(holder.item);
        }
    }


    /**
     * canClick is true while the flag is still false. Example: the flag is false and the type is
     * Sticker, so objectParent becomes VISIBLE and the flag turns true; a second call hides it and
     * clears the flag. Non-Sticker types always hide objectParent, and a negative fragmentIndex
     * does nothing.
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
     * For a non-negative index, the manager is rebuilt from item on every call; a negative index
     * leaves both fields as they are.
     */
    public void notifyStickerType(int stickerIndex) {

        if (stickerIndex >= 0) {
            if (this.stickerIndex != stickerIndex) {
                this.stickerIndex = stickerIndex;
            }
            stickerAssetsManager = new StickerAssetsManager(mContext, item);


        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private ImageView selected;
        private ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_icon);
            selected = itemView.findViewById(R.id.item_selected);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }



    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onClick(View child, int isShow, int position);
    }


    /**
     * Returns null until a manager has been built.
     */
    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
