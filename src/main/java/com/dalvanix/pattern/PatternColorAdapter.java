/*
 * Shows a fixed palette of 25 hex colors as a strip of swatches. initColors fills the list once
 * from the constructor. bindHolder draws each item: the first and last items get generated bitmaps
 * with rounded outer corners, and the middle items are plain background colors. A tap reports the
 * parsed color to the registered OnColorSelectedListener and then moves the selection marker
 * through setSelected, which rebinds the old and new items. Holders leaving the screen have their
 * icon view passed to BitmapLoader2.recycle.
 */
package com.dalvanix.pattern;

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
import com.dalvanix.pattern.bean.PatternBean;

import java.util.ArrayList;
import java.util.List;

public class PatternColorAdapter extends RecyclerView.Adapter {

    private Context context;

    private OnColorSelectedListener listener;

    /**
     * Index of the item that shows the selection marker; -1 means none is selected.
     */
    private int selectedPosition = -1;

    private List<PatternBean> colors = new ArrayList<>();

    /**
     * Set once, on the first bind, to 70dp converted to pixels.
     */
    int itemWidth = -1;

    String assetBaseUrl = "file:///android_asset/";

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }


    public PatternColorAdapter(Context context) {
        this.context = context;
        initColors();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((ColorViewHolder) holder);
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the size attributes of the layout root. The params
        // set below supply them instead: wrap-content width and the size44 dimension as height.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pattern_color_item, null);
        ColorViewHolder myViewHolder = new ColorViewHolder(view);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelOffset(R.dimen.size44));
        myViewHolder.itemView.setLayoutParams(params);
        return myViewHolder;
    }

    public void bindHolder(ColorViewHolder holder, final int position) {
        if (itemWidth == -1)
            itemWidth = DensityUtil.dpToPx(context, 70);
        final PatternBean bean = colors.get(position);

        // 初始化每个项的外观
        if (position == 0) {
            // The first item shows the placeholder view and a bitmap whose left corners stay
            // rounded. With a single color this branch wins, so the lone item gets this shape.
            // Every branch sets visibility and background explicitly because holders are reused
            // across positions.
            holder.placeholderView.setVisibility(View.VISIBLE);
            Bitmap bitmap = createRightHalfBitmap(Color.parseColor(bean.getColor()));
            holder.iconView.setImageBitmap(bitmap);
            holder.iconView.setBackgroundColor(Color.TRANSPARENT);
        } else if (position == colors.size() - 1) {
            // The last item hides the placeholder and uses the mirrored shape, with its right
            // corners rounded.
            holder.placeholderView.setVisibility(View.GONE);
            Bitmap bitmap = createLeftHalfBitmap(Color.parseColor(bean.getColor()));
            holder.iconView.setImageBitmap(bitmap);
            holder.iconView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.placeholderView.setVisibility(View.GONE);
            // Middle items need no bitmap; the swatch is simply the icon view's background color.
            holder.iconView.setBackgroundColor(Color.parseColor(bean.getColor()));
        }

        // Both states are set so that a reused holder never keeps a marker from another position.
        if (position == selectedPosition)
            holder.selectView.setVisibility(View.VISIBLE);
        else
            holder.selectView.setVisibility(View.GONE);

        /***************************事件********************/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves only when a listener is registered; without one, a tap
                // changes nothing.
                if (listener != null) {
                    listener.onColorSelected(Color.parseColor(bean.getColor()));
                    setSelected(position);
                }
            }
        });
    }

    /**
     * Draws a 24x44dp rounded rectangle in the given color, then paints a plain rectangle over its
     * right half. This squares off the right corners and leaves only the left ones rounded. When
     * AppConfig.isFirstLaunch is set, the result is mirrored with a -1 x scale, which swaps the
     * rounded side.
     */
    private Bitmap createRightHalfBitmap(int color) {
        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(AppConfig.dpToPx(24), AppConfig.dpToPx(44), Bitmap.Config.ARGB_4444);
        // 创建一个Canvas并将其设置为新创建的Bitmap
        Canvas canvas = new Canvas(bitmap);
        // 创建一个Paint对象，用于绘制
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // 绘制圆角矩形
        canvas.drawRoundRect(new RectF(0, 0, AppConfig.dpToPx(24), AppConfig.dpToPx(44)), AppConfig.dpToPx(6), AppConfig.dpToPx(6), paint);
        // 绘制右半部分的矩形
        canvas.drawRect(AppConfig.dpToPx(12), 0, AppConfig.dpToPx(24), AppConfig.dpToPx(44), paint);
        if (AppConfig.isFirstLaunch) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Same drawing as createRightHalfBitmap, except the left half is squared, so the right corners
     * stay rounded; the same isFirstLaunch mirroring applies.
     */
    private Bitmap createLeftHalfBitmap(int color) {
        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(AppConfig.dpToPx(24), AppConfig.dpToPx(44), Bitmap.Config.ARGB_4444);
        // 创建一个Canvas并将其设置为新创建的Bitmap
        Canvas canvas = new Canvas(bitmap);
        // 创建一个Paint对象，用于绘制
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // 绘制圆角矩形
        canvas.drawRoundRect(new RectF(0, 0, AppConfig.dpToPx(24), AppConfig.dpToPx(44)), AppConfig.dpToPx(6), AppConfig.dpToPx(6), paint);
        // 绘制左半部分的矩形
        canvas.drawRect(0, 0, AppConfig.dpToPx(12), AppConfig.dpToPx(44), paint);
        if (AppConfig.isFirstLaunch) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }


    /**
     * Stores the new index, then rebinds the new and the previous item so the marker moves. For
     * example, going from 3 to 7 rebinds 7 (marker shown) and 3 (marker hidden). Passing -1 clears
     * the stored index without any rebind.
     */
    public void setSelected(int position) {
        int lastSelected = selectedPosition;
        selectedPosition = position;
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(lastSelected);
        }

    }

    /**
     * Reached from onViewRecycled for every holder that leaves the screen.
     */
    public void releaseHolder(ColorViewHolder holder) {
        BitmapLoader2.recycle(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private View placeholderView;
        private ImageView iconView;
        private ImageView selectView;

        public ColorViewHolder(View icon) {
            super(icon);
            placeholderView = icon.findViewById(R.id.placeholder);
            iconView = icon.findViewById(R.id.icon);
            selectView = icon.findViewById(R.id.select);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids simply equal the adapter position.
        return position;
    }

    /**
     * 预设图案颜色
     */
    public void initColors() {
        // Each call appends all 25 entries, so a second call would duplicate the list.
        // bindHolder's Color.parseColor depends on every entry being a #rrggbb string.
        String[] colorsValue = new String[]{"#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000"
                ,"#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77",
                "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",
                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",
        };
        for (String value : colorsValue) {
            PatternBean bean = new PatternBean();
            bean.setColor(value);
            colors.add(bean);
        }
    }

}
