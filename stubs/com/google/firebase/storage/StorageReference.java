package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the served local folder (see
 * FirebaseStorage).
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    /** The stored file, or null when there is none. */
    File file() {
        File root = FirebaseStorage.root();
        File file = root == null ? null : new File(root, path);
        return file != null && file.isFile() ? file : null;
    }

    /** The file's address (a file URI), or a failure when the object does not exist. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (file == null) {
            source.setException(new FileNotFoundException("Object does not exist at location: " + getPath()));
        } else {
            source.setResult(Uri.fromFile(file));
        }
        return source.getTask();
    }

    /** Copies the object into the given file, reporting progress. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }
}
