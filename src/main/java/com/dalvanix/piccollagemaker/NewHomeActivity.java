/*
 * Hosts the two pages of a ViewPager and reaches them through the pager adapter: index 0 is cast
 * to HomeFragment and index 1 to DraftListFragment. Home actions start screens by their class-name
 * strings, some with a boolean mode extra. Draft actions go through the drafts page. The banner ad
 * is asked for after the pager's first layout pass and ends up in the home page. The back button
 * first closes an open popup. On the drafts page it either leaves select mode or returns to the
 * home page. Only on the home page does it fall through to the default.
 */
package com.dalvanix.piccollagemaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.piccollagemaker.viewpager.DraftListFragment;
import com.dalvanix.piccollagemaker.viewpager.HomeFragment;
import com.dalvanix.piccollagemaker.viewpager.HomePagerAdapter;
import com.example.admanager.AdManager;
import com.example.module_adview_google.ads.AdViewLoader;
import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.network.NetworkState;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: a pager with the home page (0) and the drafts page (1). The extra "draft" opens
 * the drafts page.
 */
public class NewHomeActivity extends BaseActivity {
    /**
     * A container for overlay views; while it is visible and has children, the back button only
     * empties and hides it.
     */
    public ViewGroup popupLayout;
    /**
     * Runs on the main looper, so openDrafts changes the pager on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 0: the app slot's own action, the drafts page.
            if (msg.what == 0) {
                openDrafts();
            }
        }
    };
    private ViewPager viewPager;
    private HomePagerAdapter adapter;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        popupLayout = findViewById(R.id.popupLayout);
        viewPager = findViewById(R.id.home_pager);
        adapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A launch with the "draft" extra set to true goes straight to the drafts page.
        if (getIntent().getBooleanExtra("draft", false)) {
            openDrafts();
        }
        // Asked once the pager has laid out its pages, so the home page can take the banner.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadHomeAd();
            }
        });
    }

    /**
     * The home banner, below the grid: asked for unless the user is pro or this is a debug build.
     * A filled ad goes into the home page's slot; no ad leaves the slot hidden.
     */
    private void loadHomeAd() {
        // Also stops if the activity is finishing, because this runs later from a posted task.
        if (isFinishing() || ProStatus.isPro(this) || AppConfig.isDebug) return;
        Map<String, String> keys = new HashMap<>();
        // Both unit keys are looked up by name in NetworkState, and AdManager is given the pair.
        keys.put("GoogleNative", NetworkState.getInstance().getValue("nativebanner_home"));
        keys.put("GoogleAdaptive", NetworkState.getInstance().getValue("homeBannerkey"));
        adManager = new AdManager(this, keys);
        adManager.setLoadListener(new AdManager.LoadListener() {
            @Override
            public void loaded(View view) {
                // Pro status is checked again, since it can change while the ad loads; a pro user
                // gets no ad view.
                if (ProStatus.isPro(NewHomeActivity.this)) return;
                homeFragment().setAdView(view);
            }

            @Override
            public void loadError() {
                // A failed load hides the home page's ad slot.
                homeFragment().hideAdView();
            }
        });
        adManager.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released and cleared so no loaded ad outlives the activity.
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new extras.
        setIntent(intent);
        if (intent.getBooleanExtra("draft", false)) {
            openDrafts();
        }
    }

    private HomeFragment homeFragment() {
        // The cast assumes page 0 is the HomeFragment; anything else throws ClassCastException.
        return (HomeFragment) adapter.getItem(0);
    }

    private DraftListFragment draftFragment() {
        return (DraftListFragment) adapter.getItem(1);
    }

    private void startByName(String className, String modeKey) {
        // The target is named by a string. The mode key, if one is given, is added as an extra set
        // to true, so that screen can tell which mode was asked for.
        Intent intent = new Intent().setClassName(this, className);
        if (modeKey != null) {
            intent.putExtra(modeKey, true);
        }
        startActivity(intent);
    }

    public void opencollage() {
        startByName("com.example.module_gallery.GalleryActivity", AppConfig.isCollageKey);
    }

    public void opencollagefordiy() {
        startByName("com.example.module_gallery.GalleryActivity", AppConfig.isDiyKey);
    }

    public void openonepic() {
        startByName("com.example.module_gallery.GalleryActivity", AppConfig.isOnePicKey);
    }

    public void openlongpic() {
        startByName("com.example.module_gallery.GalleryActivity", AppConfig.isLongPicKey);
    }

    public void opentheme() {
        startByName("com.dalvanix.common.activity.ChooseThemeActivity", null);
    }

    public void openPro() {
        AppConfig.openBuyPro(this);
    }

    public void openSettings() {
        startByName("com.example.module_setting.SettingActivity", null);
    }

    public void openMore() {
        AppConfig.startShopActivity(this, 0);
    }

    public void openDrafts() {
        viewPager.setCurrentItem(1);
    }

    public void closeDraftPage() {
        viewPager.setCurrentItem(0);
    }

    public void openDraft() {
        draftFragment().openDraft2();
    }

    public void showBalloonAd() {
        // The ad loader is a static instance, and this does nothing while it is null.
        if (AdViewLoader.instance != null) {
            AdViewLoader.instance.show();
        }
    }

    public void showDeleteDraftsDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.draft_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the user confirms; cancel just closes the dialog.
                        draftFragment().deleteSelectedDrafts();
                    }
                })
                .show();
    }

    public void showRenameDialog(String currentName) {
        final EditText editText = new EditText(this);
        // A fixed id lets the field's text be saved and restored with the dialog.
        editText.setId(R.id.rename_edit);
        editText.setSingleLine(true);
        editText.setText(currentName);
        editText.selectAll();
        new AlertDialog.Builder(this)
                .setTitle(R.string.draft_rename)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leading and trailing spaces are trimmed off before the drafts page gets
                        // the name.
                        draftFragment().renameDraft(editText.getText().toString().trim());
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == 1005) {
            homeFragment().refreshList();
        } else if (requestCode == AppConfig.requestCodeSub && resultCode == AppConfig.requestCodeGallery) {
            // The result from the subscription screen hides the home ad slot.
            homeFragment().hideAdView();
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is checked first, so an open overlay takes the back press before any page
        // does.
        if (popupLayout.getVisibility() == android.view.View.VISIBLE && popupLayout.getChildCount() > 0) {
            popupLayout.removeAllViews();
            popupLayout.setVisibility(android.view.View.GONE);
            return;
        }
        if (viewPager.getCurrentItem() == 1) {
            // When exitSelectMode returns true, the pager goes back to the home page. Either way
            // the press is consumed and the activity stays open.
            if (draftFragment().exitSelectMode()) {
                closeDraftPage();
            }
            return;
        }
        super.onBackPressed();
    }
}
