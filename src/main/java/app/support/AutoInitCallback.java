/*
 * Event handler that, while auto-init is enabled, hands a token refresh to the messaging executor
 * as an AutoInitRunnable. While auto-init is disabled, the event is ignored.
 */
package app.support;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitCallback implements EventHandler {
    public final FirebaseMessaging.AutoInit owner;

    public AutoInitCallback(FirebaseMessaging.AutoInit autoInit) {
        owner = autoInit;
    }

    @Override
    public void handle(Event event) {
        FirebaseMessaging.AutoInit autoInit = owner;
        if (autoInit.isEnabled()) {
            autoInit.messaging.executor.execute(new AutoInitRunnable(autoInit));
        }
    }
}
