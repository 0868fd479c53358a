package midatix.github.com.base_libs.view.panel;

import android.graphics.Canvas;

/**
 * What a sticker canvas draws beneath its stickers, and the size a capture of it is written at.
 */
public interface BackgroundPanel {
    void draw(Canvas canvas);

    int getOutputWidth();

    int getOutputHeight();

    float getViewWidth();

    float getViewHeight();
}
