/*
 * Runnable that refreshes the instance ID token only if auto-init is enabled when it runs, not
 * when it is built. So a change made in between decides whether the refresh happens.
 */
package app.support;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public final class InstanceIdRefresher implements Runnable {
    public final FirebaseMessaging messaging;
    public final FirebaseInstanceId instanceId;

    public InstanceIdRefresher(FirebaseMessaging firebaseMessaging, FirebaseInstanceId firebaseInstanceId) {
        messaging = firebaseMessaging;
        instanceId = firebaseInstanceId;
    }

    @Override
    public void run() {
        if (messaging.autoInit.isEnabled()) {
            instanceId.refreshToken();
        }
    }
}
