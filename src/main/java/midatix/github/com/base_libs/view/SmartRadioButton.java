package midatix.github.com.base_libs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tab button of a group that the screen keeps in step itself: checked shows white and selected,
 * unchecked grey.
 */
public class SmartRadioButton extends AppCompatTextView {

    public SmartRadioButton(Context context) {
        super(context);
    }

    public SmartRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        setSelected(check);
        setTextColor(check ? Color.WHITE : Color.parseColor("#7D7D7D"));
    }
}
