/*
 * The real StorageTask is a Task that can be cancelled, paused and resumed, but this stub is a
 * plain class with none of those controls, so it cannot be passed where a Task is expected.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Storage's StorageTask (see FirebaseStorage): runs its work on a thread
 * and calls its listeners on the main thread, also those added after it ended.
 */
public abstract class StorageTask<ResultT> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT snapshot;
    private Exception exception;
    private boolean complete;

    /** Runs the work; it reports through progress(), then succeed() or fail(). */
    protected abstract void run();

    protected void start() {
        new Thread(this::run).start();
    }

    protected void progress(final ResultT value) {
        handler.post(() -> {
            snapshot = value;
            for (OnProgressListener<? super ResultT> l : new ArrayList<>(progressListeners)) l.onProgress(value);
        });
    }

    protected void succeed(final ResultT value) {
        handler.post(() -> {
            snapshot = value;
            complete = true;
            for (OnSuccessListener<? super ResultT> l : new ArrayList<>(successListeners)) l.onSuccess(value);
        });
    }

    protected void fail(final Exception e) {
        handler.post(() -> {
            exception = e;
            complete = true;
            for (OnFailureListener l : new ArrayList<>(failureListeners)) l.onFailure(e);
        });
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        successListeners.add(listener);
        if (complete && exception == null) listener.onSuccess(snapshot);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) listener.onFailure(exception);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }
}
