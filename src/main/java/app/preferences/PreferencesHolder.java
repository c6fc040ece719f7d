/*
 * Lazily builds a single holder around the default SharedPreferences of the context first passed
 * in.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Holds the app's default shared preferences; getInstance assigns sharedInstance once.
 */
public class PreferencesHolder {

  public static PreferencesHolder sharedInstance;

  public SharedPreferences preferences;

  /**
   * Later calls return the first holder and ignore their context argument.
   */
  public static PreferencesHolder getInstance(Context context) {
    if (sharedInstance == null) {
      sharedInstance = new PreferencesHolder(context);
    }
    return sharedInstance;
  }

  public PreferencesHolder(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
}
