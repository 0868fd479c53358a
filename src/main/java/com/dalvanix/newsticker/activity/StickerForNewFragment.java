/*
 * Builds the picker page as one section per entry of groups, each with a title, a lock view and a
 * four-column grid. The static clickFlag keeps one boolean array per group, and lockViews keeps
 * one lock per group. Both follow the order of groups, and all three are rebuilt on each
 * onCreateView. A tap on a locked group goes to unlock. Otherwise, after adapter.setSelected, the
 * cell's flag decides whether the sticker is added to or removed from StickerActivity.nameList and
 * resMap, keyed by its name.
 */
package com.dalvanix.newsticker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.adapter.Sticker2Adapter;
import com.dalvanix.newsticker.fragment.StickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's sticker page: one grid per sticker group (the built-in "foto" group and the packs
 * downloaded from the shop), each cell with a selection flag in getClickFlag(). A tap on an
 * unlocked group selects or deselects the sticker in StickerActivity's selection. A downloaded pack
 * that is still locked shows a lock: for an ad-locked pack the tap starts RewardedActivity (the
 * reward calls hidelock), for a pro pack it asks to buy it.
 */
public class StickerForNewFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of the page and outlives it; each rebuild clears
     * it.
     */
    private static List<boolean[]> clickFlag = new ArrayList<>();

    private final StickerActivity activity;
    private final StickerActivity.StickerType type;
    private StickerListener listener;
    private final List<NewBannerBean> groups = new ArrayList<>();
    /**
     * lockViews.get(i) is the lock of groups.get(i), and hidelock relies on that pairing.
     */
    private final List<View> lockViews = new ArrayList<>();
    /** The ad-locked group whose reward is awaited. */
    private NewBannerBean pendingBean;

    public StickerForNewFragment(StickerActivity activity, StickerActivity.StickerType type) {
        this.activity = activity;
        this.type = type;
    }

    public void setItemClick(StickerActivity listener) {
        this.listener = listener;
    }

    /** Per group, the selection flag of each cell. */
    public static List<boolean[]> getClickFlag() {
        return clickFlag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_new, container, false);
        LinearLayout groupsView = view.findViewById(R.id.sticker_groups);
        loadGroups();
        // Cleared before the loop so that index i in clickFlag and in lockViews matches group i
        // again.
        clickFlag.clear();
        lockViews.clear();
        for (int i = 0; i < groups.size(); i++) {
            final NewBannerBean bean = groups.get(i);
            final int index = i;
            View groupView = inflater.inflate(R.layout.item_sticker_group, groupsView, false);
            TextView title = groupView.findViewById(R.id.group_title);
            // Falls back to the icon name when the group has no English title.
            title.setText(bean.getEn() != null ? bean.getEn() : bean.getIcon());
            View lock = groupView.findViewById(R.id.group_lock);
            lock.setVisibility(isLocked(bean) ? View.VISIBLE : View.GONE);
            lockViews.add(lock);

            final Sticker2Adapter adapter = new Sticker2Adapter(getContext(), bean, index, 4, type);
            // One flag per cell, all false at first, sized from the adapter's count when the
            // section is built.
            clickFlag.add(new boolean[adapter.getItemCount()]);
            adapter.setOnItemClickListener(new Sticker2Adapter.onItemClickListener() {
                @Override
                public void onClick(View child, int isShow, int position) {
                    // The lock is checked at tap time, so a group unlocked by a reward accepts
                    // taps without a page rebuild.
                    if (isLocked(bean)) {
                        unlock(bean);
                        return;
                    }
                    adapter.setSelected(index, position, child);
                    StickerImage sticker = (StickerImage) adapter.getStickerAssetsManager().getRes(position);
                    // The flag is read after setSelected has run. True adds the sticker's name and
                    // object to the selection; false removes both.
                    if (clickFlag.get(index)[position]) {
                        StickerActivity.nameList.add(sticker.getName());
                        StickerActivity.resMap.put(sticker.getName(), sticker);
                    } else {
                        StickerActivity.nameList.remove(sticker.getName());
                        StickerActivity.resMap.remove(sticker.getName());
                    }
                    if (listener != null) {
                        listener.showSize();
                    }
                }
            });
            RecyclerView grid = groupView.findViewById(R.id.group_grid);
            grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
            grid.setNestedScrollingEnabled(false);
            grid.setAdapter(adapter);
            groupsView.addView(groupView);
        }
        return view;
    }

    /**
     * The catalogue's groups but history, online and the setting item, then the downloaded packs
     * that the catalogue leaves out because they are locked.
     */
    private void loadGroups() {
        // Cleared first so that a repeated onCreateView does not list the groups twice.
        groups.clear();
        List<String> icons = new ArrayList<>();
        for (ImageRes res : StickerManager.getStickers(activity)) {
            NewBannerBean bean = ((StickerImageRes) res).getBean();
            String icon = bean.getIcon();
            if (!"history".equals(icon) && !"online".equals(icon) && !"setting".equals(icon)) {
                groups.add(bean);
                icons.add(icon);
            }
        }
        for (NewBannerBean bean : BaseActivity.stickerList) {
            // A downloaded pack joins only if its group is "sticker", its icon is not yet listed
            // and its files are present. icons keeps the groups unique by icon across both loops.
            if ("sticker".equals(bean.getGroup()) && !icons.contains(bean.getIcon())
                    && !StickerManager.isFileMissing(bean)) {
                groups.add(bean);
                icons.add(bean.getIcon());
            }
        }
    }

    private static boolean isLocked(NewBannerBean bean) {
        // A bean with no group never counts as locked, whatever its lock flags say.
        return bean.getGroup() != null && (StickerManager.isProLocked(bean) || StickerManager.isAdLocked(bean));
    }

    private void unlock(NewBannerBean bean) {
        // The ad lock is checked first, so a pack locked both ways starts the reward. A pro pack
        // goes to the listener's payforad with its buy key, and without a listener the tap does
        // nothing.
        if (StickerManager.isAdLocked(bean)) {
            pendingBean = bean;
            Intent intent = new Intent(activity, RewardedActivity.class);
            intent.putExtra(RewardedActivity.stickerkey, bean.getIcon().toUpperCase());
            intent.putExtra(RewardedActivity.stickerValue, bean.getAdValue());
            activity.startActivity(intent);
        } else if (listener != null) {
            listener.payforad(bean.getBuyKey());
        }
    }

    /** Called after a reward: the awaited group is unlocked and joins the catalogue. */
    public void hidelock() {
        // pendingBean is set only by unlock and is cleared here, so a second call unlocks nothing
        // more. The locks are refreshed either way.
        if (pendingBean != null) {
            StickerManager.hideAd(pendingBean);
            StickerManager.insertSticker(activity, pendingBean);
            pendingBean = null;
        }
        for (int i = 0; i < lockViews.size() && i < groups.size(); i++) {
            // Each lock is worked out again from its group's current state.
            lockViews.get(i).setVisibility(isLocked(groups.get(i)) ? View.VISIBLE : View.GONE);
        }
    }

    /** Drops the selection. */
    public void clearlist() {
        StickerActivity.nameList.clear();
        StickerActivity.resMap.clear();
        // The flags are cleared in place, so each group keeps its array and its length.
        for (boolean[] flags : clickFlag) {
            for (int i = 0; i < flags.length; i++) {
                flags[i] = false;
            }
        }
    }
}
