package com.dalvanix.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvanix.textsticker.instatetext.font.manager.FontManager;

import midatix.github.com.base_libs.Utils.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The older in-place text editor: a full-screen field over the picture that edits one text
 * sticker; its typeface list is FontManager's, in the same order.
 */
public class InstaTextView extends FrameLayout {

    /** What the editor tells its screen. */
    public interface FinishEditListener {
        void findshEditing();

        void addfont();

        void startEditing();
    }

    private final EditText editText;
    private FinishEditListener finishEditListener;
    private TextDrawer textDrawer;
    private View stickerCanvasView;

    public InstaTextView(Context context, boolean fullScreen) {
        super(context);
        setBackgroundColor(fullScreen ? Color.parseColor("#99000000") : Color.TRANSPARENT);
        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                finishEditing();
                return true;
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static List<Typeface> getTfList() {
        List<Typeface> list = new ArrayList<>();
        for (FontManager.FontItem item : FontManager.getInstance().fontItems) {
            list.add(item.getTypeface());
        }
        return list;
    }

    public void setFinishEditTextCall(FinishEditListener listener) {
        finishEditListener = listener;
    }

    /** Starts editing the text of this sticker. */
    public void setTextDrawer(TextDrawer drawer) {
        textDrawer = drawer;
        editText.setText(drawer == null ? "" : drawer.getText());
        if (finishEditListener != null) finishEditListener.startEditing();
    }

    /** The view that shows the text being edited. */
    public InstaTextView getShowTextView() {
        return this;
    }

    /** The sticker layer the edited text goes back to; shown again when editing ends. */
    public void setStickerCanvasView(View view) {
        stickerCanvasView = view;
    }

    public void setFontIndex(int index) {
        List<Typeface> list = getTfList();
        if (index >= 0 && index < list.size()) {
            editText.setTypeface(list.get(index));
        }
    }

    /** Reloads the fonts after new ones were added. */
    public void refresh() {
        FontManager.reset();
    }

    private void finishEditing() {
        if (textDrawer != null) textDrawer.setText(editText.getText().toString());
        if (stickerCanvasView != null) stickerCanvasView.setVisibility(View.VISIBLE);
        if (finishEditListener != null) finishEditListener.findshEditing();
    }

    /** Whether the editor is on screen. */
    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /** The text sticker the editor edits (the collage editor numbers them). */
    public void setTextNumber(int textNumber) {
        setTag(textNumber);
    }

    /** Takes the font list again (fonts were downloaded). */
    public void refreshFonts() {
        refresh();
    }

    /** Lets go of the sticker canvas and the listener (the editor is closing). */
    public void release() {
        stickerCanvasView = null;
        finishEditListener = null;
    }
}
