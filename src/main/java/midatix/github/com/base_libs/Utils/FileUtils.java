package midatix.github.com.base_libs.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recursive delete and copy of files and folders.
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
            e.printStackTrace();
        }
    }
}
