/*
 * Tests the pattern sheet screen against packs from MaterialServer. A successful download unpacks
 * the pack into storage and turns the button to Use, while a truncated or missing pack ends in the
 * network toast. Each test gets a fresh server holding a four-picture dots pack, stopped
 * afterwards. The helper opens the sheet with the item, a finish flag and a position, as a caller
 * would.
 */
package com.example.module_shop.shop.activity;

import static com.example.module_shop.shop.MaterialServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.module_shop.R;
import com.example.module_shop.shop.MaterialServer;
import com.example.module_shop.shop.utils.DownUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

@RunWith(RobolectricTestRunner.class)
public class BannerLayoutActivityTest {
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a server holding pattern/dots.zip with four pictures.
        server = new MaterialServer().pack("pattern", "dots", 4);
    }

    @After
    public void tearDown() {
        // Also clears the two properties the constructor set.
        server.stop();
    }

    private BannerLayoutActivity open(String icon) {
        NewBannerBean bean = null;
        // Takes the last pattern item whose icon matches; with no match the extra is null.
        for (NewBannerBean b : BaseActivity.patternList) if (b.getIcon().equals(icon)) bean = b;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerLayoutActivity.class)
                .putExtra("list", bean).putExtra("isFinish", true).putExtra("position", 1);
        return Robolectric.buildActivity(BannerLayoutActivity.class, intent).setup().get();
    }

    @Test
    public void downloadFromStorageUnpacksThePackAndTurnsToUse() throws Exception {
        BannerLayoutActivity sheet = open("dots");
        TextView name = sheet.findViewById(R.id.btn_name);
        assertEquals(sheet.getString(R.string.warning_to_notice_download), name.getText().toString());

        sheet.findViewById(R.id.bt_free).performClick();
        // The download finishes on other threads, so the looper is pumped until the label changes.
        waitFor(() -> sheet.getString(R.string.use).equals(name.getText().toString()));

        assertEquals(sheet.getString(R.string.use), name.getText().toString());
        // The fourth picture in the pattern storage folder shows the whole zip was unpacked.
        assertTrue(new File(ResourceLoaderBase.getStorageDir("/.pattern/"), "dots/4.png").exists());
        assertTrue(DownUtil.isInSort(sheet.getIntent().getSerializableExtra("list") == null ? null
                : (NewBannerBean) sheet.getIntent().getSerializableExtra("list")));

        sheet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns result code 1005 together with the position the sheet was given.
        assertEquals(1005, shadowOf(sheet).getResultCode());
        assertEquals(1, shadowOf(sheet).getResultIntent().getIntExtra("position", -1));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aBrokenPackShowsTheNetworkToast() throws Exception {
        File zip = new File(server.root, "pattern/dots.zip");
        // Cutting the zip to its first 60 bytes leaves an archive that fails to unpack, so the
        // download ends in the toast.
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 60));
        BannerLayoutActivity sheet = open("dots");
        sheet.findViewById(R.id.bt_free).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(sheet.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPackShowsTheNetworkToast() throws Exception {
        new File(server.root, "pattern/dots.zip").delete();
        BannerLayoutActivity sheet = open("dots");
        sheet.findViewById(R.id.bt_free).performClick();
        // Storage has no such pack, so the code falls back to FileDownloader, which starts its
        // download service; the test starts it as Android would.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedService() != null);
        // startCommand with flags 0 and start id 1 hands the pending intent to the service, so the
        // download runs and fails on the missing file.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, app.getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(sheet.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
    }
}
