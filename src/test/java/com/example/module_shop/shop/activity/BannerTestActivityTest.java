/*
 * Tests the material detail screen: it loads sample previews, downloads and unpacks packs, records
 * them in the stored sort list, and posts EventBus messages. It also covers pro and ad items and
 * the reporting of network failures. The test object subscribes to EventBus for each test and
 * collects the posted maps in order, so tests read them by index. setUp makes packs come from the
 * local server through a static downloader flag, and tearDown restores the flag and clears the two
 * properties. Helpers open the screen directly by intent or through the home grid, and run the
 * download button flow.
 */
package com.example.module_shop.shop.activity;

import static com.example.module_shop.shop.MaterialServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.module_shop.R;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.utils.DownUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.activity.BaseActivity.BannerType;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.StickerImageRes;

import com.dalvanix.piccollagemaker.NewHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class BannerTestActivityTest {
    private MaterialServer server;
    /**
     * Maps from EventBus in the order they were posted; index 0 is the first message of the test.
     */
    public final List<Map<?, ?>> posted = new ArrayList<>();

    /**
     * EventBus calls this for each posted Map while the test is registered.
     */
    @Subscribe
    public void onEvent(Map<?, ?> message) {
        posted.add(message);
    }

    @Before
    public void setUp() throws Exception {
        // Packs come from the cloud host (the local server) rather than storage.
        ResourceDownloader.preferOnline = false;
        // An earlier test may have left the static click flag false.
        AppConfig.canClick = true;
        server = new MaterialServer().pack("stickers", "cute", 4);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default bus keeps this instance and would keep filling its list in
        // later tests.
        EventBus.getDefault().unregister(this);
        ResourceDownloader.preferOnline = true;
        System.clearProperty("cloud.host");
        System.clearProperty("firebase.storage.dir");
    }

    /**
     * Returns the first item in the full list with this icon, or null.
     */
    static NewBannerBean item(String icon) {
        for (NewBannerBean b : BaseActivity.allList) if (b.getIcon().equals(icon)) return b;
        return null;
    }

    private BannerTestActivity open(String icon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerTestActivity.class)
                .putExtra("list", item(icon)).putExtra("position", 3).putExtra("isFinish", true);
        return Robolectric.buildActivity(BannerTestActivity.class, intent).setup().get();
    }

    /** The home grid's row for the item, tapped: the detail screen that it starts. */
    private static BannerTestActivity openFromHomeGrid(String icon) {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Lets half a second of home's posted work run so the grid has its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Finds the item's index in home's list and clicks the grid child at that index. This
        // relies on the child order matching the list and on that row being laid out.
        int index = 0;
        while (!BaseActivity.homeList.get(index).getIcon().equals(icon)) index++;
        ((RecyclerView) home.findViewById(com.rm.piceditor.R.id.myrec)).getChildAt(index).performClick();
        // Home starts the detail screen for a result, and its intent is reused to build the
        // screen.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BannerTestActivity.class, intent).setup().get();
    }

    /** The Download button tapped with the storage permission granted: it turns to Downloaded. */
    private static void download(BannerTestActivity detail) throws Exception {
        TextView button = detail.findViewById(R.id.btn_name);
        assertEquals(detail.getString(R.string.warning_to_notice_download), button.getText().toString());
        // Granting the permission before the click lets the download go ahead instead of stopping
        // at the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        detail.findViewById(R.id.bt).performClick();
        waitFor(() -> detail.getString(R.string.downloaded).equals(button.getText().toString()));
        assertEquals(detail.getString(R.string.downloaded), button.getText().toString());
    }

    @Test
    public void showsTheSamplesThenDownloadMarksItAndUseClosesWithTheItem() throws Exception {
        BannerTestActivity detail = open("cute");
        RecyclerView samples = detail.findViewById(R.id.rec);
        waitFor(() -> samples.getAdapter() != null && samples.getChildCount() > 0
                && ((ImageView) samples.getChildAt(0).findViewById(R.id.pattern_iv)).getDrawable() != null);
        // The four-picture pack gives five sample rows, and the three-picture packs below give
        // four, one more than the pictures packed.
        assertEquals(5, samples.getAdapter().getItemCount());
        assertNotNull(((ImageView) samples.getChildAt(0).findViewById(R.id.pattern_iv)).getDrawable());
        // Opening the screen already fetches the zip into storage before any tap.
        assertTrue(new File(ResourceLoaderBase.getStorageDir("/.stickers/"), "cute.zip").exists());

        // The button asks for the storage permission first; the user grants it.
        download(detail);
        // The download records the item in the stored sort list, and its files are then found.
        assertTrue(DownUtil.isInSort(item("cute")));
        assertFalse(StickerManager.isFileMissing(item("cute")));
        StickerManager.loadStickers(detail);
        boolean inPanel = false;
        // Sets the flag if any loaded sticker belongs to this item.
        for (ImageRes res : StickerManager.stickers) inPanel |= ((StickerImageRes) res).getBean().getIcon().equals("cute");
        assertTrue(inPanel);
        // The first message the download posts is an updateMaterial one.
        assertEquals("updateMaterial", posted.get(0).get("type"));

        // After the download the same button acts as Use: it posts skipMaterial with the icon,
        // returns 1006 and closes.
        detail.findViewById(R.id.bt).performClick();
        assertEquals("skipMaterial", posted.get(1).get("type"));
        assertEquals("cute", posted.get(1).get("icon"));
        assertEquals(1006, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBrokenPackIsNotMarkedDownloaded() throws Exception {
        File zip = new File(server.root, "stickers/cute.zip");
        // The zip, cut to its first 60 bytes, still reaches storage but cannot be unpacked.
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 60));
        BannerTestActivity detail = open("cute");
        waitFor(() -> new File(ResourceLoaderBase.getStorageDir("/.stickers/"), "cute.zip").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        detail.findViewById(R.id.bt).performClick();
        // After a second of looper time the item must still be out of the sort list, and the
        // button must keep its download label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(DownUtil.isInSort(item("cute")));
        assertEquals(detail.getString(R.string.warning_to_notice_download),
                ((TextView) detail.findViewById(R.id.btn_name)).getText().toString());
    }

    @Test
    public void aPackWhoseNameEndsAStoredOneIsDownloadedAndListedApart() throws Exception {
        // Seeds the sort list with supercute, whose name ends in cute, to check that cute is not
        // taken as already present.
        PrefHelper.put(RuntimeEnvironment.getApplication(), "Sort", "Sort_Sticker", "supercute,");
        BannerTestActivity detail = open("cute");
        waitFor(() -> new File(ResourceLoaderBase.getStorageDir("/.stickers/"), "cute.zip").exists());
        download(detail);
        // The new icon is added after the stored one, with its own trailing comma.
        assertEquals("supercute,cute,", PrefHelper.get(RuntimeEnvironment.getApplication(), "Sort", "Sort_Sticker", ""));
    }

    @Test
    public void aFailedDownloadShowsTheNetworkToast() throws Exception {
        // Without the zip the fetch on open fails, so the toast and the no-network view appear
        // without any tap.
        new File(server.root, "stickers/cute.zip").delete();
        BannerTestActivity detail = open("cute");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nonetwork).getVisibility());
    }

    @Test
    public void aBackgroundFromTheHomeGridShowsItsSamplesAndDownloadUnpacksIt() throws Exception {
        // A three-picture pack under background_2 for the sky item gives four sample rows.
        server.pack("background_2", "sky", 3);
        BannerTestActivity detail = openFromHomeGrid("sky");
        RecyclerView samples = detail.findViewById(R.id.rec);
        waitFor(() -> samples.getAdapter() != null);
        assertEquals(4, samples.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        detail.findViewById(R.id.bt).performClick();
        assertFalse(StickerManager.isFileMissing(item("sky")));
        // The last posted message carries the background banner type as its value.
        assertEquals(BannerType.Bg, posted.get(posted.size() - 1).get("value"));
    }

    @Test
    public void aBrushStickerFromTheHomeGridShowsItsSamplesAndDownloads() throws Exception {
        server.pack("stickers", "neon", 3);
        BannerTestActivity detail = openFromHomeGrid("neon");
        RecyclerView samples = detail.findViewById(R.id.rec);
        waitFor(() -> samples.getAdapter() != null && samples.getChildCount() > 0
                && ((ImageView) samples.getChildAt(0).findViewById(R.id.pattern_iv)).getDrawable() != null);
        assertEquals(4, samples.getAdapter().getItemCount());
        assertNotNull(((ImageView) samples.getChildAt(0).findViewById(R.id.pattern_iv)).getDrawable());
        download(detail);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBannerWithoutColoursOpensAndDrawsItsBackButton() throws Exception {
        // The empty colour fields check that the screen copes with a banner that has no colours.
        NewBannerBean plain = new com.google.gson.Gson().fromJson("{\"group\": \"sticker\", \"icon\": \"cute\", "
                + "\"en\": \"Cute\", \"type\": \"banner\", \"number\": 4, \"imgType\": \".png\", \"color\": \"\", \"backColor\": \"\"}",
                NewBannerBean.class);
        // The bean built from JSON is initialised by hand before it goes into the intent.
        plain.initBanner("sticker");
        plain.initLayoutBanner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerTestActivity.class).putExtra("list", plain);
        BannerTestActivity detail = Robolectric.buildActivity(BannerTestActivity.class, intent).setup().get();
        com.airbnb.lottie.LottieAnimationView back = detail.findViewById(R.id.btn_banner_back);
        // The back button's animation loads asynchronously, so the test waits for it before
        // drawing.
        waitFor(() -> back.getComposition() != null);
        back.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(36, 36, android.graphics.Bitmap.Config.ARGB_8888)));
        // Drawing must not throw, and the screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPackMissingFromStorageAndHostIsReported() throws Exception {
        // Puts the flag back to its default and clears both properties, so the pack can come from
        // neither source.
        ResourceDownloader.preferOnline = true;
        System.clearProperty("cloud.host");
        System.clearProperty("firebase.storage.dir");
        BannerTestActivity detail = open("cute");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nonetwork).getVisibility());
    }

    @Test
    public void aProItemOffersThePurchaseScreen() throws Exception {
        server.pack("stickers", "gold", 4);
        BannerTestActivity detail = open("gold");
        // Waits for the download area to appear, then checks that a pro item offers no free
        // button.
        waitFor(() -> detail.findViewById(R.id.rl_down).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.bt_free).getVisibility());

        detail.findViewById(R.id.bt_pro).performClick();
        ShadowActivity.IntentForResult pro = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.dalvanix.piccollagemaker.BuyProActivity", pro.intent.getComponent().getClassName());
        // 5510 is the request code the purchase screen is started with.
        assertEquals(5510, pro.requestCode);
        // Opening the purchase screen does not unlock the item.
        assertTrue(StickerManager.isProLocked(item("gold")));
    }

    @Test
    public void anAdItemStaysLockedWithoutAReward() throws Exception {
        server.pack("stickers", "party", 4);
        BannerTestActivity detail = open("party");
        TextView button = detail.findViewById(R.id.btn_name);
        waitFor(() -> detail.findViewById(R.id.rl_down).getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.ad_messenge_top), button.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Without a reward the tap changes nothing: the label, the ad lock and the sort list stay
        // as they were.
        detail.findViewById(R.id.bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(detail.getString(R.string.ad_messenge_top), button.getText().toString());
        assertTrue(StickerManager.isAdLocked(item("party")));
        assertFalse(DownUtil.isInSort(item("party")));
    }

    @Test
    public void backReturnsThePosition() {
        BannerTestActivity detail = open("cute");
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns 1005 with the position passed in, and shows no toast.
        assertEquals(1005, shadowOf(detail).getResultCode());
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
        assertTrue(detail.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
