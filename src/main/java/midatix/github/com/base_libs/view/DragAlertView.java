/*
 * Builds the hint card in code, with no layout file: a centred white column with the hint text
 * above an OK label, whose tap action the screen supplies through setDragCloseClick.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

/**
 * The collage editor's hint card: "drag a photo onto another to swap them", with a close button.
 */
public class DragAlertView extends LinearLayout {

    private final TextView closeButton;

    public DragAlertView(Context context) {
        this(context, null);
    }

    public DragAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Twelve dp in pixels, e.g. 36 at density 3; the OK label gets it on three sides, which
        // leaves a gap under the hint.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(context);
        hint.setText(R.string.drag_alert_hint);
        hint.setTextColor(0xff333333);
        addView(hint);
        closeButton = new TextView(context);
        closeButton.setText(R.string.dialog_ok);
        closeButton.setTextColor(0xff3d7bff);
        closeButton.setPadding(pad, pad, pad, 0);
        addView(closeButton);
    }

    /**
     * Only the OK label takes this listener; taps elsewhere on the card do nothing.
     */
    public void setDragCloseClick(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
