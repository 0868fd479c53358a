/*
 * A RecyclerView adapter showing square background thumbnails for one banner, with items from a
 * BgItemProvider. bindImage picks a source for each item. Offline items of the "color" banner
 * become colour cells, with a palette cell first and a custom-colour cell second; other offline
 * items load from assets through BitmapLoader2. Online items load through Glide from the path
 * ResourceDownloader returns. Taps go to ImageItemListener and move the selection mask, and
 * updateCustomColor rewrites item 1's colour and redraws it.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.debug.log.Logger;
import com.rm.piceditor.R;

import java.util.ArrayList;
import java.util.List;

public class BgImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private NewBannerBean banner;
    private int selectedPosition=-1;//当前选中项的位置

    private List<ImageViewHolder> holders;

    private BgItemProvider adapterData;

    private ImageItemListener itemListener;

    int iconSize = -1;

    String assetPrefix = "file:///android_asset/";

    public BgImageAdapter(Context context, NewBannerBean banner) {
        this.banner=banner;
        this.context = context;
        holders = new ArrayList<ImageViewHolder>();
        // Passes the current -1, so the adapter starts with nothing selected.
        initData(selectedPosition);
    }

    public void setOnItemClickListener(ImageItemListener listener) {
        itemListener = listener;
    }



    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_bg_image_item, null);

        // The view is inflated without a parent, so the square size70 × size70 params must be set
        // here.
        view.setLayoutParams(new RecyclerView.LayoutParams(this.context.getResources().getDimensionPixelOffset(R.dimen.size70), this.context.getResources().getDimensionPixelOffset(R.dimen.size70)));
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        holders.add(viewHolder);
        return viewHolder;
    }

    public void bindImage(final ImageViewHolder viewHolder, final int position) {
        Logger.log("");
        if (iconSize == -1) {
            // 70 dp in pixels, computed once on first bind. It is used as Glide's override size so
            // online thumbnails are decoded at cell size.
            iconSize = DensityUtil.dpToPx(context, 70f);
        }
        final BgImageRes imageRes = (BgImageRes) adapterData.getItem(position);

        if (!imageRes.isOnline()){
            // Colour banner: position 0 shows a palette image on a transparent background, and
            // position 1 the custom colour under an overlay image. Other positions show a plain
            // colour, with the image cleared through setImageResource(0) so a reused view keeps no
            // old picture.
            if (banner.getIcon().equals("color")){
                if (position == 0) {
                    viewHolder.image.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.image.setImageResource(R.drawable.bgcolorful);
                    viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else if (position == 1) {
                    viewHolder.image.setBackgroundColor(Color.parseColor(imageRes.getImageFileName()));
                    viewHolder.image.setImageResource(R.drawable.xise);
                }else{
                    viewHolder.image.setImageResource(0);
                    viewHolder.image.setBackgroundColor(Color.parseColor(imageRes.getImageFileName()));
                }
            }else {
                Bitmap bitmap = BitmapLoader2.loadAsset(context.getResources(), imageRes.getImageFileName());
                viewHolder.image.setImageBitmap(bitmap);
            }
        }else {
            // The item's file name is resolved to a location by ResourceDownloader; Glide loads it
            // and resizes it to an iconSize square.
            String url = ResourceDownloader.getBackgroundFile(imageRes.getImageFileName());
            RequestBuilder<Drawable> builder= Glide.with(this.context).load(url);
            builder.override(iconSize, iconSize).into(viewHolder.image);
        }

        if (position == selectedPosition) {
            viewHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mask's space in the layout.
            viewHolder.selectMask.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // With no listener set, a tap neither reports nor selects.
                    if (itemListener != null) {
                        itemListener.onItemClick(position, imageRes);
                        setSelected(position);
                    }
            }
        });

    }

    //取消上一次的选中状态
    public void clearSelection(int last){
        // The caller supplies the previous position; a negative value leaves selectedPosition
        // unchanged.
        if (last>=0){
            selectedPosition=-1;
            notifyItemChanged(last);
        }

    }

    /**
     * Redraws the new and previous cells; -1 updates the field without notifying anything.
     */
    public void setSelected(int pos) {
        int last = selectedPosition;
        selectedPosition = pos;
        if (pos != -1) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(last);
        }
    }

    public void recycleImage(ImageViewHolder viewHolder) {
        BitmapLoader2.recycle(viewHolder.image);
    }


    @Override
    public int getItemCount() {
        return adapterData.getCount();
    }

    /**
     * Sets the selection and rebuilds the provider from banner; neither step notifies
     * RecyclerView.
     */
    public void initData(int pos) {
        if (this.selectedPosition != pos) {
            this.selectedPosition = pos;
        }

        adapterData = new BgItemProvider(context, banner);
    }

    public void updateCustomColor(int color) {
        // Item 1 is the custom-colour cell that bindImage draws in its position 1 branch, so the
        // provider needs at least two items.
        ImageRes customItem = adapterData.getItem(1);
        customItem.setImageFileName(toHexColor(color));
        notifyItemChanged(1);
    }
    private String toHexColor(int color) {
        // Integer.toHexString drops leading zeros. An opaque colour such as 0xFFFF0000 gives
        // "#ffff0000", which Color.parseColor reads back as #AARRGGBB.
        return "#" + Integer.toHexString(color);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImage((ImageViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createImageHolder(viewGroup,i);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleImage((ImageViewHolder)holder);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View selectMask;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            selectMask = itemView.findViewById(R.id.bg_icon_image_mask);
        }
    }

    public interface ImageItemListener {
        void onItemClick(int position, BgImageRes imageRes);
    }
}
