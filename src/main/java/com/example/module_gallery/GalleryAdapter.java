/*
 * CursorAdapter that fills a grid of media thumbnails from a MediaStore cursor. newView inflates
 * each cell, tags it with a ViewHolder and gives it square params a quarter of the screen wide.
 * bindView reads the photo or video URI from the current row, loads it through Glide, and shows a
 * selection overlay with a count when the URI is in GalleryActivity's selected list. Failed loads
 * go into the static failedUris, which the fragment checks before accepting a tap. failedUris and
 * selectedUris are static, so every instance shares them for the life of the process; refreshItem
 * redraws a single cell without a full notify.
 */
package com.example.module_gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;
import com.example.module_gallery.media.MediaItem;
import com.example.module_gallery.media.MediaOptions;
import com.example.module_gallery.media.MediaUtils;
import com.example.module_gallery.view.MyPickerImageView;

import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.view.image.PictureImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    /**
     * Filled only by the Glide failure callbacks in bindView.
     */
    public static ArrayList<Uri> failedUris = new ArrayList<>();
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    public ViewHolder lastHolder;
    /**
     * May be replaced by the caller's list, in which case both sides change the same list object.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    private MediaOptions mediaOptions;
    /**
     * bindView treats 1 as photo and any other value as video; clearIfDisallowed checks 1 for
     * photos and 2 for videos.
     */
    private int mediaType;
    private int lastSize = 0;
    private int columnCount = 0;
    private List<PictureImageView> pictureViews = new ArrayList<>();
    private Handler handler = new Handler();
    private RelativeLayout.LayoutParams thumbParams;
    private AbsListView.LayoutParams itemParams;
    /**
     * Starts at -1, but the constructor sets it to a quarter of the screen width. The Glide branch
     * in bindView is therefore skipped only if a caller sets this back to -1.
     */
    public int itemSize = -1;
    /**
     * newView appends every holder it creates, and nothing here removes them.
     */
    private List<ViewHolder> holders;
    private boolean hideCount;

    private class ViewHolder {
        MyPickerImageView image;
        FrameLayout selectedOverlay;
        RelativeLayout container;
        TextView countText;
    }

    public GalleryAdapter(Context context, Cursor cursor, int flags, int mediaType, MediaOptions mediaOptions, boolean hideCount) {
        this(context, cursor, flags, null, mediaType, mediaOptions, hideCount);
    }

    public GalleryAdapter(Context context, Cursor cursor, int flags, List<MediaItem> selectedItems, int mediaType, MediaOptions mediaOptions, boolean hideCount) {
        super(context, cursor, flags);
        if (selectedItems != null)
            this.selectedItems = selectedItems;
        this.mediaType = mediaType;
        this.mediaOptions = mediaOptions;

        // For example, a 1080 px wide screen gives 270 px square cells.
        int size = DensityUtil.getScreenWidth(context) / 4;
        thumbParams = new RelativeLayout.LayoutParams(size,size);
        itemSize = size;
        itemParams = new AbsListView.LayoutParams(size,size);
        holders = new ArrayList<>();
        this.hideCount = hideCount;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        // The tag is the holder that newView attached.
        ViewHolder holder = (ViewHolder) view.getTag();
        Uri uri;

        if (mediaType == 1)
            uri = MediaUtils.getPhotoUri(cursor);
        else
            uri = MediaUtils.getVideoUri(cursor);

        if (itemSize != -1) {
            // The main-thread branch fixes the decoded size to an itemSize square and records a
            // failed URI only once. The other branch leaves the size to the target view and
            // appends the URI on every failure.
            if (Util.isOnMainThread()) {
                final Uri imageUri = uri;
                RequestBuilder<Drawable> request = Glide.with(context)
                                .load(uri)
                                .placeholder(R.drawable.shape_gallery_default)
                                .error(R.drawable.img_pic_fail)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Logger.log("加载图片 "+String.valueOf(imageUri));
                                        if (!failedUris.contains(imageUri))
                                            failedUris.add(imageUri);
                                        // Returning false lets Glide go on to show the error
                                        // drawable.
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop();

                // With itemSize 270, the request decodes a 270x270 center crop.
                request.override(itemSize, itemSize)
                        .into(holder.image);
            } else {
                final Uri imageUri = uri;
                RequestBuilder<Drawable> request = Glide.with(context)
                        .load(uri)
                        .placeholder(R.drawable.shape_gallery_default)
                        .error(R.drawable.img_pic_fail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Logger.log("加载图片");
                                failedUris.add(imageUri);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).centerCrop();

                request.into(holder.image);
            }
        }

        // The overlay reads GalleryActivity.selectedUris, not this class's static list, and
        // hideCount suppresses it. The else branch resets a recycled cell so it does not keep the
        // previous row's overlay and count.
        if (GalleryActivity.selectedUris.contains(uri) && !hideCount) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);

            holder.countText.setText(String.valueOf(GalleryActivity.countUri(uri)));

        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.countText.setText("");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflated with no parent, so the cell's size comes from itemParams, which are set below.
        View view = View.inflate(context, R.layout.item_gallery_media, null);

        // Padding is in raw pixels, not dp.
        view.setPadding(4, 4, 4, 4);
        holder.image = (MyPickerImageView) view.findViewById(R.id.thumbnail);
        holder.selectedOverlay = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.countText = (TextView) view.findViewById(R.id.num_selected);
        holder.container = (RelativeLayout) view.findViewById(R.id.container);

        // A single params instance is shared by the image and the overlay, so both fill the cell.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.image.setLayoutParams(lp);
        holder.selectedOverlay.setLayoutParams(lp);

        view.setLayoutParams(itemParams);
        view.setTag(holder);
        holders.add(holder);
        return view;
    }

    @Override
    public int getCount() {
        // Any exception from the cursor is reported as an empty list instead of propagating to the
        // grid.
        try {
            return super.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    public void addSelected(MediaItem media) {
        // When the options forbid multiple items of this type, earlier items are dropped first so
        // the new one replaces them. Equal items are not added twice.
        clearIfDisallowed();
        if (!selectedItems.contains(media))
            selectedItems.add(media);
    }

    public void setSelectedItems(List<MediaItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Returns true when the list was cleared. Media types other than 1 or 2 keep everything.
     */
    private boolean clearIfDisallowed() {
        boolean doAdd = true;
        switch (mediaType) {
            case 1:
                doAdd = mediaOptions.canSelectMultiplePhotos();
                break;
            case 2:
                doAdd = mediaOptions.canSelectMultipleVideos();
                break;
        }
        if (!doAdd) {
            selectedItems.clear();
            return true;
        }
        return false;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * An unchanged size skips the notify; lastSize starts at 0. For example, calling with 360 and
     * then 360 again returns on the second call.
     */
    public void setItemSize(int thumbSize) {
        if (thumbSize == lastSize) {
            return;
        }
        lastSize = thumbSize;
        thumbParams.height = thumbSize;
        thumbParams.width = thumbSize;
        notifyDataSetChanged();
    }

    /**
     * Called when the grid recycles a cell.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        PictureImageView piv = (PictureImageView) view.findViewById(R.id.thumbnail);
        pictureViews.remove(piv);
    }

    /**
     * Positions past the last row are rejected: those above getCount by this check, and one equal
     * to it (position 10 with 10 rows) by moveToPosition returning false. gridView must be a cell
     * made by newView, because its tag is cast to ViewHolder.
     */
    public void refreshItem(int position, View gridView) {
        if (position > getCount())
            return;
        Logger.log("refreshItemPostion  = " + position);
        Logger.log("getCount  = " + getCount());
        if (!getCursor().moveToPosition(position))
            return;
        Uri uri;
        if (mediaType == 1)
            uri = MediaUtils.getPhotoUri(getCursor());
        else
            uri = MediaUtils.getVideoUri(getCursor());
        // Publicly exposed record of the most recently refreshed cell.
        lastHolder = (ViewHolder) gridView.getTag();
        if (GalleryActivity.selectedUris.contains(uri) && !hideCount) {
            lastHolder.selectedOverlay.setVisibility(View.VISIBLE);

            lastHolder.countText.setText(String.valueOf(GalleryActivity.countUri(uri)));

        } else {
            lastHolder.selectedOverlay.setVisibility(View.GONE);
            lastHolder.countText.setText("");
        }
    }
}
