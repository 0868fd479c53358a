package midatix.github.com.base_libs.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

/**
 * Asks whether to leave and drop the changes: a message with a cancel and an OK button, whose
 * words and actions the caller sets.
 */
public class ConfirmDialog extends Dialog {
    private final TextView positiveButton;
    private final TextView negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        positiveButton = findViewById(R.id.confirm_ok);
        negativeButton = findViewById(R.id.confirm_cancel);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }
}
