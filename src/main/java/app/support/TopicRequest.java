package app.support;

/**
 * One pending topic change: operation "S" subscribes, "U" unsubscribes.
 */
public final class TopicRequest {
    public final String operation;
    public final String topic;

    /**
     * TopicSyncQueue treats any operation other than "S" as an unsubscribe.
     */
    public TopicRequest(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }

}
