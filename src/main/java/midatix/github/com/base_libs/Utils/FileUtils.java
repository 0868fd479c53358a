package midatix.github.com.base_libs.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recursive delete and copy of files and folders; the file behind a uri.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        return deletePath(path);
    }

    /** Copies a folder with everything in it; the target folder is created. */
    public static void copyFolder(File source, File target) {
        try {
            if (source.isDirectory()) {
                target.mkdirs();
                File[] children = source.listFiles();
                if (children != null) {
                    for (File child : children) {
                        copyFolder(child, new File(target, child.getName()));
                    }
                }
            } else if (source.exists()) {
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The file behind a file or content uri: the media store's _data path when it names an
     * existing file, else a copy of the uri's content in the cache folder.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(UriUtils.getPath(uri, context));
        if (file.exists()) {
            return file;
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }
}
