package com.fastsave.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the FastSave preferences library, which no registry serves: the app's boolean
 * options kept in SharedPreferences. Call init(Context) once, from the Application.
 */
public class Prefs {

  private static Prefs instance;
  private final SharedPreferences preferences;

  private Prefs(Context context) {
    preferences = context.getSharedPreferences(context.getPackageName() + "_prefs",
        Context.MODE_PRIVATE);
  }

  public static void init(Context context) {
    instance = new Prefs(context.getApplicationContext());
  }

  public static Prefs getInstance() {
    return instance;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }
}
