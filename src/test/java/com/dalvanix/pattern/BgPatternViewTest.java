/*
 * Robolectric tests for the background pattern panel. openPanel builds it in a bare
 * AppCompatActivity with a PatternListener that logs each callback into calls and keeps tile
 * bitmaps in tiles and the last adjusted PatternBean. Tests tap tiles on the diy, foto and
 * downloaded-pack pages, drive the adjust panel's colour list and sliders, and check when
 * RandomImageBar shows its download banner. The banner list, auto colours and selected page and
 * item are static and reset before each test. Every grid is measured and laid out before a holder
 * is looked up.
 */
package com.dalvanix.pattern;

import static com.example.module_shop.shop.MaterialServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.pattern.bean.PatternBean;
import com.example.module_shop.R.id;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.activity.BannerLayoutActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.PatternImageRes;

@RunWith(RobolectricTestRunner.class)
public class BgPatternViewTest {
    private AppCompatActivity host;
    private BgPatternView panel;
    private final List<String> calls = new ArrayList<>();
    /**
     * Tile bitmaps passed to setRandomBackground, in call order.
     */
    private final List<Bitmap> tiles = new ArrayList<>();
    /**
     * The PatternBean from the latest setAdjustAndColor call; the slider checks read it back.
     */
    private PatternBean adjusted;
    private MaterialServer server;

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        PatternBannerManager.banners = null;
        RandomImageBar.autoColors = null;
        RandomImgView.selectedItem = -1;
        // -1 for page and item marks no tile as selected at the start of each test.
        RandomImgView.selectedPage = -1;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The collage editor's addPatternView: the panel and its listener, then fadeInPager on open. */
    private void openPanel() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        panel = new BgPatternView(host);
        panel.setBgclick(new PatternListener() {
            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void setAdjustAndColor(int position, PatternBean patternBean) {
                calls.add("adjust " + position);
                adjusted = patternBean;
            }

            @Override
            public void setRandomBackground(String url, Bitmap bitmap, int color) {
                calls.add("background " + url + " " + Integer.toHexString(color));
                tiles.add(bitmap);
            }

            @Override
            public void setRandomColor(int i) {
                calls.add("color " + i);
            }

            @Override
            public void setRandomLayout(int i) {
                calls.add("layout " + i);
            }

            @Override
            public void startShop() {
                calls.add("shop");
            }

            @Override
            public void showadjust() {
            }
        });
        host.setContentView(panel);
        panel.fadeInPager();
        idle();
    }

    private TabLayout tabs() {
        return panel.findViewById(R.id.tab_layout);
    }

    private RecyclerView grid(int page) {
        RecyclerView list = panel.pageViews.get(page).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // Measuring at a fixed 1080×1200 and laying out makes the RecyclerView bind holders, which
        // findViewHolderForAdapterPosition needs.
        list.layout(0, 0, 1080, 1200);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void tappingATileSetsItAsPatternAndATapAgainStepsTheLayout() {
        openPanel();
        // diy, foto, hometime; the pager opens on foto
        assertEquals(3, tabs().getTabCount());
        assertEquals(1, panel.viewPager.getCurrentItem());
        RecyclerView foto = grid(1);
        assertEquals(6, foto.getAdapter().getItemCount());

        tap(foto, 2);
        assertEquals("layout 1", calls.get(0));
        // Each tile tap reports the layout step first and then the background. The colour is
        // printed by Integer.toHexString, so ffa5e7f7 is opaque A5E7F7.
        assertEquals("background foto/3.png ffa5e7f7", calls.get(1));
        assertEquals(32, tiles.get(0).getWidth());
        // the picture's palette colours, two colours derived from its main one, then the tile colour
        List<Integer> auto = RandomImageBar.autoColors;
        assertNotNull(auto);
        assertEquals(Color.parseColor("#A5E7F7"), (int) auto.get(auto.size() - 1));
        // The list ends with the tile colour, and its total size is only bounded, 2 to 14 entries.
        assertTrue(auto.size() >= 2 && auto.size() <= 14);

        tap(foto, 2);
        assertEquals("layout 2", calls.get(2));
        // Each tap adds two entries. Further taps on the same tile give layouts 2 (index 2), then
        // 3, 4 and 5 (indexes 4, 6, 8), and the next one wraps to 1 at index 10.
        for (int i = 3; i <= 5; i++) tap(foto, 2);
        assertEquals("layout 5", calls.get(8));
        tap(foto, 2);
        assertEquals("layout 1", calls.get(10));
        // another tile keeps the layout
        tap(foto, 4);
        // Tapping tile 4 after the wrap logs layout 1 at index 12, so switching tiles does not
        // step the layout.
        assertEquals("layout 1", calls.get(12));
    }

    @Test
    public void adjustPanelReportsColourAndSliderValues() {
        openPanel();
        panel.showAdjust();
        idle();
        assertTrue(panel.isAdjustShown());
        RecyclerView colours = panel.findViewById(R.id.rec_color);
        // The colour list is laid out 4000 wide so cell 6 is bound when tapped.
        colours.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 4000, 200);
        assertEquals(25, colours.getAdapter().getItemCount());
        tap(colours, 6);
        // setAdjustAndColor receives the colour int as its first argument here, not the cell index
        // 6.
        assertEquals("adjust " + Color.parseColor("#fde372"), calls.get(0));

        SeekBar rotate = panel.findViewById(R.id.seek_rotate);
        rotate.setProgress(50);
        // Progress 50 gives a rotation of 180 in the adjusted bean, while opacity is passed
        // through unchanged (40 stays 40).
        assertEquals(180, adjusted.getRotate());
        ((SeekBar) panel.findViewById(R.id.seek_opacity)).setProgress(40);
        assertEquals(40f, adjusted.getOpacity(), 0f);
        panel.hideAdjust();
        assertTrue(!panel.isAdjustShown());
    }

    @Test
    public void diyPageOffersToAddAPictureUntilThereAreCutOuts() throws Exception {
        openPanel();
        RecyclerView diy = grid(0);
        assertEquals(View.VISIBLE, panel.pageViews.get(0).findViewById(R.id.add_layout).getVisibility());
        // With no cut-outs the DIY page has a single cell, the add cell, and its add_layout is
        // visible.
        assertEquals(1, diy.getAdapter().getItemCount());
        tap(diy, 0);
        // The add cell starts the system picker with ACTION_PICK for a result, and the test does
        // not deliver one.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The cut-out screen saves a small copy where the DIY page reads; the editor then refreshes.
        File small = new File(ResourceLoaderBase.getStorageDir(AppConfig.diyStickerSmallDir), "diy_1.png");
        // The cut-out written here is a 20×20 blank ARGB bitmap saved as PNG under
        // diyStickerSmallDir.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(small)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // grid(0) is fetched again after refreshSelection so the count is read from the current
        // page.
        panel.refreshSelection();
        idle();
        diy = grid(0);
        assertEquals(2, diy.getAdapter().getItemCount());
        tap(diy, 1);
        // DIY tiles report their file path as the url and ff000000 as colour; index 1 follows the
        // layout step logged first, as with foto tiles.
        assertEquals("background " + small.getPath() + " ff000000", calls.get(1));
    }

    @Test
    public void packDownloadedInTheShopShowsAsATabAndItsTilesLoad() throws Exception {
        openPanel();
        server = new MaterialServer().pack("pattern", "dots", 4);
        NewBannerBean dots = null;
        for (NewBannerBean bean : BaseActivity.patternList) if (bean.getIcon().equals("dots")) dots = bean;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerLayoutActivity.class)
                .putExtra("list", dots).putExtra("isFinish", true).putExtra("position", 1);
        BannerLayoutActivity sheet = Robolectric.buildActivity(BannerLayoutActivity.class, intent).setup().get();
        sheet.findViewById(id.bt_free).performClick();
        // waitFor holds the test until the fourth image exists, then idle() drains what the
        // download posted.
        waitFor(() -> new File(ResourceLoaderBase.getStorageDir("/.pattern/"), "dots/4.png").exists());
        idle();

        // The editor hears "updateMaterial" and reloads its panel.
        PatternBannerManager.loadBanners(AppConfig.applicationContext);
        panel.reload();
        idle();
        assertEquals(4, tabs().getTabCount());
        // dots takes index 2 of the banner list, and pageViews index 2 holds its page.
        assertEquals("dots", ((PatternImageRes) PatternBannerManager.getBanners(host).get(2)).getBean().getIcon());
        RecyclerView page = grid(2);
        assertEquals(View.GONE, panel.pageViews.get(2).findViewById(R.id.rl_down).getVisibility());
        assertEquals(4, page.getAdapter().getItemCount());
        ImageView first = page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg_icon_image);
        assertNotNull(first.getDrawable());
        tap(page, 1);
        // The log starts empty in each test, so the first tile tap of this pack is at index 0 and
        // reports layout 1.
        assertEquals("layout 1", calls.get(0));
        assertNotNull(tiles.get(0));
    }

    @Test
    public void packNotYetDownloadedShowsItsBannerWithAGetButtonToTheShop() {
        NewBannerBean dots = null;
        for (NewBannerBean bean : BaseActivity.patternList) if (bean.getIcon().equals("dots")) dots = bean;
        midatix.github.com.base_libs.Utils.PrefHelper.put(RuntimeEnvironment.getApplication(), "Sort", "Sort_Pattern", "dots,");
        PatternBannerManager.banners = null;
        // A pack listed but missing is not placed: the panel keeps the shipped groups.
        openPanel();
        // dots is listed in the preference but has no files, so no tab is added: still diy, foto
        // and hometime.
        assertEquals(3, tabs().getTabCount());

        RandomImageBar bar = new RandomImageBar(host);
        PatternImageRes res = new PatternImageRes();
        res.setBean(dots);
        bar.setDate(res);
        // The bar is built outside the panel from a bean alone, with setDate called before
        // initView, as in the later test.
        bar.initView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_down).getVisibility());
        bar.findViewById(R.id.click_down).performClick();
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(BannerLayoutActivity.class.getName(), shop.getComponent().getClassName());
        // The click starts the banner sheet with the pack's bean under list and isFinish true, the
        // same extras the download tests pass.
        assertEquals("dots", ((NewBannerBean) shop.getSerializableExtra("list")).getIcon());
        assertTrue(shop.getBooleanExtra("isFinish", false));
        // Showing the banner alone applies no tile, so auto colours stay null.
        assertNull(RandomImageBar.autoColors);
    }

    @Test
    public void aDownloadedPackWhoseAdIsUnwatchedStillOffersTheShop() {
        NewBannerBean stripes = null;
        for (NewBannerBean bean : BaseActivity.patternList) if (bean.getIcon().equals("stripes")) stripes = bean;
        File dir = new File(ResourceLoaderBase.getStorageDir("/.pattern/"), "stripes");
        dir.mkdirs();
        // Four files make the pack look downloaded, yet the bar still shows rl_down while its ad
        // is not hidden.
        for (int i = 1; i <= 4; i++) AppConfig.writeTextFile(new File(dir, i + ".png").getPath(), "x");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RandomImageBar bar = new RandomImageBar(host);
        PatternImageRes res = new PatternImageRes();
        res.setBean(stripes);
        bar.setDate(res);
        bar.initView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_down).getVisibility());

        midatix.github.com.base_libs.manager.StickerManager.hidePatternAd(stripes);
        // After hidePatternAd the resource gets its pattern list from initData, and a new bar
        // built from it hides rl_down.
        res.setPatterns(midatix.github.com.base_libs.bean.PatternImgBean.initData("stripes", null));
        RandomImageBar unlocked = new RandomImageBar(host);
        unlocked.setDate(res);
        unlocked.initView();
        assertEquals(View.GONE, unlocked.findViewById(R.id.rl_down).getVisibility());
    }
}
