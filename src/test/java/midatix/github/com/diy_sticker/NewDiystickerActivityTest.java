/*
 * Checks that NewDiystickerActivity collects stickers in two hops per sticker: its add button
 * starts an ACTION_PICK for a result, the picked uri is passed on to NewCutoutActivity in DIY
 * mode, and the path that screen returns is kept. Done then finishes with RESULT_OK and all kept
 * paths in the order they were made.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class NewDiystickerActivityTest {

    @Before
    public void setUp() {
        // canClick is static and shared between tests, so it is set to true before each one.
        AppConfig.canClick = true;
    }

    @Test
    public void returnsThePathsOfTheStickersMade() {
        NewDiystickerActivity activity = Robolectric.buildActivity(NewDiystickerActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        String[] made = {"/data/diy_1.png", "/data/diy_2.png"};
        for (String path : made) {
            activity.findViewById(R.id.diy_add).performClick();
            ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/7")));
            // Idling lets the work posted on handling the pick run before the cut-out request is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult cut = screen.getNextStartedActivityForResult();
            assertEquals(NewCutoutActivity.class.getName(), cut.intent.getComponent().getClassName());
            assertEquals("content://media/photo/7", cut.intent.getStringExtra("uri"));
            assertEquals(NewCutoutActivity.DIY.DIY.name(), cut.intent.getStringExtra("type"));
            // The cut-out screen's own result code REQUESETIMG, not RESULT_OK, carries the path in
            // the data extra.
            screen.receiveResult(cut.intent, NewCutoutActivity.REQUESETIMG, new Intent().putExtra("data", path));
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.diy_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // Both paths are expected in the order they were returned.
        assertEquals(Arrays.asList(made), screen.getResultIntent().getStringArrayListExtra("data"));
    }
}
