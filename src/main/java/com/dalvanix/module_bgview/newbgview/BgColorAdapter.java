/*
 * A RecyclerView adapter showing a row of colour swatches, one per item of a BgItemProvider built
 * from either a banner or an array of colour strings. Each item's image file name is read as a
 * colour by Color.parseColor. The first and last cells get generated bitmaps with rounded outer
 * corners, and inner cells get a plain background colour. A tap goes to ColorItemListener if one
 * is set, otherwise to BgColorListener, and moves the single select mark tracked in
 * selectedPosition.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.BgImageRes;

import com.debug.log.Logger;
import com.rm.piceditor.R;

import java.util.ArrayList;
import java.util.List;

public class BgColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private NewBannerBean banner;
    /**
     * -1 means nothing is marked; bindColor shows the select mark only on the cell at this
     * position.
     */
    private int selectedPosition=-1;
    /**
     * Read only on the ColorItemListener path; the BgColorListener path always selects. It
     * defaults to true, so the colour-array constructor selects on tap.
     */
    private boolean clickSelects =true;

    private List<ColorViewHolder> holders;

    private BgItemProvider adapterData;

    private ColorItemListener itemListener;

    int iconSize = -1;

    String assetPrefix = "file:///android_asset/";

    /**
     * Banner-backed form: initData builds the items from this banner.
     */
    public BgColorAdapter(Context context, NewBannerBean banner,  boolean clickSelects) {
        this.banner=banner;
        this.context = context;
        this.clickSelects = clickSelects;
        holders = new ArrayList<ColorViewHolder>();
        initData();
    }

    /** A row of the given colours ("#rrggbb"; an empty slot is skipped), reporting to setListener. */
    public BgColorAdapter(Context context, String[] colors) {
        // Here banner stays null and clickSelects keeps its default of true.
        this.context = context;
        holders = new ArrayList<ColorViewHolder>();
        adapterData = new BgItemProvider(context, colors);
    }

    private BgColorListener colorListener;

    public void setListener(BgColorListener listener) {
        colorListener = listener;
    }

    /**
     * Redraws only the previously marked cell, and only if there was one.
     */
    public void clearSelection() {
        int last = selectedPosition;
        selectedPosition = -1;
        if (last >= 0) {
            notifyItemChanged(last);
        }
    }

    public void setOnItemClickListener(ColorItemListener listener) {
        itemListener = listener;
    }



    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so layout params from the XML are dropped. That
        // is why explicit RecyclerView.LayoutParams are set: wrap-content width and a height from
        // size44.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_bg_color_item, null);

        ColorViewHolder viewHolder = new ColorViewHolder(view);

        RecyclerView.LayoutParams params =new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,  this.context.getResources().getDimensionPixelOffset(R.dimen.size44));
        viewHolder.itemView.setLayoutParams(params);


        holders.add(viewHolder);
        return viewHolder;
    }

    public void bindColor(final ColorViewHolder viewHolder, final int position) {
        Logger.log("");
        if (iconSize == -1) {
            iconSize = DensityUtil.dpToPx(context, 70f);
        }
        // Color.parseColor below throws IllegalArgumentException if this item's file name is not a
        // colour string.
        final BgImageRes imageRes = (BgImageRes) adapterData.getItem(position);

        // Position 0 is checked first, so a one-item list gets only the left-rounded shape. End
        // cells use a bitmap and clear the background, so the square background does not show past
        // the rounded corners.
        if (position==0){
            Bitmap bit=createLeftRoundSwatch(Color.parseColor(imageRes.getImageFileName()));
            viewHolder.swatch.setImageBitmap(bit);
            viewHolder.swatch.setBackgroundColor(0);
        }else if (position==adapterData.getCount()-1){
            Bitmap bit=createRightRoundSwatch(Color.parseColor(imageRes.getImageFileName()));
            viewHolder.swatch.setImageBitmap(bit);
            viewHolder.swatch.setBackgroundColor(0);
        } else {
            viewHolder.swatch.setBackgroundColor(Color.parseColor(imageRes.getImageFileName()));
        }

        if (position == selectedPosition) {
            viewHolder.selectMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectMark.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // itemListener wins when both listeners are set, and colorListener then gets
                    // nothing.
                    if (itemListener != null) {
                        itemListener.onColorClick(position, imageRes);
                        if (clickSelects) {
                            setSelectedPosition(position);
                        }
                    } else if (colorListener != null) {
                        // Order: the colour is reported, this row is marked, then the listener is
                        // told to clear the other row's mark.
                        colorListener.onColorSelected(Color.parseColor(imageRes.getImageFileName()));
                        setSelectedPosition(position);
                        colorListener.onClearOtherSelection();
                    }
            }
        });

    }
    /**
     * Draws on a 24×44 dp ARGB_4444 bitmap: first a full rounded rect with a 6 dp radius, then a
     * square rect over the right half (12 to 24 dp), leaving only the left corners round. When
     * AppConfig.isFirstLaunch is true, the result is mirrored horizontally, which moves the
     * rounding to the right side.
     */
    private Bitmap createLeftRoundSwatch(int color){
        final Bitmap bitmap = Bitmap.createBitmap(AppConfig.dpToPx(24f), AppConfig.dpToPx(44f), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        canvas.drawRoundRect(new RectF(0, 0, AppConfig.dpToPx(24f), AppConfig.dpToPx(44f)), AppConfig.dpToPx(6f), AppConfig.dpToPx(6f), paint);
        canvas.drawRect(AppConfig.dpToPx(12f), 0, AppConfig.dpToPx(24f), AppConfig.dpToPx(44f), paint);

        if (AppConfig.isFirstLaunch) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            Bitmap finalRound = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return  finalRound;
        }else{
            return bitmap;
        }

    }

    /**
     * Same as createLeftRoundSwatch, but squares the left half (0 to 12 dp) so only the right
     * corners are round; the same flip rule applies.
     */
    private Bitmap createRightRoundSwatch(int color){
        final Bitmap bitmap = Bitmap.createBitmap(AppConfig.dpToPx(24f), AppConfig.dpToPx(44f), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        canvas.drawRoundRect(new RectF(0, 0, AppConfig.dpToPx(24f), AppConfig.dpToPx(44f)), AppConfig.dpToPx(6f), AppConfig.dpToPx(6f), paint);
        canvas.drawRect(0, 0, AppConfig.dpToPx(12f), AppConfig.dpToPx(44f), paint);

        if (AppConfig.isFirstLaunch) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            Bitmap finalRound = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return  finalRound;
        }else{
            return bitmap;
        }

    }

    /**
     * Redraws both the new and the previous cell. Passing -1 updates the field but notifies
     * nothing, so a mark already drawn stays until that cell rebinds.
     */
    public void setSelectedPosition(int pos) {
        int last = selectedPosition;
        selectedPosition = pos;
        if (pos != -1) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(last);
        }
    }

    /**
     * Called from onViewRecycled; hands the swatch view to BitmapLoader2 when RecyclerView
     * recycles the holder.
     */
    public void recycleColor(ColorViewHolder viewHolder) {
        BitmapLoader2.recycle(viewHolder.swatch);
    }


    @Override
    public int getItemCount() {
        return adapterData.getCount();
    }

    /**
     * Rebuilds the provider from banner and does not notify RecyclerView.
     */
    public void initData() {
        adapterData = new BgItemProvider(context, banner);
    }

    @Override
    public long getItemId(int paramInt) {
        // The position also serves as the item id.
        return paramInt;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindColor((ColorViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createColorHolder(viewGroup,i);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleColor((ColorViewHolder)holder);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView swatch;
        private ImageView selectMark;

        public ColorViewHolder(View itemView) {
            super(itemView);

            swatch = (ImageView) itemView.findViewById(R.id.icon);
            selectMark = (ImageView) itemView.findViewById(R.id.select);
        }
    }

    /** The pattern colour bar's listener: the colour picked, then "drop the other row's mark". */
    public interface BgColorListener {
        void onColorSelected(int newValue);

        void onClearOtherSelection();
    }

    public interface ColorItemListener {
        void onColorClick(int position, BgImageRes imageRes);
    }
}
