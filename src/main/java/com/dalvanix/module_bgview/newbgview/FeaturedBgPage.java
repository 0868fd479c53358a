/*
 * Stacks two equally tall horizontal rows in a vertical LinearLayout. The blur row is driven by
 * the inner BlurAdapter, and the colour row by a BgImageAdapter that setBena builds from the
 * banner. The rows share selection: choosing a blur level clears the colour row's selection, and
 * choosing a colour clears the blur mark. start rebuilds the blur tiles from the static
 * BgSelectView.scaledBitmap, while setColor and pause use the colour adapter and so need setBena
 * to have run first. The page's listeners are read only at tap time.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.BgImageRes;

import com.rm.piceditor.R;

/**
 * First page of the background panel. Top row: pick a photo, then the photo (BgSelectView's
 * scaled copy) at blur levels 1..5. Below: the colour wheel (opens the palette chooser, as a long
 * press does), the eyedropper colour, then the colours of the palette chosen under COLOR_STATUS.
 * The two rows share the page's height, so both fit in the panel that the editor gives.
 */
public class FeaturedBgPage extends RelativeLayout {
    /** Blur radius, in px of the 100-px-wide copy, that each level's tile shows. */
    static final int[] BLUR_RADIUS = {0, 1, 5, 10, 20};

    private NewBannerBean banner;
    private BgSelectView.BgClickListener bgClick;
    private ItemClickListener clickItemListener;
    RecyclerView blurRow;
    RecyclerView colorGrid;
    BgImageAdapter colorAdapter;
    /**
     * One bitmap per blur level; each stays null until start runs with a photo present.
     */
    private final Bitmap[] blurTiles = new Bitmap[BLUR_RADIUS.length];
    /**
     * Tile position of the marked blur level, or -1 for none; tile 0 is never marked.
     */
    private int selectedBlur = -1;

    public FeaturedBgPage(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        blurRow = new RecyclerView(context);
        blurRow.setLayoutManager(new TileRowManager(context));
        blurRow.setAdapter(new BlurAdapter());
        // Both rows use height 0 with weight 1, which splits the page's height in half.
        column.addView(blurRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        colorGrid = new RecyclerView(context);
        colorGrid.setLayoutManager(new TileRowManager(context));
        column.addView(colorGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBena(NewBannerBean banner) {
        this.banner = banner;
        colorAdapter = new BgImageAdapter(getContext(), banner);
        colorAdapter.setOnItemClickListener(new BgImageAdapter.ImageItemListener() {
            @Override
            public void onItemClick(int position, BgImageRes imageRes) {
                // Tile 0 is the colour wheel: it is reported as a long press so that the palette
                // chooser opens, and it leaves the blur mark as it is.
                if (position == 0) {
                    if (clickItemListener != null) {
                        clickItemListener.onItemLongClick(FeaturedBgPage.this, position);
                    }
                    return;
                }
                // Tile 1 is the eyedropper colour; it opens the picker instead of setting a
                // background.
                if (position == 1) {
                    if (bgClick != null) {
                        bgClick.setColorPicker();
                    }
                } else if (bgClick != null) {
                    bgClick.setBackground(position, imageRes);
                }
                clearBlurSelection();
                if (clickItemListener != null) {
                    clickItemListener.onItemClick(FeaturedBgPage.this, position);
                }
            }
        });
        colorGrid.setAdapter(colorAdapter);
        // A long press on the row itself reports position -1, meaning no particular tile, and is
        // always consumed.
        colorGrid.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickItemListener != null) {
                    clickItemListener.onItemLongClick(FeaturedBgPage.this, -1);
                }
                return true;
            }
        });
    }

    public void setBgClick(BgSelectView.BgClickListener bgClick) {
        this.bgClick = bgClick;
    }

    public void setClickItemListener(ItemClickListener listener) {
        this.clickItemListener = listener;
    }

    public void clearSelected(int position) {
        if (colorAdapter != null) {
            colorAdapter.clearSelection(position);
        }
        clearBlurSelection();
    }

    /** The eyedropper's colour, shown on its tile. */
    public void setColor(int color) {
        colorAdapter.updateCustomColor(color);
    }

    /** A background photo was picked (BgSelectView.setBitmap): redraws the blur tiles from it. */
    public void start() {
        Bitmap source = BgSelectView.scaledBitmap;
        for (int i = 0; i < blurTiles.length; i++) {
            // The level 1 tile is the source bitmap itself, because radius 0 returns it unscaled;
            // the other levels are new bitmaps. Without a photo every level is null and shows as
            // grey.
            blurTiles[i] = source == null ? null : blur(source, BLUR_RADIUS[i]);
        }
        blurRow.getAdapter().notifyDataSetChanged();
    }

    /** The palette choice (COLOR_STATUS) changed: the colour tiles are read again. */
    public void pause() {
        colorAdapter.initData(-1);
        colorAdapter.notifyDataSetChanged();
    }

    private void clearBlurSelection() {
        // Redraws only when a level was marked, so repeated clears do no work.
        if (selectedBlur >= 0) {
            selectedBlur = -1;
            blurRow.getAdapter().notifyDataSetChanged();
        }
    }

    /** Shrinks by the radius and scales back up with filtering: a cheap blur for a tile. */
    static Bitmap blur(Bitmap source, int radius) {
        if (radius <= 0) {
            return source;
        }
        // Example: a 100 x 80 source at radius 5 shrinks to 16 x 13 and scales back to 100 x 80,
        // and at radius 20 it shrinks to 4 x 3. Math.max(1, ...) keeps a tiny source from
        // shrinking to zero size.
        int w = Math.max(1, source.getWidth() / (radius + 1));
        int h = Math.max(1, source.getHeight() / (radius + 1));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** A row of square tiles as high as the row (70 dp at most). */
    static class TileRowManager extends LinearLayoutManager {
        TileRowManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Each tile is square, sized to the smaller of the size70 dimension and the row's
            // inner height; e.g. a 150 px row with a 210 px dimension gives 150 px tiles.
            params.width = params.height = Math.min(child.getResources().getDimensionPixelOffset(R.dimen.size70),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            super.measureChildWithMargins(child, widthUsed, heightUsed);
        }
    }

    /** Tile 0 picks a photo; tile k (1..5) asks for blur level k of the picked photo. */
    class BlurAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.view_bg_image_item, null);
            int size = getResources().getDimensionPixelOffset(R.dimen.size70);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.bg_icon_image);
            if (position == 0) {
                image.setImageResource(R.drawable.bg_btn_color);
            } else if (blurTiles[position - 1] != null) {
                image.setImageBitmap(blurTiles[position - 1]);
            } else {
                image.setImageBitmap(null);
                image.setBackgroundColor(Color.LTGRAY);
            }
            holder.itemView.findViewById(R.id.bg_icon_image_mask)
                    .setVisibility(position == selectedBlur ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // With no click listener a tap does nothing, not even setting the mark.
                    if (bgClick == null) {
                        return;
                    }
                    if (pos == 0) {
                        bgClick.chooseimg();
                        return;
                    }
                    // The tile position 1..5 is passed, not the radius; the colour row's selection
                    // is cleared afterwards.
                    bgClick.setbgblur(pos);
                    selectedBlur = pos;
                    notifyDataSetChanged();
                    if (colorAdapter != null) {
                        colorAdapter.clearSelection(0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One picker tile plus one tile per blur level, six tiles in all.
            return BLUR_RADIUS.length + 1;
        }
    }
}
