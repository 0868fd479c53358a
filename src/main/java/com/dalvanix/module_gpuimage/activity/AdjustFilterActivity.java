/*
 * Reads its picture from AppConfig.cachedBitmap, builds eight adjustment items and copies onto
 * them the slider values kept from the last confirm, then wires the look strip, the adjustment
 * bar, the tabs and the buttons. Every change (a look tap, releasing the strength bar, releasing
 * or cancelling a slider) calls render, which rebuilds the whole chain from the current state
 * through buildFilter and has GpuFilterHelper draw it off the main thread. A render counter throws
 * away results that are out of date. Confirm builds the same chain and, once it is drawn,
 * finishWith writes the picture, the chain, the look and the item list to the static fields, saves
 * the picture and closes the screen.
 */
package com.dalvanix.module_gpuimage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvanix.module_gpuimage.AdjustInfo;
import com.dalvanix.module_gpuimage.AdjustValueConverter;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.rm.piceditor.R;

import org.greenrobot.eventbus.EventBus;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarCallbacks;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarLayout;
import midatix.github.com.base_libs.view.adjustbar.AdjustFilterBar;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The filter and adjust screen for one picture, handed in through AppConfig.cachedBitmap. The user
 * picks a look (a second tap on it opens its strength bar) and sets tone adjustments; each change
 * is rendered into the preview. Confirm saves the result under AppConfig.adjustPicName: started from
 * a picture (request 113) it returns RESULT_OK; started from the editor's filter menu (extra
 * isOpenpic, request 20000) it posts the message AddFilterFinish. Back leaves with no result.
 */
public class AdjustFilterActivity extends BaseActivity {

    /** The slider values of the picture being edited: shown on open, replaced on confirm. */
    public static ArrayList<AdjustItem> adjustData;
    /** All that the last confirm applied (adjustments and look). */
    public static AdjustInfo currentFilter;
    /** The look of the last confirm, with its strength, to keep with the picture; null for none. */
    public static GPUImageFilter pendingFilter;
    /** The picture of the last confirm. */
    public static Bitmap filterResult;

    /**
     * The picture as it was handed in; every preview render and a confirm with no changes start
     * from it.
     */
    private Bitmap source;
    /**
     * Only whether the extra exists counts, not its value; finishWith uses this flag to choose
     * between posting the event and setting a result.
     */
    private boolean fromFilterMenu;
    /**
     * The eight items of this screen; adjustBar gets this same list, so the values set in
     * openAdjustItem are the ones buildFilter reads. A progress of -1 is read as the item's
     * default.
     */
    private ArrayList<AdjustItem> list;

    private FilterType look = FilterType.NOFILTER;
    /**
     * Position of the look tapped last; a second tap on the same non-zero position opens the
     * strength bar instead of picking the look again.
     */
    private int lookPos = 0;
    /**
     * 0..100, set back to 100 on every new look; buildFilter divides it by 100 to get the filter's
     * intensity.
     */
    private int strength = 100;
    /**
     * The look filter made by the last buildFilter, or null when no look is chosen; finishWith
     * publishes it as pendingFilter.
     */
    private GPUImageFilter lookFilter;
    /**
     * Goes up by one on each render; a result that arrives after a newer render has started is
     * ignored.
     */
    private int renderCount;

    private ImageView image;
    private View sureButton;
    private View proButton;
    private FrameLayout filterContainer;
    private FrameLayout adjustContainer;
    private FrameLayout strengthContainer;
    private FrameLayout adjustBarContainer;
    private FilterView filterView;
    private AdjustBar adjustBar;
    private AdjustFilterBar strengthBar;
    private AdjustBarLayout adjustBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = AppConfig.cachedBitmap;
        // With no usable picture the screen closes at once, and the return keeps the rest of
        // onCreate, layout included, from running.
        if (source == null || source.isRecycled()) {
            finish();
            return;
        }
        fromFilterMenu = getIntent().hasExtra("isOpenpic");
        setContentView(R.layout.activity_adjust_filter);
        image = findViewById(R.id.adjust_image);
        image.setImageBitmap(source);
        sureButton = findViewById(R.id.btn_sure);
        proButton = findViewById(R.id.filter_pro_button);
        filterContainer = findViewById(R.id.filter_container);
        adjustContainer = findViewById(R.id.adjust_container);
        strengthContainer = findViewById(R.id.strength_container);
        adjustBarContainer = findViewById(R.id.adjust_bar_container);

        // Fresh items are built every time, then the saved values are copied onto them by index,
        // so the two lists must keep the same order.
        list = newAdjustList();
        if (adjustData != null) copyProgress(adjustData);

        filterView = new FilterView(this, source);
        filterView.setmListener(new FilterView.FilterListener() {
            @Override
            public void resourceFilterChanged(FilterResource item, String name, int count, int position) {
                // The cast assumes every item in FilterView is a GpuFilterItem.
                onLookChosen((GpuFilterItem) item, position);
            }
        });
        filterContainer.addView(filterView);

        adjustBar = new AdjustBar(this);
        adjustBar.setData(new AdjustBarCallbacks.OnAdjustClickListener() {
            @Override
            public void onClick(int index, AdjustItem adjustItem) {
                openAdjustItem(adjustItem);
            }
        }, list);
        adjustContainer.addView(adjustBar);

        findViewById(R.id.tab_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the slider does not run its cancel path, so the value released last
                // stays applied.
                closeAdjustItem();
                adjustContainer.setVisibility(View.GONE);
                filterContainer.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.tab_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strength bar is only hidden, not removed, so it keeps its value for the same
                // look.
                strengthContainer.setVisibility(View.GONE);
                filterContainer.setVisibility(View.GONE);
                adjustContainer.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openBuyPro(AdjustFilterActivity.this);
            }
        });
        // The look is still NOFILTER here, so only restored adjustments can trigger this first
        // render, which shows the earlier adjustments on opening.
        if (isChanged()) render();
    }

    private void copyProgress(ArrayList<AdjustItem> from) {
        // Copies up to the length of the shorter list. The changed flag is worked out again rather
        // than copied: for highlights (default 100), a saved 100 counts as unchanged.
        for (int i = 0; i < list.size() && i < from.size(); i++) {
            AdjustItem item = list.get(i);
            AdjustItem old = from.get(i);
            item.setProgress(old.getProgress());
            item.setLastProgress(old.getLastProgress());
            item.setChanged(old.getProgress() != -1 && old.getProgress() != old.getDefaultProgress());
        }
    }

    private ArrayList<AdjustItem> newAdjustList() {
        // The order of the items is the index that copyProgress matches saved values by; putting
        // items in a new place or order would move restored values onto the wrong adjustment.
        ArrayList<AdjustItem> items = new ArrayList<>();
        items.add(new AdjustItem(false, R.drawable.btn_brightness_pressed, AdjustItem.BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
        items.add(new AdjustItem(false, R.drawable.btn_contrast_pressed, AdjustItem.CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
        items.add(new AdjustItem(false, R.drawable.btn_warmth_pressed, AdjustItem.WARMTH, 200, 0, 0, R.drawable.btn_warmth));
        items.add(new AdjustItem(false, R.drawable.btn_saturation_pressed, AdjustItem.SATURATION, 200, 0, 0, R.drawable.btn_saturation));
        items.add(new AdjustItem(false, R.drawable.btn_adjust_color_selected, AdjustItem.COLOR, 360, 0, 0, R.drawable.btn_adjust_color));
        items.add(new AdjustItem(false, R.drawable.btn_highlights_pressed, AdjustItem.HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
        items.add(new AdjustItem(false, R.drawable.btn_sharpen_pressed, AdjustItem.SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
        items.add(new AdjustItem(false, R.drawable.btn_vignette_pressed, AdjustItem.VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));
        return items;
    }

    /** A look for pro users shows the pro button in place of confirm to users without pro. */
    private void onLookChosen(GpuFilterItem item, int position) {
        // The look is still rendered while locked, so the preview shows it even though only the
        // pro button can be pressed.
        boolean locked = item.isPro() && !ProStatus.isPro(this);
        proButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        sureButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        int last = lookPos;
        lookPos = position;
        // lookPos is updated before this check, so a third tap on the same look opens the bar
        // again; position 0 never opens a bar.
        if (position != 0 && position == last) {
            showStrengthBar();
            return;
        }
        strengthContainer.setVisibility(View.GONE);
        look = item.getFilterType();
        // A new look starts at full strength, and the old bar is removed so the next one is built
        // with the new strength value.
        strength = 100;
        if (strengthBar != null) {
            strengthContainer.removeView(strengthBar);
            strengthBar = null;
        }
        render();
    }

    private void showStrengthBar() {
        // Built on first need with the current strength and kept while the same look stays
        // selected.
        if (strengthBar == null) {
            strengthBar = new AdjustFilterBar(this, strength);
            strengthBar.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Only the value at finger-up is used; moving the bar does nothing, so each
                    // drag causes one render.
                    strength = progress;
                    render();
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                }
            });
            strengthBar.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the bar; the strength stays as it is.
                    strengthContainer.setVisibility(View.GONE);
                }
            });
            strengthContainer.addView(strengthBar);
        }
        strengthContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The slider of one adjustment. A bar of max 200 is centred and shows half its progress.
     * Lifting the finger applies the value; OK keeps it, cancel goes back to the value kept last.
     */
    private void openAdjustItem(final AdjustItem item) {
        // Only one slider can be open at a time; any earlier one is removed first.
        closeAdjustItem();
        adjustBarLayout = new AdjustBarLayout(this);
        // A bar with max 200 is shown centred and shows half its progress, e.g. a progress of 150
        // shows 75; other bars get their own max and show the raw value.
        final boolean centred = item.getMax() == 200;
        adjustBarLayout.setRightdian(centred);
        if (!centred) adjustBarLayout.setmax(item.getMax());
        // An item that was never set opens at its default.
        int progress = item.getProgress() == -1 ? item.getDefaultProgress() : item.getProgress();
        adjustBarLayout.setProgress(progress);
        adjustBarLayout.setValueText(centred ? progress / 2 : progress);
        adjustBarLayout.setCentertv(item.getTitle());
        adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustBarLayout.setValueText(centred ? progress / 2 : progress);
            }

            @Override
            public void onFinished(int progress) {
                // Releasing the slider writes the value into the shared item and renders the whole
                // preview again.
                item.setProgress(progress);
                item.setChanged(progress != item.getDefaultProgress());
                render();
            }
        });
        adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK makes the current value the one a later cancel goes back to.
                item.setLastProgress(item.getProgress());
                closeAdjustItem();
                adjustBar.refresh();
            }
        });
        adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the value kept last and renders only if the preview was showing
                // a different value.
                boolean moved = item.getProgress() != item.getLastProgress();
                item.setProgress(item.getLastProgress());
                item.setChanged(item.getProgress() != item.getDefaultProgress());
                if (moved) render();
                closeAdjustItem();
                adjustBar.refresh();
            }
        });
        adjustBarContainer.addView(adjustBarLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adjustBarContainer.setVisibility(View.VISIBLE);
    }

    private void closeAdjustItem() {
        // Also runs when no slider is open; then it only hides the container.
        if (adjustBarLayout != null) {
            adjustBarContainer.removeView(adjustBarLayout);
            adjustBarLayout = null;
        }
        adjustBarContainer.setVisibility(View.GONE);
    }

    private boolean isChanged() {
        // A chosen look counts as a change even at strength 0; an item counts when its progress is
        // set and differs from its default.
        if (look != FilterType.NOFILTER) return true;
        for (AdjustItem item : list) {
            if (item.getProgress() != -1 && item.getProgress() != item.getDefaultProgress()) return true;
        }
        return false;
    }

    /** Every adjustment on its own filter, then the look at its strength. */
    private AdjustInfo buildFilter() {
        // A new chain is built on each call and every item's value is written into it, defaults
        // included.
        AdjustInfo info = new AdjustInfo();
        for (AdjustItem item : list) {
            int p = item.getProgress() == -1 ? item.getDefaultProgress() : item.getProgress();
            switch (item.getType()) {
                case AdjustItem.BRIGHTNESS:
                    info.getBrightnessFilter().setValue(AdjustValueConverter.toBrightness(p));
                    break;
                case AdjustItem.CONTRAST:
                    info.getContrastFilter().setValue(AdjustValueConverter.toContrast(p));
                    break;
                case AdjustItem.WARMTH:
                    info.getWarmthFilter().setValue(AdjustValueConverter.toWarmth(p));
                    break;
                case AdjustItem.SATURATION:
                    info.getSaturationFilter().setValue(AdjustValueConverter.toSaturation(p));
                    break;
                case AdjustItem.COLOR:
                    // The hue filter gets the raw progress; it has no converter.
                    info.getHueFilter().setValue(p);
                    break;
                case AdjustItem.HIGHLIGHTS:
                    // Highlights at its default 100: t = 0, so the parameters become 1 and 0
                    // (unchanged); at 50, t = -0.5, giving 0.5 and 0, which darkens the
                    // highlights.
                    AdjustValueConverter.applyValue(info.getHighlightFilter(), p);
                    break;
                case AdjustItem.SHARPEN:
                    // Sharpen 50 gives 50 / 25 = 2.
                    info.getSharpenFilter().setValue(AdjustValueConverter.toSharpen(p), 0);
                    break;
                case AdjustItem.VIGNETTE:
                    // Vignette 50: the ring starts at 1 - 0.7 × 0.5 = 0.65 and ends at 1.10.
                    AdjustValueConverter.applyValue(info.getVignetteFilter(), p);
                    break;
            }
        }
        // The look filter is made again on every call, so its strength starts from the factory's
        // full value.
        lookFilter = null;
        if (look != FilterType.NOFILTER) {
            lookFilter = GPUFilterFactory.createFilterForType(this, look);
            // The group passes the strength to each member: VINTAGE at 60 sets sepia 0.6 × 0.6 =
            // 0.36 and contrast 1 + 0.2 × 0.6 = 1.12.
            lookFilter.setIntensity(strength / 100f, 3);
            info.getFilterGroup().addFilter(lookFilter);
        }
        return info;
    }

    /** Renders the preview; a result that comes after a newer change is dropped. */
    private void render() {
        // buildFilter runs even when nothing has changed, so lookFilter is cleared after a return
        // to no look.
        final AdjustInfo info = buildFilter();
        // The counter goes up before the early return, so a render still running from an earlier
        // change cannot cover the restored original picture.
        final int count = ++renderCount;
        if (!isChanged()) {
            image.setImageBitmap(source);
            return;
        }
        GpuFilterHelper.applyFilter(source, info.getFilter(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // A null result, an out-of-date result or a closing screen leaves the preview as
                // it is.
                if (count == renderCount && bitmap != null && !isFinishing()) {
                    image.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void confirm() {
        final AdjustInfo info = buildFilter();
        // Nothing to apply: the original is saved and returned without a render.
        if (!isChanged()) {
            finishWith(source, info);
            return;
        }
        GpuFilterHelper.applyFilter(source, info.getFilter(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // A failed render keeps the screen open with a message; no result is published.
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), R.string.filter_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(bitmap, info);
            }
        });
    }

    private void finishWith(Bitmap result, AdjustInfo info) {
        // The static fields are written before finish so whoever receives the result or event can
        // read them; adjustData takes this list itself, not a copy.
        BitmapSaver.saveBitmap(AppConfig.adjustPicName, result);
        filterResult = result;
        currentFilter = info;
        pendingFilter = lookFilter;
        adjustData = list;
        if (fromFilterMenu) {
            // The untouched original is also saved under filterSourceKey.
            BitmapSaver.saveBitmap(BitmapSaver.filterSourceKey, source);
            Map<String, Object> map = new HashMap<>();
            map.put("type", "AddFilterFinish");
            EventBus.getDefault().post(map);
        } else {
            // With an intent: the theme editor drops results that carry none.
            setResult(RESULT_OK, new android.content.Intent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves the static fields unchanged, so the last confirmed state remains for the next
        // opening.
        setResult(RESULT_CANCELED);
        finish();
    }
}
