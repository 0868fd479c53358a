package midatix.github.com.base_libs.bitmap;

import android.content.Context;
import android.net.Uri;

/**
 * Decodes one photo in the background at a given size: init, setCallback, execute.
 */
public class BitmapCropTask {

    private Context context;
    private Uri uri;
    private int size;
    private BitmapCropCallback callback;

    public void init(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setCallback(BitmapCropCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        BitmapLoader.cropBitmap(context, uri, size, callback);
    }
}
