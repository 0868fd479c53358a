/*
 * Builds the leave dialog in code, not from a layout: a white vertical column of three full-width,
 * centered, bold text buttons on a transparent window. The constructor only creates the buttons,
 * and each stays blank with no action until its setter is called. The setters set only the text
 * and listener, so a click does not close the dialog unless the listener does.
 */
package midatix.github.com.base_libs.dialog.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * The editor's leave dialog: leave (ok), save to drafts, or stay (cancel); the caller sets the
 * three texts and actions after show().
 */
public class ExitDialog extends Dialog {
    private final TextView okButton;
    private final TextView saveButton;
    private final TextView cancelButton;

    public ExitDialog(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels by the screen density. For example, 16 × 2.625 = 42 px on a 420 dpi
        // screen, and the buttons use half of that, 21 px, above and below their text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        okButton = makeButton(context, pad);
        saveButton = makeButton(context, pad);
        cancelButton = makeButton(context, pad);
        column.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(saveButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(column);
        // Clearing the window background leaves the column's white as the only backdrop, with no
        // platform dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView makeButton(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setTextColor(Color.BLACK);
        button.setTypeface(AppConfig.typefaceBold);
        return button;
    }

    public void setOkButton(int textId, View.OnClickListener listener) {
        okButton.setText(textId);
        okButton.setOnClickListener(listener);
    }

    public void setSaveButton(int textId, View.OnClickListener listener) {
        saveButton.setText(textId);
        saveButton.setOnClickListener(listener);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelButton.setOnClickListener(listener);
    }
}
