/*
 * Builds the preview grid for one downloadable pack from its NewBannerBean. loadPaths builds one
 * URL per image, from 1 to getNumber, using the pattern, sticker or background address depending
 * on the group, then adds a "placeholder" entry. getItemViewType gives that last entry its own
 * layout, and bindItemHolder leaves it empty. Other rows are loaded with Glide without disk
 * caching, into the small centered image or the full background, according to the group. Pattern
 * rows also paint their background with a color taken from PatternImgBean.
 */
package com.example.module_shop.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.PatternImgBean;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.module_shop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸广场（item）列表适配器
 */
public class StickerShowAdapter extends RecyclerView.Adapter {
    private List<ViewHolder> holders;
    private List<String> paths;

    private Context context;

    private NewBannerBean stickerBean;
    /**
     * Stored from the constructor's index argument.
     */
    private int sourceIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public StickerShowAdapter(Context context, NewBannerBean stickerBean, int index) {
        this.context = context;
        this.sourceIndex = index;
        this.stickerBean = stickerBean;
        holders = new ArrayList<ViewHolder>();
        loadPaths();
    }
    /**
     * Runs once from the constructor, so paths and getItemCount are fixed for the life of the
     * adapter. With getNumber of 0, paths holds only the placeholder and the grid shows one empty
     * cell.
     */
    private void loadPaths() {
        paths = new ArrayList<String>();
        if (stickerBean.getGroup().equals("pattern")) {
            for (int i = 1; i <= stickerBean.getNumber(); i++) {
                // Pattern URLs are icon, then "/", then the unpadded index, then the image type.
                String path = ResourceDownloader.getPatternUrl(stickerBean.getIcon() + "/" + i + stickerBean.getImgType());

                paths.add(path);
            }
            // Read in bindItemHolder by position, so it must hold at least as many entries as the
            // pack has images.
            patternImgs = PatternImgBean.initData(stickerBean.getIcon(), null);

            paths.add("placeholder");
        } else if (stickerBean.getGroup().equals("sticker") || stickerBean.getGroup().equals("brush_sticker")) {
            for (int i = 1; i <= stickerBean.getNumber(); i++) {
                String subPath;
                // Brush stickers and the four listed icons use plain numbers, such as "7" plus the
                // image type. Other sticker packs zero-pad below 10, so 7 becomes "07" plus the
                // type while 12 stays "12".
                if (stickerBean.getGroup().equals("brush_sticker")
                    || stickerBean.getIcon().equals("yummy")
                    || stickerBean.getIcon().equals("cartoon")
                    || stickerBean.getIcon().equals("emoji")
                    || stickerBean.getIcon().equals("frame")) {
                    subPath = i + stickerBean.getImgType();
                } else {
                    subPath = i < 10 ? "0" + i + stickerBean.getImgType() : i + stickerBean.getImgType();
                }
                String path = ResourceDownloader.getStickerUrl(stickerBean.getIcon() + File.separator + subPath);

                paths.add(path);
            }

            //最后加一个占位符，不做图片显示
            paths.add("placeholder");
        } else {
            // Any group other than pattern, sticker or brush sticker gets background URLs.
            for (int i = 1; i <= stickerBean.getNumber(); i++) {
                String path = ResourceDownloader.getBackgroundUrl(stickerBean.getIcon() + "/" + i + stickerBean.getImgType());

                paths.add(path);
            }

            //最后加一个占位符，不做图片显示
            paths.add("placeholder");
        }
    }

    public interface onItemClickListener {
    }

    private List<PatternImgBean> patternImgs;

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v;
        // View type 1 is returned only for the final placeholder, which uses its own layout.
        if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.item_banner_adapter_placeholder, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.shop_item_icon, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == paths.size()) {
            return 1;
        }
        return 0;
    }


    /**
     * A single adapter serves one bean, so every row takes the same group branch and no branch
     * needs to undo another's settings.
     */
    public void bindItemHolder(ViewHolder holder, int position)  {
        if (position + 1 == paths.size()) {
            // 最后的占位符
            return;
        }

        if (stickerBean.getGroup().equals("pattern")) {
            String path = paths.get(position);
            holder.patternIv.setVisibility(View.VISIBLE);
            // 预览上下居中
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppConfig.dpToPx(60), AppConfig.dpToPx(60));
            lp.gravity = Gravity.CENTER;
            holder.patternIv.setLayoutParams(lp);

            ((RequestBuilder)
                    Glide
                            .with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
            ).into(holder.patternIv);

            // Color.parseColor throws on a string it cannot parse, so each PatternImgBean color
            // must be a valid color string.
            String color = patternImgs.get(position).getColor();
            holder.patternBg.setBackgroundColor(Color.parseColor(color));
        } else if (stickerBean.getGroup().equals("sticker") || stickerBean.getGroup().equals("brush_sticker")) {
            // Sticker previews are 80 dp squares on a transparent card, larger than the 60 dp
            // pattern previews.
            holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            String path = paths.get(position);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppConfig.dpToPx(80), AppConfig.dpToPx(80));
            lp.gravity = Gravity.CENTER;
            holder.patternIv.setLayoutParams(lp);

            ((RequestBuilder)
                    Glide
                            .with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
            ).into(holder.patternIv);
        } else if (stickerBean.getGroup().equals("bg")) {
            // Background images go into patternBg, and patternIv is hidden. Groups other than
            // pattern, sticker, brush sticker and bg bind nothing here.
            holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
            // Background previews fill patternBg, and patternIv is hidden so it does not cover the
            // image.
            holder.patternIv.setVisibility(View.GONE);
            String path = paths.get(position);
            ((RequestBuilder)
                    Glide
                            .with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
            ).into(holder.patternBg);
        }
    }


    @Override
    public int getItemCount() {
        // Includes the trailing placeholder, so it is always one more than the pack's image count.
        return paths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView patternBg;
        private ImageView patternIv;
        private CardView cardView;


        public ViewHolder(View itemView) {
            super(itemView);
            patternBg = itemView.findViewById(R.id.pattern_bg);
            patternIv = itemView.findViewById(R.id.pattern_iv);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * The id is the position, which stays fixed because paths never changes after construction.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
