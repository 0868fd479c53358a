/*
 * Bridges the platform seek bar callbacks to a three-method listener, passing the progress both as
 * an int and as a float. A user drag reports onProgressChanged at each step, then
 * getProgressOnActionUp and getProgressOnFinally(true) on release. A change made in code reports
 * onProgressChanged followed at once by getProgressOnFinally(false). setProgress also reports a
 * value equal to the current one, which the platform bar stays silent about.
 */
package midatix.github.com.base_libs.view.bubbleSeekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A 0..100 seek bar that reports its progress as it moves, when the finger lifts, and finally.
 */
public class BubbleSeekBar extends AppCompatSeekBar {

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // This bridge is the bar's only platform listener; a later call to
        // setOnSeekBarChangeListener would replace it and cut off the OnProgressChangedListener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                    // A change made in code has no finger lift, so the final report is sent
                    // straight away.
                    if (!fromUser) {
                        listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    int progress = seekBar.getProgress();
                    listener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                    listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    /** Reports the progress set even when it is the one shown already. */
    @Override
    public synchronized void setProgress(int progress) {
        // Compared before the super call, because afterwards the two values are always equal.
        boolean same = progress == getProgress();
        super.setProgress(progress);
        // The platform bar sends no change callback for an unchanged value, so both reports are
        // sent here. A changed value is reported through the bridge instead, so it is never sent
        // twice.
        if (same && listener != null) {
            listener.onProgressChanged(this, progress, progress, false);
            listener.getProgressOnFinally(this, progress, progress, false);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
