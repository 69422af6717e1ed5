/*
 * Robolectric tests of the lock screen as reached from the main screen's lock button: its
 * full-screen window and touch-eating overlay, the hint bubble's timer, double-tap unlock, key
 * handling driven by stored options, the home and recent-apps watcher, and repeated collapsing of
 * the notification panel. Tests change Prefs between openings or key presses to check each option.
 * A StatusBarManager shadow counts collapse calls.
 */
package com.ixdetix.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.StatusBarManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fastsave.library.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NextLockActivityTest {

  /** Counts the lock screen's calls to collapse the notification panel. */
  @Implements(StatusBarManager.class)
  public static class CountingStatusBarManager {
    /**
     * Atomic, so counts made on any thread are seen by the polling in collapsesReach; static,
     * because Robolectric creates the shadow instances itself.
     */
    static final AtomicInteger collapses = new AtomicInteger();

    @Implementation protected void collapsePanels() {
      collapses.incrementAndGet();
    }
  }

  /**
   * Set by each openLockScreen call, so the double-tap test can check that the main screen was
   * finished too.
   */
  private MainActivity main;

  /** Opens the lock screen from the main screen's button. */
  private ActivityController<NextLockActivity> openLockScreen() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.btn_lock).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    return Robolectric.buildActivity(NextLockActivity.class, intent).setup();
  }

  private static boolean touch(View view, int action, long time) {
    // Down time and event time are both the given time, at point (10, 10) with no meta state; the
    // result says whether the view consumed the touch.
    return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
  }

  @Test public void lockScreenIsFullScreenBehindATouchEatingOverlay() {
    NextLockActivity lock = openLockScreen().get();
    assertTrue((lock.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    assertEquals(hidden, lock.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    // Beneath the raised lock image and bubble.
    RelativeLayout layout = lock.findViewById(R.id.main_layout);
    View overlay = layout.getChildAt(layout.getChildCount() - 3);
    assertTrue(overlay instanceof LockOverlayView);
    // The overlay claims even a plain down event, which is what keeps touches from the views
    // beneath it.
    assertTrue(touch(overlay, MotionEvent.ACTION_DOWN, 0));

    Prefs.getInstance().putBoolean("navigation_bar", false);
    lock = openLockScreen().get();
    // With navigation_bar off, the reopened screen sets neither hiding flag.
    assertEquals(0, lock.getWindow().getDecorView().getSystemUiVisibility() & hidden);
  }

  @Test public void hintBubbleHidesAfterFiveSecondsAndATapShowsItAgain() {
    NextLockActivity lock = openLockScreen().get();
    View bubble = lock.findViewById(R.id.bubble_layout);
    assertEquals(View.VISIBLE, bubble.getVisibility());
    // Advancing the main looper 4900 ms, then 100 ms more, shows the bubble hides at exactly 5000
    // ms and not before.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
    assertEquals(View.VISIBLE, bubble.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(View.GONE, bubble.getVisibility());

    long now = SystemClock.uptimeMillis();
    // A single down on the lock image brings the bubble back; no second tap is needed.
    touch(lock.findViewById(R.id.img_lock), MotionEvent.ACTION_DOWN, now);
    assertEquals(View.VISIBLE, bubble.getVisibility());
  }

  @Test public void doubleTapOnTheLockImageUnlocks() {
    NextLockActivity lock = openLockScreen().get();
    View lockImage = lock.findViewById(R.id.img_lock);
    long now = SystemClock.uptimeMillis();
    // Down at 0, up at 50 ms and a second down at 150 ms form the double tap; no final up is sent,
    // so the unlock has to happen on that second down.
    touch(lockImage, MotionEvent.ACTION_DOWN, now);
    touch(lockImage, MotionEvent.ACTION_UP, now + 50);
    touch(lockImage, MotionEvent.ACTION_DOWN, now + 150);

    assertTrue(lock.isFinishing());
    assertTrue(main.isFinishing());
    // The unlock intent is recorded on the application, not on the lock activity.
    Intent unlock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
  }

  private static boolean press(NextLockActivity lock, int keyCode) {
    return lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
  }

  @Test public void keysAreHandledAsTheOptionsSay() {
    NextLockActivity lock = openLockScreen().get();
    // With the default options, back and home are consumed, the volume keys pass through, and
    // other keys such as A are consumed.
    assertTrue(press(lock, KeyEvent.KEYCODE_BACK));
    assertTrue(press(lock, KeyEvent.KEYCODE_HOME));
    assertFalse(press(lock, KeyEvent.KEYCODE_VOLUME_UP));
    assertFalse(press(lock, KeyEvent.KEYCODE_VOLUME_DOWN));
    assertTrue(press(lock, KeyEvent.KEYCODE_A));

    Prefs.getInstance().putBoolean("navigation_bar", false);
    Prefs.getInstance().putBoolean("volume_switch", true);
    // The options change without reopening the screen, so these results show they are read at each
    // key press.
    assertFalse(press(lock, KeyEvent.KEYCODE_BACK));
    assertFalse(press(lock, KeyEvent.KEYCODE_HOME));
    assertTrue(press(lock, KeyEvent.KEYCODE_VOLUME_UP));
    assertTrue(press(lock, KeyEvent.KEYCODE_VOLUME_DOWN));
    // Even with back now passed through, releasing it leaves the lock screen open.
    lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertFalse(lock.isFinishing());
  }

  @Test public void watcherReportsHomeAndRecentAppsPresses() {
    final StringBuilder presses = new StringBuilder();
    HardwareKeyWatcher watcher = new HardwareKeyWatcher(RuntimeEnvironment.getApplication());
    watcher.setListener(new HardwareKeyWatcher.HardwareKeyListener() {
      @Override public void onHomePressed() {
        presses.append("home ");
      }

      @Override public void onRecentAppsPressed() {
        presses.append("recent ");
      }
    });
    watcher.startWatch();
    closeSystemDialogs("homekey");
    closeSystemDialogs("recentapps");
    // A reason other than homekey or recentapps must reach neither callback.
    closeSystemDialogs("voiceinteraction");
    watcher.stopWatch();
    // Sent after stopWatch, so it must not be counted.
    closeSystemDialogs("homekey");
    // Broadcasts are delivered when the main looper idles; the expected string shows that only
    // those sent while the receiver was registered arrive.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("home recent ", presses.toString());
  }

  private static void closeSystemDialogs(String reason) {
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
  }

  private static boolean collapsesReach(int count) throws InterruptedException {
    // Polls in wall-clock time, up to 5 s in 20 ms steps, without running the looper, and returns
    // whether the counter reached count before the deadline.
    long deadline = System.currentTimeMillis() + 5000;
    while (CountingStatusBarManager.collapses.get() < count
        && System.currentTimeMillis() < deadline) {
      Thread.sleep(20);
    }
    return CountingStatusBarManager.collapses.get() >= count;
  }

  @Test @Config(shadows = CountingStatusBarManager.class)
  public void notificationPanelIsCollapsedWhileTheOptionIsOn() throws Exception {
    CountingStatusBarManager.collapses.set(0);
    // The option is off by default, so a full open-and-destroy cycle must collapse nothing.
    openLockScreen().destroy();
    assertEquals(0, CountingStatusBarManager.collapses.get());

    Prefs.getInstance().putBoolean("notification_pannel", true);
    ActivityController<NextLockActivity> lock = openLockScreen();
    try {
      assertTrue(collapsesReach(3));
      // Collapsing starts again when the paused lock screen comes back.
      lock.pause();
      CountingStatusBarManager.collapses.set(0);
      lock.resume();
      assertTrue(collapsesReach(3));
    } finally {
      // Runs even when an assertion fails, so the collapsing the screen started is ended before
      // later tests.
      lock.pause().stop().destroy();
    }
  }
}
