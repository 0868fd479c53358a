/*
 * Unpacks a zip file into a folder, making the folder and any subfolders, and stops on the first
 * entry whose path would land outside that folder.
 */
package midatix.github.com.base_libs.remoteconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder.
 */
public class ZipExtractor {

    public static void unzip(String zipPath, String dir) throws IOException {
        File target = new File(dir);
        target.mkdirs();
        // The separator is appended so that a sibling such as "dir2" does not pass as inside "dir"
        // by its prefix.
        String root = target.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // A name like "../x" resolves outside the folder and throws; entries written
                // before it stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since an archive may list a file without
                // first listing its folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
