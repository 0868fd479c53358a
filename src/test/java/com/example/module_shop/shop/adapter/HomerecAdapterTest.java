/*
 * Robolectric tests drive the shop module's home grid and font list inside NewHomeActivity,
 * checking which screen each row starts, what each row shows, and how downloads and the licence
 * page behave. Each test gets a fresh MaterialServer preloaded with the "Pacifico" font and is
 * subscribed to the default EventBus, so Map events posted by the code under test collect in the
 * posted list. Most tests build an activity, idle the main looper so posted work runs, and then
 * read the started intents from the Robolectric shadow in the order they were started.
 */
package com.example.module_shop.shop.adapter;

import static com.example.module_shop.shop.MaterialServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.view.MyScrollView;
import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.example.module_shop.R;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.activity.BannerTestActivity;
import com.example.module_shop.shop.activity.FontItemActivity;
import com.example.module_setting.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

@RunWith(RobolectricTestRunner.class)
public class HomerecAdapterTest {
    private MaterialServer server;
    /**
     * Collects every Map event delivered while this test instance is registered, in arrival order,
     * so index 0 is the first event posted.
     */
    public final List<Map<?, ?>> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(Map<?, ?> message) {
        posted.add(message);
    }

    @Before
    public void setUp() throws Exception {
        server = new MaterialServer().font("Pacifico");
        // Registration is undone in tearDown because the default bus is a process-wide singleton;
        // a leftover subscriber from an earlier test would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs every task due in that time,
        // including delayed posts, so deferred binding finishes before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void homeGridOpensTheFontListOrTheItemDetail() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        idle();
        RecyclerView grid = home.findViewById(com.rm.piceditor.R.id.myrec);
        // The adapter is backed by the static homeList, so its count must match that list exactly.
        assertEquals(BaseActivity.homeList.size(), grid.getAdapter().getItemCount());
        assertEquals("Cute", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // getNextStartedActivityForResult removes the entry it returns, so each click's intent is
        // read right after that click: the first read sees the font start and the second sees the
        // detail start.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult fonts = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FontItemActivity.class.getName(), fonts.intent.getComponent().getClassName());
        // Row 0 is the font entry: it opens the font list under request code 1003 and passes its
        // bean, whose icon is "font_pack", as the "list" extra.
        assertEquals(1003, fonts.requestCode);
        assertEquals("font_pack", ((NewBannerBean) fonts.intent.getSerializableExtra("list")).getIcon());

        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BannerTestActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("cute", ((NewBannerBean) detail.intent.getSerializableExtra("list")).getIcon());
        // A sticker row passes its own adapter position, so row 1 sends 1 as "position".
        assertEquals(1, detail.intent.getIntExtra("position", -1));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRowShowsTheBannerPictureThatTheHostServes() throws Exception {
        // The server holds the picture before the activity is built, because the row can request
        // it as soon as it is bound.
        server.put("banner/sticker/cute.png", MaterialServer.png(java.awt.Color.BLUE));
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(com.rm.piceditor.R.id.myrec);
        // Loading is asynchronous, so the test polls until the image view holds a decoded bitmap
        // instead of idling for a fixed time.
        waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.showimg)).getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.showimg)).getDrawable()).getBitmap();
        assertEquals(android.graphics.Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void theFontRowShowsNoGroupIconAfterTheHomeGridRebinds() {
        org.robolectric.android.controller.ActivityController<NewHomeActivity> home =
                Robolectric.buildActivity(NewHomeActivity.class).setup();
        idle();
        // Pausing and resuming makes the home grid bind again; the check is that the font row's
        // group icon is still empty afterwards.
        home.pause().resume();
        idle();
        RecyclerView grid = home.get().findViewById(com.rm.piceditor.R.id.myrec);
        assertEquals("font", BaseActivity.homeList.get(0).getGroup());
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        assertNull(((ImageView) row.findViewById(R.id.banner_icon)).getDrawable());
    }

    @Test
    public void tappingAStickerRowsBadgeOpensItsDetail() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        idle();
        View row = ((RecyclerView) home.findViewById(com.rm.piceditor.R.id.myrec)).getChildAt(1);
        View badge = row.findViewById(R.id.rl_text);
        int[] rowAt = new int[2], badgeAt = new int[2];
        row.getLocationInWindow(rowAt);
        badge.getLocationInWindow(badgeAt);
        // Coordinates are the badge's centre relative to the row, since the row receives the
        // events; for a badge at window x 40, a row at x 10 and a badge width of 60, x = 40 - 10 +
        // 30 = 60.
        float x = badgeAt[0] - rowAt[0] + badge.getWidth() / 2f, y = badgeAt[1] - rowAt[1] + badge.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 10 ms after the down completes a tap inside the badge; Android posts the
        // resulting click to the main looper, hence the idle before the intent is read.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BannerTestActivity.class.getName(), detail.intent.getComponent().getClassName());
    }

    @Test
    public void theFontListsLicenceLinkShowsTheShippedLicencePage() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        idle();
        ((RecyclerView) home.findViewById(com.rm.piceditor.R.id.myrec)).getChildAt(0).performClick();
        FontItemActivity list = Robolectric.buildActivity(FontItemActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();

        list.findViewById(R.id.shop_copyright).performClick();
        ShadowActivity.IntentForResult link = shadowOf(list).getNextStartedActivityForResult();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link.intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(com.example.module_setting.R.id.web_view)).getLastLoadedUrl();
        // The licence page is an app asset, so stripping the asset URL prefix gives the path to
        // open and read back.
        assertTrue(url.startsWith("file:///android_asset/"));
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("DejaVu Sans Mono") && html.contains("Bitstream Vera"));
        }

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The web page's result is handed back to the font list, which must stay open after
        // returning from the licence page.
        shadowOf(list).receiveResult(link.intent, shadowOf(page).getResultCode(), null);
        assertFalse(list.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyGridItemIsReachedByScrollingTheHomePage() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().visible().get();
        idle();
        RecyclerView grid = home.findViewById(com.rm.piceditor.R.id.myrec);
        MyScrollView page = home.findViewById(com.rm.piceditor.R.id.myscroll);
        // Every item has a laid-out child, so the grid shows all rows at once and reaching the
        // last one depends on scrolling the outer MyScrollView.
        assertEquals(grid.getAdapter().getItemCount(), grid.getChildCount());
        // Scrolling by the full content height overshoots; the scroll view clamps it to the
        // furthest reachable offset.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        View last = grid.getChildAt(grid.getChildCount() - 1);
        int[] lastAt = new int[2], pageAt = new int[2];
        last.getLocationOnScreen(lastAt);
        page.getLocationOnScreen(pageAt);
        // After the furthest scroll, the last row's bottom on screen must lie within the scroll
        // view's visible bottom.
        assertTrue(lastAt[1] + last.getHeight() <= pageAt[1] + page.getHeight());
    }

    @Test
    public void aFontDownloadedFromTheFontListIsReportedToTheTextScreen() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FontItemActivity.class)
                .putExtra("list", BaseActivity.fontList.get(0)).putExtra("position", 0);
        FontItemActivity list = Robolectric.buildActivity(FontItemActivity.class, intent).setup().get();
        idle();
        RecyclerView fonts = list.findViewById(R.id.rcy_banner);
        // The first pack lists two entries; clicking the first downloads the server's Pacifico
        // font into the ".font" storage folder.
        assertEquals(2, fonts.getAdapter().getItemCount());

        fonts.getChildAt(0).performClick();
        waitFor(() -> !posted.isEmpty());
        // The download is reported as a Map whose "type" is "RefreshFont".
        assertEquals("RefreshFont", posted.get(0).get("type"));
        assertTrue(new File(ResourceLoaderBase.getStorageDir("/.font/"), "Pacifico.ttf").exists());

        // Pressing back after a download returns result code 1005 and closes the list.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1005, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }
}
