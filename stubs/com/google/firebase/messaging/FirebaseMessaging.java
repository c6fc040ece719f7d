// Stand-in for Firebase Messaging's FirebaseMessaging: local topic bookkeeping through the app's app.support classes.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.events.Event;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Executor;

import app.support.AutoInitCallback;
import app.support.AutoInitSuccessListener;
import app.support.InstanceIdRefresher;
import app.support.TopicSubscribeContinuation;
import app.support.TopicSyncQueue;
import app.support.TopicUnsubscribeContinuation;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    // Runs on the main thread.
    public final Executor executor = command -> new Handler(Looper.getMainLooper()).post(command);
    public final FirebaseInstanceId instanceId;
    public final AutoInit autoInit;
    public final Task<TopicSyncQueue> topicsTask;

    @SuppressWarnings("unchecked")
    private FirebaseMessaging() {
        instanceId = FirebaseInstanceId.getInstance();
        autoInit = new AutoInit(this);
        topicsTask = Tasks.forResult(new TopicSyncQueue());
        topicsTask.addOnSuccessListener(new AutoInitSuccessListener(this));
        executor.execute(new InstanceIdRefresher(this, instanceId));
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> subscribeToTopic(String topic) {
        return topicsTask.onSuccessTask(new TopicSubscribeContinuation(topic));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicsTask.onSuccessTask(new TopicUnsubscribeContinuation(topic));
    }

    public static class AutoInit {
        public final FirebaseMessaging messaging;
        private volatile boolean enabled = true;

        public AutoInit(FirebaseMessaging owner) {
            messaging = owner;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @SuppressWarnings("unchecked")
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            new AutoInitCallback(this).handle(new Event<>());
        }
    }
}
