/*
 * Binds a list of TextStyle entries to fixed-size round swatch cells in a RecyclerView and reports
 * taps by adapter position. Each cell is a square frame with a padded ImageView. onBindViewHolder
 * fills the swatch from swatchOf and draws the ring behind it when the style is marked. A style's
 * swatch is chosen in order: its bitmap, then at least two colour lines, then index -1, then its
 * index as a colour resource.
 */
package com.dalvanix.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.textsticker.newText.style.TextStyle;

import java.util.List;

/**
 * A row of swatches for the colour panel. A style with a bitmap shows the bitmap (a texture or a
 * per-letter pattern); a style with colour lines shows a two-colour gradient running in the
 * direction of its spacing (0 right to left, 1 bottom to top, 2 left to right, 3 top to bottom);
 * else its index is a colour resource, -1 meaning none. The marked style
 * ({@link TextStyle#visible}) gets a white ring.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private Context context;
    /**
     * Kept as given, not copied, so changes the caller makes to the list show after a notify call.
     */
    private List<TextStyle> styles;
    private OnItemClickListener onItemClickListener;

    public ColorAdapter(Context context, List<TextStyle> styles) {
        this.context = context;
        this.styles = styles;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context);
        // 40 dp per cell, e.g. 120 px at density 3, with 3 dp side margins and 4 dp padding, so
        // the ring drawn as the background shows around the swatch.
        int size = (int) (40 * density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
        cell.setLayoutParams(params);
        int pad = (int) (4 * density);
        cell.setPadding(pad, pad, pad, pad);
        ImageView swatch = new ImageView(context);
        swatch.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(swatch, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return new Holder(cell, swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        TextStyle style = styles.get(position);
        holder.swatch.setImageDrawable(swatchOf(style));
        // The ring is the cell's background, seen in the padding gap, with a 2 dp white stroke.
        // Unmarked cells get their background cleared because a recycled cell may still carry an
        // old ring.
        if (style.visible) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), Color.WHITE);
            holder.itemView.setBackground(ring);
        } else {
            holder.itemView.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it stays right
                // after items move; NO_POSITION while the item is being removed is ignored.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, at);
                }
            }
        });
    }

    private Drawable swatchOf(TextStyle style) {
        // A bitmap style takes precedence over its lines and index.
        if (style.bitmap != null) {
            return new BitmapDrawable(context.getResources(), style.bitmap);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // Only the first two colour strings are used; a single line falls through to the index
        // cases.
        if (style.lines != null && style.lines.length > 1) {
            dot.setColors(new int[]{Color.parseColor(style.lines[0]), Color.parseColor(style.lines[1])});
            GradientDrawable.Orientation[] directions = {GradientDrawable.Orientation.RIGHT_LEFT,
                    GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.LEFT_RIGHT,
                    GradientDrawable.Orientation.TOP_BOTTOM};
            // Spacing picks the direction modulo four after dropping its sign: 5 gives 1, bottom
            // to top; -2 gives 2, left to right.
            dot.setOrientation(directions[Math.abs(style.spacing) % 4]);
        } else if (style.index == -1) {
            // Index -1 shows an empty dot with a 2 dp grey outline.
            dot.setColor(Color.TRANSPARENT);
            dot.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), Color.GRAY);
        } else {
            // Any other index is read as a colour resource id.
            dot.setColor(context.getResources().getColor(style.index));
        }
        return dot;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView swatch;

        Holder(View itemView, ImageView swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
