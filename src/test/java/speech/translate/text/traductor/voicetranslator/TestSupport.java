package speech.translate.text.traductor.voicetranslator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting for background work, and a Wi-Fi network. */
public final class TestSupport {

    /**
     * Runs the main looper until the condition holds (background work posts back to it), for up to
     * 15 s of real time: Robolectric's clock does not follow the sleeps.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 750 rounds of 20 ms give the 15 s; the condition is tested before each sleep, so one
        // that already holds costs no wait.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    public static void setWifi(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities without the Wi-Fi transport stand for no connection; either kind is
        // attached to the current active network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
