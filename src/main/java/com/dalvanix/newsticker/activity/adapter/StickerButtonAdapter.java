/*
 * Drives a row of fixed-size category buttons backed by the ShapeManager singleton. selectPos
 * marks the highlighted button, which gets its selected icon while the others get their normal
 * one. Taps go to the listener and move the highlight, except at position 3. Positions 1 and 3 can
 * show a badge, depending on AppConfig.isShowAd and a stored preference.
 */
package com.dalvanix.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.resource.FilterResource;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.manager.ShapeManager;

public class StickerButtonAdapter extends RecyclerView.Adapter<StickerButtonAdapter.ViewHolder> {
    private ShapeManager shapeManager;
    private Context mContext;
    private int selectPos = 0;

    BitmapFactory.Options options;

    public StickerButtonAdapter(Context mContext) {
        this.mContext = mContext;
        shapeManager = ShapeManager.getInstance(mContext);
        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

    }
    private int oldnum = 0;
    /**
     * Does nothing when num is already selected; otherwise both the old and new positions are
     * rebound. Example: with selectPos 0, setChoosenum(2) redraws items 0 and 2.
     */
    public void setChoosenum(int num) {
        if (num == selectPos){
            return;
        }
        oldnum = selectPos;
        selectPos = num;
        notifyItemChanged(oldnum);
        notifyItemChanged(selectPos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sticker_item_activity, null, true);
        // The view is inflated with no parent, so its size is set here: 90 by 50 dp, converted
        // with AppConfig.density.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (90 * AppConfig.density), (int) (50 * AppConfig.density)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FilterResource filter = shapeManager.getItem(position);
        // The badge is hidden first because holders are reused; the checks below show it again
        // where it applies.
        holder.refreshIcon.setVisibility(View.GONE);
        if (position == selectPos) {
            holder.resImg.setImageResource(filter.getSelectedResId());
        } else {
            holder.resImg.setImageResource(filter.getNormalResId());
        }
        if(position == 1 && AppConfig.isShowAd){
            holder.refreshIcon.setVisibility(View.VISIBLE);
        }
        // Reads the "ShowStickerPro" flag from the "Show_Pro" preferences, which defaults to true
        // when unset.
        if (position == 3 && (boolean) PrefHelper.get(AppConfig.applicationContext, "Show_Pro", "ShowStickerPro", true)) {
            holder.refreshIcon.setVisibility(View.VISIBLE);
        }


        holder.itemView.setTag(filter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any tap. Hiding the badge changes only this view,
                // so a later rebind shows it again if its condition still holds; position 3 never
                // takes the highlight.
                listener.itemClick(holder.itemView, position);
                holder.refreshIcon.setVisibility(View.GONE);
                if (position != 3){
                    setSelectPos(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeManager.getCount();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView resImg;
        private ImageView refreshIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            resImg = itemView.findViewById(R.id.img_res);
            refreshIcon = itemView.findViewById(R.id.refresh_icon);
            // Ripple drawables need Lollipop or later, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike setChoosenum, this always notifies both positions, even when pos equals the current
     * selection.
     */
    public void setSelectPos(int pos) {
        int tempPos = selectPos;
        selectPos = pos;
        notifyItemChanged(tempPos);
        notifyItemChanged(selectPos);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void itemClick(View child, int pos);
    }


}
