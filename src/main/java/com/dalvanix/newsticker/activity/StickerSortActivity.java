/*
 * Loads the saved icon order and shows it reversed in a list where each row can move up one place
 * at a time. On back it writes the list reversed again, reloads the groups and posts the update
 * message. The list icons is the only state. bannerType, sortKey and reloadGroups are the hooks a
 * subclass can override for another kind of group.
 */
package com.dalvanix.newsticker.activity;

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
import midatix.github.com.base_libs.manager.StickerManager;

import com.dalvanix.newsticker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Reorders the downloaded sticker groups (extra "type" = "sticker"). The order is kept in the
 * pref Sort/Sort_Sticker, a comma list of icons, which the catalogue reads last-first: the list is
 * shown as the panel shows it, and written back reversed. Back saves, reloads the catalogue and
 * posts the shop's "updateMaterial" message, on which an open panel rebuilds its tabs and pages.
 * The background groups' sort screen is this one with its own pref key, reload and message.
 */
public class StickerSortActivity extends BaseActivity {
    /**
     * Held in display order, which is the reverse of the stored pref.
     */
    private final List<String> icons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_sort);
        // Read from the "Sort" prefs under the key from sortKey. An unset pref gives an empty
        // string and so an empty list.
        String param = (String) PrefHelper.get(this, "Sort", sortKey(), "");
        // Empty tokens and repeats are skipped, keeping the first occurrence. Example: "a,b,a,c,"
        // reads as [a, b, c] and is shown as c, b, a.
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
                        // The position is read at tap time, because notifyItemMoved moves rows
                        // without binding them again.
                        int pos = holder.getAdapterPosition();
                        // The top row has nowhere to move and ignores the tap.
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
        // Saving runs on every back, whether from the key or from the back button, even when
        // nothing moved.
        save();
        super.onBackPressed();
    }

    private void save() {
        StringBuilder param = new StringBuilder();
        // Written last to first with a trailing comma: the shown c, b, a becomes "a,b,c,", which
        // reads back as the same list.
        for (int i = icons.size() - 1; i >= 0; i--) {
            param.append(icons.get(i)).append(",");
        }
        PrefHelper.put(this, "Sort", sortKey(), param.toString());
        reloadGroups();
        Map<String, Object> message = new HashMap<>();
        message.put("type", "updateMaterial");
        // The value names the kind of groups that changed: Sticker here, unless a subclass
        // overrides bannerType.
        message.put("value", bannerType());
        EventBus.getDefault().post(message);
    }

    protected BannerType bannerType() {
        return BannerType.Sticker;
    }

    protected String sortKey() {
        return "Sort_Sticker";
    }

    protected void reloadGroups() {
        StickerManager.loadStickers(AppConfig.applicationContext);
    }
}
