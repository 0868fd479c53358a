/*
 * Inflates the filter strength layout into itself, finds its seek bar and close button, and sets
 * the starting progress. Callers then attach a progress listener and a close listener, which go
 * straight to those two child views.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

/**
 * The strength bar of the chosen filter: a 0..100 slider that starts at the given strength, and a
 * close button.
 */
public class AdjustFilterBar extends FrameLayout {

    private final BubbleSeekBar seekBar;
    private final View close;

    public AdjustFilterBar(Context context, int progress) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_adjust_filter_bar, this, true);
        seekBar = findViewById(R.id.filter_strength_bar);
        close = findViewById(R.id.filter_strength_close);
        // No listener is attached yet, so this first value reaches no one even though
        // BubbleSeekBar reports every setProgress call; attach the listener afterwards to hear
        // later changes.
        seekBar.setProgress(progress);
    }

    public void setOnProgressChangeListener(BubbleSeekBar.OnProgressChangedListener listener) {
        seekBar.setOnProgressChangedListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
