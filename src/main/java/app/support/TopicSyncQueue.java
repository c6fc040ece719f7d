package app.support;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pending topic requests, applied in the order they were enqueued, and the topics they leave
 * subscribed. Each request's task completes once syncIfNeeded has applied it; an unknown
 * operation fails its task and leaves the topics as they were.
 */
public final class TopicSyncQueue {
    private final ArrayDeque<Pending> pending = new ArrayDeque<>();
    private final Set<String> subscribed = new LinkedHashSet<>();

    public synchronized Task<Void> enqueue(TopicRequest request) {
        Pending entry = new Pending(request);
        pending.add(entry);
        return entry.source.getTask();
    }

    public void syncIfNeeded() {
        while (true) {
            Pending entry;
            boolean applied;
            synchronized (this) {
                entry = pending.poll();
                if (entry == null) {
                    return;
                }
                applied = apply(entry.request);
            }
            // Completed outside the lock; listeners are posted to the main thread anyway.
            if (applied) {
                entry.source.setResult(null);
            } else {
                entry.source.setException(new IllegalArgumentException("Unknown topic operation: " + entry.request));
            }
        }
    }

    private boolean apply(TopicRequest request) {
        if ("S".equals(request.operation)) {
            subscribed.add(request.topic);
            return true;
        }
        if ("U".equals(request.operation)) {
            subscribed.remove(request.topic);
            return true;
        }
        return false;
    }

    private static final class Pending {
        final TopicRequest request;
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();

        Pending(TopicRequest request) {
            this.request = request;
        }
    }
}
