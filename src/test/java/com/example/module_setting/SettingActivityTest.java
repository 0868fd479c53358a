/*
 * Exercises the settings screen under Robolectric: how home opens it, its three rows and what each
 * row starts, the pro header, and the back key. It also checks that the output size and save
 * folder choices persist across visits. Helpers lay out the row list by hand so its view holders
 * exist, then find and click rows by adapter position. Each test builds its own activity, and
 * setUp resets the static click flag first.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.piccollagemaker.BuyProActivity;
import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.dorderix.supads.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import midatix.github.com.base_libs.Utils.AppConfig;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Measures and lays out the list at a fixed 1080 by 2000 size. Without a layout pass the
     * RecyclerView has no child rows, so findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView rows(SettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.setting_rcy);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /**
     * Clicks the whole row view, so the list must already be laid out by rows(). A row outside the
     * laid-out area has no holder, and the call then throws a NullPointerException.
     */
    private static void clickRow(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Before
    public void setUp() {
        // The click debounce flag is static and shared by all tests, so it is set before each test
        // to let the first click through.
        AppConfig.canClick = true;
    }

    @Test
    public void homeOpensSettingsWithThisAppsRows() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Runs the posted main-thread work so home finishes its setup before its settings button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.rm.piceditor.R.id.home_seting_fl).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // Builds the settings screen from the exact intent home sent, as the system would.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        RecyclerView list = rows(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Output size", text(list, 0, R.id.setting_item_title).getText().toString());
        assertEquals("About", text(list, 1, R.id.setting_item_title).getText().toString());
        assertEquals("Save path", text(list, 2, R.id.setting_item_title).getText().toString());
        // The default save folder shown is the shared storage root with the app's folder name
        // added.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/FotoCollage",
                text(list, 2, R.id.setting_item_detail).getText().toString());
        assertEquals("FotoCollage Pro", ((TextView) activity.findViewById(R.id.pro_name)).getText().toString());
        // A user without pro sees no already-pro badge.
        assertEquals(View.GONE, activity.findViewById(R.id.already_pro_icon).getVisibility());
    }

    @Test
    public void proHeaderOpensTheProScreenWhenNotPro() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.pro).performClick();
        // The pro screen is started for a result with the shared subscription request code.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BuyProActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(AppConfig.requestCodeSub, next.requestCode);
    }

    @Test
    public void backReturnsToHome() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The back key goes through dispatchKeyEvent, so it takes the normal key path; the screen
        // then starts home and finishes itself.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutRowOpensAbout() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(rows(activity), 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // Building the about screen from the sent intent checks that it launches without error.
        Robolectric.buildActivity(AboutActivity.class, next).setup();
    }

    @Test
    public void sizeChoiceIsKeptForTheNextVisit() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 0 is the output size row.
        clickRow(rows(activity), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SizeActivity.class.getName(), next.getComponent().getClassName());
        // The large size is preselected on the first visit.
        SizeActivity size = Robolectric.buildActivity(SizeActivity.class, next).setup().get();
        assertTrue(((RadioButton) size.findViewById(R.id.size_large)).isChecked());
        ((RadioButton) size.findViewById(R.id.size_small)).performClick();

        // A second size screen built from the same intent must show the small size checked. This
        // proves the first screen stored the choice rather than keeping it in memory.
        SizeActivity again = Robolectric.buildActivity(SizeActivity.class, next).setup().get();
        RadioButton small = again.findViewById(R.id.size_small);
        assertTrue(small.isChecked());
        assertEquals("1024 px", small.getText().toString());
        assertFalse(((RadioButton) again.findViewById(R.id.size_large)).isChecked());
    }

    @Test
    public void chosenSaveFolderIsStoredAndShownAsTheRowDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // The folder chooser opens only with mounted storage and the image read permission, so
        // both are set up here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File album = new File(Environment.getExternalStorageDirectory(), "MyAlbum");
        // mkdirs returns false when the folder already exists, so this also asserts the album is
        // new.
        assertTrue(album.mkdirs());

        // The controller is kept so the same settings screen can later be paused and resumed.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        assertEquals("Save path", text(rows(activity), 2, R.id.setting_item_title).getText().toString());
        clickRow(rows(activity), 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavePathActvity.class.getName(), next.getComponent().getClassName());

        SavePathActvity savePath = Robolectric.buildActivity(SavePathActvity.class, next).setup().get();
        ListView list = savePath.findViewById(R.id.save_path_list);
        // Finds the MyAlbum entry by its text and clicks it, leaving every other entry alone.
        for (int i = 0; i < list.getCount(); i++) {
            if ("MyAlbum".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // Picking a folder shows its full path as the current choice before it is confirmed.
        assertEquals(album.getPath(), ((TextView) savePath.findViewById(R.id.save_path_current)).getText().toString());
        savePath.findViewById(R.id.save_path_ok).performClick();
        assertTrue(savePath.isFinishing());

        // Pausing and resuming makes the screen rebuild the row, and the row's detail then shows
        // the stored folder.
        controller.pause().resume();
        assertEquals(album.getPath(), text(rows(activity), 2, R.id.setting_item_detail).getText().toString());
    }

    @Test
    public void savePathRowWaitsForMountedStorage() {
        // With storage removed but permission granted, the save path row starts nothing and only
        // shows a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(rows(activity), 2);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Storage is not available", ShadowToast.getTextOfLatestToast());
    }
}
