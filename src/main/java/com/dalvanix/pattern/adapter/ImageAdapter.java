/*
 * Shows the tiles that a PatternStickerLoader reads for one banner, and tracks one marked tile
 * through selectedPosition (-1 for none). In a "diy" group, position 0 is the add tile. That tile
 * is never read from the loader, and getItemCount adds one for it. The host flips edit mode
 * through setEditMode after a long press is reported. In edit mode a tap deletes that tile's file,
 * and reset rebuilds the loader, clears the mark and leaves edit mode. Every other tap reports the
 * tile's path, a freshly decoded bitmap, its colour and its position, and then moves the mark.
 */
package com.dalvanix.pattern.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.resource.PatternImageRes;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.pattern.PatternStickerLoader;
import com.dalvanix.pattern.R;

import java.io.File;

/**
 * The tiles of one pattern group (PatternStickerLoader). For "diy" the first tile adds a picture
 * and the others are the user's cut-outs (a long press toggles edit mode, in which a tap deletes
 * the cut-out). A tap reports the tile's path, picture and colour.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ImageListener {
        void onToggleEditMode();

        void onImageClick(String path, Bitmap bitmap, int color, int position);
    }

    private final Context context;
    private final PatternImageRes banner;
    /**
     * Set once, from whether the banner's icon equals "diy"; it decides the add tile, the count
     * and which loader call gives items.
     */
    private final boolean diy;
    /**
     * Not final, because reset replaces it to read the group from storage again.
     */
    private PatternStickerLoader loader;
    private ImageListener listener;
    private boolean editMode;
    /**
     * -1 means no tile is marked.
     */
    private int selectedPosition = -1;

    public ImageAdapter(Context context, PatternImageRes banner) {
        this.context = context;
        this.banner = banner;
        this.diy = banner.getBean().getIcon().equals("diy");
        loader = new PatternStickerLoader(context, banner);
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Reads the group again (a DIY cut-out was added or removed), unmarked, out of edit mode. */
    public void reset() {
        loader = new PatternStickerLoader(context, banner);
        editMode = false;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelected(int index) {
        // The current mark is passed as last, so the old tile is redrawn along with the new one.
        selectItem(index, selectedPosition);
    }

    /** Leaves edit mode. */
    public void refresh() {
        if (editMode) {
            setEditMode(false);
        }
    }

    /** Marks position; last (the old mark, or -1 for none known) is redrawn too. */
    public void selectItem(int position, int last) {
        // For example, selectItem(3, -1) with selectedPosition 1 takes old = 1, then redraws tiles
        // 1 and 3.
        int old = last >= 0 ? last : selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    private StickerImage itemAt(int position) {
        return diy ? loader.getDiyItem(position) : (StickerImage) loader.getItem(position);
    }

    @Override
    public int getItemCount() {
        // In a diy group the extra item is the add tile at position 0.
        return diy ? loader.getDiyCount() + 1 : loader.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bg_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.bg_icon_image);
        View mask = holder.itemView.findViewById(R.id.bg_icon_image_mask);
        if (diy && position == 0) {
            image.setImageResource(R.mipmap.img_pattern_diy_icon);
        } else {
            image.setImageBitmap(loadTile(itemAt(position)));
        }
        // The mask marks the selected tile. In edit mode it also covers every tile except the add
        // tile, which shows which tiles a tap would delete.
        mask.setVisibility(position == selectedPosition || (editMode && !(diy && position == 0)) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (diy && pos == 0) {
                    if (listener != null) {
                        // A null path, a null bitmap, black and position 0 are what set the add
                        // tile apart for the listener.
                        listener.onImageClick(null, null, Color.BLACK, 0);
                    }
                    return;
                }
                StickerImage item = itemAt(pos);
                if (editMode) {
                    // Removes the cut-out's icon file from storage; reset then rebuilds the list,
                    // so the deleted tile disappears and edit mode ends.
                    new File(item.getIconFileName()).delete();
                    reset();
                    return;
                }
                if (listener != null) {
                    // The bitmap is decoded again here, not reused from the bind.
                    listener.onImageClick(item.getIconFileName(), loadTile(item), colorOf(item), pos);
                }
                // Passing -1 makes selectItem take the current mark as the old tile to redraw.
                selectItem(pos, -1);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside diy groups, or with no listener, the long press is not consumed.
                if (!diy || listener == null) {
                    return false;
                }
                listener.onToggleEditMode();
                return true;
            }
        });
    }

    private static int colorOf(StickerImage item) {
        String data = item.getImageData();
        // Only image data starting with "#" is parsed, such as "#FF0000", which gives red; empty
        // data, data without "#" or text that does not parse all give Color.WHITE.
        if (!TextUtils.isEmpty(data) && data.startsWith("#")) {
            try {
                return Color.parseColor(data);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Color.WHITE;
    }

    /** A tile's picture: a file for DIY and downloaded groups (absolute path), else an asset. */
    private Bitmap loadTile(StickerImage item) {
        String path = item.getIconFileName();
        if (path == null) {
            return null;
        }
        // A path starting with "/" is treated as a file on storage; anything else is loaded as an
        // asset name.
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        return BitmapLoader2.loadAsset(context.getResources(), path);
    }
}
