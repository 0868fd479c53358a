/*
 * Keeps the stickers of an editing view in two bottom-to-top lists, handles touches on them
 * together with a TransPanel, and draws or captures the layered result. Entries are routed by item
 * tag: "brush" keeps one entry in the main list that is drawn above the others, and "fordiy"
 * entries live in their own layer drawn beneath the main list; while the static diyMode is on,
 * fordiy entries are also added to the main list. "text_sticker" entries can be left out of a
 * draw. Hit tests walk each list from its end, so the most recently added entry wins. attachPanel
 * must run before onTouchEvent, removeSelected or a screen draw of stickers, and captureBitmap
 * needs a background drawer.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.view.panel.BackgroundPanel;
import midatix.github.com.base_libs.view.panel.CopyListener;
import midatix.github.com.base_libs.view.panel.CopyPositionListener;
import midatix.github.com.base_libs.view.panel.StickerEventListener;
import midatix.github.com.base_libs.view.panel.StickerSelectListener;
import midatix.github.com.base_libs.view.panel.StickerTouchUpListener;
import midatix.github.com.base_libs.view.panel.TouchReleaseListener;
import midatix.github.com.base_libs.view.panel.TransPanel;

import com.debug.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class StickerManager {
    /**
     * Static, so switching it affects every manager; it is read when entries are added, moved,
     * removed and drawn, so entries added before a switch stay in the lists they were put in.
     */
    public static Boolean diyMode = false;
    /**
     * Static one-shot flag: the next printing draw that has fordiy entries draws the first one
     * unscaled and then clears it.
     */
    public static boolean forceFirstDraw = false;
    /**
     * Main layer, bottom to top: the last entry is drawn on top and is found first by hit tests.
     */
    private LinkedList<StickerEntry> stickers = new LinkedList<>();
    /**
     * Fordiy layer, kept apart from the main list and drawn beneath it outside diyMode.
     */
    private LinkedList<StickerEntry> fordiyStickers = new LinkedList<>();
    // fordiy 贴纸
    private boolean hasFordiy = false;
    private boolean fordiyVisible = false;
    /**
     * When false, the next printing draw uses drawScaledWithFlag(..., false) for one fordiy entry
     * and then sets this back to true.
     */
    private boolean resetDraw = true;
    private BackgroundPanel backgroundDrawer;
    private BackgroundPanel backgroundDrawerBackup;
    /**
     * Blocks reordering through sendToBack and deselectSticker while set; removal and selection
     * are unaffected.
     */
    private boolean locked;
    private StickerTapListener tapListener;
    /**
     * Sticker hit by the previous tap or scroll; a tap reorders only when it hits this same entry
     * again.
     */
    private StickerEntry lastTapped;
    private TransPanel panel;
    /**
     * Set by touch-down selection and by setSelectedSticker, separately from the panel's own
     * selected entry.
     */
    public StickerEntry selectedSticker;
    private boolean selectionDisabled;
    private OverlayDrawer overlayDrawer;
    private StickerEventListener listener;
    private GestureDetector gestureDetector;
    private boolean drawEnabled;
    private boolean showStickerBitmaps = true;
    private boolean touchOnTopOfStickers = false;
    long downTime = 0L;
    private PointF downPoint = new PointF();
    boolean moved = false;

    public StickerManager() {
    }

    public void setTapListener(StickerTapListener listener) {
        this.tapListener = listener;
    }

    public void setSelectionDisabled(boolean selectionDisabled) {
        this.selectionDisabled = selectionDisabled;
    }


    public void setOverlayDrawer(OverlayDrawer drawer) {
        this.overlayDrawer = drawer;
    }


    // =========================================================
    // 设置fordiy 状态
    // =========================================================
    public void setFordiyFlag(boolean hasFordiy) {
        this.hasFordiy = hasFordiy;
    }


    public void setFordiyVisible(boolean isVisible) {
        this.fordiyVisible = isVisible;
    }


    /**
     * Brush entries replace any brush already in the main list, and other non-fordiy entries are
     * appended on top. Fordiy entries join the fordiy layer once, and also the main list while
     * diyMode is on.
     */
    public void addSticker(StickerEntry sticker) {
        if (sticker.getItem().tag.equals("brush")) {
            // Walks backwards so that removing by index does not skip the entry that follows.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).getItem().tag.equals("brush")) {
                    stickers.remove(i);
                }
            }
            stickers.addLast(sticker);
        } else if (isFordiy(sticker)) {
            hasFordiy = true;
            // contains uses equals, so re-adding the same entry leaves a single copy in the fordiy
            // layer.
            if (!fordiyStickers.contains(sticker)) {
                fordiyStickers.addLast(sticker);
            }
            if (diyMode) {
                stickers.addLast(sticker);
            }
        } else {
            stickers.addLast(sticker);
        }
    }

    /**
     * Returns the live list, so changes made through it bypass the tag routing of addSticker.
     */
    public List<StickerEntry> getStickers() {
        return stickers;
    }

    public List<StickerEntry> getFordiyStickers() {
        return fordiyStickers;
    }


    public void removeSticker(StickerEntry sticker) {
        stickers.remove(sticker);

    }

    public void removeFordiySticker(StickerEntry sticker) {
        fordiyStickers.remove(sticker);
    }

    public void enableDrawing() {
        this.drawEnabled = true;
    }

    public void disableDrawing() {
        this.drawEnabled = false;
    }

    /**
     * Clears only the main list; the fordiy layer and hasFordiy keep their state.
     */
    public void clearStickers() {
        stickers.clear();
    }

    public int getStickerCount() {
        return stickers.size();
    }


    //判断是否有解锁的贴纸
    public int getUnlockedCount() {
        // Counts main-list entries whose item is not locked; fordiy entries added outside diyMode
        // are not counted, and an empty list gives 0.
        int total = 0;
        if (null != stickers && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                if (!stickers.get(i).getItem().isLocked()) {
                    total++;
                }
            }
        }

        return total;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    public void setBackgroundDrawer(BackgroundPanel backgroundDrawer) {
        // captureBitmap takes its output and view sizes from this drawer.
        this.backgroundDrawer = backgroundDrawer;
        this.backgroundDrawerBackup = backgroundDrawer;
    }

    /**
     * The gesture detector is built only once, with the first panel's context; later calls just
     * swap the panel.
     */
    public void attachPanel(TransPanel panel, boolean isDiy) {
        this.panel = panel;
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.panel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Two taps in a row on the same sticker are needed to act, since the first only
                // records it in lastTapped. Example: tap A, which lies under B, once and it is
                // recorded; tap A again and, with no tap listener, deselectSticker moves A to the
                // top. With a tap listener set, A goes to onStickerTap instead, unless A is a
                // fordiy entry outside diyMode.
                public boolean onSingleTapUp(MotionEvent e) {
                    Logger.log("onSingleTapUp");
                    StickerEntry pushed = StickerManager.this.findStickerAtAndNotify(e.getX(), e.getY());
                    if (pushed == null) {
                        return false;
                    }
                    if (pushed != StickerManager.this.lastTapped) {
                        StickerManager.this.lastTapped = pushed;
                        return false;
                    }
                    if (StickerManager.this.stickers.size() == 0) {
                        return false;
                    }
                    // Already topmost in the main list, so there is nothing to reorder.
                    if (StickerManager.this.stickers.getLast() == pushed) {
                        return false;
                    }
                    boolean isNormalEditItem = true;
                    // isNormalEditItem stays true only for a fordiy entry while diyMode is off.
                    if (diyMode || !"fordiy".equals(pushed.getItem().tag)) {
                        isNormalEditItem = false;
                    }
                    if (isNormalEditItem || StickerManager.this.tapListener == null) {
                        StickerManager.this.deselectSticker(pushed);
                    } else {
                        StickerManager.this.tapListener.onStickerTap(pushed);
                    }
                    return true;

                }

                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // A scroll records the sticker under the finger, or null, so a drag ending on
                    // a sticker makes the next tap on it count as the second tap.
                    StickerEntry pushed = StickerManager.this.findStickerAtAndNotify(e2.getX(), e2.getY());
                    StickerManager.this.lastTapped = pushed;
                    return false;
                }

                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                public void onLongPress(MotionEvent e) {
                    // Long press, down and double tap use findStickerAt, so they do not send
                    // onStickerTouched.
                    StickerEntry pushed = StickerManager.this.findStickerAt(e.getX(), e.getY());
                    if (!(pushed == null || StickerManager.this.listener == null)) {
                        StickerManager.this.listener.onStickerLongPress(pushed.getItem());
                    }
                }

                public boolean onDown(MotionEvent e) {
                    StickerEntry pushed;
                    Logger.log("onDown");
                    pushed = StickerManager.this.findStickerAt(e.getX(), e.getY());
                    if (!(StickerManager.this.listener == null || pushed == null)) {
                        StickerManager.this.listener.onStickerDown(pushed.getItem());
                    }
                    return false;
                }

                public boolean onDoubleTap(MotionEvent e) {
                    StickerEntry sticker = StickerManager.this.findStickerAt(e.getX(), e.getY());
                    if (!(StickerManager.this.listener == null || sticker == null)) {
                        StickerManager.this.listener.onStickerDoubleTap(sticker);
                    }
                    return false;
                }

                public void onShowPress(MotionEvent e) {
                }
            });
        }
    }

    /**
     * Moves the entry to the head of its list or lists, so it is drawn first and hit last; nothing
     * happens for null or while locked.
     */
    public void sendToBack(StickerEntry sticker) {
        if (sticker != null && !this.locked) {
            if (isFordiy(sticker)) {
                removeFordiySticker(sticker);
                fordiyStickers.addFirst(sticker);
                if (diyMode) {
                    removeSticker(sticker);
                    stickers.addFirst(sticker);
                }
            } else {
                removeSticker(sticker);
                stickers.addFirst(sticker);
            }

        }
    }

    /**
     * Removes the entry and re-adds it through addSticker, which appends it and so puts it on top.
     * A brush re-added this way also drops any other brush, and a fordiy entry sets hasFordiy
     * again.
     */
    public void deselectSticker(StickerEntry sticker) {
        if (sticker != null && !this.locked) {
            if (isFordiy(sticker)) {
                removeFordiySticker(sticker);
                if (diyMode) {
                    removeSticker(sticker);
                }
            } else {
                removeSticker(sticker);
            }
            addSticker(sticker);
        }
    }

    /**
     * Removes the panel's selected entry from whichever lists hold it and clears the panel
     * selection; needs an attached panel.
     */
    public void removeSelected() {
        StickerEntry sticker = panel.getSelectedSticker();
        if (sticker != null) {
            if (isFordiy(sticker)) {
                fordiyStickers.remove(sticker);
                if (diyMode) {
                    stickers.remove(sticker);
                }
            } else {
                stickers.remove(sticker);
            }
            panel.setSelectedSticker((StickerEntry) null);
        }
    }

    /**
     * Exact, case-sensitive tag match; a null tag throws NullPointerException.
     */
    private boolean isFordiy(StickerEntry sticker) {
        return sticker.getItem().tag.equals("fordiy");
    }

    public StickerItem getSelectedStickerInfo() {
        // Reads the selection from the panel, which must be attached; getPanelSticker is the
        // variant that tolerates a missing panel.
        StickerEntry sticker = panel.getSelectedSticker();
        if (sticker != null) {
            return sticker.getItem();
        }
        return null;
    }

    public StickerEntry getPanelSticker() {
        if (panel == null) {
            return null;
        }
        return panel.getSelectedSticker();
    }

    public StickerItem getSelectedStickerData() {
        // Same lookup as getSelectedStickerInfo, with the same need for an attached panel.
        StickerEntry sticker = panel.getSelectedSticker();
        if (sticker != null) {
            return sticker.getItem();
        }
        return null;
    }

    /**
     * overlayVisible is cleared only when the panel was visible; lastTapped is reset, so the next
     * tap on a sticker counts as a first tap again.
     */
    public void hidePanel() {
        if (panel != null) {
            Logger.log("mTransPanel.isVisible = false;");
            if (panel.isVisible) {
                panel.overlayVisible = false;
            }
            panel.isVisible = false;
            lastTapped = null;
        }
    }

    public void showPanel() {
        if (panel != null) {
            panel.isVisible = true;
        }
    }

    public void moveSelected(int dx, int dy) {
        StickerEntry sticker = panel.getSelectedSticker();
        // dx and dy become the entry's x and y as given, not offsets added to them; entries whose
        // item is fixed stay where they are.
        if (sticker != null && !sticker.getItem().isFixed()) {
            sticker.x = dx;
            sticker.y = dy;
        }
    }


    // Brush stickers are never returned as hit.
    public StickerEntry findStickerAt(float x, float y) {

        // Searches the main list from the top down, then the fordiy layer only while hasFordiy is
        // set, skipping invisible entries. In diyMode a fordiy entry can sit in both lists and is
        // then found through the main list.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerEntry entry = stickers.get(i);
            if (entry.visible && entry.contains(x, y) && !entry.getItem().tag.equals("brush")) {
                return entry;
            }
        }
        if (hasFordiy) {
            for (int i = fordiyStickers.size() - 1; i >= 0; i--) {
                StickerEntry entry = fordiyStickers.get(i);
                if (entry.visible && entry.contains(x, y)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Same search order as findStickerAt, but a hit is reported through onStickerTouched before it
     * is returned; a miss sends nothing.
     */
    public StickerEntry findStickerAtAndNotify(float x, float y) {
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerEntry entry = stickers.get(i);
            if (entry.visible && entry.contains(x, y) && !entry.getItem().tag.equals("brush")) {
                if (listener != null) {
                    listener.onStickerTouched(entry.getItem());
                }
                return entry;
            }
        }
        if (hasFordiy) {
            for (int i = fordiyStickers.size() - 1; i >= 0; i--) {
                StickerEntry entry = fordiyStickers.get(i);
                if (entry.visible && entry.contains(x, y)) {
                    if (listener != null) {
                        listener.onStickerTouched(entry.getItem());
                    }
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Time of the last edit or copy button press, in milliseconds.
     */
    public Long lastTouchTime = 0L;

    /**
     * ACTION_DOWN is routed by a fixed order of tests: editing mode, the background and the
     * panel's handles and buttons go straight to the panel; a blank-area touch reports
     * onBlankTouched; then come the edit, copy and mirror buttons, and then sticker selection. A
     * down that returns early never reaches the gesture detector.
     */
    public boolean onTouchEvent(MotionEvent event, boolean zoomerTouch, View view) {
        // Debounce: for 100 ms after an edit or copy press, every event, ACTION_UP included,
        // returns false without reaching the panel or the gesture detector.
        if (System.currentTimeMillis() - lastTouchTime < 100) {
            return false;
        }
        // Reset on every event that passes the debounce; set again only when a down lands on the
        // background.
        panel.touchOnBackground = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.panel.isEditing()) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnBackground((int) event.getX(), (int) event.getY())) {
                panel.touchOnBackground = true;
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnGridToggle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnGridButton((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnGridToggle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnScaleButton((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnRotateButton((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnLeftHandle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnTopHandle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnRightHandle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }
            if (this.panel.isOnBottomHandle((int) event.getX(), (int) event.getY())) {
                return this.panel.onTouchEvent(event);
            }

            if (this.panel.isOnBackground((int) event.getX(), (int) event.getY()) && !this.selectionDisabled) {
                return this.panel.onTouchEvent(event);
            }


            StickerEntry sticker = this.panel.getSelectedSticker();
            // A blank-area down consumes the event and reports the current selection's item, or
            // null when nothing is selected.
            boolean touchOnPanelNothing = this.panel.isOnBlankArea((int) event.getX(), (int) event.getY());
            if (touchOnPanelNothing && !this.selectionDisabled) {
                if (this.listener != null) {
                    StickerItem stickerItem;
                    if (sticker == null) {
                        stickerItem = null;
                    } else {
                        stickerItem = sticker.getItem();
                    }
                    this.listener.onBlankTouched(stickerItem);
                }
                return true;
            }


            // Looked up before the button checks because the edit branch uses it to tell whether a
            // fordiy entry is under the finger.
            StickerEntry touched = findStickerAt(event.getX(), event.getY());


            if (this.panel.isOnEditButton((int) event.getX(), (int) event.getY()) && !this.selectionDisabled) {
                Logger.log("isDiy_editor");
                this.panel.moveEnabled = false;
                if (this.listener != null && this.panel != null && this.panel.isVisible) {
                    // The selected entry is passed for a text sticker, an editable panel, or a
                    // fordiy entry under the finger; in every other case the listener receives
                    // null.
                    if (sticker != null && "text_sticker".equals(sticker.getItem().tag)) {
                        this.listener.onEditClicked(sticker);
                    } else if (this.panel.isEditable()) {
                        this.listener.onEditClicked(sticker);
                    } else if (touched != null && isFordiy(touched)) {
                        this.listener.onEditClicked(sticker);
                    } else {
                        this.listener.onEditClicked((StickerEntry) null);
                    }
                }
                lastTouchTime = System.currentTimeMillis();
                return true;
            }
            if (this.panel.isOnCopyButton((int) event.getX(), (int) event.getY()) && !this.selectionDisabled) {
                Logger.log("isCopyButtonClicked");
                // Both copy callbacks run when the listener implements both interfaces.
                if (this.listener != null && (this.listener instanceof CopyPositionListener)) {
                    ((CopyPositionListener) this.listener).onCopyClicked(event.getX(), event.getY());
                }
                if (this.listener != null && (this.listener instanceof CopyListener)) {
                    ((CopyListener) this.listener).onCopy();
                }
                lastTouchTime = System.currentTimeMillis();
                return true;
            }
            if (this.panel.isOnMirrorButton((int) event.getX(), (int) event.getY()) && !this.selectionDisabled) {
                this.panel.moveEnabled = false;
                if (this.listener != null) {
                    // Passes the selected item, or null with no selection; unlike edit and copy, a
                    // mirror press does not set lastTouchTime.
                    if (getSelectedStickerData() != null) {
                        this.listener.onMirrorClicked(getSelectedStickerData());
                    } else {
                        this.listener.onMirrorClicked((StickerItem) null);
                    }
                }
                Logger.log("点击镜像 ");
                return true;
            }
            // A hit is selected in both the panel and selectedSticker and the panel is shown; a
            // miss clears both selections.
            if (touched != null && !touched.getItem().tag.equals("brush")) {
                this.panel.isVisible = true;
                this.selectedSticker = touched;
                this.panel.setSelectedSticker(touched);
                if (this.listener instanceof StickerSelectListener) {
                    ((StickerSelectListener) this.listener).onStickerSelected();
                }
            } else {
                this.panel.setSelectedSticker((StickerEntry) null);
                this.selectedSticker = null;
            }
            // A miss while the panel is showing hides it, reports onStickerDeselected and consumes
            // the down; with the panel already hidden, the event goes on to the gesture detector
            // and the panel.
            if (touched == null && this.panel.isVisible) {
                hidePanel();
                if (this.listener != null) {
                    this.listener.onStickerDeselected();
                }
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The up callbacks go out only when a listener is set: onTouchEnd first, then
            // onStickerTouchUp for a sticker under the finger, then onTouchRelease.
            if (this.listener != null) {
                this.listener.onTouchEnd();
                StickerEntry released = findStickerAt(event.getX(), event.getY());
                if (released != null && (this.listener instanceof StickerTouchUpListener)) {
                    ((StickerTouchUpListener) this.listener).onStickerTouchUp(released.getItem());
                }
                if (this.listener instanceof TouchReleaseListener) {
                    ((TouchReleaseListener) this.listener).onTouchRelease();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && this.listener != null) {
            this.listener.onTouchEnd();
        }
        // Each event that gets this far feeds the gesture detector, for taps, scrolls and long
        // presses, and then the panel, whose result is returned.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        return this.panel.onTouchEvent(event);
    }

    public void draw(Canvas canvas) {
        // Screen draw: printing is off, so the zero bounds are never read.
        this.drawAll(canvas, false, 0.0F, 0.0F, 0.0F, 0.0F, false);
    }

    public void drawSkipText(Canvas canvas) {
        this.drawAll(canvas, false, 0.0F, 0.0F, 0.0F, 0.0F, true);
    }

    /**
     * Draw order, bottom to top: background, fordiy layer outside diyMode, main list without the
     * brush, overlay, brush entry, panel. With printing set, stickers are mapped into the bgLeft,
     * bgTop, bgWidth, bgHeight box through drawScaled; otherwise they use draw.
     */
    public void drawAll(Canvas canvas, boolean printing, float bgLeft, float bgTop, float bgWidth, float bgHeight, boolean skipTextStickers) {


        // Set before the drawEnabled check, so the canvas gets anti-aliasing and bitmap filtering
        // even when nothing else is drawn.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (!this.drawEnabled) {
            return;
        }


        if (backgroundDrawer != null) {
            backgroundDrawer.draw(canvas);
        }

        // Skipped in diyMode because fordiy entries added then are also in the main list and get
        // drawn there.
        if (fordiyStickers != null && !diyMode) {

            if (hasFordiy) {
                for (StickerEntry fordiy : fordiyStickers) {
                    if (printing) {
                        // Only the first fordiy entry of a print is affected, since the static
                        // flag is cleared right after that entry is drawn unscaled.
                        if (forceFirstDraw) {
                            fordiy.draw(canvas);
                            forceFirstDraw = false;
                        } else {
                            // With resetDraw false, exactly one entry uses drawScaledWithFlag with
                            // false, and the entries after it go back to drawScaled.
                            if (resetDraw) {
                                fordiy.drawScaled(canvas, bgLeft, bgTop, bgWidth, bgHeight);
                            } else {
                                fordiy.drawScaledWithFlag(canvas, bgLeft, bgTop, bgWidth, bgHeight, false);
                                resetDraw = true;
                            }
                        }
                    } else {
                        fordiy.draw(canvas);
                    }
                }
            }

            // With the fordiy flag off, a print still draws the first fordiy entry, scaled into
            // the box.
            if (printing && !hasFordiy && fordiyStickers.size() > 0) {
                fordiyStickers.get(0).drawScaledWithFlag(canvas, bgLeft, bgTop, bgWidth, bgHeight, false);
            }
        }


        // the last brush sticker is drawn after the overlay
        StickerEntry selectedSticker = null;
        if (stickers != null) {
            for (StickerEntry sticker : stickers) {

                // Checked before the text filter, so the brush entry is drawn even when text
                // stickers are skipped; with several brush entries, only the last one is kept.
                if ("brush".equals(sticker.getItem().tag)) {
                    selectedSticker = sticker;
                    continue;
                }

                if (skipTextStickers && "text_sticker".equals(sticker.getItem().tag)) {    // 过滤文字贴纸
                    Logger.log("文字贴纸不绘制");
                    continue;
                }

                if (printing) {
                    sticker.drawScaled(canvas, bgLeft, bgTop, bgWidth, bgHeight);

                } else {
                    // While the panel is editing, a screen draw shows only the panel's selected
                    // entry; a print draws them all.
                    if (panel.isEditing()) {
                        if (sticker == panel.getSelectedSticker()) {
                            sticker.draw(canvas);
                        }
                    } else {
                        sticker.draw(canvas);
                    }
                }
            }
        }

        if (overlayDrawer != null){
            overlayDrawer.onDraw(canvas,printing);
        }


        if (selectedSticker != null) {
            if (printing) {
                selectedSticker.drawScaled(canvas, bgLeft, bgTop, bgWidth, bgHeight);
            } else {
                if (panel.isEditing()) {

                    if (selectedSticker == panel.getSelectedSticker()) {
                        selectedSticker.draw(canvas);
                    }
                } else {
                    selectedSticker.draw(canvas);
                }
            }
        }


        // The panel is drawn last, above every sticker; captureBitmap marks it invisible before
        // drawing.
        if (panel != null) {
            panel.draw(canvas);
        }
    }

    /**
     * Renders into a new bitmap at the background drawer's output size. On memory errors it falls
     * back to 1/2 per side in ARGB_8888, then 1/4 and 1/8 in ARGB_4444, and returns null if all
     * four allocations fail. The panel is left hidden, so showPanel is needed to bring it back.
     */
    public Bitmap captureBitmap(boolean skipText) {
        if (panel != null && panel.isVisible) {
            panel.isVisible = false;
            Logger.log("mTransPanel.isVisible = false; 2");
        }

        // Requires setBackgroundDrawer to have been called.
        int width = backgroundDrawer.getOutputWidth();
        int height = backgroundDrawer.getOutputHeight();
        float widthScale = (float) width / backgroundDrawer.getViewWidth();
        float heightScale = (float) height / backgroundDrawer.getViewHeight();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                bitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                    bitmap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        bitmap = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        bitmap = null;
                    }
                }
            }
        }

        if (bitmap != null) {
            final Canvas canvas = new Canvas(bitmap);
            // Scales come from the bitmap actually allocated, so a fallback bitmap still holds the
            // whole view: with a 1000x750 view and 2000x1500 output the scale is 2, and after one
            // fallback to 1000x750 it is 1.
            widthScale = (float) bitmap.getWidth() / backgroundDrawer.getViewWidth();
            heightScale = (float) bitmap.getHeight() / backgroundDrawer.getViewHeight();
            // The screen draw that follows runs in view coordinates, and this scale maps them onto
            // the bitmap.
            canvas.scale(widthScale, heightScale);
            if (skipText) {
                drawSkipText(canvas);
            } else {
                draw(canvas);
            }
        }
        return bitmap;

    }

    public void setListener(StickerEventListener listener) {
        this.listener = listener;
    }

    public StickerEntry getSelectedSticker() {
        return selectedSticker;
    }

    public void setSelectedSticker(StickerEntry selectedSticker) {
        this.selectedSticker = selectedSticker;
    }

    /**
     * Cleared for one fordiy entry of the next printing draw, after which drawAll sets it true
     * again.
     */
    public void setResetDraw(boolean draw) {
        this.resetDraw = draw;
    }

    /**
     * Called between the main stickers and the brush entry, with the same printing flag as the
     * draw.
     */
    public interface OverlayDrawer {
        void onDraw(Canvas canvas, boolean printing);
    }

    /**
     * Package-private, so implementations must live in this package; it receives a repeated tap
     * that onSingleTapUp does not turn into a reorder.
     */
    interface StickerTapListener {
        void onStickerTap(StickerEntry stickerEntry);
    }
}
