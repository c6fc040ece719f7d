package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Holds the app's default shared preferences; sharedInstance stays null until something assigns
 * it.
 */
public class PreferencesHolder {

  public static PreferencesHolder sharedInstance;

  public SharedPreferences preferences;

  public PreferencesHolder(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
}
