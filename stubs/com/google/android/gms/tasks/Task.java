// Stand-in for Play services' Task: a result that completes once; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(null, () -> listener.onComplete(this));
        return this;
    }

    // Dropped if the activity is finishing or destroyed when the listener would run.
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        whenComplete(activity, () -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        whenComplete(null, () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
        return this;
    }

    public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation) {
        TaskCompletionSource<R> out = new TaskCompletionSource<>();
        whenComplete(null, () -> {
            if (!isSuccessful()) {
                out.setException(getException());
                return;
            }
            Task<R> next;
            try {
                next = continuation.then(getResult());
            } catch (Exception e) {
                out.setException(e);
                return;
            }
            if (next == null) {
                out.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            next.addOnCompleteListener(done -> {
                if (done.isSuccessful()) {
                    out.setResult(done.getResult());
                } else {
                    out.setException(done.getException());
                }
            });
        });
        return out.getTask();
    }

    synchronized boolean finish(T value, Exception error) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        exception = error;
        for (Runnable r : waiting) {
            post(r);
        }
        waiting.clear();
        return true;
    }

    private void whenComplete(Activity activity, Runnable action) {
        Runnable r = activity == null ? action : () -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                action.run();
            }
        };
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        post(r);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
