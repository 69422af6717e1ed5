/*
 * Turns the system's close-system-dialogs broadcast into home and recent-apps callbacks by reading
 * its reason extra; any other reason is ignored. The listener is set first, then startWatch
 * registers the receiver on the given context and stopWatch unregisters it, so the two calls have
 * to be paired.
 */
package com.ixdetix.screen.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home or recent-apps key is pressed, from the system's
 * close-system-dialogs broadcast.
 */
public class HardwareKeyWatcher {

  public interface HardwareKeyListener {
    void onHomePressed();

    void onRecentAppsPressed();
  }

  private final Context context;
  private HardwareKeyListener listener;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // onReceive calls the listener with no check, so setListener must run before the first
      // matching broadcast arrives.
      String reason = intent.getStringExtra("reason");
      if ("homekey".equals(reason)) {
        listener.onHomePressed();
      } else if ("recentapps".equals(reason)) {
        listener.onRecentAppsPressed();
      }
    }
  };

  public HardwareKeyWatcher(Context context) {
    this.context = context;
  }

  public void setListener(HardwareKeyListener listener) {
    this.listener = listener;
  }

  public void startWatch() {
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
  }

  /**
   * Throws IllegalArgumentException when the watch is not running.
   */
  public void stopWatch() {
    context.unregisterReceiver(receiver);
  }
}
