/*
 * Inflates its layout and forwards clicks on the close button to a single OnCloseClickListener.
 * The view never hides or removes itself, so pressing close does nothing until a listener is set.
 */
package midatix.github.com.base_libs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.R;

/**
 * A bottom panel with a message and a close button; the owner removes it on close.
 */
public class CloseableView extends FrameLayout {
    private OnCloseClickListener onCloseClickListener;

    public CloseableView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_closeable, this, true);
        findViewById(R.id.closeable_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null makes the close button do nothing.
     */
    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.onCloseClickListener = listener;
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}
