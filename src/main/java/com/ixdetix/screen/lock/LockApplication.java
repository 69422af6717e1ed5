package com.ixdetix.screen.lock;

import android.app.Application;

import com.fastsave.library.prefs.Prefs;

/**
 * Initialises the stored options before any activity reads them.
 */
public class LockApplication extends Application {

  @Override public void onCreate() {
    super.onCreate();
    Prefs.init(this);
  }
}
