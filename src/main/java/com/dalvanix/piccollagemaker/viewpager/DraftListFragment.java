/*
 * Shows the saved drafts in a two-column grid and lets the user open, rename, copy or delete them,
 * one at a time or in a multi-select mode. The draft list is read from a JSON file into the shared
 * drafts list, and every change is written back through saveDrafts. The adapter is then notified
 * at the same index that changed. A long press enters select mode, which swaps the top bar and
 * changes what item clicks and the top-bar buttons do. Opening, renaming and batch-delete
 * confirmation go through NewHomeActivity, which calls back into openDraft2, renameDraft and
 * deleteSelectedDrafts.
 */
package com.dalvanix.piccollagemaker.viewpager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.ScreenUtils;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.framework.remoteconfig.EventTracker;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.common.widget.adapter.DraftAdapter;
import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.rm.piceditor.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DraftListFragment extends Fragment {
    private String draftFilePath;
    private RecyclerView recyclerView;
    private List<DraftBean> drafts;
    private DraftAdapter adapter;
    /**
     * Index of the draft last opened by openDraft2; -1 means no return is pending, and onResume
     * uses any other value as the signal to reload the list.
     */
    private int returnIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draft, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecycler(view);
    }

    private View selectTopLayout;
    private View normalTopLayout;
    private View exitSelectButton;
    private View selectAllButton;
    private View deleteButton;

    private void initViews(View view) {
        normalTopLayout = view.findViewById(R.id.top_layout_normal);
        selectTopLayout = view.findViewById(R.id.top_layout_select);

        exitSelectButton = view.findViewById(R.id.button_exit_select);
        selectAllButton = view.findViewById(R.id.button_select_all);
        deleteButton = view.findViewById(R.id.button_select_delete);
        // Leaves select mode and rebinds every item so the selection markers disappear.
        exitSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectMode(false);
                adapter.clearSelection();
                hideSelectBar();
                adapter.notifyItemRangeChanged(0, drafts.size());
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.isSelectMode()) {
                    return;
                }
                // Toggles between all and none: with 3 of 5 selected every item becomes selected,
                // and with 5 of 5 every item is cleared.
                boolean select = adapter.getSelectedCount() != drafts.size();
                for (int i = 0; i < drafts.size(); i++) {
                    adapter.setSelected(i, select);
                }
                adapter.notifyItemRangeChanged(0, drafts.size());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.isSelectMode()) {
                    return;
                }
                // A single selected draft is deleted at once, while two or more go to the
                // activity's confirmation dialog first.
                switch (adapter.getSelectedCount()) {
                    case 0:
                        return;
                    case 1:
                        deleteSelectedDrafts();
                        break;
                    default:
                        confirmBatchDelete();
                        break;
                }
            }
        });


        topLayout = view.findViewById(R.id.top_layout);
        // The cast fails if the host is not NewHomeActivity; the exception is caught and only
        // printed.
        view.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((NewHomeActivity) requireActivity()).closeDraftPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //初始化菜单
        View menuView = getLayoutInflater().inflate(R.layout.menu_draft_old, null);
        // The three menu actions all act on selectedDraft, which onMoreClick sets before showing
        // the popup.
        menuView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDraft(selectedDraft);
                menuPopup.dismiss();
            }
        });
        menuView.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showRenameDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuPopup.dismiss();
            }
        });
        menuView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyDraft(selectedDraft);
                menuPopup.dismiss();
            }
        });
        // Passing true makes the popup focusable, so it takes input while shown.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.transparent));
    }

    private void confirmBatchDelete() {
        try {
            ((NewHomeActivity) requireActivity()).showDeleteDraftsDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the list from the end so that removing an item does not shift the indices still to be
     * checked. Each removal also deletes that draft's folder and is reported to the adapter.
     * Afterwards it leaves select mode, saves the shortened list and rebinds every remaining
     * position.
     */
    public void deleteSelectedDrafts() {
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (adapter.isSelected(i)) {
                FileUtils.deleteFile(drafts.get(i).getDir());
                drafts.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        //隐藏批量删除栏
        adapter.setSelectMode(false);
        hideSelectBar();
        adapter.clearSelection();
        saveDrafts(drafts);
        //更新item
        for (int i = 0; i < drafts.size(); i++) {
            adapter.notifyItemChanged(i);
        }
    }


    private void setupRecycler(View view) {
        // The path must be set before loadDrafts reads it a few lines below.
        draftFilePath = ResourceLoaderBase.getStorageDir("/.draft").getPath() + "/draft.json";
        recyclerView = view.findViewById(R.id.draft_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter = new DraftAdapter();
        recyclerView.setAdapter(adapter);
        loadDrafts();
        adapter.setData(drafts);
        adapter.setOnDraftClickListener(new DraftAdapter.OnDraftClickListener() {
            @Override
            public void onMoreClick(DraftBean draftBean, View view) {
                // The per-item menu is blocked while select mode is active.
                if (adapter.isSelectMode()) {
                    return;
                }
                if (menuPopup != null) {
                    selectedDraft = draftBean;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The popup is shifted 73dp left and 30dp up from the anchor. If 1.5 times
                    // 140dp would pass the bottom of the screen, it is raised 140dp instead. At
                    // density 2 that is 420px, so an anchor at y=1600 on a 1920px screen gives
                    // 2020 > 1920 and y becomes -280.
                    int sss = AppConfig.dpToPx(140);
                    int offset = -AppConfig.dpToPx(73);
                    int y = -AppConfig.dpToPx(30);
                    if (sss * 1.5 + location[1] > ScreenUtils.getScreenHeight(requireContext())) {
                        y = -sss;
                    }
                    menuPopup.showAsDropDown(view, offset, y);
                }

            }

            @Override
            public void onItemClick(DraftBean draftBean) {
                if (adapter.isSelectMode()) {
                    //选择模式下切换选中状态
                    int index = drafts.indexOf(draftBean);
                    boolean next = !adapter.isSelected(index);
                    adapter.setSelected(index, next);
                    //没有选中项时退出选择模式并刷新全部
                    if (adapter.getSelectedCount() == 0) {
                        adapter.setSelectMode(false);
                        hideSelectBar();
                        adapter.notifyItemRangeChanged(0, drafts.size());
                    } else {
                        adapter.notifyItemChanged(index);
                    }
                } else {
                    //普通点击
                    selectedDraft = draftBean;
                    ((NewHomeActivity) requireActivity()).openDraft();
                }

            }

            @Override
            public boolean onItemLongClick(DraftBean draftBean) {
                // Returns false while already in select mode, so the long press is not consumed
                // there.
                if (adapter.isSelectMode()) {
                    return false;
                }
                //进入选择模式
                adapter.setSelectMode(true);
                showSelectBar();
                int index = drafts.indexOf(draftBean);
                adapter.setSelected(index, true);
                adapter.notifyItemRangeChanged(0, drafts.size());
                return true;
            }
        });
        // The scroll listener only drives setElevation, which exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int offset = recyclerView.computeVerticalScrollOffset();
                    updateTopElevation(offset);
                }
            });
        }
    }

    /**
     * Replaces drafts with a new list each time, so adapter.setData must be called again after any
     * reload.
     */
    private void loadDrafts() {
        String draftsJson = AppConfig.readTextFile(draftFilePath);
        try {
            Type dataType = new TypeToken<List<DraftBean>>() {
            }.getType();
            // A missing, empty or unparsable file falls back to an empty list.
            drafts = new Gson().fromJson(draftsJson, dataType);
            if (drafts == null) {
                drafts = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            drafts = new ArrayList<>();
        }

    }

    private View topLayout;

    /**
     * Elevation rises linearly from 0 to 3dp over the first 40dp of scroll and then stays at 3dp.
     * At density 2 the limit is 80px, so offset 40 gives 6*40/80 = 3px and offset 200 is capped to
     * give 6px.
     */
    private void updateTopElevation(int offset) {
        float elevationDp = 40;
        float elevationPx = elevationDp * AppConfig.density;
        float elevation = 3 * AppConfig.density;
        float scrolled = offset;
        if (scrolled > elevationPx) {
            scrolled = elevationPx;
        }
        elevation = elevation * scrolled / elevationPx;
        try {
            topLayout.setElevation(elevation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupWindow menuPopup;
    /**
     * The draft targeted by the popup menu, rename and open; it is set by onMoreClick or by a
     * normal item click.
     */
    private DraftBean selectedDraft;

    private void showRenameDialog() {
        NewHomeActivity context = (NewHomeActivity) requireActivity();
        context.showRenameDialog(selectedDraft.getName());
    }

    /**
     * An empty name or one equal to the current name changes nothing. Otherwise the name is
     * changed in place, the list is saved and only that item is redrawn.
     */
    public void renameDraft(String name) {
        if (TextUtils.isEmpty(name) || name.equals(selectedDraft.getName())) {
            return;
        }
        selectedDraft.setName(name);
        int index = drafts.indexOf(selectedDraft);
        saveDrafts(drafts);
        adapter.notifyItemChanged(index);
    }

    /**
     * The copy is inserted directly after its source. Its folder is filled from the source's
     * folder before it is listed.
     */
    private void copyDraft(DraftBean sourceBean) {
        int index = drafts.indexOf(sourceBean);
        DraftBean desBean = sourceBean.copy(); //copy文件夹
        try {
            FileUtils.copyFolder(new File(sourceBean.getDir()), new File(desBean.getDir()));
        } catch (RuntimeException e) {
            // A failed copy is removed, not listed as a draft.
            e.printStackTrace();
            FileUtils.deleteFile(desBean.getDir());
            return;
        }
        //复制历史记录文件并且替换掉
        String history = AppConfig.readTextFile(desBean.getDir() + "/history.txt");
        // Rewrites paths inside the copied history.txt. Each directory is taken from its first "/"
        // on, and every occurrence of the source part is replaced by the copy's part. For example,
        // with dirs "a/b1" and "a/b2", each "/b1" in the text becomes "/b2".
        int sourceIndex = sourceBean.getDir().indexOf("/");
        int desIndex = desBean.getDir().indexOf("/");
        history = history.replace(sourceBean.getDir().substring(sourceIndex), desBean.getDir().substring(desIndex));
        AppConfig.writeTextFile(desBean.getDir() + "/history.txt", history);
        drafts.add(index + 1, desBean);
        adapter.clearSelection();
        saveDrafts(drafts);
        adapter.notifyItemInserted(index + 1);
    }

    /**
     * Does nothing for a draft not in the list. Otherwise the list is saved without the draft
     * before its folder is deleted, and then the adapter is told of the removal.
     */
    private void deleteDraft(DraftBean bean) {
        int sindex = drafts.indexOf(bean);
        if (sindex == -1) {
            return;
        }
        String which = bean.getDir();
        drafts.remove(sindex);
        adapter.clearSelection();
        saveDrafts(drafts);
        FileUtils.deleteFile(which);
        adapter.notifyItemRemoved(sindex);
    }

    private void saveDrafts(List<DraftBean> drafts) {
        String json = new Gson().toJson(drafts);
        AppConfig.writeTextFile(draftFilePath, json);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A draft was opened before this resume, so the list is reread from the file, rebound and
        // scrolled to the top, and the marker is cleared.
        if (returnIndex >= 0) {
            loadDrafts();
            adapter.setData(drafts);
            recyclerView.scrollToPosition(0);
            returnIndex = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the item menu so it is not left showing while the fragment is paused.
        menuPopup.dismiss();
    }

    public void openDraft2() {
        if (selectedDraft == null) {
            return;
        }
        Intent intent = new Intent().setClassName(requireContext(), "com.dalvanix.common.activity.TemplateCollageActivity");
        intent.putExtra("draft", true);
        intent.putExtra("history_dir_key", selectedDraft.getDir());
        // Type 1, 2 and 0 each add their own mode flag to the intent; any other type starts the
        // activity with no mode flag.
        switch (selectedDraft.getType()) {
            case 1:
                intent.putExtra(AppConfig.isOnePicKey, true);
                break;
            case 2:
                intent.putExtra(AppConfig.isCollageKey, true);
                break;
            case 0:
                intent.putExtra(AppConfig.isDiyKey, true);
                break;
        }
        returnIndex = drafts.indexOf(selectedDraft);
        EventTracker.logEvent(EventTracker.Category.Event_Click.toString(), EventTracker.Category.Home.toString(), "Draft");
        startActivity(intent);
    }

    /**
     * Fades the normal bar out over 100ms, then swaps visibility and fades the select bar in over
     * 300ms; hideSelectBar does the reverse.
     */
    private void showSelectBar() {
        ViewPropertyAnimatorCompat vpc = ViewCompat.animate(normalTopLayout);
        vpc.alpha(0).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                normalTopLayout.setVisibility(View.INVISIBLE);
                selectTopLayout.setVisibility(View.VISIBLE);
                ViewCompat.animate(selectTopLayout).alpha(1).setDuration(300);
            }
        });
    }

    private void hideSelectBar() {
        ViewPropertyAnimatorCompat vpc = ViewCompat.animate(selectTopLayout);
        vpc.alpha(0).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                normalTopLayout.setVisibility(View.VISIBLE);
                selectTopLayout.setVisibility(View.INVISIBLE);
                ViewCompat.animate(normalTopLayout).alpha(1).setDuration(300);
            }
        });
    }

    /**
     * Returns true if select mode was already off. Otherwise it leaves select mode and returns
     * false, so a caller can tell whether the call was consumed.
     */
    public boolean exitSelectMode() {
        if (!adapter.isSelectMode()) {
            return true;
        }
        adapter.setSelectMode(false);
        adapter.clearSelection();
        hideSelectBar();
        adapter.notifyItemRangeChanged(0, drafts.size());
        return false;
    }
}
