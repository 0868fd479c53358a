/*
 * Robolectric tests of the photo picker GalleryActivity, run against a MediaProvider whose files
 * live in a per-test temporary folder. image() writes real image files with controlled ages, and
 * the activity is opened with mode extras. waitFor and settle then let the background loading and
 * delayed clicks finish before the tests tap grid cells, the tray and buttons. Each test checks
 * the grid order, tray counts, toasts and the intents or results that leave the picker. Static
 * picker state (selectedUris, failedUris, AppConfig.canClick) is reset in setUp, and Glide's cache
 * is dropped in tearDown.
 */
package com.example.module_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.dalvanix.piccollagemaker.NewHomeActivity;

import org.junit.After;
import org.junit.Before;

import midatix.github.com.base_libs.Utils.AppConfig;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    /**
     * Truncated to whole seconds so every file time is an exact number of seconds, e.g. 12345678
     * ms becomes 12345000 ms; ages given in seconds then order the files exactly.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() {
        // The click debounce is static; an earlier test may have left it locked.
        AppConfig.canClick = true;
        root = tmp.getRoot();
        // The property is set before setupContentProvider creates the provider and is cleared in
        // tearDown, so each test's store is rooted in its own temporary folder.
        System.setProperty(MediaProvider.DIR_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // a new process: the picker's static lists start empty
        GalleryAdapter.failedUris.clear();
        GalleryActivity.selectedUris.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.DIR_PROPERTY);
        // row ids start again at 1 in the next test's store: drop what Glide cached under them
        Glide.tearDown();
    }

    /**
     * Writes a w by h image at root/path, creating parent folders, and backdates its modification
     * time by ageSeconds, so age 10 gives now minus 10000 ms.
     */
    private File image(String path, int w, int h, int ageSeconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeding with the path's hash makes the pixel noise repeat the same way for a given path
        // on every run.
        Random r = new Random(path.hashCode());
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, r.nextInt());
        // The extension chooses the ImageIO format: it is lowercased, so "small.PNG" is written as
        // png, and "jpg" is mapped to the "jpeg" format name.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, f);
        // The multiplication is done in long arithmetic, so large ages cannot overflow int before
        // the subtraction.
        f.setLastModified(now - ageSeconds * 1000L);
        return f;
    }

    /**
     * Polls up to 300 times, each round advancing the main looper 20 ms of fake time and sleeping
     * 10 ms of real time so background threads can progress; that gives about 3 s of real waiting
     * before the final assert fails.
     */
    private static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Maps each grid row's _data column to the file name only, in adapter order.
     */
    private static List<String> gridPaths(GalleryActivity a) {
        GridView grid = a.findViewById(R.id.grid);
        List<String> paths = new ArrayList<>();
        // An empty list while the grid or its adapter is not set yet lets waitFor poll before
        // loading finishes.
        if (grid == null || grid.getAdapter() == null) return paths;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) grid.getAdapter().getItem(i);
            paths.add(new File(c.getString(c.getColumnIndexOrThrow("_data"))).getName());
        }
        return paths;
    }

    @Test
    public void eachHomeRowOpensThePickerInItsMode() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        int[] rows = {R.id.collagerl, R.id.freerl, R.id.editorrl, R.id.longpicrl};
        String[] keys = {"iscollage?", "isdiy?", "isOnepic?", "islongpic?"};
        // The fourth mode, the long picture, is the only one with a 12-photo limit.
        String[] hints = {"Select up to 20 photos", "Select up to 20 photos", "Select up to 20 photos", "Select up to 12 photos"};
        for (int i = 0; i < rows.length; i++) {
            // A fresh home activity for each row, so one row's click and started intent cannot
            // leak into the next round.
            NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
            settle();
            home.findViewById(rows[i]).performClick();
            settle();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra(keys[i], false));
            GalleryActivity a = open(intent);
            // Only the third mode, the single-photo editor, hides the bottom bar.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, a.findViewById(R.id.gallery_bottom_bar).getVisibility());
            assertEquals(hints[i], text(a, R.id.tv_selected));
        }
    }

    @Test
    public void gridListsStoreNewestFirstWithFilters() throws Exception {
        image("DCIM/Camera/c1.jpg", 400, 400, 10);
        image("Pictures/p1.jpg", 400, 300, 20);
        image("Pictures/big.png", 400, 400, 30);
        image("DCIM/Camera/c2.jpg", 300, 400, 40);
        image("Pictures/small.PNG", 200, 200, 1);
        image("Pictures/anim.gif", 400, 400, 2);
        image(".hidden/h.jpg", 400, 400, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("iscollage?", true);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        waitFor(() -> gridPaths(a).size() > 0);
        // The expected list leaves out the 200x200 PNG, the GIF and the file under the hidden
        // folder, though all three are newer than the rest. The remaining files appear by age: 10,
        // 20, 30 and 40 s.
        assertEquals(List.of("c1.jpg", "p1.jpg", "big.png", "c2.jpg"), gridPaths(a));
    }

    /**
     * Waits for grid child views and not just adapter rows, because tap() needs the child at a
     * position to exist.
     */
    private GalleryActivity open(Intent intent) throws Exception {
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        waitFor(() -> ((GridView) a.findViewById(R.id.grid)).getChildCount() > 0);
        return a;
    }

    private static Intent picker(String key, boolean value) {
        return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra(key, value);
    }

    /**
     * 600 ms of fake time covers delayed work started by a click, such as the 200 ms delay before
     * Next runs.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(GalleryActivity a, int position) {
        GridView grid = a.findViewById(R.id.grid);
        // The child at a position only matches the adapter position while the grid is scrolled to
        // the top, which holds for the few images used here.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        settle();
    }

    private static String text(GalleryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsFillTheTrayUpToTheLimitAndTheTrayEmpties() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        image("DCIM/Camera/b.jpg", 400, 400, 20);
        GalleryActivity a = open(picker("iscollage?", true));
        tap(a, 0);
        tap(a, 1);
        assertEquals("(2)", text(a, R.id.gallery_num));
        RecyclerView tray = a.findViewById(R.id.gallery_recycler_view);
        waitFor(() -> tray.getChildCount() == 2);
        // Clicking a tray entry is expected to remove that one pick, taking the count from 2 to 1.
        tray.getChildAt(0).performClick();
        settle();
        assertEquals("(1)", text(a, R.id.gallery_num));
        assertEquals(1, GalleryActivity.selectedUris.size());
        a.findViewById(R.id.gallery_delete).performClick();
        settle();
        assertEquals("(0)", text(a, R.id.gallery_num));
        assertEquals(View.GONE, a.findViewById(R.id.gallery_next).getVisibility());
        // All 21 taps hit the same cell, so the same image may be added more than once; the 21st
        // tap is rejected at the 20 limit and raises the toast.
        for (int i = 0; i < 21; i++) tap(a, 0);
        assertEquals(20, GalleryActivity.selectedUris.size());
        assertEquals("You can select up to 20 photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageWhoseThumbnailFailedCannotBePicked() throws Exception {
        File broken = new File(root, "DCIM/Camera/broken.jpg");
        broken.getParentFile().mkdirs();
        // A .jpg file holding only 4096 zero bytes, which the test expects the thumbnail loader to
        // fail on.
        java.nio.file.Files.write(broken.toPath(), new byte[4096]);
        GalleryActivity a = open(picker("iscollage?", true));
        // The failed load has to be recorded before the tap, or the tap would be judged before the
        // failure is known.
        waitFor(() -> GalleryAdapter.failedUris.size() == 1);
        tap(a, 0);
        assertEquals("This image failed to load", ShadowToast.getTextOfLatestToast());
        assertEquals("(0)", text(a, R.id.gallery_num));
    }

    @Test
    public void folderPopupListsFoldersWithCountsAndAFolderShowsOnlyItsImages() throws Exception {
        image("DCIM/Camera/c1.jpg", 400, 400, 10);
        image("Pictures/p1.jpg", 400, 400, 20);
        image("Pictures/p2.jpg", 400, 400, 30);
        image("Pictures/small.png", 100, 100, 40);
        GalleryActivity a = open(picker("iscollage?", true));
        RecyclerView list = openFolderPopup(a);
        // The 100x100 PNG is counted in no folder, so Recent shows 3; row 0 is Recent, and the
        // folders follow.
        assertEquals(List.of("Recent 3", "Camera 1", "Pictures 2"), folderRows(list));
        // Row 2 is the Pictures folder; the click target is the row's gallery_rl child, not the
        // row itself.
        list.getChildAt(2).findViewById(R.id.gallery_rl).performClick();
        settle();
        waitFor(() -> gridPaths(a).size() == 2);
        assertEquals(List.of("p1.jpg", "p2.jpg"), gridPaths(a));
        assertEquals("Pictures", text(a, R.id.menu_tv));
    }

    @Test
    public void aFolderHoldsNotTheImagesOfAFolderNamedLikeItsStart() throws Exception {
        image("Pic/a.jpg", 400, 400, 10);
        image("Pic2/b.jpg", 400, 400, 20);
        GalleryActivity a = open(picker("iscollage?", true));
        RecyclerView list = openFolderPopup(a);
        assertEquals(List.of("Recent 2", "Pic 1", "Pic2 1"), folderRows(list));
        list.getChildAt(1).findViewById(R.id.gallery_rl).performClick();
        settle();
        waitFor(() -> gridPaths(a).size() == 1);
        assertEquals(List.of("a.jpg"), gridPaths(a));
    }

    @Test
    public void aPhotoTakenWhileThePickerIsRecreatedReachesTheTray() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        // The camera button is expected to need mounted external storage and the CAMERA permission
        // before it sends a capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, picker("iscollage?", true)).setup();
        c.get().findViewById(R.id.btn_gallery_camera).performClick();
        Intent capture = shadowOf(c.get()).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity is recreated between sending the capture intent and receiving its result,
        // so the result reaches a new instance; the pick survives because selectedUris is static.
        c.recreate();
        shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(List.of(photo), GalleryActivity.selectedUris);
        // Deleting exactly one row shows that the output uri from the capture intent names a real
        // row in the store.
        assertEquals(1, c.get().getContentResolver().delete(photo, null, null));
    }

    @Test
    public void nextStartsTheCollageEditorWithThePicks() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        image("DCIM/Camera/b.jpg", 400, 400, 20);
        // The same checks run for both the collage mode and the free (diy) mode.
        for (boolean diy : new boolean[]{false, true}) {
            GalleryActivity a = open(picker(diy ? "isdiy?" : "iscollage?", true));
            tap(a, 1);
            tap(a, 0);
            a.findViewById(R.id.gallery_next).performClick();
            settle();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals("com.dalvanix.common.activity.TemplateCollageActivity", started.getComponent().getClassName());
            // Cell 1 is tapped before cell 0, so the expected order b then a shows that picks keep
            // tap order, not grid order.
            assertEquals(List.of(uri(a, "b.jpg"), uri(a, "a.jpg")), started.getStringArrayListExtra("uris"));
            assertEquals(2, started.getIntExtra("image_Number", 0));
            // The default is the opposite of the expected value, so the assert fails if the extra
            // is missing.
            assertEquals(diy, started.getBooleanExtra("isdiy?", !diy));
        }
    }

    @Test
    public void nextWithAnEmptyTrayShowsTheToast() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        GalleryActivity a = open(picker("iscollage?", true));
        tap(a, 0);
        // Next runs 200 ms after the tap; the tray is cleared in between.
        a.findViewById(R.id.gallery_next).performClick();
        a.findViewById(R.id.gallery_delete).performClick();
        settle();
        assertEquals("Please select photos first", ShadowToast.getTextOfLatestToast());
        // Besides the toast, nothing may be started when Next finds the tray empty.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void longPictureModeStartsLongpicActivity() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        GalleryActivity a = open(picker("islongpic?", true));
        assertEquals("Select up to 12 photos", text(a, R.id.tv_selected));
        tap(a, 0);
        a.findViewById(R.id.gallery_next).performClick();
        settle();
        assertEquals("com.example.module_longpic.LongpicActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Moving on to the long-picture screen also finishes the picker.
        assertTrue(a.isFinishing());
    }

    @Test
    public void singlePhotoModeHidesTheTrayAndOpensTheEditorWithThePhoto() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        GalleryActivity a = open(picker("isOnepic?", true));
        assertEquals(View.GONE, a.findViewById(R.id.gallery_bottom_bar).getVisibility());
        // In this mode a tap alone starts the editor, with no Next click, and the photo travels as
        // the intent's data uri.
        tap(a, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dalvanix.common.activity.TemplateCollageActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isOnepic?", false));
        assertEquals(uri(a, "a.jpg"), started.getData().toString());
    }

    @Test
    public void singleResultModeReturnsThePickedUri() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        // These two extras select the mode that returns one picked uri as a result instead of
        // starting another screen.
        GalleryActivity a = open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("start_activity_key", 3).putExtra("start_activity_from_other", true));
        assertEquals(View.GONE, a.findViewById(R.id.gallery_bottom_bar).getVisibility());
        tap(a, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(uri(a, "a.jpg"), shadowOf(a).getResultIntent().getStringExtra("select_single_result_key"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backReturnsToTheHomeScreen() throws Exception {
        image("DCIM/Camera/a.jpg", 400, 400, 10);
        GalleryActivity a = open(picker("iscollage?", true));
        a.findViewById(R.id.gallery_back).performClick();
        settle();
        assertEquals("com.dalvanix.piccollagemaker.NewHomeActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** The content uri of the grid row showing the named file. */
    private static String uri(GalleryActivity a, String name) {
        GridView grid = a.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) grid.getAdapter().getItem(i);
            if (c.getString(c.getColumnIndexOrThrow("_data")).endsWith("/" + name)) {
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + c.getLong(c.getColumnIndexOrThrow("_id"));
            }
        }
        return null;
    }

    @Test
    public void chineseFolderNamesSortByPinyin() throws Exception {
        // 上海 is the newer file, so the expected folder order does not follow file age.
        image("上海/s.jpg", 400, 400, 10);
        image("北京/b.jpg", 400, 400, 20);
        image("DCIM/Camera/c.jpg", 400, 400, 30);
        GalleryActivity a = open(picker("iscollage?", true));
        // The folder Camera comes before the Chinese names, and 北京 (bei) comes before 上海 (shang),
        // which is the reverse of their Unicode code point order.
        assertEquals(List.of("Recent 3", "Camera 1", "北京 1", "上海 1"), folderRows(openFolderPopup(a)));
    }

    /**
     * Opens the folder popup and forces a measure and layout at exactly 720x1200 px. RecyclerView
     * creates its row views only during layout, so without this folderRows could find no children.
     */
    private static RecyclerView openFolderPopup(GalleryActivity a) {
        a.findViewById(R.id.menu_ll).performClick();
        settle();
        RecyclerView list = a.folderPopup.getContentView().findViewById(R.id.select);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /**
     * Each entry is the row's name and count joined by one space, e.g. "Camera 1"; only rows that
     * layout created are read.
     */
    private static List<String> folderRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.gallery_name)).getText() + " " + ((TextView) row.findViewById(R.id.gallery_num)).getText());
        }
        return rows;
    }
}
