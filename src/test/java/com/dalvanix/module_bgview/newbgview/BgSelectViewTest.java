/*
 * Exercises the background panel BgSelectView the way the collage editor opens it. openPanel
 * builds the panel in an AppCompatActivity, installs a listener that logs each callback as a
 * string into calls and each resource into backgrounds, then calls showPager. Tests reach tabs
 * through the TabLayout, pages through the panel's pages and pager fields, and grids by searching
 * a page for its RecyclerViews; they tap items and compare the log. Some tests first write pack
 * folders and preferences, because the tab list and its order come from storage and the sort
 * setting.
 */
package com.dalvanix.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rm.piceditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.BgImageRes;

@RunWith(RobolectricTestRunner.class)
public class BgSelectViewTest {
    private AppCompatActivity host;
    private BgSelectView panel;
    /**
     * Callback log in call order, such as "background 3" or "blur 3"; tests index it by the
     * position of the call.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each resource passed to setBackground, in order, so backgrounds.get(n) is the n-th
     * background chosen whatever other calls came between.
     */
    private final List<BgImageRes> backgrounds = new ArrayList<>();

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // Static fields outlive one test's panel, so the banner list and both bitmaps are cleared
        // before each test.
        BgBannerManager.bannerList = null;
        BgSelectView.originalBitmap = null;
        BgSelectView.scaledBitmap = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The collage editor's addBackgroundView: the panel, its listener, then showPager on open. */
    private void openPanel() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        panel = new BgSelectView(host, false);
        panel.setBgClick(new BgSelectView.BgClickListener() {
            @Override
            public void chooseimg() {
                calls.add("chooseimg");
            }

            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void setColorPicker() {
                calls.add("picker");
            }

            @Override
            public void setBackground(int position, BgImageRes res) {
                calls.add("background " + position);
                backgrounds.add(res);
            }

            @Override
            public void setbgblur(int level) {
                calls.add("blur " + level);
            }

            @Override
            public void startShop() {
                calls.add("shop");
            }
        });
        host.setContentView(panel);
        panel.showPager();
        // Runs work queued on the main looper by showPager, so tabs and pages exist before the
        // test reads them.
        idle();
    }

    private TabLayout tabs() {
        return panel.findViewById(R.id.tab_layout);
    }

    private static RecyclerView grid(View page, int index) {
        return (RecyclerView) findRecyclers(page).get(index);
    }

    /**
     * Searches depth-first in child order and does not look inside a RecyclerView it finds. Grids
     * nested in list items are therefore not counted, and index 0 is the first grid on the page.
     */
    private static List<View> findRecyclers(View view) {
        List<View> found = new ArrayList<>();
        if (view instanceof RecyclerView) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(findRecyclers(group.getChildAt(i)));
        }
        return found;
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolls, lets the scroll settle, then measures and lays out at 1080 by 1200 so the
        // holder at the position is bound. The final idle lets callbacks posted by the click run.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void shippedGroupsAreTabsAndAPictureTapSetsTheBackground() {
        openPanel();
        // colour, the four shipped picture groups, then the sort item
        assertEquals(6, tabs().getTabCount());
        // Five pages for six tabs: the sort item has no page of its own.
        assertEquals(5, panel.pagerAdapter.getCount());
        tabs().getTabAt(2).select();
        idle();
        assertEquals(2, panel.pager.getCurrentItem());
        RecyclerView dark = grid(panel.pages.get(2), 0);
        // The third group has 14 pictures; position 3 names file dark/4.jpg, since file names
        // count from 1.
        assertEquals(14, dark.getAdapter().getItemCount());
        tap(dark, 3);
        assertEquals("background 3", calls.get(0));
        assertEquals("dark/4.jpg", backgrounds.get(0).getImageFileName());
        // The resource must actually load, not just carry a name.
        assertNotNull(backgrounds.get(0).loadResourceOrAsset());

        // The finish button reports close as the second callback.
        panel.findViewById(R.id.finish_bglist).performClick();
        assertEquals("close", calls.get(1));
    }

    @Test
    public void featuredPageGivesThePhotoBlurLevelsAndThePaletteChosenInTheChooser() {
        openPanel();
        // Page 0 is the featured page: its first grid is the blur row, its second the colour row.
        FeaturedBgPage featured = (FeaturedBgPage) panel.pages.get(0);
        RecyclerView blurRow = grid(featured, 0);
        RecyclerView colours = grid(featured, 1);
        tap(blurRow, 0);
        // Tile 0 of the blur row asks the host to pick a photo instead of applying a blur.
        assertEquals("chooseimg", calls.get(0));

        // The editor hands the picked photo over and resumes the page: the blur tiles show it.
        BgSelectView.setBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // A 400 by 300 photo is scaled by a quarter to 100 by 75, keeping its aspect.
        assertEquals(100, BgSelectView.scaledBitmap.getWidth());
        assertEquals(75, BgSelectView.scaledBitmap.getHeight());
        panel.resumeFirstPage();
        idle();
        tap(blurRow, 3);
        assertEquals("blur 3", calls.get(1));
        ImageView tile = blurRow.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.bg_icon_image);
        // The blur tile shows the scaled copy, 100 px wide, not the 400 px original.
        assertEquals(100, ((android.graphics.drawable.BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());

        // colour wheel, eyedropper, then the first palette
        assertEquals(2 + BgItemProvider.PALETTES[0].length, colours.getAdapter().getItemCount());
        // Position 1 is the eyedropper. Position 4 is palette colour 4 - 2 = 2 after the two tool
        // tiles, and it arrives as the first background.
        tap(colours, 1);
        assertEquals("picker", calls.get(2));
        tap(colours, 4);
        assertEquals("background 4", calls.get(3));
        assertEquals(BgItemProvider.PALETTES[0][2], backgrounds.get(0).getImageFileName());

        // The wheel opens the palette chooser; choosing the third palette shows its colours.
        tap(colours, 0);
        ColorSelectView chooser = findChooser(panel);
        assertNotNull(chooser);
        // Lets the chooser's delayed work run before its button is tapped, and again after the
        // choice so the chooser can remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        chooser.findViewById(R.id.select_color3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The third button stores palette index 2 under COLOR_STATUS, and the colour row then
        // starts with that palette's first colour.
        assertEquals(2, PrefHelper.getValue(host, "COLOR_STATUS", "COLOR_STATUS", 0));
        assertEquals(null, findChooser(panel));
        tap(colours, 2);
        // This is the second setBackground call, hence backgrounds.get(1).
        assertEquals(BgItemProvider.PALETTES[2][0], backgrounds.get(1).getImageFileName());

        // The eyedropper's colour is shown on its tile.
        featured.setColor(Color.rgb(0x12, 0x34, 0x56));
        idle();
        ImageView picked = colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bg_icon_image);
        // The picked colour is the tile's ColorDrawable background, not its image.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), ((ColorDrawable) picked.getBackground()).getColor());
    }

    /**
     * Depth-first search returning the first ColorSelectView under the view, or null when none is
     * attached.
     */
    private static ColorSelectView findChooser(View view) {
        if (view instanceof ColorSelectView) return (ColorSelectView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorSelectView found = findChooser(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backButtonClosesAnOpenPaletteChooserFirst() {
        openPanel();
        // With no chooser open, dismissColorPanel reports false; with one open, it removes the
        // chooser and reports true.
        assertFalse(panel.dismissColorPanel());
        tap(grid(panel.pages.get(0), 1), 0);
        assertNotNull(findChooser(panel));
        assertTrue(panel.dismissColorPanel());
        assertEquals(null, findChooser(panel));
    }

    @Test
    public void lastTabOpensTheSortScreenWhoseOrderThePanelFollows() {
        // Two downloaded packs, each a folder of three files, under the panel's background storage
        // directory.
        for (String icon : new String[]{"sky", "paper"}) {
            File dir = new File(ResourceLoaderBase.getStorageDir("/.newbackgroud/"), icon);
            dir.mkdirs();
            for (int i = 1; i <= 3; i++) AppConfig.writeTextFile(new File(dir, i + ".png").getPath(), "x");
        }
        // Calls hideBgAd for the paper pack; the last test shows that without this call the pack
        // is left out of the banners.
        for (NewBannerBean bean : BaseActivity.bgList) {
            if (bean.getIcon().equals("paper")) midatix.github.com.base_libs.manager.StickerManager.hideBgAd(bean);
        }
        // The sort setting lists sky then paper, and the panel shows them reversed: paper at
        // banner 1, sky at banner 2.
        PrefHelper.put(RuntimeEnvironment.getApplication(), "Sort", "Sort_Bg", "sky,paper,");
        openPanel();
        // colour, the packs last-downloaded first, the shipped groups, the sort item
        assertEquals(8, tabs().getTabCount());
        assertEquals("paper", ((BgImageRes) BgBannerManager.getBanners(host).get(1)).getBean().getIcon());
        assertEquals("sky", ((BgImageRes) BgBannerManager.getBanners(host).get(2)).getBean().getIcon());

        // Selecting the sort tab starts BgSortActivity instead of showing a page. After 400 ms the
        // selection moves to tab 6, the last group before the sort item.
        tabs().getTabAt(7).select();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BgSortActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(6, tabs().getSelectedTabPosition());

        // The sort screen is built from the very intent the panel started.
        BgSortActivity sort = Robolectric.buildActivity(BgSortActivity.class, started).setup().get();
        RecyclerView list = sort.findViewById(com.dalvanix.newsticker.R.id.sort_list);
        tap(list, 1);
        // Moves item 1 up. Leaving with back stores the new order "paper,sky,", and the panel's
        // banners, read again, now put sky first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dalvanix.newsticker.R.id.sort_up).performClick();
        sort.onBackPressed();
        assertEquals("paper,sky,", PrefHelper.get(sort, "Sort", "Sort_Bg", ""));
        assertEquals("sky", ((BgImageRes) BgBannerManager.getBanners(host).get(1)).getBean().getIcon());
    }

    @Test
    public void shopButtonHidesTheProMarkForGood() {
        openPanel();
        // The pro mark starts shown; after the shop button it is gone and ShowBgPro is stored as
        // false.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.icon_pro).getVisibility());
        panel.findViewById(R.id.shop).performClick();
        assertEquals("shop", calls.get(0));
        assertEquals(View.GONE, panel.findViewById(R.id.icon_pro).getVisibility());
        assertEquals(false, PrefHelper.getValue(host, "Show_Pro", "ShowBgPro", true));
    }

    @Test
    public void aDownloadedPackStaysOutOfThePanelWhileItsAdIsUnwatched() {
        File dir = new File(ResourceLoaderBase.getStorageDir("/.newbackgroud/"), "paper");
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) AppConfig.writeTextFile(new File(dir, i + ".png").getPath(), "x");
        PrefHelper.put(RuntimeEnvironment.getApplication(), "Sort", "Sort_Bg", "paper,");
        // Six banners, the same count the first test sees as tabs with no pack, so the paper
        // folder and its sort entry alone do not add it.
        assertEquals(6, BgBannerManager.getBanners(RuntimeEnvironment.getApplication()).size());

        for (NewBannerBean bean : BaseActivity.bgList) {
            if (bean.getIcon().equals("paper")) midatix.github.com.base_libs.manager.StickerManager.hideBgAd(bean);
        }
        // The list is rebuilt with initBanners after hideBgAd. The pack then appears as the
        // seventh banner, at index 1 right after the first entry.
        BgBannerManager.initBanners(RuntimeEnvironment.getApplication());
        assertEquals(7, BgBannerManager.getBanners(RuntimeEnvironment.getApplication()).size());
        assertEquals("paper", ((BgImageRes) BgBannerManager.getBanners(RuntimeEnvironment.getApplication()).get(1)).getBean().getIcon());
    }
}
