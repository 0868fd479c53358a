/*
 * Checks how RemoteConfig fills BaseActivity's static shop lists. loadAll is expected to prefer a
 * shop_item.json in the app's files/json folder over the list shipped with the app. fetchConfig is
 * expected to read a remote config, see a higher shop version and unpack that version's zip into
 * the same file. tearDown refills the lists from the shipped data, so every test starts from the
 * eight shipped home entries.
 */
package midatix.github.com.base_libs.remoteconfig;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.module_shop.shop.MaterialServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * The lists are static and outlive a test, so each is emptied before a reload; the sizes
     * asserted after loadAll then come from that one load only.
     */
    private static void clearLists() {
        for (List<NewBannerBean> list : java.util.Arrays.asList(BaseActivity.allList, BaseActivity.homeList,
                BaseActivity.stickerList, BaseActivity.bgList, BaseActivity.brushStickerList, BaseActivity.fontList,
                BaseActivity.frameList, BaseActivity.patternList)) {
            list.clear();
        }
        BaseActivity.languageMaps.clear();
    }

    @After
    public void tearDown() {
        // Removing the downloaded file first makes the reload below fall back to the shipped list.
        new File(AppConfig.applicationContext.getFilesDir(), "json/shop_item.json").delete();
        clearLists();
        RemoteConfig.loadAll();
    }

    @Test
    public void aDownloadedShopListWinsOverTheShippedOne() {
        assertEquals(8, BaseActivity.homeList.size());
        // The written list holds one sticker group, fresh, with two images, so the home list drops
        // from 8 entries to 1.
        AppConfig.writeTextFile(new File(AppConfig.applicationContext.getFilesDir(), "json/shop_item.json").getPath(),
                "[{\"group\":\"sticker\",\"icon\":\"fresh\",\"en\":\"Fresh\",\"number\":2,\"imgType\":\".png\"}]");
        clearLists();

        RemoteConfig.loadAll();

        assertEquals(1, BaseActivity.homeList.size());
        assertEquals("fresh", BaseActivity.stickerList.get(0).getIcon());
        assertEquals("/stickers/fresh.zip", BaseActivity.stickerList.get(0).getResPath());
        // The downloaded list has no pattern entry, yet two patterns are still expected, so the
        // pattern list must be filled from another source than this file.
        assertEquals(2, BaseActivity.patternList.size());
    }

    @Test
    public void aNewerShopVersionIsDownloadedIntoTheJsonFolder() throws Exception {
        MaterialServer server = new MaterialServer();
        // cloud.host is the base address on which both URLs below are built.
        String host = System.getProperty("cloud.host");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("shop_item.json"));
            out.write("[]".getBytes("UTF-8"));
        }
        server.put("shop_3.zip", zip.toByteArray());
        server.put("remote_config.json", ("[{\"shop_version\":99,\"shop_url\":\"" + host + "/shop_3.zip\","
                + "\"frame_version\":0,\"frame_url\":\"\",\"sticker_version\":0,\"sticker_url\":\"\"}]").getBytes("UTF-8"));
        File json = new File(AppConfig.applicationContext.getFilesDir(), "json/shop_item.json");
        try {
            RemoteConfig.fetchConfig(AppConfig.applicationContext, host + "/remote_config.json");
            // The stored shop version reaching 99 is the signal that fetching is done; the file is
            // read only after that, and polling goes through MaterialServer.waitFor.
            MaterialServer.waitFor(() -> (int) PrefHelper.get(AppConfig.applicationContext, "remote_config", RemoteKeys.SHOP_VERSION, 0) == 99);
            assertEquals("[]", AppConfig.readTextFile(json.getPath()).trim());
        } finally {
            server.stop();
        }
    }
}
