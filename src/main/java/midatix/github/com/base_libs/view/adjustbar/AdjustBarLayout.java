/*
 * Inflates its layout into itself and looks up the slider, two labels and two buttons, then
 * forwards each setter to one of them. It keeps no value of its own: the slider's progress and the
 * value label change separately, so the caller keeps them in step.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

/**
 * The slider panel of one adjustment: its title, its value, the slider, and cancel / confirm
 * buttons. With setRightdian(true) the slider is centred (-max..max, 0 in the middle); its max is
 * 200 until setmax changes it.
 */
public class AdjustBarLayout extends RelativeLayout {

    private final SeekBarView adjust_seek_bar;
    private final TextView centertv;
    private final TextView valuetv;
    private final View btn_adjust_enter;
    private final View btn_adjust_cancel;

    public AdjustBarLayout(Context context) {
        super(context);
        // The views are attached to this panel, so the layout must contain every id looked up
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_adjust_bar_layout, this, true);
        adjust_seek_bar = findViewById(R.id.adjust_seek_bar);
        centertv = findViewById(R.id.adjust_center_tv);
        valuetv = findViewById(R.id.adjust_value_tv);
        btn_adjust_enter = findViewById(R.id.btn_adjust_enter);
        btn_adjust_cancel = findViewById(R.id.btn_adjust_cancel);
        // The default range of 200 gives -100..100 once the slider is centred.
        adjust_seek_bar.setMax(200);
    }

    public SeekBarView getAdjust_seek_bar() {
        return adjust_seek_bar;
    }

    public void setAdjust_seek_bar(SeekBarView.OnProgressListener listener) {
        adjust_seek_bar.setOnProgressListener(listener);
    }

    public void setBtn_adjust_enter(OnClickListener listener) {
        btn_adjust_enter.setOnClickListener(listener);
    }

    public void setBtn_adjust_cancel(OnClickListener listener) {
        btn_adjust_cancel.setOnClickListener(listener);
    }

    public void setCentertv(String text) {
        centertv.setText(text);
    }

    /**
     * The value label is not updated here; setValueText does that.
     */
    public void setProgress(int progress) {
        adjust_seek_bar.setProgress(progress);
    }

    public void setValueText(int value) {
        valuetv.setText(String.valueOf(value));
    }

    /**
     * Hands the centring to SeekBarView, so the meaning of progress then depends on how that view
     * maps it.
     */
    public void setRightdian(boolean centered) {
        adjust_seek_bar.setCentered(centered);
    }

    public void setmax(int max) {
        adjust_seek_bar.setMax(max);
    }
}
