/*
 * Exercises the static helpers of AppUtils under Robolectric, each test pinning exact outputs for
 * valid input and the failure or fallback on invalid input. Framework-facing checks use
 * Robolectric shadows to set up state, such as Wi-Fi, running services, keyboard visibility and
 * attribute sets, and then read it back. The tests are independent of one another; each builds its
 * own views or values from the shared application context.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.touch.ViewTouchListener;
import app.widget.TouchExemptView;
import kotlin.jvm.JvmClassMappingKt;
import okhttp3.HttpUrl;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.TestSupport;
import speech.translate.text.traductor.voicetranslator.service.RippleClass;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Application context from Robolectric, used for resources, system services and new views.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void createDateFormatChecksTheDateStyleFirst() {
        // Styles 1 and 3 are java.text.DateFormat.LONG and SHORT, so under UTC the epoch prints as
        // a long date followed by a short time.
        DateFormat format = AppUtils.createDateFormat(1, 3);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("January 1, 1970 12:00 AM", format.format(new Date(0)));
        String[] messages = new String[2];
        // Both pairs have the bad time style 9, but the first also has the bad date style 4 and
        // its message names 4, so the date style is checked before the time style.
        int[][] pairs = {{4, 9}, {3, 9}};
        for (int i = 0; i < 2; i++) {
            try {
                AppUtils.createDateFormat(pairs[i][0], pairs[i][1]);
                fail();
            } catch (IllegalArgumentException e) {
                messages[i] = e.getMessage();
            }
        }
        assertEquals("Unknown DateFormat style: 4", messages[0]);
        assertEquals("Unknown DateFormat style: 9", messages[1]);
    }

    @Test
    public void httpMethodChecks() {
        // PATCH counts as a write and as unsafe; OPTIONS is unsafe but not a write; lower-case
        // "post" is not a write, so matching is case-sensitive.
        assertTrue(AppUtils.isWriteMethod("PATCH") && AppUtils.isUnsafeMethod("PATCH"));
        assertFalse(AppUtils.isWriteMethod("OPTIONS") || AppUtils.isWriteMethod("post"));
        // Only exactly "GET" and "HEAD" count as safe, so lower-case "get" is treated as unsafe.
        assertTrue(AppUtils.isUnsafeMethod("OPTIONS") && AppUtils.isUnsafeMethod("get"));
        assertFalse(AppUtils.isUnsafeMethod("GET") || AppUtils.isUnsafeMethod("HEAD"));
    }

    @Test
    public void urlWithQueryKeepsPathAndQueryOnly() {
        // Scheme, host, port and fragment are dropped, leaving only the path when there is no
        // query.
        assertEquals("/a/b", AppUtils.urlWithQuery(HttpUrl.get("http://h:8765/a/b#f")));
        // An empty query still keeps its "?".
        assertEquals("/a/b?", AppUtils.urlWithQuery(HttpUrl.get("http://h/a/b?")));
    }

    @Test
    public void expandCapacityBranches() {
        // Negative input comes back unchanged and 2 becomes 3; 12 gives 17, which is 12 / 0.75 +
        // 1; and 1 << 30 is capped at Integer.MAX_VALUE.
        assertEquals(-5, AppUtils.expandCapacity(-5));
        assertEquals(3, AppUtils.expandCapacity(2));
        assertEquals(17, AppUtils.expandCapacity(12));
        assertEquals(Integer.MAX_VALUE, AppUtils.expandCapacity(1 << 30));
    }

    @Test
    public void toJavaClassBoxesPrimitivesAndCheckArgumentThrows() {
        // The Kotlin class for primitive int maps to the boxed Integer class, while a reference
        // type maps to its own class.
        assertSame(Integer.class, AppUtils.toJavaClass(JvmClassMappingKt.getKotlinClass(int.class)));
        assertSame(String.class, AppUtils.toJavaClass(JvmClassMappingKt.getKotlinClass(String.class)));
        AppUtils.checkArgument(true);
        try {
            // The failure carries no message, so callers get a bare IllegalArgumentException.
            AppUtils.checkArgument(false);
            fail();
        } catch (IllegalArgumentException e) {
            assertNull(e.getMessage());
        }
    }

    @Test
    public void styleChatSourceColoursAndShrinksTheWholeText() {
        Spannable text = AppUtils.styleChatSource("Hola", context);
        // Both spans are looked up over the whole four-character text; the colour comes from
        // R.color.colorChatSource.
        ForegroundColorSpan colour = text.getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals(context.getColor(R.color.colorChatSource), colour.getForegroundColor());
        assertEquals(4, text.getSpanEnd(colour));
        RelativeSizeSpan size = text.getSpans(0, 4, RelativeSizeSpan.class)[0];
        // Text is shrunk to three quarters of its size from index 0 to 4, that is, every
        // character.
        assertEquals(0.75f, size.getSizeChange(), 0f);
        assertEquals(0, text.getSpanStart(size));
        assertEquals(4, text.getSpanEnd(size));
    }

    @Test
    public void stateDrawableShowsPressedWhenPressedOrActivated() {
        Drawable pressed = new ColorDrawable(1);
        Drawable normal = new ColorDrawable(2);
        StateListDrawable drawable = AppUtils.createStateDrawable(pressed, normal);
        // Pressed and activated each select the pressed drawable; a state with neither, such as
        // enabled alone, falls through to the normal one.
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertSame(pressed, drawable.getCurrent());
        drawable.setState(new int[]{android.R.attr.state_activated});
        assertSame(pressed, drawable.getCurrent());
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertSame(normal, drawable.getCurrent());
    }

    @Test
    public void flagIdsFollowTheRegionsOfSpeechLangValue() {
        // One flag id per entry of SpeechLangValue, in the same order.
        String[] languages = context.getResources().getStringArray(R.array.SpeechLangValue);
        List<Integer> flags = AppUtils.getFlagDrawableIds();
        assertEquals(languages.length, flags.size());
        for (int i = 0; i < languages.length; i++) {
            // The flag's resource name is the lower-cased part after the last hyphen, so a value
            // such as "en-US" expects a drawable named "us"; the language value is the failure
            // message.
            String region = languages[i].substring(languages[i].lastIndexOf('-') + 1).toLowerCase();
            assertEquals(languages[i], region, context.getResources().getResourceEntryName(flags.get(i)));
        }
    }

    @Test
    public void networkAndServiceChecks() {
        // A null context gives false rather than throwing.
        assertFalse(AppUtils.isNetworkAvailable(null));
        // TestSupport.setWifi switches the shadowed network state between the two checks.
        TestSupport.setWifi(context, false);
        assertFalse(AppUtils.isNetworkAvailable(context));
        TestSupport.setWifi(context, true);
        assertTrue(AppUtils.isNetworkAvailable(context));

        // The shadow's running-service list is still empty, so the check fails.
        assertFalse(AppUtils.isServiceRunning(ServiceInstantTranslate.class, context));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, ServiceInstantTranslate.class);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One running entry is registered for ServiceInstantTranslate; the check matches by class,
        // so RippleClass stays false.
        shadowOf(manager).setServices(Collections.singletonList(info));
        assertTrue(AppUtils.isServiceRunning(ServiceInstantTranslate.class, context));
        assertFalse(AppUtils.isServiceRunning(RippleClass.class, context));
    }

    @Test
    public void touchListenersHideTheKeyboardExceptOnTheExemptView() {
        LinearLayout root = new LinearLayout(context);
        TouchExemptView exempt = new TouchExemptView(context, null);
        FrameLayout group = new FrameLayout(context);
        TextView label = new TextView(context);
        root.addView(exempt);
        root.addView(group);
        group.addView(label);
        // Walks the hierarchy: TouchExemptView gets no listener, while root and the nested group
        // each get a ViewTouchListener.
        AppUtils.attachTouchListeners(root, context);
        assertNull(shadowOf(exempt).getOnTouchListener());
        assertTrue(shadowOf(root).getOnTouchListener() instanceof ViewTouchListener);
        assertTrue(shadowOf(group).getOnTouchListener() instanceof ViewTouchListener);

        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the touch has something to hide.
        keyboard.showSoftInput(exempt, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The event goes straight to the label, not through its parents, so the keyboard is hidden
        // by what attachTouchListeners gave the label itself.
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void rippleReadsItsAttributesFromFabOverlay() {
        // Inflating fab_overlay builds the RippleClass from the layout's attributes.
        View overlay = LayoutInflater.from(context).inflate(R.layout.fab_overlay, null);
        RippleClass ripple = overlay.findViewById(R.id.content);
        assertEquals(context.getColor(R.color.rippelColor), ripple.color);
        assertEquals(3000, ripple.duration);
        assertEquals(context.getResources().getDimension(R.dimen.rippleRadius), ripple.radius, 0f);
        assertEquals(2.0f, ripple.scale, 0f);
        assertEquals(0, ripple.fillStyle);
        assertEquals(0f, ripple.strokeWidth, 0f);
        // Three ripples over a 3000 ms duration come with a 1000 ms delay, equal to 3000 / 3.
        assertEquals(3, ripple.rippleCount);
        assertEquals(1000, ripple.delay);
        assertEquals(3, ripple.circles.size());
        // Nine animators for three circles, three each; index 8 belongs to the third circle, so
        // its start delay is 2 × 1000 = 2000 ms.
        assertEquals(9, ripple.animators.size());
        assertEquals(9, ripple.animatorSet.getChildAnimations().size());
        assertEquals(2000, ripple.animators.get(8).getStartDelay());
        try {
            // Without an attribute set the constructor throws IllegalArgumentException.
            new RippleClass(context, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The strokeRipple type switches the paint to STROKE and takes its width from
        // rb_strokeWidth, here 4 px.
        RippleClass ring = new RippleClass(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rb_type, "strokeRipple").addAttribute(R.attr.rb_strokeWidth, "4px").build());
        assertEquals(4f, ring.paint.getStrokeWidth(), 0f);
        assertEquals(Paint.Style.STROKE, ring.paint.getStyle());
    }
}
