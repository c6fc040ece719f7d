/*
 * Application subclass that starts Firebase when the app process is created and holds a static,
 * mutable ad switch that starts as true.
 */
package speech.translate.text.traductor.voicetranslator.utils;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApplication extends Application {
    public static boolean adsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
