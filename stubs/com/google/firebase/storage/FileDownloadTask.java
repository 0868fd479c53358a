/*
 * Copies the file from the local folder that FirebaseStorage serves, on its own thread, instead of
 * downloading from Cloud Storage as the real task does; a missing file fails with
 * FileNotFoundException.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Firebase Storage's FileDownloadTask (see FirebaseStorage): copies the stored file
 * into the destination.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File destination;

    public class TaskSnapshot {
        private final long total;
        private final long transferred;

        TaskSnapshot(long total, long transferred) {
            this.total = total;
            this.transferred = transferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public long getBytesTransferred() {
            return transferred;
        }
    }

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
        start();
    }

    @Override
    protected void run() {
        File source = reference.file();
        if (source == null) {
            fail(new FileNotFoundException("Object does not exist at location: " + reference.getPath()));
            return;
        }
        long total = source.length();
        long done = 0;
        destination.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                progress(new TaskSnapshot(total, done));
            }
        } catch (IOException e) {
            destination.delete();
            fail(e);
            return;
        }
        succeed(new TaskSnapshot(total, done));
    }
}
