/*
 * Success listener whose result must be a TopicSyncQueue, or the cast throws ClassCastException.
 * It starts a topic sync only while messaging auto-init is enabled.
 */
package app.support;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitSuccessListener implements OnSuccessListener {
    public final FirebaseMessaging messaging;

    public AutoInitSuccessListener(FirebaseMessaging firebaseMessaging) {
        messaging = firebaseMessaging;
    }

    @Override
    public void onSuccess(Object result) {
        TopicSyncQueue queue = (TopicSyncQueue) result;
        if (messaging.autoInit.isEnabled()) {
            queue.syncIfNeeded();
        }
    }
}
