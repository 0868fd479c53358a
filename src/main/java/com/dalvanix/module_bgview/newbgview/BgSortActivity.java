package com.dalvanix.module_bgview.newbgview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;

import com.rm.piceditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reorders the background groups. The order is kept in the pref Sort/Sort_Bg, a comma list of
 * icons, which the panel reads last-first (each is moved to the front in turn): the list is shown
 * as the panel shows it, and written back reversed. Back saves and rebuilds the panel's banners.
 */
public class BgSortActivity extends BaseActivity {
    private final List<String> icons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_sort);
        String param = (String) PrefHelper.get(this, "Sort", "Sort_Bg", "");
        for (String token : param.split(",")) {
            if (!token.isEmpty() && !icons.contains(token)) {
                icons.add(token);
            }
        }
        Collections.reverse(icons);

        RecyclerView list = findViewById(R.id.sort_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_sort, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.sort_name)).setText(icons.get(position));
                holder.itemView.findViewById(R.id.sort_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos > 0) {
                            Collections.swap(icons, pos, pos - 1);
                            notifyItemMoved(pos, pos - 1);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return icons.size();
            }
        });
        findViewById(R.id.sort_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        StringBuilder param = new StringBuilder();
        for (int i = icons.size() - 1; i >= 0; i--) {
            param.append(icons.get(i)).append(",");
        }
        PrefHelper.put(this, "Sort", "Sort_Bg", param.toString());
        BgBannerManager.initBanners(AppConfig.applicationContext);
        super.onBackPressed();
    }
}
