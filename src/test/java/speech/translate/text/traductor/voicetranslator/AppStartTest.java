/*
 * Drives the first screens under Robolectric: the splash screen's timed check, the privacy
 * screen's consent gate and the home screen's two buttons. Each test builds and resumes one
 * activity, acts on its views, then reads back toasts, stored settings and the next started
 * activity from the shadows.
 */
package speech.translate.text.traductor.voicetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.settings.SettingsStore;
import speech.translate.text.traductor.voicetranslator.activities.ActivityPrivacy;
import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;
import speech.translate.text.traductor.voicetranslator.activities.ActivitySplash;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashCountsDownThenRefusesAnInstallOutsideThePlayStore() {
        // setup() takes the activity through create, start and resume before the clock is moved.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Five seconds of main-looper time let the splash screen's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // In this environment the app is not reported as installed from the Play Store, so the
        // splash shows this toast and finishes without starting another screen.
        assertEquals("App not installed from Google Play Store", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // The ad type is stored as "admob" even on this refusing path.
        assertEquals("admob", SettingsStore.getString(splash, "AD_TYPE", null));
    }

    @Test
    public void privacyStartIsEnabledByTheCheckboxAndOpensHome() {
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        TextView start = privacy.findViewById(R.id.tv_privacy_start);
        // Start stays disabled until the consent checkbox is ticked.
        assertFalse(start.isEnabled());
        ((CheckBox) privacy.findViewById(R.id.cb_privacy)).performClick();
        assertTrue(start.isEnabled());
        start.performClick();
        // Tapping start records that the privacy screen was shown and then opens MainActivity.
        assertTrue(SettingsStore.getBoolean(privacy, "IS_PRIVACY_SHOWN", false));
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheTextAndVoiceTranslators() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_text).performClick();
        // Each click queues one started activity, and getNextStartedActivity takes them off in
        // order.
        assertEquals(ActivityText.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_main_speak).performClick();
        assertEquals(ActivitySpeak.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
