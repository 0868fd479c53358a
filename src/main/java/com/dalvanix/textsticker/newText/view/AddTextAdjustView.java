/*
 * Builds the text adjustment panel from a layout: two sliders for horizontal and vertical spacing,
 * four case buttons and three alignment buttons. Every user change goes to the one AdjustListener
 * given to setonSeekBarChangeListener, so the panel keeps no spacing, case or alignment value of
 * its own. Slider moves pass the raw progress, which resetValues limits to 0 to 100. Alignment
 * clicks pass a small code, and setGravity maps Gravity values back onto the alignment buttons.
 */
package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.debug.log.Logger;
import com.dalvanix.textsticker.R;

import java.util.ArrayList;
import java.util.List;

public class AddTextAdjustView extends RelativeLayout {

    public AddTextSeekBarView spaceHorizontal;
    public AddTextSeekBarView spaceVertical;

    public RadioButton caseOneButton;
    public RadioButton caseTwoButton;
    public RadioButton caseThreeButton;
    public RadioButton caseFourButton;
    private RadioButton alignLeftButton;
    private RadioButton alignCenterButton;
    private RadioButton alignRightButton;

    private TextView titleOne;
    private TextView titleTwo;

    /**
     * Null until setonSeekBarChangeListener is called. Every control callback below calls it
     * without a check, so it must be set before the user can touch the panel.
     */
    private AdjustListener adjustListener;

    private List<AddTextSeekBarView> seekBars = new ArrayList<AddTextSeekBarView>();

    public AddTextAdjustView(Context context) {
        super(context);
        initView(context);
    }

    public AddTextAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view must come first, because every findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.text_adjust_view, this);
        spaceHorizontal = (AddTextSeekBarView) findViewById(R.id.text_adjust_space_horizontal);
        spaceVertical = (AddTextSeekBarView) findViewById(R.id.text_adjust_space_vertical);

        caseOneButton = (RadioButton) findViewById(R.id.add_text_case_1);
        caseTwoButton = (RadioButton) findViewById(R.id.add_text_case_2);
        caseThreeButton = (RadioButton) findViewById(R.id.add_text_case_3);
        caseFourButton = (RadioButton) findViewById(R.id.add_text_case_4);

        alignLeftButton = (RadioButton) findViewById(R.id.alignment_rb_left);
        alignCenterButton = (RadioButton) findViewById(R.id.alignment_rb_center);
        alignRightButton = (RadioButton) findViewById(R.id.alignment_rb_right);

        titleOne = (TextView) findViewById(R.id.text_adjust_title_1);
        titleTwo = (TextView) findViewById(R.id.text_adjust_title_2);


        spaceHorizontal.setIcon(R.drawable.text_space_h);
        spaceVertical.setIcon(R.drawable.text_space_v);

        seekBars.add(spaceHorizontal);
        seekBars.add(spaceVertical);


        // True hides each slider's clickArea and sets full opacity, while false would show
        // clickArea at half opacity.
        spaceHorizontal.setEnable(true);
        spaceVertical.setEnable(true);

        // This runs before any slider listener is attached, so setting progress to 0 here cannot
        // reach the still-null adjustListener. The reset checks center alignment, but the left
        // button is set checked further down in initView, so a new panel starts on left.
        resetValues();

        // AddTextSeekBarView forwards every SeekBar change to this callback, whether the user made
        // it or code did.
        spaceHorizontal.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int progress) {
                adjustListener.onHorizontalSpaceChanged(progress);
            }
        });
        spaceVertical.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int progress) {
                adjustListener.onVerticalSpaceChanged(progress);
            }
        });
        caseOneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onCaseOneClicked();
            }
        });
        caseTwoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onCaseTwoClicked();
            }
        });
        caseThreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onCaseThreeClicked();
            }
        });
        caseFourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onCaseFourClicked();
            }
        });
        // Alignment codes passed to the listener: 3 = left, 2 = center, 1 = right
        alignLeftButton.setChecked(true);
        alignLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onAlignmentChanged(3);
            }
        });
        alignCenterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onAlignmentChanged(2);
            }
        });
        alignRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onAlignmentChanged(1);
            }
        });
    }

    /**
     * Both sliders get a range of 0 to 100 and are set to 0, then the first case and center
     * alignment are checked. Once listeners are attached, a slider that was not already at 0
     * reports 0 through its change callback.
     */
    public void resetValues() {
        spaceHorizontal.setSeekbarMax(100);
        spaceHorizontal.setProgress(0);

        spaceVertical.setSeekbarMax(100);
        spaceVertical.setProgress(0);

        caseOneButton.setChecked(true);
        alignCenterButton.setChecked(true);
    }

    /**
     * Stores the single receiver for all slider, case and alignment events, and a later call
     * replaces it.
     */
    public void setonSeekBarChangeListener(AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    /**
     * Does not call the RelativeLayout version, so the layout's own gravity stays unchanged and
     * the value is only logged and used to pick an alignment button. For example,
     * Gravity.CENTER_VERTICAL | Gravity.RIGHT checks the right button.
     */
    @Override
    public void setGravity(int gravity) {
        Logger.log("type   = " + gravity);
        // Any other value, such as plain LEFT, leaves the selection as it was.
        if (gravity == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
            alignLeftButton.setChecked(true);
        } else if (gravity == Gravity.CENTER) {
            alignCenterButton.setChecked(true);
        } else if (gravity == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
            alignRightButton.setChecked(true);
        }
    }

    /**
     * The spacing methods receive the unscaled slider progress, for example 50 at the middle of a
     * 0 to 100 bar.
     */
    public interface AdjustListener {
        void onHorizontalSpaceChanged(int num);

        void onVerticalSpaceChanged(int num);

        void onCaseOneClicked();

        void onCaseTwoClicked();

        void onCaseThreeClicked();

        void onCaseFourClicked();

        void onAlignmentChanged(int gravityCons);
    }

}
