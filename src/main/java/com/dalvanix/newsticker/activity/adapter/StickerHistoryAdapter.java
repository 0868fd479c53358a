/*
 * Shows a four-column grid of history stickers, read through a StickerAssetsManager built from a
 * NewBannerBean whose icon is "history". Selection lives in the static
 * HistoryFragment.selectedFlags, indexed by position and shared by every instance. The first
 * construction sizes that array to the manager's count. Binds load a sampled bitmap and set the
 * marker from the flag, and setSelected flips the flag and shows or hides a parent view.
 */
package com.dalvanix.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.manager.StickerAssetsManager;
import com.dalvanix.newsticker.fragment.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerHistoryAdapter extends RecyclerView.Adapter<StickerHistoryAdapter.ViewHolder> {
    private StickerAssetsManager stickerAssetsManager;
    private Context mContext;
    private List<ViewHolder> holders;
    private int stickerIndex;
    private int showNumber ;
    /**
     * The first construction needs a non-negative stickerIndex, because sizing selectedFlags reads
     * the manager's count.
     */
    public StickerHistoryAdapter(Context context, int stickerIndex, int showNumber) {
        this.mContext = context;
        this.showNumber = showNumber;
        holders = new ArrayList<>();
        this.stickerIndex = stickerIndex;
        notifyStickerType(stickerIndex);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always uses the four-column cell, whatever showNumber holds.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_four, parent, false));
        holders.add(holder);
        return holder;
    }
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
            // If loading fails, setImageBitmap is skipped, so a reused holder keeps its old image.
            bitmap = res.loadBitmapSampled();
            holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any tap; it gets the marker view and its
                // visibility so it can tell whether to select or deselect.
                onItemClickListener.onClick(holder.selected,holder.selected.getVisibility(),position);
            }
        });

        ClickUtils.addClickEffect(holder.item,mContext);
        try {
            // A null array or a position past its end lands in the catch and leaves the marker
            // unchanged.
            if (HistoryFragment.selectedFlags[position]) {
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

    public void dispose() {
        for (ViewHolder holder : holders) {
            BitmapLoader2.recycle(holder.item);
        }
    }

    /**
     * This path has no catch, so a position outside selectedFlags throws. Example: the flag is
     * false, so objectParent becomes VISIBLE and the flag turns true. fragmentIndex only gates the
     * call and is stored.
     */
    public void setSelected(int fragmentIndex, int position, View objectParent) {
        if (fragmentIndex >= 0) {
            boolean canClick = !HistoryFragment.selectedFlags[position];
            if (canClick) {
                objectParent.setVisibility(View.VISIBLE);
            } else {
                objectParent.setVisibility(View.GONE);
            }
            HistoryFragment.selectedFlags[position] = !HistoryFragment.selectedFlags[position];
            stickerIndex = fragmentIndex;
        }
    }

    /**
     * A negative index keeps the current manager.
     */
    public void notifyStickerType(int stickerIndex) {

        if (stickerIndex >= 0) {
            if (this.stickerIndex != stickerIndex) {
                this.stickerIndex = stickerIndex;
            }
            NewBannerBean item = new NewBannerBean();
            item.setIcon("history");
            stickerAssetsManager = new StickerAssetsManager(mContext, item);
        }
        // The array is created only while it is null, so it keeps the item count from that moment
        // even if the history grows later.
        if (HistoryFragment.selectedFlags == null){
            HistoryFragment.selectedFlags = new boolean[stickerAssetsManager.getCount()];
        }



    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private ImageView selected;
        private ImageView delete;
        private RelativeLayout progressRl;
        private RelativeLayout showRl;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_icon);
            selected = itemView.findViewById(R.id.item_selected);
            delete = itemView.findViewById(R.id.item_delete);
            progressRl = itemView.findViewById(R.id.progressRl);
            showRl = itemView.findViewById(R.id.showRl);
        }
    }



    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onClick(View child, int isShow, int position);
    }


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
