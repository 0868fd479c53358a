/*
 * Robolectric tests for the sticker panel the editors embed. openPanel builds it in a bare
 * AppCompatActivity with a listener that copies what StickerCache hands over into added and
 * records it as used. The tests follow a sticker from a tap into the editor and the history page,
 * open the shop, reload the panel after a pack is downloaded, and reorder packs through the sort
 * screen. Packs come from MaterialServer downloads or folders written straight into the sticker
 * storage dir. The order of pack tabs comes from the Sort_Sticker preference.
 */
package com.dalvanix.newsticker.sticker;

import static com.example.module_shop.shop.MaterialServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.StickerSortActivity;
import com.dalvanix.newsticker.cache.StickerCache;
import com.dalvanix.newsticker.cache.StickerManager;
import com.example.module_shop.R.id;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.activity.BannerLayoutActivity;
import com.example.module_shop.shop.activity.ShopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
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
import midatix.github.com.base_libs.resource.StickerImageRes;
import midatix.github.com.base_libs.sticker.StickerImage;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    private org.robolectric.android.controller.ActivityController<AppCompatActivity> hostController;
    private AppCompatActivity host;
    private StickerPanel panel;
    /**
     * Every sticker the listener received, in the order StickerCache listed them.
     */
    private final List<StickerImage> added = new ArrayList<>();
    private MaterialServer server;

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // Two StickerManager classes are used here. This fully qualified one holds the static
        // group list read by tabIcon; the imported one records used stickers for the history page.
        midatix.github.com.base_libs.manager.StickerManager.stickers = null;
        StickerCache.nameList = null;
        StickerCache.resMap = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The host's window goes with it, so its pager is not measured again in the next test.
        if (hostController != null) hostController.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the panel in an editor window the way the editors do, with their listener. */
    private void openPanel() {
        hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = hostController.get();
        panel = new StickerPanel(host);
        panel.showPager();
        panel.setStickerClick(new StickerPanel.StickerListener() {
            @Override
            public void addSticker() {
                // The editors' doSticker: add each handed-over sticker and record it as used.
                for (String name : StickerCache.nameList) {
                    added.add(StickerCache.resMap.get(name));
                    StickerManager.getInstance(host).add(StickerCache.resMap.get(name));
                }
                // Clearing the cache after reading it means the next hand-over starts from null,
                // the same state setUp creates.
                StickerCache.nameList = null;
                StickerCache.resMap = null;
            }

            @Override
            public void startShop() {
                AppConfig.startShopActivity(host, 1);
            }

            @Override
            public void close() {
            }
        });
        host.setContentView(panel);
        idle();
    }

    private TabLayout tabs() {
        return panel.findViewById(R.id.tab_layout);
    }

    private RecyclerView page(int index) {
        // pageViews holds one view per tab, indexed like the tabs, each with its own rec_sticker
        // grid.
        return panel.pageViews.get(index).findViewById(R.id.rec_sticker);
    }

    private String tabIcon(int index) {
        // Entry index matches tab index, so tabIcon(2) names the group on the third tab.
        return ((StickerImageRes) midatix.github.com.base_libs.manager.StickerManager.getStickers(host).get(index))
                .getBean().getIcon();
    }

    @Test
    public void tappedStickerGoesToTheEditorAndThenToHistory() {
        openPanel();
        assertEquals(3, tabs().getTabCount());
        assertEquals("foto", tabIcon(2));
        ViewPager pager = panel.findViewById(R.id.mypager);
        assertEquals(2, pager.getCurrentItem());

        // Cell 3 of foto is foto_4.png, since cells count from 0 and file names from 1; one tap
        // hands it straight to the editor.
        page(2).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_icon).performClick();
        idle();
        assertEquals(1, added.size());
        assertEquals("stickers/foto_4.png", added.get(0).getName());

        // The history page shows the used sticker after the panel is closed, and so does the picker's.
        assertEquals(0, page(0).getAdapter().getItemCount());
        panel.findViewById(R.id.finish_bglist).performClick();
        idle();
        assertEquals(1, page(0).getAdapter().getItemCount());
        // The used sticker is copied into the history dir with the slash of its name replaced by
        // an underscore.
        assertTrue(new File(ResourceLoaderBase.getStorageDir("/.history/"), "stickers_foto_4.png").exists());

        // A fresh picker activity reads the same stored history, so its history list shows the
        // sticker too.
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        idle();
        RecyclerView history = picker.findViewById(R.id.rec_history);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.history_empty).getVisibility());
    }

    @Test
    public void shopButtonOpensTheShopOnItsStickerPage() {
        openPanel();
        panel.findViewById(R.id.shop).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("status", -1));
        // Opening the shop also hides the pro icon and stores ShowStickerPro as false under
        // Show_Pro.
        assertEquals(View.GONE, panel.findViewById(R.id.icon_pro).getVisibility());
        assertEquals(false, PrefHelper.get(host, "Show_Pro", "ShowStickerPro", true));
    }

    @Test
    public void packDownloadedInTheShopShowsAsATabWithItsStickers() throws Exception {
        openPanel();
        assertEquals(3, tabs().getTabCount());
        // Serves a sticker pack named cute with four images to the download code; tearDown stops
        // it.
        server = new MaterialServer().pack("stickers", "cute", 4);
        NewBannerBean cute = null;
        for (NewBannerBean bean : BaseActivity.stickerList) if (bean.getIcon().equals("cute")) cute = bean;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerLayoutActivity.class)
                .putExtra("list", cute).putExtra("isFinish", true).putExtra("position", 1);
        // The banner sheet gets the pack's bean, isFinish true and position 1 as extras, and
        // bt_free starts the download.
        BannerLayoutActivity sheet = Robolectric.buildActivity(BannerLayoutActivity.class, intent).setup().get();
        sheet.findViewById(id.bt_free).performClick();
        // The download is awaited through waitFor until the fourth image file exists, and only
        // then is the main looper drained.
        waitFor(() -> new File(ResourceLoaderBase.getStorageDir("/.stickers/"), "cute/4.png").exists());
        idle();

        // The shop tells the open editor that the stickers changed; the editor reloads its panel.
        panel.reload();
        idle();
        assertEquals(4, tabs().getTabCount());
        assertEquals("cute", tabIcon(3));
        tabs().getTabAt(3).select();
        idle();
        RecyclerView cutePage = page(3);
        assertEquals(4, cutePage.getAdapter().getItemCount());
        ImageView first = cutePage.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon);
        waitFor(() -> first.getDrawable() != null);
        assertNotNull(first.getDrawable());
    }

    @Test
    public void reloadWithOnlyTheFixedGroupsKeepsFotoSelected() {
        // E.g. the shop deleted the last pack: the panel reloads with history, online and foto.
        openPanel();
        panel.reload();
        idle();
        // After a reload with no packs, selection returns to tab 2, the foto group.
        assertEquals(2, tabs().getSelectedTabPosition());
    }

    @Test
    public void lastTabOpensTheSortScreenWhichReordersTheGroups() {
        // Three packs already downloaded from the shop, in the order of their downloads.
        for (String icon : new String[]{"cute", "star", "party"}) {
            // Each pack is made as a folder of four short text files named 1.png to 4.png, not
            // image data.
            File dir = new File(ResourceLoaderBase.getStorageDir("/.stickers/"), icon);
            dir.mkdirs();
            for (int i = 1; i <= 4; i++) {
                AppConfig.writeTextFile(new File(dir, i + ".png").getPath(), "x");
            }
        }
        for (NewBannerBean bean : BaseActivity.stickerList) if (bean.getIcon().equals("party")) {
            midatix.github.com.base_libs.manager.StickerManager.hideAd(bean);
        }
        // Sort_Sticker stores the packs in download order, each followed by a comma. The panel
        // shows them reversed, so party (last) gets tab 3 and cute (first) gets tab 5.
        PrefHelper.put(RuntimeEnvironment.getApplication(), "Sort", "Sort_Sticker", "cute,star,party,");

        openPanel();
        // history, online, foto, the packs last-downloaded first, then the sort item
        assertEquals(7, tabs().getTabCount());
        assertEquals("party", tabIcon(3));
        assertEquals("cute", tabIcon(5));
        assertEquals("setting", tabIcon(6));

        tabs().getTabAt(6).select();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(StickerSortActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sticker", started.getStringExtra("type"));
        // Selecting the sort item starts StickerSortActivity and, after a delay, moves the
        // selection back to the last pack tab, 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(5, tabs().getSelectedTabPosition());

        // The sort screen lists the packs as the panel does; "up" on cute moves it above star.
        StickerSortActivity sort = Robolectric.buildActivity(StickerSortActivity.class, started).setup().get();
        idle();
        RecyclerView list = sort.findViewById(R.id.sort_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The list shows the packs in the panel's order (party, star, cute), so position 2 is
        // cute.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.sort_up).performClick();
        idle();
        sort.findViewById(R.id.sort_back).performClick();
        idle();
        assertTrue(sort.isFinishing());
        // Moving cute above star gives party, cute, star on screen, and the preference stores the
        // reverse, star,cute,party,.
        assertEquals("star,cute,party,", PrefHelper.get(sort, "Sort", "Sort_Sticker", ""));
        // The open panel already shows the new order when the sort screen finishes, without a
        // reload call from the test.
        assertEquals("party", tabIcon(3));
        assertEquals("cute", tabIcon(4));
        assertEquals("star", tabIcon(5));
    }
}
