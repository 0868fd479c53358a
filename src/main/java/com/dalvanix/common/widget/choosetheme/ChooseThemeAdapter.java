/*
 * Fills a list of theme thumbnails from the ChooseThemeManger singleton's list, which gives both
 * the item count and the data for each position. Each bind sizes the image to half the screen
 * width times the theme's height ratio and loads its bitmap from resources. A tap passes the
 * tile's current position and its view to the ThemeClickListener.
 */
package com.dalvanix.common.widget.choosetheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.R;

import midatix.github.com.base_libs.ThemeClickListener;
import midatix.github.com.base_libs.bitmap.BitmapLoader;

/**
 * The theme grid: one thumbnail a theme of ChooseThemeManger's catalogue ("theme/icon/name.jpg"),
 * as tall as the theme's ratio; a tap reports the theme's position.
 */
public class ChooseThemeAdapter extends RecyclerView.Adapter<ChooseThemeAdapter.Holder> {
    private final Context context;
    private ThemeClickListener recClick;

    public ChooseThemeAdapter(Context context) {
        this.context = context;
    }

    public void setRecClick(ThemeClickListener recClick) {
        this.recClick = recClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_choose_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ThemeBean bean = ChooseThemeManger.getInstance().getList().get(position);
        // Example: a 1080 px wide screen gives a width of 540, so bili 2 makes the image 720 px
        // tall, bili 3 makes it 675 px, and any other value makes it 540 px.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        // bili 2 is 3:4 and 3 is 4:5; the rest are square.
        float ratio = bean.getBili() == 2 ? 4f / 3f : bean.getBili() == 3 ? 5f / 4f : 1f;
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        params.height = Math.round(width * ratio);
        holder.icon.setLayoutParams(params);
        // The bitmap is loaded again on every bind, from the resource path in the theme's imgsrc.
        holder.icon.setImageBitmap(BitmapLoader.loadFromResources(context.getResources(), bean.getImgsrc()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after items move; with
                // no listener the tap is ignored.
                if (recClick != null) recClick.Click(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ChooseThemeManger.getInstance().getList().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.theme_icon);
        }
    }
}
