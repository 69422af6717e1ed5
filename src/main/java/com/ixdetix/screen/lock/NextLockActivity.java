/*
 * Full-screen lock screen. It covers the display with an overlay and takes every touch on the lock
 * image. A double tap finishes this screen and MainActivity, then opens UnlockActivity. Settings
 * read from Prefs decide three things: whether a 50 ms timer keeps collapsing the notification
 * panel (notification_pannel), whether the system bars stay hidden (navigation_bar), and what key
 * events report as handled. onResume starts a HardwareKeyWatcher whose home and recent-apps
 * callbacks end the whole process, and onPause stops that watcher and drops the timer so the next
 * resume starts fresh ones.
 */
package com.ixdetix.screen.lock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.daasuu.bl.BubbleLayout;
import com.fastsave.library.prefs.Prefs;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NextLockActivity extends AppCompatActivity {

  ImageView lockImage;
  RelativeLayout mainLayout;
  BubbleLayout bubbleLayout;
  ImageView image;
  /**
   * Size of mainLayout, filled in by the post in onCreate once the first layout pass has run; 0
   * until then.
   */
  int layoutWidth, layoutHeight;

  /**
   * Created with the activity on the main thread, so delayed hide runnables run on the UI thread.
   */
  final Handler handler = new Handler();

  private boolean active = false;

  /**
   * Static handle to the latest lock screen, set in onCreate, so DoubleTapListener can finish it.
   */
  public static NextLockActivity instance;
  private GestureDetector gestureDetector;
  /**
   * Static, so it outlives a single instance; null means no collapse timer is running, which
   * onResume checks before starting one.
   */
  private static TimerTask statusBarTimerTask;
  private static Timer statusBarTimer;
  private static int statusBarPollInterval = 50; // 20 times/second
  HardwareKeyWatcher keyWatcher;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // Window flags and requestWindowFeature are applied before setContentView; the framework
      // rejects requestWindowFeature once content has been set.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_lock);

      instance = this;
      gestureDetector = new GestureDetector(this, new DoubleTapListener());
      lockImage = findViewById(R.id.img_lock);
      mainLayout = findViewById(R.id.main_layout);
      bubbleLayout = findViewById(R.id.bubble_layout);
      image = findViewById(R.id.image);

      // Posted so the size is read after layout; getWidth and getHeight return 0 before the view
      // is measured.
      mainLayout.post(new Runnable() {
        @Override
        public void run() {
          layoutWidth = mainLayout.getWidth();
          layoutHeight = mainLayout.getHeight();
        }
      });

      // Added after the inflated views, so the overlay draws above earlier children of mainLayout.
      mainLayout.addView(new LockOverlayView(this));
      lockImage.bringToFront();

      bubbleLayout.bringToFront();
      bubbleLayout.setVisibility(View.VISIBLE);
      // The hint bubble starts visible and is hidden 5000 ms later.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          bubbleLayout.setVisibility(View.GONE);
        }
      }, 5000);
      // Every touch goes through gestureDetector, and true is returned either way, so no other
      // view receives touches on the lock image.
      lockImage.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (gestureDetector.onTouchEvent(event)) {
            return true;
          } else {
            // Not a double tap: show the hint bubble again for a while
            bubbleLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                bubbleLayout.setVisibility(View.GONE);
              }
            }, 5000);
          }
          return true;
        }
      });
      // notification_pannel defaults to false, so the panel is kept collapsed only when the flag
      // was stored as true.
      if (Prefs.getInstance().getBoolean("notification_pannel", false)) {
        startStatusBarCollapse();
      }
      // navigation_bar defaults to true; when on, any change in system UI visibility, such as bars
      // revealed by a swipe, hides them again at once.
      if (Prefs.getInstance().getBoolean("navigation_bar", true)) {
        mainLayout.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Reapplies the hidden-bars flags each time the window regains focus.
    if (hasFocus && Prefs.getInstance().getBoolean("navigation_bar", true)) {

      hideSystemUi();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new watcher is made on every resume; onPause stops it.
    registerKeyWatcher();
    // onCreate has already started the timer before the first onResume, so the null check skips a
    // second one; after onPause has dropped it, a new timer starts here.
    if (statusBarTimer == null && Prefs.getInstance().getBoolean("notification_pannel", false)) {
      startStatusBarCollapse();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      // A cancelled Timer cannot be rescheduled, so it is dropped and onResume starts a new one.
      if (statusBarTimer != null) {
        statusBarTimer.cancel();
        statusBarTimer = null;
      }
      if (keyWatcher != null) {
        keyWatcher.stopWatch();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      if (statusBarTimer != null) {
        statusBarTimer.cancel();
      }
      if (keyWatcher != null) {
        keyWatcher.stopWatch();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Non-sticky immersive mode; the LAYOUT_ flags keep content sized as if the bars were hidden, so
   * it does not shift when they appear.
   */
  private void hideSystemUi() {
    try {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Keeps collapsing the status bar so the notification panel cannot be pulled down
  private void startStatusBarCollapse() {
    try {
      // The task runs on the Timer's own background thread, first at once and then every
      // statusBarPollInterval ms.
      statusBarTimer = new Timer();
      statusBarTimerTask = new TimerTask() {
        @Override
        public void run() {
          try {
            // The status bar manager is fetched by service name and its collapse method is found
            // by reflection: collapsePanels from API 17 (JELLY_BEAN_MR1), collapse before. Any
            // exception is swallowed, and the next tick simply tries again.
            Object statusBarService = getSystemService("statusbar"); // service name
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              collapse = statusBarManager.getMethod("collapsePanels");
            } else {
              collapse = statusBarManager.getMethod("collapse");
            }
            collapse.invoke(statusBarService);
          } catch (Exception ex) {
          }
        }
      };
      statusBarTimer.scheduleAtFixedRate(statusBarTimerTask, 0, statusBarPollInterval);
    } catch (Exception e) {
    }
  }

  private void registerKeyWatcher() {
    // Home and recent-apps presses both go to exitApp, so leaving the lock screen that way ends
    // the app's process.
    keyWatcher = new HardwareKeyWatcher(this);
    keyWatcher.setListener(new HardwareKeyWatcher.HardwareKeyListener() {
      @Override public void onHomePressed() {
        Log.e("HardwareKeyWatcher:", "Home Key Pressed");
        exitApp();
      }

      @Override public void onRecentAppsPressed() {
        Log.e("HardwareKeyWatcher:", "Recent Key Pressed");
        exitApp();
      }
    });

    keyWatcher.startWatch();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Each key event goes to super first, so normal handling still happens (back reaches the empty
    // onBackPressed). The return value only reports whether the event counts as handled: back and
    // home give navigation_bar (default true), volume up and down give volume_switch (default
    // false), and any other key gives true.
    super.dispatchKeyEvent(event);
    Log.i("Key", "event");
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_BACK: {
        Log.d("Key", " KEYCODE_BACK");
        return Prefs.getInstance().getBoolean("navigation_bar", true);
      }
      case KeyEvent.KEYCODE_HOME: {
        Log.d("Key", " KEYCODE_HOME");
        return Prefs.getInstance().getBoolean("navigation_bar", true);
      }
      case KeyEvent.KEYCODE_VOLUME_UP: {
        Log.i("Key", "VolumeUp");

        return Prefs.getInstance().getBoolean("volume_switch", false);
      }
      case KeyEvent.KEYCODE_VOLUME_DOWN: {
        Log.i("Key", "VolumeDown");
        return Prefs.getInstance().getBoolean("volume_switch", false);
      }
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    // Back is ignored on the lock screen
  }

  /**
   * Sends the task back and finishes the activity, then ends the process with killProcess and
   * System.exit, stopping the collapse timer and watcher with it.
   */
  private void exitApp() {
    moveTaskToBack(true);
    finish();
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  /**
   * A double tap finishes MainActivity and the current lock screen through their static instances,
   * each skipped when null, then starts UnlockActivity.
   */
  private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    @Override public boolean onDoubleTap(MotionEvent e) {

      if (MainActivity.instance != null) {
        MainActivity.instance.finish();
      }

      if (NextLockActivity.instance != null) {
        NextLockActivity.instance.finish();
      }
      Intent intent = new Intent(getApplicationContext(), UnlockActivity.class);
      // NEW_TASK is required because the start uses the application context rather than an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      return super.onDoubleTap(e);
    }
  }
}
