/*
 * Inflates a promo card and wires its two buttons. The install button opens the store page for a
 * fixed package through AppIntents, and the close button calls the listener given to setClick. The
 * view never removes itself, so closing has no effect until a listener is set.
 */
package midatix.github.com.base_libs.view.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rm.piceditor.R;

import midatix.github.com.base_libs.intent.AppIntents;

/**
 * The FotoPlay promo card: a tap on the card opens its store page, the close button closes it.
 */
public class AppPromoView extends FrameLayout {
    /**
     * The package id handed to AppIntents.openAppPage.
     */
    private static final String PROMO_PACKAGE = "videoeditor.videomaker.slideshow.fotoplay";
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public AppPromoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_app_promo, this, true);
        findViewById(R.id.promo_install).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntents.openAppPage(getContext(), PROMO_PACKAGE);
            }
        });
        findViewById(R.id.promo_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    /**
     * Only one listener is kept: a later call replaces it, and null makes the close button do
     * nothing.
     */
    public void setClick(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
