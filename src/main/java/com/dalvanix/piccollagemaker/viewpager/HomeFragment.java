/*
 * Builds the home screen of the collage app: feature rows, a promoted-app or drafts slot, a draft
 * counter, an optional banner ad and a two-column list of home items. onViewCreated binds views in
 * initViews and then wires taps in setupListeners. Nearly every tap is forwarded to the host
 * activity, which must be a NewHomeActivity. onResume re-reads Pro status, installed packages and
 * the saved draft file, so the slot, counter and ad areas are rebuilt each time the page returns.
 * The list adapter is created lazily by refreshList and dropped by releaseAdapter, so the next
 * refresh builds a new one.
 */
package com.dalvanix.piccollagemaker.viewpager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewStyleUtils;
import midatix.github.com.base_libs.intent.AppIntents;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.service.remoteconfig.HomeListConfig;
import midatix.github.com.base_libs.remoteconfig.RemoteConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.view.promo.AppPromoView;

import com.debug.log.Logger;
import com.dorderix.supads.activity.MainActivity;
import com.example.module_shop.shop.adapter.HomerecAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.view.MyScrollView;
import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.rm.piceditor.R;

import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Set when the first promoted package is not installed (on API 24 and up); the promo tap then
     * opens an in-app popup instead of a store page.
     */
    public boolean fotoplayInstalled;
    /**
     * Popup added to the activity's popupLayout; cached between taps and set back to null when the
     * popup closes.
     */
    public AppPromoView promoView;
    TextView longpicText, editorText, collageText, freeText, extraText, themeText, appAdName;
    private RecyclerView recyclerView;
    private ImageView homeLogo, proIcon;
    private ImageView collageIcon, freeIcon, editorIcon, longpicIcon, themeIcon, appAdIcon, adBalloon;
    private RelativeLayout adViewContainer;
    private View collageRow, freeRow, editorRow, longpicRow, themeRow;
    private View xian;
    MyScrollView scrollView;
    private View scrolliv;
    private View opentest;
    private TextView draftNumText;
    private View draftLayout;
    private TextView moreTextView;
    private View loadingView, adParent;
    private View moreContainer;
    private FrameLayout moreFrame;
    private ImageView settingButton;
    private com.example.module_adview_google.ads.AdController adController;
    private boolean squareInstalled;
    /**
     * Package the promo slot advertises, or null when the slot shows drafts instead; null sends
     * the tap down the handler path.
     */
    private String appPackage = null;
    private HomerecAdapter homeAdapter;
    private final int requestCode = 111;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // returned view to the container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        MainActivity.setupForVipIcon(view,R.id.vip_icon_main_page);
        MainActivity.setupForVipBanner(view,R.id.vip_banner_main_page);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first: setupListeners dereferences the views it looks up and would
        // throw on null fields otherwise.
        initViews(view);
        setupListeners();
    }

    private void initViews(View view) {
        adParent = view.findViewById(R.id.ad_parent);
        adViewContainer = view.findViewById(R.id.adView);

        xian = view.findViewById(R.id.xian);
        opentest = view.findViewById(R.id.opentest);
        scrolliv = view.findViewById(R.id.scrolliv);

        collageIcon = view.findViewById(R.id.collageiv);
        longpicIcon = view.findViewById(R.id.longpiciv);
        editorIcon = view.findViewById(R.id.editoriv);
        freeIcon = view.findViewById(R.id.freeiv);
        themeIcon = view.findViewById(R.id.themeiv);
        appAdIcon = view.findViewById(R.id.app_ad_iv);

        collageRow = view.findViewById(R.id.collagerl);
        longpicRow = view.findViewById(R.id.longpicrl);
        editorRow = view.findViewById(R.id.editorrl);
        freeRow = view.findViewById(R.id.freerl);
        themeRow = view.findViewById(R.id.themerl);
        proIcon = view.findViewById(R.id.pro);

        loadingView = view.findViewById(R.id.loading);

        collageText = view.findViewById(R.id.collagetv);
        freeText = view.findViewById(R.id.freetv);
        editorText = view.findViewById(R.id.editortv);
        editorText.setTypeface(AppConfig.typefaceRegular);
        longpicText = view.findViewById(R.id.longpictv);
        longpicText.setTypeface(AppConfig.typefaceRegular);
        themeText = view.findViewById(R.id.themetv);
        themeText.setTypeface(AppConfig.typefaceRegular);

        moreTextView = view.findViewById(R.id.tv_more);
        moreTextView.setTypeface(AppConfig.typefaceRegular);

        settingButton = view.findViewById(R.id.btn_home_setting);
        homeLogo = view.findViewById(R.id.homelogo);
        adBalloon = view.findViewById(R.id.ad_balloon);
        appAdName = view.findViewById(R.id.app_ad_name);
        moreFrame = view.findViewById(R.id.fl_more);
        scrollView = view.findViewById(R.id.myscroll);
        draftLayout = view.findViewById(R.id.draft_layout);
        draftNumText = view.findViewById(R.id.draft_num_text_view);

        // Each style helper gets the application context, so it keeps no reference to the
        // short-lived activity.
        ViewStyleUtils.applyItemStyle(collageRow, requireContext().getApplicationContext());
        ViewStyleUtils.applyItemStyle(themeRow, requireContext().getApplicationContext());
        ViewStyleUtils.applyItemStyle(freeRow, requireContext().getApplicationContext());
        ViewStyleUtils.applyItemStyle(longpicRow, requireContext().getApplicationContext());
        ViewStyleUtils.applyItemStyle(editorRow, requireContext().getApplicationContext());
        ViewStyleUtils.applyFrameStyle(moreFrame, moreFrame, requireContext());
        ViewStyleUtils.applyViewStyle(moreContainer, requireContext());
        // updateHomeButtons ends by calling refreshList, so the first list build happens here,
        // once the fragment's view exists.
        updateHomeButtons();
        updateTexts();
    }

    private void updateHomeButtons() {
        settingButton.setImageResource(R.drawable.setting);
        homeLogo.setImageResource(R.drawable.homelogo);
        proIcon.setImageResource(R.drawable.collage_home_pro);
        collageIcon.setImageResource(R.drawable.collageiv);
        freeIcon.setImageResource(R.drawable.freeiv);
        editorIcon.setImageResource(R.drawable.editoriv);
        longpicIcon.setImageResource(R.drawable.longpiciv);
        themeIcon.setImageResource(R.drawable.themeiv);
        // Pro users get the drafts entry in the promo slot; otherwise the first uninstalled
        // package wins, and the drafts entry is the fallback when both are present.
        if (ProStatus.isPro(requireContext())) {
            appAdIcon.setImageResource(R.drawable.icon_draft_home);
            appAdName.setText(R.string.draft_draft);
            appPackage = null;
        } else {
            // The first package is only offered on API 24 (N) and up; on older devices the check
            // falls through to the second package.
            if (!AppIntents.isPackageInstalled(requireContext(), "videoeditor.videomaker.slideshow.fotoplay") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appPackage = "videoeditor.videomaker.slideshow.fotoplay";
                appAdIcon.setImageResource(R.drawable.fotoplay);
                appAdName.setText("FotoPlay");
                fotoplayInstalled = true;
            } else if (!AppIntents.isPackageInstalled(requireContext(), "nocrop.photoeditor.squarequick")) {
                appPackage = "nocrop.photoeditor.squarequick";
                appAdIcon.setImageResource(R.drawable.square);
                appAdName.setText("Square");
                squareInstalled = true;
                fotoplayInstalled = false;
            } else {
                appPackage = null;
                appAdIcon.setImageResource(R.drawable.icon_draft_home);
                appAdName.setText(R.string.draft_draft);
            }
        }
        refreshList();
    }

    public void refreshList() {
        // The config is loaded on every call, before the list is built or refreshed.
        HomeListConfig.load();
        // First call, or first after releaseAdapter: build the list. Later calls only swap in the
        // current BaseActivity.homeList and redraw.
        if (recyclerView == null || homeAdapter == null) {
            // Without list data or a view there is nothing to bind yet; a later call (onResume,
            // for example) retries.
            if (BaseActivity.allList == null) return;
            if (getView() == null) return;
            recyclerView = getView().findViewById(R.id.myrec);
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off and the grid refuses vertical scrolling, so the enclosing
            // MyScrollView scrolls the whole page and the grid lays out at full height.
            recyclerView.setNestedScrollingEnabled(false);
            // Two columns: for example, five items fill three rows, the last holding one item.
            GridLayoutManager manager = new GridLayoutManager(requireContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(manager);
            Logger.log("开始");
            homeAdapter = new HomerecAdapter(requireContext(), BaseActivity.homeList);
            recyclerView.setAdapter(homeAdapter);
        } else {
            homeAdapter.setBannerList(BaseActivity.homeList);
            homeAdapter.notifyDataSetChanged();
        }
    }

    private void updateTexts() {
        collageText.setText(R.string.home_collage);
        freeText.setText(R.string.home_freestyle);
        editorText.setText(R.string.home_editor);
        longpicText.setText(R.string.home_longpic);
        themeText.setText(R.string.home_theme);
        moreTextView.setText(R.string.home_more);

        // Redraws existing rows, for example after a locale change, so item text follows the new
        // strings.
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
        // The slot label is chosen again by the same Pro and install checks used in
        // updateHomeButtons, so the two stay in step.
        if (ProStatus.isPro(requireContext())) {
            appAdName.setText(R.string.home_follow);
        } else {
            if (!AppIntents.isPackageInstalled(requireContext(), "videoeditor.videomaker.slideshow.fotoplay") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appAdName.setText("FotoPlay");
            } else if (!AppIntents.isPackageInstalled(requireContext(), "nocrop.photoeditor.squarequick")) {
                appAdName.setText("Square");
            } else {
                appAdName.setText(R.string.home_follow);
            }
        }
    }

    private void setupListeners() {
        draftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tryLockClick returns false while an earlier tap is still locked, which drops
                // rapid double taps.
                if (!AppConfig.tryLockClick()) return;
                try {
                    ((NewHomeActivity) requireActivity()).openDrafts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        scrolliv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the top and hides the button at once, without waiting for a
                // scroll callback.
                scrollView.smoothScrollTo(0, 0);
                scrolliv.setVisibility(View.GONE);
            }
        });

        scrollView.setScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int i) {
                Rect rect = new Rect();
                // The marker view counts as on screen when any part of it is visible; the
                // scroll-to-top button shows only once the marker has scrolled fully out of view.
                boolean show = xian.getGlobalVisibleRect(rect);
                if (show) {
                    scrolliv.setVisibility(View.GONE);
                } else {
                    scrolliv.setVisibility(View.VISIBLE);
                }
                // Any scroll re-checks whether the title bar needs a shadow; reaching the top
                // always clears it.
                updateTitleElevation(true);
            }

            @Override
            public void onScrollEnd(MyScrollView scrollView, int i) {
                updateTitleElevation(true);
            }

            @Override
            public void onReachTop() {
                updateTitleElevation(false);
            }

            @Override
            public void onReachBottom() {
            }
        });

        moreFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.tryLockClick()) return;
                try {
                    ((NewHomeActivity) requireActivity()).openMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Swallows clicks on the test area.
        opentest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        appAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appPackage non-null means a promoted package is showing; null means the slot
                // shows drafts.
                if (appPackage != null) {
                    if (fotoplayInstalled) {
                        // Built once and reused until onClose clears it, so repeated taps don't
                        // stack listeners.
                        if (promoView == null) {
                            promoView = new AppPromoView(requireContext());
                            promoView.setClick(new AppPromoView.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    try {
                                        ((NewHomeActivity) requireActivity()).popupLayout.setVisibility(View.GONE);
                                        ((NewHomeActivity) requireActivity()).popupLayout.removeView(promoView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Cleared after the popup is removed, so the next tap builds a
                                    // fresh popup.
                                    promoView = null;
                                }
                            });
                        }

                        try {
                            ((NewHomeActivity) requireActivity()).popupLayout.removeView(promoView);
                            ((NewHomeActivity) requireActivity()).popupLayout.addView(promoView);
                            ((NewHomeActivity) requireActivity()).popupLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (squareInstalled) {
                        // Both remaining cases open the store page for appPackage with the
                        // application context.
                        AppIntents.openAppPage(FotoCollageApplication.context, appPackage);
                    } else {
                        AppIntents.openAppPage(FotoCollageApplication.context, appPackage);
                    }
                } else {
                    // No promoted package: the activity handler gets message 0, sent from a new
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            ((NewHomeActivity) requireActivity()).handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });

        proIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openBuyPro debounces the tap itself; a second lock here would refuse it.
                ((NewHomeActivity) requireActivity()).openPro();
            }
        });

        collageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).opencollage();
            }
        });

        freeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).opencollagefordiy();
            }
        });

        themeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).opentheme();
            }
        });

        longpicRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).openlongpic();
            }
        });

        editorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).openonepic();
            }
        });

        appAdName.setTypeface(AppConfig.typefaceRegular);
        adBalloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.tryLockClick()) return;
                new com.example.module_adview_google.ads.AdViewLoader(requireContext(), "ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000/0000000000", false);

                try {
                    ((NewHomeActivity) requireActivity()).showBalloonAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The settings area has no field of its own; it is looked up in the fragment's root view,
        // and the guard skips wiring when there is no view.
        if (getView() == null) return;
        getView().findViewById(R.id.home_seting_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) requireActivity()).openSettings();
            }
        });
    }

    /**
     * Sets the title bar's elevation: a shadow only while scrolling and with the logo fully off
     * screen, and none when the logo shows, when show is false, or below API 21.
     */
    private void updateTitleElevation(boolean show) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getView() == null) return;
                if (show) {
                    Rect rect = new Rect();
                    boolean showLogo = homeLogo.getGlobalVisibleRect(rect);
                    if (!showLogo) {
                        ((RelativeLayout) getView().findViewById(R.id.home_title)).setElevation(AppConfig.density * 3);
                    } else {
                        ((RelativeLayout) getView().findViewById(R.id.home_title)).setElevation(0);
                    }
                } else {
                    ((RelativeLayout) getView().findViewById(R.id.home_title)).setElevation(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdView(View view) {
        // Ignores a null ad view or a call made before initViews has bound the containers.
        if (view == null || adParent == null || adViewContainer == null) return;
        adParent.setVisibility(View.VISIBLE);
        adViewContainer.setVisibility(View.VISIBLE);
        // Old children are removed first, so the container never holds more than one ad view.
        adViewContainer.removeAllViews();
        adViewContainer.addView(view);
    }

    public void hideAdView() {
        if (adParent != null && adViewContainer != null) {
            adParent.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDraftCount();
        updateAdBalloon();
        updateTexts();
        // Pro users and debug builds lose the banner, the balloon and the Pro button.
        if (ProStatus.isPro(requireContext()) || AppConfig.isDebug) {
            hideAdView();
            hideAdAndPro();
        } else if (AppConfig.isDebug) {
            hideAdView();
        }
        // Runs on each resume, so the slot updates after the user installs a promoted package or
        // buys Pro.
        updateHomeButtons();
    }

    /**
     * Reads the draft list saved in the .draft storage folder and shows its size. For example,
     * three entries show the row with " (3)"; an empty list shows " (0)" with the row hidden.
     */
    public void refreshDraftCount() {
        try {
            String s = AppConfig.readTextFile(ResourceLoaderBase.getStorageDir("/.draft").getPath() + "/draft.json");
            // If parsing yields null, size stays 0 and the row is hidden, as with an empty list.
            List<DraftBean> list = new Gson().fromJson(s, new TypeToken<List<DraftBean>>() {
            }.getType());
            int size = 0;
            if (list != null) {
                size = list.size();
            }

            if (size == 0) {
                draftLayout.setVisibility(View.GONE);
            } else {
                draftLayout.setVisibility(View.VISIBLE);
            }

            draftNumText.setText(" (" + size + ")");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            draftNumText.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views die before the fragment, so the adapter is released here; the next refreshList
        // rebuilds it against the new view.
        releaseAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released again in case onDestroy is reached while an adapter is still held;
        // releaseAdapter handles a null adapter.
        releaseAdapter();
        BitmapLoader2.recycle(adBalloon);
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }

    private void updateAdBalloon() {
        // The balloon follows the same Pro or debug rule as the banner.
        if (ProStatus.isPro(requireActivity().getBaseContext()) || AppConfig.isDebug) {
            if (adBalloon != null) {
                adBalloon.setVisibility(View.GONE);
            }
        } else {
            adBalloon.setVisibility(View.VISIBLE);
        }
    }

    private void hideAdAndPro() {
        adBalloon.setVisibility(View.GONE);
        proIcon.setVisibility(View.GONE);
    }

    /**
     * Detaches the holders and the item listener before dropping the adapter, so nothing in it
     * holds the fragment once the view is gone.
     */
    private void releaseAdapter() {
        if (homeAdapter != null) {
            homeAdapter.releaseHolders();
            homeAdapter.setItemClickListener(null);
        }
        homeAdapter = null;
        recyclerView = null;
    }

    private void loadConfigData() {
        moreFrame.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);
        if (AppConfig.isInitialized) {
            loadingView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppConfig.isInitialized = false;
                        RemoteConfig.loadAll();
                        Logger.log("远程配置-加载在线Json-执行完成");
                        refreshList();
                        loadingView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } else {
            RemoteConfig.loadAll();
            refreshList();
            Logger.log("远程配置-加载本地Json-执行完成");
        }
    }
}
