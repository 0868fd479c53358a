package unnamed;

import android.os.Environment;

/**
 * The legacy storage root: files live under <pictures>/rmImage/.
 */
public class JFileUtl {

    public static String getPictureString() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
