/*
 * Runnable that refreshes the instance ID token of the messaging object behind its AutoInit. It
 * does no enabled check of its own and relies on AutoInitCallback for that.
 */
package app.support;

import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitRunnable implements Runnable {
    public final FirebaseMessaging.AutoInit owner;

    public AutoInitRunnable(FirebaseMessaging.AutoInit autoInit) {
        owner = autoInit;
    }

    @Override
    public void run() {
        owner.messaging.instanceId.refreshToken();
    }
}
