/*
 * Success continuation that receives the topic sync queue and enqueues a subscribe request marked
 * "S" for its topic. It then calls syncIfNeeded and returns the task that enqueue gave back.
 */
package app.support;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public final class TopicSubscribeContinuation implements SuccessContinuation {
    public final String topic;

    public TopicSubscribeContinuation(String topic) {
        this.topic = topic;
    }

    @Override
    public Task then(Object result) {
        TopicSyncQueue queue = (TopicSyncQueue) result;
        Task<Void> task = queue.enqueue(new TopicRequest("S", topic));
        queue.syncIfNeeded();
        return task;
    }
}
