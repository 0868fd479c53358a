/*
 * Tests ShareActivity, which saves AppConfig.previewBitmap to the save folder stored in
 * preferences while it is created, and shares the saved file. It covers keeping transparency as
 * PNG, closing with a toast when there is no picture, and sharing a file outside shared storage
 * through a content URI.
 */
package com.dalvanix.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.rm.piceditor.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The preview picture is static, so it is cleared after each test.
     */
    @After
    public void tearDown() {
        AppConfig.previewBitmap = null;
    }

    @Test
    public void aPictureWithTransparencyIsKeptAsPng() throws Exception {
        // The folder is not created here; the screen makes it when it saves.
        File dir = new File(tmp.getRoot(), "Pictures/Collages");
        PrefHelper.putValue(RuntimeEnvironment.getApplication(), AppConfig.saveKeyName, AppConfig.savePathKey, dir.getPath());
        // A transparent picture with a single red pixel at (10, 10).
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.TRANSPARENT);
        picture.setPixel(10, 10, Color.RED);
        AppConfig.previewBitmap = picture;
        // Saving happens during setup, with no click.
        Robolectric.buildActivity(ShareActivity.class).setup();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // Alpha 0 at the corner shows the transparency survived the save, which a PNG can store.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.RED, saved.getPixel(10, 10));
    }

    @Test
    public void withoutAPictureItSaysSoAndCloses() {
        // Explicitly null, so the result does not depend on an earlier test.
        AppConfig.previewBitmap = null;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(share.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureSavedOutsideTheSharedStorageIsSharedThroughTheProvider() {
        // A save folder in the temporary folder, outside the shared media storage.
        PrefHelper.putValue(RuntimeEnvironment.getApplication(), AppConfig.saveKeyName, AppConfig.savePathKey, tmp.getRoot().getPath());
        // An opaque format, so this picture has no transparency.
        AppConfig.previewBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.share_btn).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = org.robolectric.Shadows.shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A content URI, not a file URI, is what gets shared.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
