/*
 * Feeds one category's frame thumbnails into a RecyclerView and turns taps into selection
 * callbacks. The constructor takes its item list from BaseActivity.frameList at the given index,
 * so that list must already hold the index. Each bind draws the thumbnail in one of three ways:
 * local items come from assets, remote items with a cached path load through Glide, and remote
 * items without one first fetch an online URI. That URI is preloaded, cached in PathResolver, and
 * the item is then redrawn. A tap on a remote frame that StickerManager reports missing goes
 * through downloadAndSelect before the listener hears of it, and selectedPosition decides which
 * cell shows its mask.
 */
package com.dalvanix.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;

import com.debug.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.frame.callback.FrameItemListener;

import java.util.List;

public class FrameListAdapter extends RecyclerView.Adapter {

	/**
	 * Items of the chosen category; getItemCount and every bind read it by adapter position.
	 */
	private final List<NewFrameItemBean> frameBeans;
	public Context context;
	/**
	 * Receives visibility and selection events, and must be set before any tap or finished
	 * download, since both paths call it directly.
	 */
	public FrameItemListener selectListener;
	/**
	 * Adapter position whose mask is shown; -1 means none.
	 */
	private int selectedPosition = -1;
	private int frameIndex;
    String placeholder="";
    /**
     * Holds the thumbnail and the selection mask drawn over it.
     */
    class FrameItemHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View maskView;

        public FrameItemHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
        }
    }

	/**
	 * The index picks the category in BaseActivity.frameList, and an index outside that list
	 * throws here.
	 */
	public FrameListAdapter(Context context, int index) {
		this.context = context;
		frameIndex=index;
		frameBeans = BaseActivity.frameList.get(index).getFrameBeans();
	}

	public void setSelectListener(FrameItemListener listener) {
		this.selectListener = listener;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return createHolder(parent,viewType);
    }

	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        bindHolder((FrameItemHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return frameBeans.size();
    }

    /**
     * The view is inflated without a parent and then given RecyclerView layout params by hand, so
     * every cell becomes a square of the size90 dimension whatever the layout root declares.
     */
    public FrameItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.view_frame_image_item, null);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size90), context.getResources().getDimensionPixelOffset(R.dimen.size90));
        content.setLayoutParams(params);
        FrameItemHolder holder = new FrameItemHolder(content);
        return holder;
    }

    /**
     * Redraws cell i: its thumbnail, its mask state, and a fresh click listener bound to this
     * position's bean and index.
     */
    public void bindHolder(final FrameItemHolder holder, final int i) {
        Logger.log(i+"");
        NewFrameItemBean frameInfo = frameBeans.get(i);
        if (frameInfo.isLocal()) {
            Bitmap bmp = BitmapLoader2.loadAsset(context.getResources(), frameInfo.getSample());
            holder.thumbView.setImageBitmap(bmp);
        }else{
            // A non-empty result is the URI cached by an earlier successful preload for this
            // sample key.
            String path=PathResolver.getInstance().resolve(frameInfo.getSample());
            if(TextUtils.isEmpty(path)){
                // no cached uri yet: fetch it, load it once, then redraw this item
                ResourceDownloader.getInstance(context).setUriCallback(new UriCallback() {
                    @Override
                    public void onGetUri(String uri) {
                        // The URI arrives asynchronously, and returning when the activity is gone
                        // keeps Glide.with from being called on a destroyed activity.
                        if (AppConfig.isActivityDead((Activity) context))
                            return;
                        // preload only fills Glide's cache; the visible cell is filled later, when
                        // notifyItemChanged re-binds it and the cached-path branch loads the same
                        // URI into the view.
                        Glide.with(context)
                                .load(uri)
                                .listener(new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        // Drops any cached mapping so the next bind asks for the
                                        // URI again.
                                        PathResolver.getInstance().remove(frameInfo.getSample());
                                        return false;
                                    }

                                    public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Logger.log(frameInfo.getSample()+"");
                                        // The URI is recorded before the redraw, so the re-bind
                                        // that follows takes the cached-path branch instead of
                                        // fetching again.
                                        PathResolver.getInstance().put(frameInfo.getSample(),uri);
                                        // Uses the position captured when this cell was bound.
                                        notifyItemChanged(i);
                                        return false;
                                    }
                                })
                                .preload();
                    }
                }).requestOnlineUri(frameInfo.getSample());
            }else{
                Logger.log("");
                Glide.with(context).load(path).fitCenter().dontAnimate().into(holder.thumbView);
            }

        }

        // Both branches set the mask because holders are recycled and may still show a previous
        // item's mask.
        if (i == selectedPosition) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local frames and remote frames that are already downloaded are selected at once.
                // The listener first learns whether the pro prompt should show (a pro item without
                // pro status) and then gets the item.
                if (frameInfo.isLocal()) {
                    if (frameInfo.isPro() && !ProStatus.isPro(AppConfig.applicationContext)) {
                        selectListener.onVisibilityChanged(true);
                    }else{
                        selectListener.onVisibilityChanged(false);
                    }
                    selectListener.onItemSelected(frameInfo, i);
                }else{
                    // A missing remote frame is downloaded first, and it is selected only in
                    // downloadAndSelect's success callback.
                    if (StickerManager.isFramerMissing(frameInfo.getId())) {
                        downloadAndSelect(frameInfo, i);
                    }else{
                        if (frameInfo.isPro() && !ProStatus.isPro(AppConfig.applicationContext)) {
                            selectListener.onVisibilityChanged(true);
                        }else{
                            selectListener.onVisibilityChanged(false);
                        }
                        selectListener.onItemSelected(frameInfo, i);
                    }
                }

            }
        });

    }

    /**
     * Fetches the frame's files by id and then selects it; when neither online flag is set, it
     * only shows a network toast. Here the item is reported before the pro visibility, the reverse
     * of the order on the tap path.
     */
    public void downloadAndSelect(final NewFrameItemBean frameInfo,final int i) {
			if(!ResourceDownloader.preferOnline && !ResourceDownloader.useCloud) {
				Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
			}else{
				ResourceDownloader.getInstance(context).setProgressCallback(new DownloadListener() {
                    @Override
                    public void onDownloadProgress(int current, int total) {

                    }

                    @Override
                    public void onDownloaded() {
                        selectListener.onItemSelected( frameInfo, i);
                        if (frameInfo.isPro() && !ProStatus.isPro(AppConfig.applicationContext)) {
                            selectListener.onVisibilityChanged(true);
                        }else{
                            selectListener.onVisibilityChanged(false);
                        }
                    }

                    @Override
                    public void onDownloadFailure() {

                    }

                    @Override
                    public void onDownloadError() {
                        Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPaused() {

                    }
                }).downloadFramer(String.valueOf(frameInfo.getId()));
			}
		}

	/**
	 * Clears the mask state and redraws pos; a negative pos changes nothing, not even
	 * selectedPosition.
	 */
	public void clearSelected(int pos) {
		if (pos >= 0) {
			selectedPosition = -1;
			notifyItemChanged(pos);
		}
	}

    /**
     * Moves the mask by redrawing the new and the old cell, so going from 2 to 5 redraws 5 and
     * then 2. Passing -1 only stores the value, and no cell is redrawn.
     */
    public void setSelectedPosition(int pos) {
        int oldPos= selectedPosition;
        selectedPosition = pos;
        if(pos!=-1){
            notifyItemChanged(pos);
            notifyItemChanged(oldPos);
        }
    }

}
