/*
 * Robolectric tests for the push-message side of the app. A MyMessagingService, built once per
 * test instance, receives RemoteMessage bundles, and the tests read back SharedPreferences, the
 * shadowed NotificationManager and the package manager. Topic tests reach the TopicSyncQueue held
 * by FirebaseMessaging's topicsTask and read its subscribed set, so subscribe and unsubscribe
 * calls only show up after the main looper is idled. The remaining tests drive the auto-init
 * helpers and the library version components directly. Each message or topic change is followed by
 * a looper idle before any assertion.
 */
package speech.translate.text.traductor.voicetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static speech.translate.text.traductor.voicetranslator.TestSupport.waitUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import app.components.ComponentSpec;
import app.platforminfo.LibraryVersionInfo;
import app.preferences.PreferencesHolder;
import app.support.AppUtils;
import app.support.AutoInitSuccessListener;
import app.support.InstanceIdRefresher;
import app.support.TopicRequest;
import app.support.TopicSyncQueue;
import speech.translate.text.traductor.voicetranslator.notification.MyMessagingService;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Each key is sent with the value key + "!", so a stored value proves it came from the message
     * rather than from a default.
     */
    private static final String[] AD_KEYS = {"ad_icon", "ad_featured", "ad_name", "ad_details", "ad_url", "ad_blocked"};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created through Robolectric's service controller so onCreate has run before any
     * onMessageReceived call; JUnit builds a fresh test instance, and so a fresh service, for each
     * test method.
     */
    private final MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();

    @Test
    public void adsMessageIsStoredInTheNativeAdPreferences() {
        Bundle bundle = new Bundle();
        // The appsTune value "ads" selects the native-ad branch; the test expects every ad key
        // copied into the native_ad preferences plus an AD_SHOWED flag set to true.
        bundle.putString("appsTune", "ads");
        for (String key : AD_KEYS) {
            bundle.putString(key, key + "!");
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        SharedPreferences ad = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        for (String key : AD_KEYS) {
            assertEquals(key + "!", ad.getString(key, null));
        }
        assertTrue(ad.getBoolean("AD_SHOWED", false));
    }

    @Test
    public void promotionPostsTheAppNotificationUnlessInstalledPremiumOrIncomplete() throws Exception {
        // Picasso lets its singleton be set only once per process, so a later test in the same JVM
        // gets IllegalStateException, which is ignored because the earlier instance serves as
        // well.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
        }
        // An 8x8 PNG in the cache dir gives the promotion a real file URI that Picasso can load
        // for both the icon and the feature image.
        File image = new File(context.getCacheDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String img = Uri.fromFile(image).toString();
        // The id parameter matches the package installed further down, which is what makes the
        // last message count as an already installed app.
        String url = "https://play.google.com/store/apps/details?id=com.example.promoted";
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        receive("icon", img, "title", "Promo", "short_desc", "Try it", "feature", img, "app_url", url);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.layout.notification_app, first.contentView.getLayoutId());
        // The counter's current value is taken as the id of the notification just posted, so the
        // repost can be looked up under it.
        int id = MyMessagingService.notificationCounter.get();
        // Picasso reposts the notification under the same id once the images are in (its
        // dispatcher batches them for 200 ms of the paused clock).
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Done once the notification under that id is a different object from the first one,
            // meaning it was reposted; each 250 ms step runs past the batching delay.
            return shadowOf(manager).getNotification(id) != first;
        });

        // Same promotion without the feature image; no new notification is expected, as the final
        // count of one shows.
        receive("icon", img, "title", "Promo", "short_desc", "Try it", "app_url", url);
        SharedPreferences preferences = PreferencesHolder.getInstance(context).preferences;
        // commit() writes synchronously, so the service sees premium before the message is
        // handled; the finally block removes the flag so later tests start without it.
        preferences.edit().putBoolean("is_premium", true).commit();
        try {
            receive("icon", img, "title", "Promo", "short_desc", "Try it", "feature", img, "app_url", url);
        } finally {
            preferences.edit().remove("is_premium").commit();
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.promoted";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(installed);
        // Full promotion again, now for an installed package; together with the two messages above
        // it must post nothing, leaving only the notification from the first message.
        receive("icon", img, "title", "Promo", "short_desc", "Try it", "feature", img, "app_url", url);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void newTokenAndInstanceIdReadySwitchToTheAppTopic() throws Exception {
        // The set is fetched once and checked after every later sync, so the test depends on it
        // reflecting the queue's later state.
        Set<String> topics = topics(queue(FirebaseMessaging.getInstance()));
        // Round 0 triggers the switch with a new token; round 1 sends no token and expects the
        // ready flag left set by round 0 to be enough for the switch to happen again.
        for (int round = 0; round < 2; round++) {
            // Seeds a foreign topic and drops the app topic, giving the switch something to undo.
            Task<Void> seeded = FirebaseMessaging.getInstance().subscribeToTopic("test_app");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("traductor_voicetranslator");
            // Queued topic requests run on the main looper, so the seed is only visible after this
            // idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(seeded.isSuccessful() && topics.contains("test_app"));
            if (round == 0) {
                service.onNewToken("token");
            } else {
                assertTrue(MyMessagingService.isInstanceIdReady());
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(topics.contains("traductor_voicetranslator"));
            assertFalse(topics.contains("test_app"));
        }
    }

    @Test
    public void topicQueueAppliesRequestsInOrderOnSync() {
        // Requests for one topic apply in enqueue order: S a then U a cancel out and S c remains,
        // so the subscribed set ends as {c}.
        TopicSyncQueue queue = new TopicSyncQueue();
        Task<Void> subscribe = queue.enqueue(new TopicRequest("S", "a"));
        Task<Void> unsubscribe = queue.enqueue(new TopicRequest("U", "a"));
        Task<Void> last = queue.enqueue(new TopicRequest("S", "c"));
        // Enqueueing alone completes nothing; the tasks finish only when syncIfNeeded runs the
        // queue.
        assertFalse(subscribe.isComplete());
        queue.syncIfNeeded();
        assertEquals(Collections.singleton("c"), topics(queue));
        assertTrue(subscribe.isSuccessful() && unsubscribe.isSuccessful() && last.isSuccessful());
    }

    @Test
    public void autoInitPartsRefreshTheTokenOnlyWhileEnabled() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        Runnable refresher = new InstanceIdRefresher(messaging, instanceId);
        TopicSyncQueue queue = new TopicSyncQueue();
        // This request stays pending until a success listener runs with auto-init enabled, which
        // is what the two onSuccess calls below check.
        Task<Void> pending = queue.enqueue(new TopicRequest("S", "a"));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // With auto-init off, the refresher must leave the token unchanged and the success
            // listener must leave the queue unsynced.
            messaging.autoInit.setEnabled(false);
            String token = instanceId.getToken();
            refresher.run();
            new AutoInitSuccessListener(messaging).onSuccess(queue);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(token, instanceId.getToken());
            assertFalse(pending.isComplete());

            // Re-enabling auto-init already yields a new token once idled; the refresher run
            // afterwards must replace it again.
            messaging.autoInit.setEnabled(true);
            shadowOf(Looper.getMainLooper()).idle();
            String enabledToken = instanceId.getToken();
            assertNotEquals(token, enabledToken);
            refresher.run();
            assertNotEquals(enabledToken, instanceId.getToken());
            new AutoInitSuccessListener(messaging).onSuccess(queue);
            assertTrue(pending.isSuccessful());
        } finally {
            // Restores auto-init on the shared FirebaseMessaging singleton even when an assertion
            // fails, since later tests use the same instance.
            messaging.autoInit.setEnabled(true);
        }
    }

    @Test
    public void libraryComponentsYieldTheLibraryNameAndVersion() {
        ComponentSpec<?> fixed = AppUtils.libraryComponent("fire-core", "19.3.0");
        // Both component kinds are expected to report type 1; the fixed one has no dependencies,
        // so its factory gets an empty map.
        assertEquals(1, fixed.type);
        assertEquals("fire-core 19.3.0", describe(fixed.factory.create(Collections.emptyMap())));

        // This variant reads its version from the Context it declares as first dependency, so its
        // factory is handed the application context under Context.class; the expected 29 is the
        // targetSdkVersion the test application reports.
        ComponentSpec<?> read = AppUtils.libraryComponentWithContext("android-target-sdk",
                c -> String.valueOf(c.getApplicationInfo().targetSdkVersion));
        assertEquals(1, read.type);
        assertEquals(Context.class, read.dependencies.get(0).type);
        assertEquals("android-target-sdk 29", describe(read.factory.create(Collections.singletonMap(Context.class, context))));
    }

    /**
     * Casts the factory's product to LibraryVersionInfo, so a component that creates anything else
     * fails the test with ClassCastException.
     */
    private static String describe(Object created) {
        LibraryVersionInfo info = (LibraryVersionInfo) created;
        return info.getLibraryName() + " " + info.getVersion();
    }

    /**
     * Builds a bundle from alternating key and value arguments, so pairs must have even length or
     * pairs[i + 1] runs out of bounds; the idle afterwards lets posted notification work run
     * before the caller asserts.
     */
    private void receive(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TopicSyncQueue queue(FirebaseMessaging messaging) {
        return messaging.topicsTask.getResult();
    }

    private static Set<String> topics(TopicSyncQueue queue) {
        return queue.subscribed;
    }
}
