/*
 * Checks the text-sticker editor end to end on a fixed 360x640 dp xhdpi screen with native
 * graphics. An entry screen, AddTextEditAct, takes the typed text and starts AddTextActivity,
 * which places a StickerTextView on its AddTextView canvas. The font, colour and adjust panels
 * change that sticker. Results and edits travel as EventBus maps keyed by "type", which Messages
 * collects so the tests can look up the latest one. The click debounce and the static font list
 * are reset before each test.
 */
package com.dalvanix.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.textsticker.R;
import com.dalvanix.textsticker.newText.view.AddTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddTextActivityTest {

    /** Keeps the EventBus messages posted while a test runs. */
    public static class Messages {
        /**
         * Holds every map posted to the default bus, in posting order.
         */
        final List<Map<String, Object>> list = new ArrayList<>();

        @Subscribe
        public void on(Map<String, Object> map) {
            list.add(map);
        }

        /**
         * Scans from the newest map so the latest message of the given type wins; it returns null
         * if none was posted.
         */
        Map<String, Object> last(String type) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (type.equals(list.get(i).get("type"))) {
                    return list.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Registered in setUp and unregistered in tearDown, so the static default bus never delivers
     * to a collector from an earlier test.
     */
    private final Messages messages = new Messages();

    @Before
    public void setUp() {
        AppConfig.canClick = true;
        // The font list is static and outlives a test; each test starts from its own storage.
        com.dalvanix.textsticker.instatetext.font.manager.FontManager.reset();
        EventBus.getDefault().register(messages);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(messages);
    }

    private static void idle() {
        // Runs main-looper tasks due within 500 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The entry screen as the editor starts it for a new text: canvas size, not snap. */
    private static AddTextEditAct openEntryFromEditor() {
        // The 600x600 canvas size given here is the size of the saved layer checked later in
        // titleBarSavesTheTextLayerAndCloseAsksFirst.
        Intent intent = new Intent().setClassName("com.rm.piceditor", AddTextEditAct.class.getName());
        intent.putExtra("width", 600);
        intent.putExtra("height", 600);
        intent.putExtra("isSnap", false);
        AddTextEditAct entry = Robolectric.buildActivity(AddTextEditAct.class, intent).setup().get();
        idle();
        return entry;
    }

    /**
     * Fills the entry field, presses OK and idles so the follow-up activity start is recorded.
     */
    private static void type(android.app.Activity entry, String text) {
        ((EditText) entry.findViewById(R.id.add_text_edit_et)).setText(text);
        entry.findViewById(R.id.add_text_edit_ok).performClick();
        idle();
    }

    /** New text through the entry screen, as the editor starts it; returns the text screen. */
    private AddTextActivity newText(String text) {
        AddTextEditAct entry = openEntryFromEditor();
        type(entry, text);
        Intent started = shadowOf(entry).getNextStartedActivity();
        // A non-empty text makes the entry screen start the text screen; the test opens that exact
        // intent.
        assertEquals(AddTextActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    /**
     * The latest text screen's controller, kept so a test can drive its lifecycle, for example to
     * destroy it before reopening.
     */
    private ActivityController<AddTextActivity> controller;

    private AddTextActivity open(Intent intent) {
        controller = Robolectric.buildActivity(AddTextActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static AddTextView canvas(AddTextActivity activity) {
        return activity.findViewById(R.id.add_text_view);
    }

    private static StickerTextView sticker(AddTextActivity activity) {
        return canvas(activity).getCurrentSelSticker();
    }

    @Test
    public void typedTextBecomesASelectedStickerAndOkHandsItBack() {
        AddTextActivity activity = newText("Hello");
        AddTextView canvas = canvas(activity);
        // The typed text becomes the only sticker on the layer, already selected, visible and laid
        // out with a non-zero width.
        assertEquals(1, canvas.stickerLayer.getChildCount());
        StickerTextView sticker = sticker(activity);
        assertEquals("Hello", sticker.getText().toString());
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertTrue(sticker.getWidth() > 0);

        // OK posts refresh_text_bit carrying the same sticker object and finishes the screen.
        activity.findViewById(R.id.addtext_ok).performClick();
        Map<String, Object> message = messages.last("refresh_text_bit");
        assertNotNull(message);
        assertSame(sticker, message.get("text_sticker_view"));
        assertEquals("Hello", ((StickerTextView) message.get("text_sticker_view")).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyTextLeavesNoSticker() {
        AddTextEditAct entry = openEntryFromEditor();
        // An empty text starts nothing and closes the entry screen.
        type(entry, "");
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());

        // The text screen's add button opens the entry screen for a new sticker.
        AddTextActivity activity = newText("Hello");
        // The tap at (20, 300) lands on the canvas and ends editing, as in the title-bar test,
        // before the add button is pressed.
        canvas(activity).dispatchTouchEvent(tap(MotionEvent.ACTION_DOWN));
        canvas(activity).dispatchTouchEvent(tap(MotionEvent.ACTION_UP));
        activity.findViewById(R.id.add_text_fl).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextEditAct.class.getName(), started.getComponent().getClassName());
        AddTextEditAct second = Robolectric.buildActivity(AddTextEditAct.class, started).setup().get();
        // An empty text from a second entry screen leaves the existing single sticker in place,
        // and the text screen stays open.
        type(second, "");
        assertEquals(1, canvas(activity).stickerLayer.getChildCount());
        assertFalse(activity.isFinishing());
    }

    private static MotionEvent tap(int action) {
        // A single-pointer event at (20, 300) with the current uptime as both down and event time.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, 300, 0);
    }

    @Test
    public void fontTabListsTheFontsAndAChosenFontIsTheStickersTypeface() throws Exception {
        AddTextActivity activity = newText("Hello");
        GridView grid = activity.findViewById(R.id.addtext_grid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_font_rl).getVisibility());
        // Three fonts are listed to begin with, and item 1 is DejaVuSansMono.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("DejaVuSansMono", activity.fontItems.get(1).fontName);

        // Clicking position 1 sets that font's typeface on the sticker. Afterwards builtIn is true
        // on item 1 and false on item 0, which is how the tests read the chosen-font mark.
        grid.performItemClick(null, 1, 1);
        assertSame(activity.fontItems.get(1).typeface, sticker(activity).getTypeface());
        assertTrue(activity.fontItems.get(1).builtIn);
        assertFalse(activity.fontItems.get(0).builtIn);

        activity.findViewById(R.id.addtext_store_font).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.module_shop.shop.activity.ShopActivity", shop.getComponent().getClassName());
        // The store button opens the shop with status 3.
        assertEquals(3, shop.getIntExtra("status", -1));

        // A font the shop downloaded lands in the storage's font folder.
        java.io.File font = new java.io.File(midatix.github.com.base_libs.download.ResourceLoaderBase.getStorageDir("/.font/"), "Lobster.ttf");
        // Copies an asset font under a new name into the shop's font folder. Posting RefreshFont
        // makes the grid grow to four, with the new font last and named without its extension, so
        // Lobster.ttf appears as "Lobster".
        java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/assets/text/fonts/DejaVuSerif.ttf"), font.toPath());
        Map<String, Object> refresh = new java.util.HashMap<>();
        refresh.put("type", "RefreshFont");
        EventBus.getDefault().post(refresh);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Lobster", activity.fontItems.get(3).fontName);
    }

    private static void pick(AddTextActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolls first so the holder for that position exists, then idles so layout runs before
        // the click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Draws the sticker as the screen does, so its paints hold what the last pass used. */
    private static void draw(StickerTextView sticker) {
        // Needs a sticker with non-zero width and height, which a laid-out sticker has.
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static int progress(View seekBarRow) {
        return ((android.widget.SeekBar) seekBarRow.findViewById(R.id.text_seekbarview)).getProgress();
    }

    @Test
    public void colourTabSetsTextBackgroundOutlineAndShadowOnTheSticker() {
        AddTextActivity activity = newText("Hello");
        StickerTextView sticker = sticker(activity);
        activity.findViewById(R.id.addtext_color).performClick();
        assertEquals(View.VISIBLE, activity.colorView.getVisibility());

        pick(activity, R.id.add_text_color_list, 3);
        draw(sticker);
        // Position 3 of the plain colour list gives an opaque 0xFF212121 text colour.
        assertEquals(0xFF212121, sticker.getPaint().getColor());

        pick(activity, R.id.add_text_color_list_2, 5);
        draw(sticker);
        // Position 5 of the second list is a gradient; picking it again moves gradientDirection
        // from 1 to 2.
        assertTrue(sticker.getPaint().getShader() instanceof LinearGradient);
        assertEquals(1, sticker.gradientDirection);
        pick(activity, R.id.add_text_color_list_2, 5);
        assertEquals(2, sticker.gradientDirection);

        // Position 0 of the second list switches to span mode with a colour array.
        pick(activity, R.id.add_text_color_list_2, 0);
        assertTrue(sticker.spanMode);
        assertEquals("#6886C5", sticker.textColors[2]);
        activity.colorView.seekBar.setProgress(50);
        // Opacity is consistent with progress × 255 / 100, truncated: 50 gives 127 and 40 gives
        // 102.
        assertEquals(127, sticker.textAlpha);

        activity.findViewById(R.id.addtext_color_bg).performClick();
        pick(activity, R.id.add_text_color_list, 2);
        activity.colorView.seekBar.setProgress(40);
        draw(sticker);
        // On the background tab, colour 2 at progress 40 gives alpha 0x66, which is 102, on
        // 0xBBBBBB.
        assertEquals(0x66BBBBBB, sticker.bgPaint.getColor());
        pick(activity, R.id.add_text_color_list_2, 1);
        draw(sticker);
        // A texture replaces the flat colour with a BitmapShader that has the same alpha of 102.
        assertTrue(sticker.bgBitmapPaint.getShader() instanceof android.graphics.BitmapShader);
        assertEquals(102, sticker.bgBitmapPaint.getAlpha());
        // Back on the background tab, the chosen texture keeps its opacity bar usable.
        activity.findViewById(R.id.addtext_color_text).performClick();
        activity.findViewById(R.id.addtext_color_bg).performClick();
        // The opacity bar's click area is hidden, which leaves the bar usable.
        assertEquals(View.GONE, activity.colorView.seekBar.clickArea.getVisibility());

        activity.findViewById(R.id.addtext_color_out).performClick();
        pick(activity, R.id.add_text_color_list, 5);
        activity.colorView.seekBar.setProgress(20);
        assertTrue(sticker.hasStroke);
        // strokeColor holds a colour resource id, not a colour value; progress 20 gives a stroke
        // width of 51, which matches 20% of 255.
        assertEquals(R.color.A000000, sticker.strokeColor);
        assertEquals(51f, sticker.strokeWidth, 0f);

        activity.findViewById(R.id.addtext_color_shadow).performClick();
        pick(activity, R.id.add_text_color_list, 11);
        activity.colorView.shadowColorBar.setProgress(50);
        activity.colorView.shadowDirectionBar.setProgress(30);
        activity.colorView.shadowAngleBar.setProgress(90);
        activity.colorView.shadowSizeBar.setProgress(25);
        assertTrue(sticker.shadowEnabled);
        // Shadow colour 11 at progress 50 becomes argb(127, 0xfe, 0, 0). Direction 30 at angle 90
        // gives offset (0, 30), which matches a distance of 30 along 90 degrees. Size 25 becomes a
        // radius of 25.
        assertEquals(android.graphics.Color.argb(127, 0xfe, 0, 0), sticker.shadowColor);
        assertEquals(0f, sticker.shadowOffsetX, 0.01f);
        assertEquals(30f, sticker.shadowOffsetY, 0.01f);
        assertEquals(25f, sticker.shadowRadius, 0f);
    }

    @Test
    public void adjustTabSetsSpacingCaseAndAlignment() {
        AddTextActivity activity = newText("hello world");
        StickerTextView sticker = sticker(activity);
        activity.findViewById(R.id.addtext_adjust).performClick();
        assertEquals(View.VISIBLE, activity.adjustView.getVisibility());

        activity.adjustView.spaceHorizontal.setProgress(40);
        activity.adjustView.spaceVertical.setProgress(50);
        // Letter spacing is consistent with progress / 400: 40 gives 0.1 here and 20 gives 0.05 in
        // the history test.
        assertEquals(0.1f, sticker.getLetterSpacing(), 0.0001f);
        assertEquals(1.5f, sticker.getLineSpacingMultiplier(), 0.0001f);

        // Case buttons 2, 3 and 4 give upper case, title case and lower case. Title case is
        // compared after trim because extra whitespace may be added at the ends.
        activity.findViewById(R.id.add_text_case_2).performClick();
        assertEquals("HELLO WORLD", sticker.getText().toString());
        activity.findViewById(R.id.add_text_case_3).performClick();
        assertEquals("Hello World", sticker.getText().toString().trim());
        activity.findViewById(R.id.add_text_case_4).performClick();
        assertEquals("hello world", sticker.getText().toString());

        activity.findViewById(R.id.alignment_rb_right).performClick();
        // Right alignment keeps vertical centring; centre alignment sets Gravity.CENTER.
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL, sticker.gravity);
        activity.findViewById(R.id.alignment_rb_center).performClick();
        assertEquals(android.view.Gravity.CENTER, sticker.gravity);
    }

    /** The text screen as the editor opens it for a sticker on its canvas: canvas size, then edit_text. */
    private AddTextActivity edit(StickerTextView sticker, midatix.github.com.base_libs.bean.history.HistoryTextStickeBean bean) {
        // Opens the text screen directly with type 1, then posts edit_text with the sticker.
        // is_form_history is true only when a history bean is given.
        Intent intent = new Intent().setClassName("com.rm.piceditor", AddTextActivity.class.getName());
        intent.putExtra("width", 600);
        intent.putExtra("height", 600);
        intent.putExtra("type", 1);
        AddTextActivity activity = open(intent);
        Map<String, Object> map = new java.util.HashMap<>();
        map.put("type", "edit_text");
        map.put("text_sticker", sticker);
        map.put("is_form_history", bean != null);
        map.put("textStickeBean", bean);
        EventBus.getDefault().post(map);
        idle();
        return activity;
    }

    @Test
    public void editingAStickerAgainRestoresItsStyleInThePanels() {
        // Styles a first sticker with colour 3, opacity 50 and font 1, hands it back, then
        // destroys that screen so the second screen starts with fresh panels.
        AddTextActivity first = newText("Hello");
        first.findViewById(R.id.addtext_color).performClick();
        pick(first, R.id.add_text_color_list, 3);
        first.colorView.seekBar.setProgress(50);
        ((GridView) first.findViewById(R.id.addtext_grid)).performItemClick(null, 1, 1);
        first.findViewById(R.id.addtext_ok).performClick();
        StickerTextView sticker = (StickerTextView) messages.last("refresh_text_bit").get("text_sticker_view");
        controller.pause().stop().destroy();

        AddTextActivity activity = edit(sticker, null);
        assertSame(sticker, sticker(activity));
        // Reopening marks colour 3, puts the opacity bar back at 50 and marks font 1.
        assertTrue(activity.colorView.textColors.get(3).visible);
        assertEquals(50, progress(activity.findViewById(R.id.add_text_seekbar)));
        assertEquals(127, sticker.textAlpha);
        assertTrue(activity.fontItems.get(1).builtIn);
        assertFalse(activity.fontItems.get(0).builtIn);
    }

    @Test
    public void editingAStickerFromHistoryValuesRestoresItsStyle() {
        // History values are indexes and percentages. The assertions show text alpha 60 becoming
        // 153, background alpha 80 becoming 204, alignment 1 becoming right, and letter spacing 20
        // becoming 0.05 on a bar at 20.
        midatix.github.com.base_libs.bean.history.HistoryTextStickeBean bean = new midatix.github.com.base_libs.bean.history.HistoryTextStickeBean();
        bean.setNormalText("Hi");
        bean.setFontIndex(2);
        bean.setTextColorIndex(7);
        bean.setTextAlpha(60);
        bean.setBgColor(true);
        bean.setBgColorIndex(3);
        bean.setBgAlpha(80);
        bean.setStrokeColorIndex(2);
        bean.setStrokeWidth(30);
        bean.setAlignment(1);
        bean.setLetterSpacing(20);
        // A bare sticker, so every restored value can only come from the bean.
        StickerTextView sticker = new StickerTextView(org.robolectric.RuntimeEnvironment.getApplication(), 0);

        AddTextActivity activity = edit(sticker, bean);
        assertEquals("Hi", sticker.getText().toString());
        assertSame(activity.fontItems.get(2).typeface, sticker.getTypeface());
        assertEquals(R.color.Aed5c61, sticker.textColor);
        assertEquals(153, sticker.textAlpha);
        assertEquals(R.color.A4e4e4e, sticker.bgColor);
        assertEquals(204, sticker.bgAlpha);
        assertEquals(R.color.Abbbbbb, sticker.strokeColor);
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL, sticker.gravity);
        assertEquals(0.05f, sticker.getLetterSpacing(), 0.0001f);

        assertTrue(activity.fontItems.get(2).builtIn);
        assertTrue(activity.colorView.textColors.get(7).visible);
        assertTrue(activity.colorView.outlineColors.get(2).visible);
        assertTrue(activity.colorView.bgColors.get(3).visible);
        assertEquals(60, progress(activity.findViewById(R.id.add_text_seekbar)));
        assertEquals(20, progress(activity.adjustView.spaceHorizontal));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.alignment_rb_right)).isChecked());
    }

    @Test
    public void aFontWhoseNameIsPartOfTheChosenOnesIsNeitherAppliedNorMarked() throws Exception {
        // A stored local font named Sans joins the list at index 3 once FontManager.reset rebuilds
        // it.
        java.io.File font = new java.io.File(midatix.github.com.base_libs.download.ResourceLoaderBase.getStorageDir("/.localfont/"), "Sans.ttf");
        java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/assets/text/fonts/DejaVuSerif.ttf"), font.toPath());
        com.dalvanix.textsticker.instatetext.font.manager.FontManager.reset();
        midatix.github.com.base_libs.bean.history.HistoryTextStickeBean bean = new midatix.github.com.base_libs.bean.history.HistoryTextStickeBean();
        bean.setNormalText("Hi");
        bean.setFontIndex(0);
        StickerTextView sticker = new StickerTextView(org.robolectric.RuntimeEnvironment.getApplication(), 0);

        AddTextActivity activity = edit(sticker, bean);
        assertEquals("Sans", activity.fontItems.get(3).fontName);
        // Restoring font index 0 applies and marks item 0 only, and leaves the Sans item unmarked.
        assertSame(activity.fontItems.get(0).typeface, sticker.getTypeface());
        assertTrue(activity.fontItems.get(0).builtIn);
        assertFalse(activity.fontItems.get(3).builtIn);
    }

    @Test
    public void aDraggedStickerFollowsTheFingerAgainAfterAPause() throws Exception {
        StickerTextView sticker = sticker(newText("Hello"));
        float x = sticker.getTranslationX();
        // The 250 ms real sleep between down and the first move is the pause; the later moves from
        // x 30 to 60 must still shift the sticker right.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        Thread.sleep(250);
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 20, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
        assertTrue(sticker.getTranslationX() > x);
    }

    @Test
    public void aNewTextPutsTheColourBarBackOnTheTextOpacity() {
        AddTextActivity activity = newText("Hello");
        activity.findViewById(R.id.addtext_color).performClick();
        // Leaves the colour panel on the background tab before the new add_text message arrives.
        activity.findViewById(R.id.addtext_color_bg).performClick();
        Map<String, Object> add = new java.util.HashMap<>();
        add.put("type", "add_text");
        add.put(AddTextEditAct.EXTRA_TEXT, "World");
        add.put(AddTextEditAct.EXTRA_POSITION, 1);
        EventBus.getDefault().post(add);
        activity.colorView.seekBar.setProgress(40);
        // After a new text, the bar sets the new sticker's text opacity (40 gives 102), not the
        // background's.
        assertEquals(102, sticker(activity).textAlpha);
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void titleBarSavesTheTextLayerAndCloseAsksFirst() {
        AddTextActivity activity = newText("Hello");
        // A tap on the canvas ends the editing and shows the title bar.
        canvas(activity).dispatchTouchEvent(tap(MotionEvent.ACTION_DOWN));
        canvas(activity).dispatchTouchEvent(tap(MotionEvent.ACTION_UP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_text_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addtext_menu_contianer).getVisibility());

        // Saves the layer as a bitmap under AppConfig.adjustPicName, sized to the 600x600 canvas
        // from the intent, then posts refresh_text_bit and finishes.
        activity.findViewById(R.id.add_text_ok).performClick();
        Bitmap result = midatix.github.com.base_libs.bitmap.BitmapSaver.loadBitmap(AppConfig.adjustPicName);
        assertEquals(600, result.getWidth());
        assertEquals(600, result.getHeight());
        assertNotNull(messages.last("refresh_text_bit"));
        assertTrue(activity.isFinishing());

        AddTextActivity other = newText("Hello");
        canvas(other).dispatchTouchEvent(tap(MotionEvent.ACTION_DOWN));
        canvas(other).dispatchTouchEvent(tap(MotionEvent.ACTION_UP));
        // Close opens a confirm dialog first; the screen finishes only after the dialog's OK text
        // is clicked.
        other.findViewById(R.id.add_text_close).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(other.isFinishing());
        withText(dialog.getWindow().getDecorView(), other.getString(R.string.dialog_ok)).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aLocalFontFilePickedFromStorageJoinsTheFontList() throws Exception {
        // The font file is placed at the external storage root, where the picker lists it;
        // REPLACE_EXISTING lets the copy run when the file is already there.
        java.io.File font = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Handwriting.otf");
        java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/assets/text/fonts/DejaVuSansMono.ttf"), font.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        AddTextActivity activity = newText("Hello");
        activity.findViewById(R.id.addtext_local_font).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The local-font button starts the file picker for a result with request code 236.
        assertEquals(236, request.requestCode);

        AddFontPathActvity picker = Robolectric.buildActivity(AddFontPathActvity.class, request.intent).setup().get();
        idle();
        android.widget.ListView files = picker.findViewById(R.id.font_path_list);
        int at = -1;
        // Finds the row for Handwriting.otf, keeping the last match; it stays -1 if the file is
        // not listed.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((com.dalvanix.textsticker.newText.style.FileItem) files.getAdapter().getItem(i)).getFileName().equals("Handwriting.otf")) {
                at = i;
            }
        }
        files.performItemClick(null, at, at);
        assertTrue(picker.isFinishing());
        // Picking a file finishes the picker with RESULT_OK and a num extra of 3.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("num", -1));

        // Feeding that result back adds the font as a fourth grid item named without its
        // extension.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(4, ((GridView) activity.findViewById(R.id.addtext_grid)).getAdapter().getCount());
        assertEquals("Handwriting", activity.fontItems.get(3).fontName);
    }

    @Test
    public void theKeyboardRetypesTheSelectedStickerAndAnEmptyTextClearsIt() {
        AddTextActivity activity = newText("Hello");
        StickerTextView sticker = sticker(activity);
        activity.findViewById(R.id.addtext_keyboard).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The keyboard button reopens the entry screen with the sticker's current text and
        // position 0.
        assertEquals("Hello", started.getStringExtra(AddTextEditAct.EXTRA_TEXT));
        assertEquals(0, started.getIntExtra(AddTextEditAct.EXTRA_POSITION, -1));
        type(Robolectric.buildActivity(AddTextEditAct.class, started).setup().get(), "Hi there");
        // Retyping changes the text of the same sticker without adding a new one.
        assertEquals(1, canvas(activity).stickerLayer.getChildCount());
        assertSame(sticker, sticker(activity));
        assertEquals("Hi there", sticker.getText().toString());

        activity.findViewById(R.id.addtext_keyboard).performClick();
        // An empty retype clears the sticker's text, posts refresh_text_bit with it and finishes
        // the screen.
        type(Robolectric.buildActivity(AddTextEditAct.class, shadowOf(activity).getNextStartedActivity()).setup().get(), "");
        Map<String, Object> message = messages.last("refresh_text_bit");
        assertSame(sticker, message.get("text_sticker_view"));
        assertEquals("", sticker.getText().toString());
        assertTrue(activity.isFinishing());
    }
}
