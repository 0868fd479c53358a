/*
 * Drives the theme feature end to end under Robolectric: home screen, then the grid of themes,
 * then the editor. Robolectric only records an activity start, so each step builds the next
 * activity by hand from the intent the previous one recorded. Results such as photo picks, filter
 * output and crops are delivered with receiveResult. Assertions read colours from the editor's
 * captured picture, scaled from a 360-wide reference canvas. The theme catalogue is a singleton
 * shared by every test, so setUp empties theme 102's slots and tearDown drops any added DIY theme
 * and stops the local server.
 */
package com.dalvanix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.share.ShareActivity;
import com.dalvanix.common.view.theme.ThemeDiyView;
import com.dalvanix.common.view.theme.TouchBean;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.common.widget.choosetheme.ChooseThemeManger;
import com.dalvanix.common.widget.choosetheme.ThemeBean;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.newsticker.activity.RewardedActivity;
import com.dalvanix.newsticker.sticker.StickerPanel;
import com.dalvanix.piccollagemaker.NewHomeActivity;
import com.dalvanix.textsticker.newText.AddTextActivity;
import com.dalvanix.textsticker.newText.AddTextEditAct;
import com.example.module_shop.shop.MaterialServer;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.rm.piceditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.sticker.StickerEntry;

/**
 * Native graphics make drawing and getPixel return real colours, and the fixed screen qualifiers
 * keep the canvas size the same from run to run, which the pixel coordinates depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemediyActivityTest {
    /**
     * Fully opaque ARGB values; photo() masks off the alpha byte because its image has no alpha
     * channel, and pixels read back from the editor come out opaque, so they compare equal to
     * these.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Only the download test creates a server; tearDown stops it when it is non-null.
     */
    private MaterialServer server;
    /**
     * Set only by the DIY test, which appends it to the shared catalogue; tearDown removes it so
     * later tests see the catalogue without it.
     */
    private ThemeBean diyTheme;

    @Before
    public void setUp() {
        // A static field keeps whatever value an earlier test left in it, so it is set again
        // before each test.
        AppConfig.canClick = true;
        // The catalogue's slots are shared; an editor left open by an earlier test keeps its photo.
        for (TouchBean slot : ChooseThemeManger.getInstance().getList().get(indexOf(102)).getList()) slot.setBitmap(null, false);
        // The photo picker of the host: the editor starts its pick only when one answers.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        // A fake activity that answers the pick intent; its package and class names only need to
        // be non-empty for the resolve to succeed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "picker";
        info.activityInfo.name = "Picker";
        // The registered intent has the same action, URI and type as the picker intent built
        // above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, info);
    }

    @After
    public void tearDown() {
        // Stops the server even when the test failed after creating it.
        if (server != null) server.stop();
        // Removal by object: without it the extra theme would change indexes and the grid's item
        // count in later tests.
        if (diyTheme != null) ChooseThemeManger.getInstance().getList().remove(diyTheme);
    }

    /**
     * Advances the main looper's fake clock by 300 ms and runs every task that becomes due,
     * including delayed posts, not only the ones already queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Polling is left to MaterialServer.waitFor; the condition is asserted again afterwards, so a
     * wait that gave up fails here instead of letting the test go on with stale state.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        MaterialServer.waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * homeOut is an optional one-element out parameter for callers that also need the home
     * activity; pass null otherwise.
     */
    private ChooseThemeActivity openGrid(NewHomeActivity[] homeOut) {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.themerl).performClick();
        // Takes the recorded start off the shadow's queue, so a later call sees only newer starts.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChooseThemeActivity.class.getName(), next.getComponent().getClassName());
        if (homeOut != null) homeOut[0] = home;
        // The grid is built from the very intent home started, so it receives the same extras.
        ChooseThemeActivity grid = Robolectric.buildActivity(ChooseThemeActivity.class, next).setup().get();
        idle();
        return grid;
    }

    /**
     * Position of a theme in the shared catalogue. It is used as both list index and adapter
     * position, and throws AssertionError naming the missing id rather than returning -1.
     */
    private static int indexOf(int id) {
        List<ThemeBean> list = ChooseThemeManger.getInstance().getList();
        for (int i = 0; i < list.size(); i++) if (list.get(i).getId() == id) return i;
        throw new AssertionError("no theme " + id);
    }

    /** Taps the theme of this id in the grid; the editor started by it. */
    private ThemediyActivity openTheme(ChooseThemeActivity grid, int id) {
        RecyclerView rec = grid.findViewById(R.id.myrec);
        int index = indexOf(id);
        // Scrolls first so the row is laid out; findViewHolderForAdapterPosition returns null for
        // a position that is not bound.
        rec.scrollToPosition(index);
        idle();
        rec.findViewHolderForAdapterPosition(index).itemView.performClick();
        Intent next = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(ThemediyActivity.class.getName(), next.getComponent().getClassName());
        // Keeps the controller so a test can drive this editor through pause, stop and destroy
        // before opening another one.
        editorController = Robolectric.buildActivity(ThemediyActivity.class, next).setup();
        idle();
        return editorController.get();
    }

    /**
     * Set by every openTheme call, so it always refers to the editor opened most recently.
     */
    private org.robolectric.android.controller.ActivityController<ThemediyActivity> editorController;

    /**
     * The editor's collage view, which holds the slots, frame and stickers that the tests read and
     * touch.
     */
    private static ThemeDiyView canvas(Activity editor) {
        return editor.findViewById(R.id.collage_operation);
    }

    /** A colour of the saved picture at a point of the theme's 360-wide reference canvas. */
    private static int pixel(Activity editor, float x, float y) {
        // The capture is redrawn on every call, so it reflects the latest edits.
        Bitmap shot = canvas(editor).captureBitmap(false);
        // Pixels per reference unit. For example, if the capture is 720 pixels wide, k is 2 and
        // the point (140, 180) is read at (280, 360).
        float k = shot.getWidth() / 360f;
        return shot.getPixel((int) (x * k), (int) (y * k));
    }

    /**
     * Writes an 80 by 80 PNG whose columns 0 to 39 are the left colour and 40 to 79 the right
     * colour, and returns its file URI. The two halves let a test tell a mirrored photo from an
     * unmirrored one.
     */
    private Uri photo(String name, int left, int right) throws Exception {
        BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 80; x++) img.setRGB(x, y, (x < 40 ? left : right) & 0xFFFFFF);
        File file = tmp.newFile(name + ".png");
        ImageIO.write(img, "png", file);
        return Uri.fromFile(file);
    }

    private static void tap(View view, float x, float y) {
        // Both events share one timestamp and point, so they form a single tap, not a long press
        // or a drag.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets click handlers and anything they post run before the caller checks the result.
        idle();
    }

    /** Taps the middle of a theme slot; the request the editor starts, if any. */
    private static ShadowActivity.IntentForResult tapSlot(ThemediyActivity editor, TouchBean slot) {
        // The slot's rectangle comes from the touch view in the collage view's own coordinates, so
        // its centre can be dispatched to that view unchanged. A null result means the tap started
        // nothing, for example when it opened the slot menu.
        RectF r = canvas(editor).getTouchview().getSlotRect(slot);
        tap(canvas(editor), r.centerX(), r.centerY());
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /**
     * The grid shows one item per catalogue theme. Theme 102's editor draws an empty placeholder
     * slot inside the frame, and it hides the add button because the theme is not DIY.
     */
    @Test
    public void homeThemeRowOpensTheGridAndAThemeItsEditorWithItsSlotsAndFrame() {
        ChooseThemeActivity grid = openGrid(null);
        RecyclerView rec = grid.findViewById(R.id.myrec);
        assertEquals(ChooseThemeManger.getInstance().getList().size(), rec.getAdapter().getItemCount());

        ThemediyActivity editor = openTheme(grid, 102);
        // love_1: one slot from x 128 to 360, empty (the placeholder), under the pink frame.
        assertEquals(0xFFDDDDDD, pixel(editor, 140, 20));
        // x 3 lies on the frame's left edge, outside the slot.
        assertEquals(0xFFF48FB1, pixel(editor, 3, 180));
        // x 60 is left of the slot, which starts at 128, and inside the frame's border, so only
        // the white background shows there.
        assertEquals(Color.WHITE, pixel(editor, 60, 180));
        assertEquals(View.GONE, editor.findViewById(R.id.addrl).getVisibility());
    }

    /**
     * Builds a one-entry zip archive in memory. Closing the stream in try-with-resources writes
     * the archive's trailing directory, so the bytes are complete only after the block ends.
     */
    private static byte[] zip(String entry, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * The editor of theme 19 fetches the theme archive and its frame archive from the local server
     * before it shows them.
     */
    @Test
    public void anOnlineThemeIsDownloadedFirstFromTheLocalServer() throws Exception {
        server = new MaterialServer();
        // The theme archive holds one sticker image under the theme id's folder, which is why the
        // editor ends up with exactly one sticker.
        server.put("theme/19.zip", zip("19/sticker/1.png", MaterialServer.png(java.awt.Color.RED)));
        // The frame archive holds a single all-blue image.
        server.put("theme/frame/theme8.zip", zip("theme8/theme8.png", MaterialServer.png(java.awt.Color.BLUE)));
        ThemediyActivity editor = openTheme(openGrid(null), 19);
        View progress = editor.findViewById(R.id.rl_progress);
        // The hidden progress overlay marks the moment the test reads the downloaded content.
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The theme's sticker and its (here all blue) frame came from the download.
        assertEquals(1, canvas(editor).getSurfaceView().getStickers().size());
        // The point (10, 10) falls on the frame, which is blue here.
        assertEquals(BLUE, pixel(editor, 10, 10));
        // the theme's own sticker left unselected: the first tap on an empty slot asks for a photo
        TouchBean slot = ChooseThemeManger.getInstance().getList().get(indexOf(19)).getList().get(0);
        // The pick intent proves the tap reached the slot and was not taken by the downloaded
        // sticker.
        assertEquals(Intent.ACTION_PICK, tapSlot(editor, slot).intent.getAction());
    }

    /** Adjust in the slot's menu, and OK on the filter screen with nothing changed. */
    private static void adjustUnchanged(ThemediyActivity editor, TouchBean slot) throws Exception {
        // The first tap opens the menu of a slot that already holds a photo.
        tapSlot(editor, slot);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.single_pic_bar)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // The filter screen may be started after background work, so this waits for the recorded
        // start.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult adjust = shadowOf(editor).getNextStartedActivityForResult();
        // Stands in for the filter screen: it writes the unchanged cached photo to the file the
        // editor reads back, so OK returns the photo as it was sent.
        BitmapSaver.saveBitmap(AppConfig.adjustPicName, AppConfig.cachedBitmap);
        // The result carries no data; the editor reads the adjusted picture from the file saved
        // above.
        shadowOf(editor).receiveResult(adjust.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPickedPhotoFillsTheSlotAndItsMenuReplacesAdjustsMirrorsAndFlips() throws Exception {
        ChooseThemeActivity grid = openGrid(null);
        ThemediyActivity editor = openTheme(grid, 102);
        TouchBean slot = ChooseThemeManger.getInstance().getList().get(indexOf(102)).getList().get(0);
        ShadowActivity.IntentForResult pick = tapSlot(editor, slot);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Photo a is red on its left half and blue on its right half.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo("a", RED, BLUE)));
        waitFor(() -> slot.getBitmap() != null);
        // x 140 falls in the left part of the slot and x 330 in the right part, so they show the
        // photo's two halves.
        assertEquals(RED, pixel(editor, 140, 180));
        assertEquals(BLUE, pixel(editor, 330, 180));

        // A tap on a filled slot opens its menu: mirror shows the right half on the left.
        assertNull(tapSlot(editor, slot));
        // The menu bar is shown for a filled slot instead of a new pick.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.single_pic_bar).getVisibility());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.single_pic_bar)).getChildAt(0)).getChildAt(0);
        // Mirror: the blue right half now shows on the left.
        buttons.getChildAt(3).performClick();
        assertEquals(BLUE, pixel(editor, 140, 180));
        buttons.getChildAt(4).performClick();
        // Crop, at position 2, is hidden for a slot of a fixed theme.
        assertEquals(View.GONE, buttons.getChildAt(2).getVisibility());

        // Adjust sends the photo to the filter screen; its result comes back mirrored and flipped again.
        buttons.getChildAt(1).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult adjust = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AdjustFilterActivity.class.getName(), adjust.intent.getComponent().getClassName());
        // The filter screen is started with request code 113.
        assertEquals(113, adjust.requestCode);
        // The photo is handed to the filter screen through this static field, not through the
        // intent.
        assertNotNull(AppConfig.cachedBitmap);
        // The filter result is green on the left and red on the right. Mirrored again, it shows
        // red at x 140 and green at x 330, as asserted below.
        Bitmap adjusted = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        adjusted.eraseColor(GREEN);
        for (int x = 40; x < 80; x++) for (int y = 0; y < 80; y++) adjusted.setPixel(x, y, RED);
        BitmapSaver.saveBitmap(AppConfig.adjustPicName, adjusted);
        shadowOf(editor).receiveResult(adjust.intent, Activity.RESULT_OK, new Intent());
        assertEquals(RED, pixel(editor, 140, 180));
        assertEquals(GREEN, pixel(editor, 330, 180));

        // Replace picks another photo for the same slot.
        tapSlot(editor, slot);
        buttons.getChildAt(0).performClick();
        ShadowActivity.IntentForResult replace = shadowOf(editor).getNextStartedActivityForResult();
        // Replace uses request code 2, unlike the first pick.
        assertEquals(2, replace.requestCode);
        // Photo b is blue on the left and red on the right.
        shadowOf(editor).receiveResult(replace.intent, Activity.RESULT_OK, new Intent().setData(photo("b", BLUE, RED)));
        // Polled because decoding the picked photo may finish after the result is delivered.
        waitFor(() -> pixel(editor, 140, 180) == BLUE);
        // the new photo keeps none of the last one's mirror, flip or adjust
        adjustUnchanged(editor, slot);
        // Blue still on the left after an unchanged adjust: the mirror and flip of the old photo
        // were not carried over.
        assertEquals(BLUE, pixel(editor, 140, 180));
        assertEquals(RED, pixel(editor, 330, 180));

        // Closed mirrored and opened again, the theme's new photo starts unmirrored.
        tapSlot(editor, slot);
        // Mirrors the photo so the editor counts as changed and back asks for confirmation.
        buttons.getChildAt(3).performClick();
        editor.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // Destroys the closed editor before the same theme is opened again from the grid.
        editorController.pause().stop().destroy();
        ThemediyActivity again = openTheme(grid, 102);
        // The slot tap yields the pick request, and photo c (blue on the left) is delivered to it
        // directly.
        shadowOf(again).receiveResult(tapSlot(again, slot).intent, Activity.RESULT_OK, new Intent().setData(photo("c", BLUE, RED)));
        waitFor(() -> slot.getBitmap() != null);
        adjustUnchanged(again, slot);
        // Blue on the left: the new editor did not inherit the mirror set before closing.
        assertEquals(BLUE, pixel(again, 140, 180));
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheSlotEmpty() {
        ThemediyActivity editor = openTheme(openGrid(null), 102);
        TouchBean slot = ChooseThemeManger.getInstance().getList().get(indexOf(102)).getList().get(0);
        ShadowActivity.IntentForResult pick = tapSlot(editor, slot);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "gone.jpg"))));
        idle();
        // A toast reports the failed read.
        assertEquals(editor.getString(R.string.picerrortoast), ShadowToast.getTextOfLatestToast());
        // Both the bitmap and the recorded URI stay null, so the slot is left as it was before the
        // pick.
        assertNull(slot.getBitmap());
        assertNull(slot.getBitmapItem().getUri());
    }

    @Test
    public void aDiyThemeTakesUpToNinePhotosAndCropsTheSelectedOne() throws Exception {
        // A DIY theme with an id not used in the catalogue, added to the shared list so the grid
        // shows it; tearDown removes it.
        diyTheme = new ThemeBean();
        diyTheme.setId(900);
        diyTheme.setImgsrc("theme/icon/theme1.jpg");
        diyTheme.setIsdiy(true);
        diyTheme.setBili(1);
        ChooseThemeManger.getInstance().getList().add(diyTheme);
        ThemediyActivity editor = openTheme(openGrid(null), 900);
        // The grid passes the theme's DIY flag to the editor as the isDiy extra.
        assertTrue(editor.getIntent().getBooleanExtra("isDiy", false));
        View add = editor.findViewById(R.id.addrl);
        // DIY themes show the add button, which fixed themes hide.
        assertEquals(View.VISIBLE, add.getVisibility());
        // Nine photos, each picked through its own add click; each pick request is answered at
        // once.
        for (int i = 0; i < 9; i++) {
            add.performClick();
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo("p" + i, RED, RED)));
        }
        // Each picked photo becomes a sticker on the canvas, which may happen after the results
        // are delivered.
        waitFor(() -> canvas(editor).getSurfaceView().getStickers().size() == 9);
        // A tenth add starts no pick and shows a toast that mentions the limit of 9.
        add.performClick();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9"));

        // Crop goes to the crop screen with the selected photo; the cropped picture replaces it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.single_pic_bar)).getChildAt(0)).getChildAt(0);
        // Crop sits at position 2 of the slot menu and is visible for DIY photos.
        buttons.getChildAt(2).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen receives the selected sticker's own bitmap object through the static
        // field.
        assertSame(canvas(editor).getSelectdiysticker().getBitmap(), AppConfig.cachedBitmap);
        // Stands in for the crop screen: it saves a 30 by 20 result and sets the static crop
        // rectangle the editor reads back.
        BitmapSaver.saveBitmap(AppConfig.adjustPicName, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        CropImageView.cropRect = new Rect(0, 0, 30, 20);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The selected sticker now carries the 30-pixel-wide cropped picture.
        assertEquals(30, canvas(editor).getSelectdiysticker().getBitmap().getWidth());
        // The crop rectangle is also stored with the sticker.
        assertEquals(new Rect(0, 0, 30, 20), canvas(editor).getSelectdiysticker().getCallback().getCropRect());
    }

    @Test
    public void stickersFromThePanelAndNewAndEditedTextAppearOnTheTheme() {
        ThemediyActivity editor = openTheme(openGrid(null), 102);
        // Read once: the later size checks rely on the view adding to this same list object.
        List<StickerEntry> stickers = canvas(editor).getSurfaceView().getStickers();
        editor.findViewById(R.id.stickerll).performClick();
        idle();
        // The panel is inserted as the first child of the sticker container.
        StickerPanel panel = (StickerPanel) ((ViewGroup) editor.findViewById(R.id.stickerparents)).getChildAt(0);
        ((RecyclerView) panel.pageViews.get(2).findViewById(R.id.rec_sticker)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.item_icon).performClick();
        // Clicking one panel item adds exactly one sticker.
        idle();
        assertEquals(1, stickers.size());

        // New text: the entry screen, then the text screen, whose OK hands the text back.
        editor.findViewById(R.id.textll).performClick();
        // The text button first opens the entry screen.
        Intent entryIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AddTextEditAct.class.getName(), entryIntent.getComponent().getClassName());
        AddTextEditAct entry = Robolectric.buildActivity(AddTextEditAct.class, entryIntent).setup().get();
        ((EditText) entry.findViewById(R.id.add_text_edit_et)).setText("Hello");
        // OK on the entry screen starts the text screen with the typed text.
        entry.findViewById(R.id.add_text_edit_ok).performClick();
        idle();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, shadowOf(entry).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // Once the text screen's OK has run, the text is on the theme without any receiveResult
        // call.
        text.findViewById(R.id.addtext_ok).performClick();
        idle();
        // The panel sticker is at index 0 and the text is at index 1.
        assertEquals(2, stickers.size());
        TextStickerView sticker = (TextStickerView) stickers.get(1).getItem();
        assertEquals("Hello", sticker.textView.getText().toString());

        // A double tap on it opens the text screen on that text; OK puts it back in its place.
        RectF bounds = stickers.get(1).getBounds();
        // All four events share one down time and are 40 ms apart at one point, well inside the
        // platform's double-tap timeout, so they form a double tap.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 40, actions[i], bounds.centerX(), bounds.centerY(), 0);
            canvas(editor).dispatchTouchEvent(e);
            e.recycle();
        }
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AddTextActivity.class.getName(), edit.getComponent().getClassName());
        AddTextActivity again = Robolectric.buildActivity(AddTextActivity.class, edit).setup().get();
        idle();
        // While its text is being edited, the sticker is not shown on the canvas.
        assertFalse(sticker.showing);
        again.findViewById(R.id.addtext_ok).performClick();
        idle();
        assertEquals(2, stickers.size());
        // Same TextView instance: the edit updated the existing sticker in place instead of adding
        // another.
        assertSame(sticker.textView, ((TextStickerView) stickers.get(1).getItem()).textView);
        // The sticker is shown again after the edit.
        assertTrue(stickers.get(1).getItem().showing);
    }

    @Test
    public void saveSharesTheThemePictureAndBackAsksOnlyAfterChanges() {
        // Out parameter for openGrid.
        NewHomeActivity[] home = new NewHomeActivity[1];
        ChooseThemeActivity grid = openGrid(home);
        ThemediyActivity editor = openTheme(grid, 102);
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The shared preview bitmap has the canvas's own width.
        assertEquals(canvas(editor).getWidth(), AppConfig.previewBitmap.getWidth());
        // x 3 lies on the pink frame, as in the editor itself.
        assertEquals(0xFFF48FB1, AppConfig.previewBitmap.getPixel(3, 300));

        // Starting a text counts as a change, even though the text screen is never completed.
        editor.findViewById(R.id.textll).performClick();
        editor.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The editor stays open while the confirmation dialog is up.
        assertFalse(editor.isFinishing());
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(editor.isFinishing());

        // An untouched theme closes at once; back from the grid goes home.
        ThemediyActivity untouched = openTheme(grid, 102);
        // With no changes, back finishes the editor without a dialog.
        untouched.findViewById(R.id.btn_back).performClick();
        assertTrue(untouched.isFinishing());
        // Back from the grid starts the home screen rather than only finishing.
        grid.findViewById(R.id.btn_back).performClick();
        assertEquals(NewHomeActivity.class.getName(), shadowOf(grid).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theFreeButtonWithNoAdFillUnlocksNothing() {
        ChooseThemeActivity grid = openGrid(null);
        View strip = grid.findViewById(R.id.rl_ad);
        assertEquals(View.VISIBLE, strip.getVisibility());
        grid.findViewById(R.id.bt_free).performClick();
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(RewardedActivity.class.getName(), started.intent.getComponent().getClassName());
        // The rewarded screen is started with request code 1001.
        assertEquals(1001, started.requestCode);
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, started.intent).setup().get();
        idle();
        // Closes the rewarded dialog without a reward.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_close).performClick();
        // Forwards the rewarded screen's own result code and data to the grid, as the platform
        // would.
        shadowOf(grid).receiveResult(started.intent, shadowOf(rewarded).getResultCode(), shadowOf(rewarded).getResultIntent());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(ChooseThemeActivity.showAD);
        // The stored value under the "tiem" key is still its default of 0.
        assertEquals(0, grid.getSharedPreferences(ChooseThemeManger.Themespkey, 0).getLong("tiem", 0));
    }
}
