package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A 0..100 bar that reports each change, and the value the user lets go at.
 */
public class SeekBarView extends FrameLayout {
    private SeekBar seekBar;
    private OnProgressListener onProgressListener;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (onProgressListener != null) {
                    onProgressListener.onFinished(bar.getProgress());
                }
            }
        });
    }

    public void setValue(int value) {
        seekBar.setProgress(value);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }
}
