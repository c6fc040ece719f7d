package app.support;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pending topic requests, applied in the order they were enqueued ("S" subscribes, "U"
 * unsubscribes), and the topics they leave subscribed. Each request's task completes once
 * syncIfNeeded has applied it.
 */
public final class TopicSyncQueue {
    /**
     * LinkedHashSet keeps first-subscribe order and ignores a repeated "S" for the same topic.
     */
    public final Set<String> subscribed = new LinkedHashSet<>();
    public final List<TopicRequest> pending = new ArrayList<>();
    public final List<TaskCompletionSource<Void>> results = new ArrayList<>();

    public Task<Void> enqueue(TopicRequest request) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        pending.add(request);
        // pending and results grow and shrink together, so index 0 of each belongs to the same
        // request.
        results.add(result);
        return result.getTask();
    }

    public void syncIfNeeded() {
        while (!pending.isEmpty()) {
            TopicRequest request = pending.remove(0);
            if (request.operation.equals("S")) {
                subscribed.add(request.topic);
            } else {
                subscribed.remove(request.topic);
            }
            // Completed after subscribed has changed, so the task finishes with the topic set
            // already updated.
            results.remove(0).setResult(null);
        }
    }
}
