/*
 * Mirrors TopicSubscribeContinuation but marks the request "U" for unsubscribe. It enqueues before
 * calling syncIfNeeded and returns the task from enqueue.
 */
package app.support;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public final class TopicUnsubscribeContinuation implements SuccessContinuation {
    public final String topic;

    public TopicUnsubscribeContinuation(String topic) {
        this.topic = topic;
    }

    @Override
    public Task then(Object result) {
        TopicSyncQueue queue = (TopicSyncQueue) result;
        Task<Void> task = queue.enqueue(new TopicRequest("U", topic));
        queue.syncIfNeeded();
        return task;
    }
}
