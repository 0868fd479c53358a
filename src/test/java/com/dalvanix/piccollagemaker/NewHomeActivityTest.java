/*
 * Checks the home activity's two-page pager, with page 0 for home and page 1 for drafts. It also
 * covers the draft entry count, the promoted-app slot and the draft menu actions. Drafts are set
 * up on disk by writing draft.json plus one folder per draft under the /.draft storage folder.
 * savedDrafts parses that JSON back with Gson, so each action is checked both on screen and in
 * what was saved. The debounce and the draft folder are reset before every test.
 */
package com.dalvanix.piccollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.piceditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {
    private File draftDir;
    private File draftJson;

    @Before
    public void setUp() {
        // The click debounce is static; an earlier test may have left it locked.
        AppConfig.canClick = true;
        // Deletes and recreates the draft folder so each test starts with no drafts; draftJson is
        // the path that both writeDrafts and savedDrafts use.
        draftDir = ResourceLoaderBase.getStorageDir("/.draft");
        FileUtils.delete(draftDir);
        draftDir.mkdirs();
        draftJson = new File(draftDir, "draft.json");
    }

    /**
     * Builds one folder per name, d0, d1 and so on, each with a history.txt listing its own a.png.
     * It also builds a JSON array with ids id0, id1 and so on. For example, writeDrafts("first",
     * "second") yields two entries with type 1, whose paths point at d0 and d1.
     */
    private void writeDrafts(String... names) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            File dir = new File(draftDir, "d" + i);
            dir.mkdirs();
            AppConfig.writeTextFile(new File(dir, "history.txt").getPath(), dir.getPath() + "/a.png");
            // A comma goes in only before the second and later entries, so the array stays valid
            // JSON.
            json.append(i > 0 ? "," : "").append("{\"id\":\"id").append(i).append("\",\"name\":\"").append(names[i])
                    .append("\",\"path\":\"").append(dir.getPath()).append("\",\"displayDate\":\"2026-12-1").append(i)
                    .append("\",\"type\":1}");
        }
        AppConfig.writeTextFile(draftJson.getPath(), json.append("]").toString());
    }

    /**
     * Reads the persisted list back, so the test checks what the activity saved and not only what
     * it displays.
     */
    private List<DraftBean> savedDrafts() {
        return new Gson().fromJson(AppConfig.readTextFile(draftJson.getPath()), new TypeToken<List<DraftBean>>() {
        }.getType());
    }

    private NewHomeActivity start(Intent intent) {
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static int currentPage(NewHomeActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.home_pager)).getCurrentItem();
    }

    /**
     * Forces an exact 720x1280 measure and layout so the list binds view holders; it is called
     * again after each change so the rows are rebound.
     */
    private static RecyclerView draftList(NewHomeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.draft_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.draft_name)).getText().toString();
    }

    @Test
    public void startsOnHomePageWithItsRows() {
        // Starts the activity through the package's launcher intent, as the launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rm.piceditor");
        NewHomeActivity activity = start(launch);
        assertEquals(0, currentPage(activity));
        assertEquals("Collage", ((TextView) activity.findViewById(R.id.collagetv)).getText().toString());
        assertEquals("Long picture", ((TextView) activity.findViewById(R.id.longpictv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro).getVisibility());
        // setUp left no drafts, so the draft entry stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.draft_layout).getVisibility());
    }

    @Test
    public void draftEntryCountsDraftsAndOpensTheDraftsPage() {
        writeDrafts("first", "second");
        NewHomeActivity activity = start(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draft_layout).getVisibility());
        // The count is shown with a leading space and parentheses, for example " (2)" for two
        // drafts.
        assertEquals(" (2)", ((TextView) activity.findViewById(R.id.draft_num_text_view)).getText().toString());

        activity.findViewById(R.id.draft_layout).performClick();
        idle();
        assertEquals(1, currentPage(activity));
        RecyclerView list = draftList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first", nameAt(list, 0));
        assertEquals("second", nameAt(list, 1));

        // Back on the drafts page returns the pager to page 0.
        activity.onBackPressed();
        assertEquals(0, currentPage(activity));
    }

    @Test
    public void appSlotFollowsInstalledAppsAndOpensWhatItShows() throws Exception {
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        NewHomeActivity activity = controller.get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Installs the promoted video app and the store app. With both installed, the slot names
        // "Square", and a tap opens its market page in the com.android.vending package.
        for (String pkg : new String[]{"videoeditor.videomaker.slideshow.fotoplay", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            pm.installPackage(info);
        }
        // Pauses and resumes the activity so the slot picks up the newly installed packages; the
        // assertions after it rely on that refresh.
        controller.pause().resume();
        assertEquals("Square", ((TextView) activity.findViewById(R.id.app_ad_name)).getText().toString());
        activity.findViewById(R.id.app_ad_iv).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=nocrop.photoeditor.squarequick", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Once the promoted app is itself installed, the same tap leads to page 1 instead of the
        // store.
        PackageInfo square = new PackageInfo();
        square.packageName = "nocrop.photoeditor.squarequick";
        pm.installPackage(square);
        controller.pause().resume();
        activity.findViewById(R.id.app_ad_iv).performClick();
        // The page change does not happen at once, so the loop polls up to 50 times, each with a
        // 10 ms real sleep and a looper idle.
        for (int i = 0; i < 50 && currentPage(activity) == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, currentPage(activity));
    }

    @Test
    public void draftExtraOpensTheDraftsPage() {
        NewHomeActivity activity = start(new Intent().putExtra("draft", true));
        assertEquals(1, currentPage(activity));
        // The draft extra alone opens page 1, even when the list is empty.
        assertEquals(0, draftList(activity).getAdapter().getItemCount());
    }

    /**
     * Opens the row's more button, takes the newest popup from the application shadow, checks it
     * is showing, clicks the menu item and idles.
     */
    private static void menuClick(NewHomeActivity activity, RecyclerView list, int position, int item) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.draft_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        idle();
    }

    @Test
    public void draftMenuRenamesCopiesAndDeletes() {
        writeDrafts("first", "second");
        NewHomeActivity activity = start(new Intent().putExtra("draft", true));
        RecyclerView list = draftList(activity);

        menuClick(activity, list, 1, R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit)).setText("holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The new name is both saved and shown in row 1.
        assertEquals("holiday", savedDrafts().get(1).getName());
        assertEquals("holiday", nameAt(draftList(activity), 1));

        // Copying row 0 inserts the copy right after it, giving three drafts. The copy gets its
        // own folder, and its history.txt is rewritten to point into that folder, ending with a
        // newline.
        menuClick(activity, list, 0, R.id.copy);
        List<DraftBean> drafts = savedDrafts();
        assertEquals(3, drafts.size());
        assertEquals("first", drafts.get(1).getName());
        assertFalse(drafts.get(1).getDir().equals(drafts.get(0).getDir()));
        assertEquals(drafts.get(1).getDir() + "/a.png\n",
                AppConfig.readTextFile(drafts.get(1).getDir() + "/history.txt"));

        // Deletes the original at row 0, leaving the copy and the renamed draft in order, and
        // removes the deleted draft's folder.
        String deletedDir = drafts.get(0).getDir();
        menuClick(activity, draftList(activity), 0, R.id.delete);
        drafts = savedDrafts();
        assertEquals(2, drafts.size());
        assertEquals("first", drafts.get(0).getName());
        assertEquals("holiday", drafts.get(1).getName());
        assertFalse(new File(deletedDir).exists());
    }

    @Test
    public void longPressSelectsAndDeletesAllAfterConfirming() {
        writeDrafts("first", "second");
        NewHomeActivity activity = start(new Intent().putExtra("draft", true));
        RecyclerView list = draftList(activity);

        // A long press enters selection mode and shows the selection bar.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_layout_select).getVisibility());
        activity.findViewById(R.id.button_select_all).performClick();
        activity.findViewById(R.id.button_select_delete).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is removed while the confirm dialog is open.
        assertEquals(2, savedDrafts().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the list, the saved JSON and the d0 folder are all empty or gone.
        assertEquals(0, draftList(activity).getAdapter().getItemCount());
        assertTrue(savedDrafts().isEmpty());
        assertFalse(new File(draftDir, "d0").exists());
    }
}
