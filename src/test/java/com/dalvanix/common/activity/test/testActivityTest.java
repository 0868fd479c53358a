/*
 * Tests the buttons of the debug screen testActivity. Each test builds the screen, clicks buttons
 * and checks the effect through purchase state, preferences, log lines captured by ShadowLog,
 * files, toasts and recorded activity starts.
 */
package com.dalvanix.common.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvanix.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.download.ResourceDownloader;

@RunWith(RobolectricTestRunner.class)
public class testActivityTest {
    /** A self-signed certificate (CN=debug) whose SHA-1 is below. */
    private static final String CERT = "MIIBdTCCARugAwIBAgIURyFRydEpB4w7BLEDl2SegyT8XZIwCgYIKoZIzj0EAwIwEDEOMAwGA1UEAwwFZGVidWcwHhcNMjYxMjE2MDcxMDExWhcNMzYxMjEzMDcxMDExWjAQMQ4wDAYDVQQDDAVkZWJ1ZzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJ/RxtqsQYvsiIAWJfhI1MnaB4dPv/r8yeKA/FF9bvL4ot6W8xHxbPLL7G0SVzJ7ToMZdpZFKJd9Pu1zzKjp0YKjUzBRMB0GA1UdDgQWBBSOus9Sg+FIaoJ1cR/aZJWgGGC50zAfBgNVHSMEGDAWgBSOus9Sg+FIaoJ1cR/aZJWgGGC50zAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCICMseEfehi8gO8buZX3DBF8MpyZmrGXIfYaIBO1skTXnAiEAjMSPrX60tO3ZvP28t0zMcpsZOugSL8akRP7vscFYwB4=";

    /**
     * Builds a fresh screen through the whole create, start and resume lifecycle.
     */
    private static testActivity open() {
        return Robolectric.buildActivity(testActivity.class).setup().get();
    }

    /**
     * True when any captured log message contains the text. All log levels and tags are searched,
     * so matches are by substring only.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void deletingPurchasesWithNoStoreClearsTheLocalPurchaseState() {
        testActivity screen = open();
        // Two other buttons are clicked before the purchase state is set, so the delete runs after
        // them.
        screen.findViewById(R.id.testbt).performClick();
        screen.findViewById(R.id.getbt).performClick();
        // Sets each flag that the delete button is expected to clear.
        PurchaseChecker.setSkuPurchased(true, screen, PurchaseChecker.adSku);
        ProStatus.save(true, screen);
        PrefUtils.setPrefBoolean(screen, PrefUtils.PrefKey.ISBUY_AD, true);
        AppConfig.isDebug = true;

        screen.findViewById(R.id.deleteBuy).performClick();
        assertFalse(PurchaseChecker.isPurchased(PurchaseChecker.adSku));
        assertFalse(ProStatus.isPro(screen));
        // Read with a default of true, so this passes only if false was stored, not if the key was
        // removed.
        assertFalse(PrefUtils.getPrefBoolean(screen, PrefUtils.PrefKey.ISBUY_AD, true));
        assertFalse(AppConfig.isDebug);
    }

    @Test
    public void signInWithNobodySignedInLogsTheFailure() {
        testActivity screen = open();
        screen.findViewById(R.id.loginbt).performClick();
        // Sign-in is started with request code 1000.
        assertEquals(1000, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // A cancelled result with no data stands for a device where nobody is signed in.
        screen.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertTrue(logged("signInResult:failed code="));
    }

    @Test
    public void infoLogsTheSigningCertificatesSha1() {
        // Installs the certificate as the app's only signature in the package info that the screen
        // reads.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        open().findViewById(R.id.getinfo).performClick();
        // The fingerprint is expected as colon-separated upper-case hex byte pairs.
        assertTrue(logged("52:B1:51:3C:79:35:C6:2D:71:6E:B9:5B:66:6F:2D:0B:50:EA:AE:AE"));
    }

    @Test
    public void fileButtonsListOnlineStickersAndDeleteTheLogAndTheFolder() throws Exception {
        // The screen's folder under the download picture directory; mkdirs creates it together
        // with its new subfolder.
        File folder = new File(ResourceDownloader.pictureDir + "/rmImage/");
        new File(folder, "new").mkdirs();
        new File(folder, "new/a.png").createNewFile();
        new File(folder, ".log").createNewFile();
        testActivity screen = open();
        screen.findViewById(R.id.online_sticker_show).performClick();
        // The listing logs the file name without its extension, followed by a comma.
        assertTrue(logged("str:a,"));

        screen.findViewById(R.id.del_log).performClick();
        assertFalse(new File(folder, ".log").exists());
        // Removes the whole folder, including the subfolder created above.
        screen.findViewById(R.id.remove_sd).performClick();
        assertFalse(folder.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontsOfTheStorageAndTheTypedTextAreShown() throws Exception {
        // Copies a bundled font into the external storage's Fonts folder, where the screen looks
        // for fonts.
        File font = new File(android.os.Environment.getExternalStorageDirectory(), "Fonts/one.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("text/fonts/DejaVuSansBook.ttf");
             OutputStream out = new FileOutputStream(font)) {
            in.transferTo(out);
        }
        testActivity screen = open();
        screen.findViewById(R.id.findsomething).performClick();
        // One font on storage gives one row in the list.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.texttypell)).getChildCount());

        ((EditText) screen.findViewById(R.id.myet)).setText("hello");
        screen.findViewById(R.id.etbt).performClick();
        assertEquals("hello", ((TextView) screen.findViewById(R.id.mytv)).getText().toString());
    }

    @Test
    public void screenButtonsOpenTheirScreens() {
        testActivity screen = open();
        // Parallel arrays: the button at each index starts the screen at the same index.
        int[] buttons = {R.id.down_all, R.id.mediaplay, R.id.log, R.id.teststars, R.id.testSVG, R.id.testcanvas};
        Class<?>[] screens = {testDownloadActivity.class, TestMediaPlayActivity.class, testLogActivity.class,
                TestStarsActivity.class, TestSvgPathActivity.class, TestCanvasActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // Takes the recorded start off the queue, so each loop step sees only its own start.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building each started screen checks that it gets through setup with the intent it
            // was given.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
