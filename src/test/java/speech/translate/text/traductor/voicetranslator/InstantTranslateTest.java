/*
 * Drives ServiceInstantTranslate, the copy-to-translate overlay, end to end under Robolectric,
 * with a local TranslationServer running for the whole class. Tests put text on the shadow
 * clipboard, read the windows added to the window manager, advance the main looper's clock by hand
 * and send touch events to the bubble and translator views. Timing rules are checked against that
 * fake clock. Settings written through SettingsStore carry state between the home switch, the
 * service and the restart receiver.
 */
package speech.translate.text.traductor.voicetranslator;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_OUTSIDE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static speech.translate.text.traductor.voicetranslator.TestSupport.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.settings.SettingsStore;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;
import speech.translate.text.traductor.voicetranslator.service.ClipboardReceiver;
import speech.translate.text.traductor.voicetranslator.service.RippleClass;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;
import translation.server.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class InstantTranslateTest {
    /**
     * Application and its window manager, whose shadow lists the overlay windows currently added.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    /**
     * One server for the class, started before the first test and stopped after the last.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        TranslationServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TranslationServer.stop();
    }

    @Before
    public void setUp() {
        // The running flag is static, so it would carry over between tests if it were not reset
        // here.
        ServiceInstantTranslate.running = false;
        // Overlay permission is granted by default; tests that need a refusal turn it off
        // themselves.
        ShadowSettings.setCanDrawOverlays(true);
        // The ripple animates forever: its frames must not move the clock the 500 ms and 8 s rules
        // read, so a frame (a window's first layout) needs idle(20).
        ShadowChoreographer.setPaused(true);
    }

    private ServiceController<ServiceInstantTranslate> start(String action) {
        // Creates the service and delivers one start command with the given action, flags 0 and
        // start id 1.
        return Robolectric.buildService(ServiceInstantTranslate.class, new Intent(action)).create().startCommand(0, 1);
    }

    private void idle(long millis) {
        // Runs main-looper tasks due within the given fake time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void copy(ServiceInstantTranslate service, String text) {
        // The 600 ms wait puts each copy past the 500 ms rule named in setUp, and the 20 ms after
        // it gives a new bubble window its first frame.
        idle(600);
        service.clipboardManager.setPrimaryClip(ClipData.newPlainText("copied", text));
        idle(20);
    }

    private List<View> windows() {
        // Views added to the window manager and not yet removed, oldest first.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private void touch(View view, int action, float x, float y) {
        // A single-pointer event at (x, y) with zero times and no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private WindowManager.LayoutParams bubbleParams(ServiceInstantTranslate service) {
        // The bubble's window parameters, whose x and y hold its screen position.
        return (WindowManager.LayoutParams) service.overlayView.getLayoutParams();
    }

    private View openTranslator(ServiceInstantTranslate service) {
        copy(service, "hello world");
        View bubble = service.overlayView.findViewById(R.id.linearLayout);
        // A 5-pixel move between down and up still counts as a tap and opens the translator.
        touch(bubble, ACTION_DOWN, 50, 50);
        touch(bubble, ACTION_UP, 55, 50);
        idle(20);
        // The translator is the most recently added window.
        return windows().get(windows().size() - 1);
    }

    /** A frame passes each round: a pending layout holds posted work back until the next frame. */
    private void waitForTranslation(View overlay) throws InterruptedException {
        waitUntil(() -> {
            idle(20);
            return !text(overlay, R.id.text_target_overlay).isEmpty();
        });
    }

    private String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void homeSwitchAsksForOverlayPermissionThenStartsAndStopsTheService() {
        // Without overlay permission the switch asks for it with request code 1101 instead of
        // starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.instantTranslateSwitch.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1101, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // A cancelled result turns the switch and the stored setting back off.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.instantTranslateSwitch.isChecked());
        assertFalse(SettingsStore.getBoolean(home, "instantTranslate", true));

        home.instantTranslateSwitch.performClick();
        // Permission is granted before the result arrives, so the check made on return sees it.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(SettingsStore.getBoolean(home, "instantTranslate", false));
        // Granting stores the setting as on and starts the service with the start action.
        assertEquals("music.action.start", shadowOf(app).getNextStartedService().getAction());

        // With permission in place, one click stops the service and stores off, and the next
        // starts it again and stores on.
        home.instantTranslateSwitch.performClick();
        assertFalse(SettingsStore.getBoolean(home, "instantTranslate", true));
        assertEquals(ServiceInstantTranslate.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        home.instantTranslateSwitch.performClick();
        assertTrue(SettingsStore.getBoolean(home, "instantTranslate", false));
        assertEquals("music.action.start", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void serviceRunsInTheForegroundOnlyForTheStartAction() {
        ServiceController<ServiceInstantTranslate> controller = start("music.action.start");
        ServiceInstantTranslate service = controller.get();
        // The start action sets the static flag and puts the service in the foreground, with a
        // notification on the "ANDROID OVERLAY" channel.
        assertTrue(ServiceInstantTranslate.running);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("ANDROID OVERLAY", notification.getChannelId());
        assertEquals("Copy to translate", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A second instance receiving the stop action clears the flag and stops itself.
        ServiceInstantTranslate other = start("music.action.stop").get();
        assertFalse(ServiceInstantTranslate.running);
        assertTrue(shadowOf(other).isStoppedBySelf());
        // After the stop command and destroy, the first instance no longer reacts to the
        // clipboard: a copy shows no window.
        controller.withIntent(new Intent("music.action.stop")).startCommand(0, 2).destroy();
        copy(service, "hello");
        assertTrue(windows().isEmpty());
        ServiceInstantTranslate none = Robolectric.buildService(ServiceInstantTranslate.class).create().get();
        // A start command with no intent is handled like stop: the flag stays off and the service
        // stops itself.
        none.onStartCommand(null, 0, 1);
        assertFalse(ServiceInstantTranslate.running);
        assertTrue(shadowOf(none).isStoppedBySelf());
    }

    @Test
    public void copiedTextShowsTheRippleBubbleAtTheStoredPlaceForEightSeconds() {
        // The stored last position is where the bubble appears.
        SettingsStore.putInt(app, "LASTX", 30);
        SettingsStore.putInt(app, "LASTY", 200);
        ServiceInstantTranslate service = start("music.action.start").get();
        // Text made only of whitespace shows no bubble.
        copy(service, "  \n ");
        assertTrue(windows().isEmpty());
        copy(service, "hello");
        View bubble = service.overlayView;
        // A second copy right away, without the 600 ms wait, leaves the one bubble window in
        // place.
        service.clipboardManager.setPrimaryClip(ClipData.newPlainText("copied", "world"));
        assertEquals(Collections.singletonList(bubble), windows());
        assertEquals(30, bubbleParams(service).x);
        assertEquals(200, bubbleParams(service).y);
        RippleClass ripple = bubble.findViewById(R.id.content);
        // The ripple animation starts as soon as the bubble is shown.
        assertTrue(ripple.animatorSet.isStarted());
        assertEquals(View.VISIBLE, ripple.circles.get(0).getVisibility());
        // Eight seconds after the copy the bubble is removed.
        idle(8000);
        assertTrue(windows().isEmpty());
        // Worked timing: "hello" lands at t and "world" at t + 3620, after the 3000 ms idle and
        // the copy's 600 ms wait. The first timer would end at t + 8000, yet at t + 8640 the
        // bubble is still shown, so the second copy restarted its 8 s life; the next 3000 ms pass
        // t + 11620 and it is gone.
        copy(service, "hello");
        idle(3000);
        copy(service, "world");
        idle(5000);
        assertEquals(Collections.singletonList(service.overlayView), windows());
        idle(3000);
        assertTrue(windows().isEmpty());

        // Without permission a copy shows nothing and opens the overlay permission screen for this
        // package.
        ShadowSettings.setCanDrawOverlays(false);
        copy(service, "hello");
        assertTrue(windows().isEmpty());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void draggedBubbleFollowsTheFingerSnapsToASideAndReopensThere() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        ServiceInstantTranslate service = start("music.action.start").get();
        copy(service, "hello");
        View bubble = service.overlayView.findViewById(R.id.linearLayout);
        touch(bubble, ACTION_DOWN, 100, 100);
        touch(bubble, ACTION_MOVE, 70, 160);
        // The window position follows the finger while ACTION_MOVE events arrive.
        assertEquals(30, bubbleParams(service).x);
        assertEquals(160, bubbleParams(service).y);
        // Releasing after a leftward move of half the screen width plus 10 pixels snaps x to the
        // display width.
        touch(bubble, ACTION_UP, 100 - size.x / 2 - 10, 150);
        assertEquals(size.x, bubbleParams(service).x);
        // After a drag the bubble is still shown 8 s later, and the released place is saved as
        // LASTX and LASTY.
        idle(8000);
        assertEquals(Collections.singletonList(service.overlayView), windows());
        assertEquals(size.x, SettingsStore.getInt(app, "LASTX", -1));
        assertEquals(150, SettingsStore.getInt(app, "LASTY", -1));

        copy(service, "world");
        // The next bubble opens at the saved place.
        assertEquals(size.x, bubbleParams(service).x);
        assertEquals(150, bubbleParams(service).y);
        bubble = service.overlayView.findViewById(R.id.linearLayout);
        touch(bubble, ACTION_DOWN, 300, 150);
        // The mirror move to the right snaps to the other side and saves x as 0.
        touch(bubble, ACTION_UP, 300 + size.x / 2 + 10, 150);
        assertEquals(0, SettingsStore.getInt(app, "LASTX", -1));
    }

    @Test
    public void tapOpensTheTranslatorWithTheTextItsLanguagesAndTheTranslation() throws Exception {
        ServiceInstantTranslate service = start("music.action.start").get();
        View overlay = openTranslator(service);
        assertEquals(Collections.singletonList(overlay), windows());
        // Opening the translator removes the bubble, so the translator is the only window and
        // overlayShown is false.
        assertFalse(service.overlayShown);
        assertEquals("hello world", text(overlay, R.id.text_source_overlay));
        // With no stored choice the source language is English and the target Spanish.
        assertEquals("English", text(overlay, R.id.tv_translate_sourcelang));
        assertEquals("Spanish (Español)", text(overlay, R.id.tv_translate_targetlang));
        waitForTranslation(overlay);
        assertEquals("hola mundo", text(overlay, R.id.text_target_overlay));

        // Target index 20 is the same language as the source, as the toast shows, so no
        // translation is made.
        SettingsStore.putInt(app, "indexTgtLang", 20);
        View same = openTranslator(service);
        assertEquals("Source and Target language can't be same.", ShadowToast.getTextOfLatestToast());
        // A real 300 ms pause followed by a frame still leaves the target empty.
        Thread.sleep(300);
        idle(20);
        assertEquals("", text(same, R.id.text_target_overlay));
    }

    @Test
    public void translatorButtonsCloseItAndOpenTheApp() throws Exception {
        ServiceInstantTranslate service = start("music.action.start").get();
        // Each of these three views closes the translator and opens ActivityText with the source
        // and translated text as extras.
        for (int id : new int[]{R.id.text_more_overlay, R.id.tv_translate_sourcelang, R.id.tv_translate_targetlang}) {
            View overlay = openTranslator(service);
            waitForTranslation(overlay);
            overlay.findViewById(id).performClick();
            assertFalse(windows().contains(overlay));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityText.class.getName(), opened.getComponent().getClassName());
            assertEquals("hello world", opened.getStringExtra("SOURCE"));
            assertEquals("hola mundo", opened.getStringExtra("TARGET"));
        }
        View overlay = openTranslator(service);
        // The settings icon closes the translator and opens MainActivity flagged as coming from
        // the overlay.
        overlay.findViewById(R.id.img_overlay_setting).performClick();
        assertFalse(windows().contains(overlay));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("FROM_OVERLAY", false));

        // The bookmark icon and the outer layout just close the translator.
        for (int id : new int[]{R.id.img_overlay_bookmark, R.id.rl_translate_overlay}) {
            View closed = openTranslator(service);
            closed.findViewById(id).performClick();
            assertFalse(windows().contains(closed));
        }
        View outside = openTranslator(service);
        // A touch outside the window closes it too, and none of the closes after the settings one
        // started any activity.
        touch(outside, ACTION_OUTSIDE, 0, 0);
        assertFalse(windows().contains(outside));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void destroyedServiceIsRestartedByTheReceiverOnlyWhileTheSettingIsOn() {
        SettingsStore.setBoolean(app, "instantTranslate", true);
        // With the setting on, destroying the service sends a broadcast to ClipboardReceiver.
        start("music.action.start").destroy();
        assertFalse(ServiceInstantTranslate.running);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int count = sent.size();
        Intent broadcast = sent.get(count - 1);
        assertEquals(ClipboardReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Delivering that broadcast makes the receiver start the service again with the start
        // action.
        idle(0);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(ServiceInstantTranslate.class.getName(), restart.getComponent().getClassName());
        assertEquals("music.action.start", restart.getAction());

        // With the setting off, destroy sends no broadcast, and the earlier broadcast, sent again
        // by hand, no longer restarts the service.
        SettingsStore.setBoolean(app, "instantTranslate", false);
        start("music.action.start").destroy();
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
        app.sendBroadcast(broadcast);
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
