/*
 * Adds no behaviour to AppCompatImageView; both constructors pass straight through, so it draws
 * and measures exactly like its parent.
 */
package midatix.github.com.base_libs.view.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a picture thumbnail.
 */
public class PictureImageView extends AppCompatImageView {

    public PictureImageView(Context context) {
        super(context);
    }

    public PictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
