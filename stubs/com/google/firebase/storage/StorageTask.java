// Stand-in for Firebase Storage's StorageTask: a Task for a transfer that also reports progress.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/** Passes the Task calls on to a TaskCompletionSource's task, returning itself so calls chain. */
public abstract class StorageTask<R> extends Task<R> {
    final TaskCompletionSource<R> source = new TaskCompletionSource<>();
    private final Task<R> task = source.getTask();
    private final List<OnProgressListener<? super R>> progressListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners are called directly on whatever thread runs notifyProgress, and there are no
     * Executor or Activity overloads; the public StorageTask runs progress listeners on the main
     * thread by default and offers both overloads.
     */
    public StorageTask<R> addOnProgressListener(OnProgressListener<? super R> listener) {
        progressListeners.add(listener);
        return this;
    }

    void notifyProgress(R snapshot) {
        for (OnProgressListener<? super R> listener : progressListeners) {
            listener.onProgress(snapshot);
        }
    }

    /**
     * Unlike the public StorageTask, this stub has no cancel, pause or resume, so isCanceled turns
     * true only if something cancels the source, which nothing in this class does.
     */
    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public R getResult() { return task.getResult(); }
    @Override public <X extends Throwable> R getResult(Class<X> type) throws X { return task.getResult(type); }
    @Override public Exception getException() { return task.getException(); }

    @Override public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> l) { task.addOnSuccessListener(l); return this; }
    @Override public StorageTask<R> addOnSuccessListener(Executor e, OnSuccessListener<? super R> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public StorageTask<R> addOnSuccessListener(Activity a, OnSuccessListener<? super R> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public StorageTask<R> addOnFailureListener(OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public StorageTask<R> addOnFailureListener(Executor e, OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @Override public StorageTask<R> addOnFailureListener(Activity a, OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public StorageTask<R> addOnCompleteListener(OnCompleteListener<R> l) { task.addOnCompleteListener(l); return this; }
    @Override public StorageTask<R> addOnCompleteListener(Executor e, OnCompleteListener<R> l) { task.addOnCompleteListener(e, l); return this; }
    @Override public StorageTask<R> addOnCompleteListener(Activity a, OnCompleteListener<R> l) { task.addOnCompleteListener(a, l); return this; }
    @Override public StorageTask<R> addOnCanceledListener(OnCanceledListener l) { task.addOnCanceledListener(l); return this; }
    @Override public StorageTask<R> addOnCanceledListener(Executor e, OnCanceledListener l) { task.addOnCanceledListener(e, l); return this; }
    @Override public StorageTask<R> addOnCanceledListener(Activity a, OnCanceledListener l) { task.addOnCanceledListener(a, l); return this; }

    @Override public <C> Task<C> continueWith(Continuation<R, C> c) { return task.continueWith(c); }
    @Override public <C> Task<C> continueWith(Executor e, Continuation<R, C> c) { return task.continueWith(e, c); }
    @Override public <C> Task<C> continueWithTask(Continuation<R, Task<C>> c) { return task.continueWithTask(c); }
    @Override public <C> Task<C> continueWithTask(Executor e, Continuation<R, Task<C>> c) { return task.continueWithTask(e, c); }
    @Override public <C> Task<C> onSuccessTask(SuccessContinuation<R, C> c) { return task.onSuccessTask(c); }
    @Override public <C> Task<C> onSuccessTask(Executor e, SuccessContinuation<R, C> c) { return task.onSuccessTask(e, c); }
}
