/*
 * Robolectric tests for the launcher screen: its switches write the lock options to Prefs, its
 * buttons start the lock and settings screens, and starting it asks for ad consent only for an EEA
 * country and only until an answer is stored.
 */
package com.ixdetix.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.fastsave.library.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test public void switchesStoreTheLockOptionsAndButtonsOpenTheScreens() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    main.findViewById(R.id.switch_notification_pannel).performClick();
    main.findViewById(R.id.switch_navigation_bar).performClick();
    main.findViewById(R.id.switch_volume).performClick();
    // Each click flipped a switch away from its default, and each default passed here is the
    // opposite of the expected value, so an assertion passes only if the value was really stored.
    assertTrue(Prefs.getInstance().getBoolean("notification_pannel", false));
    assertFalse(Prefs.getInstance().getBoolean("navigation_bar", true));
    assertTrue(Prefs.getInstance().getBoolean("volume_switch", false));

    main.findViewById(R.id.btn_lock).performClick();
    assertEquals(NextLockActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    main.findViewById(R.id.btn_settings).performClick();
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void startAsksForConsentOnlyInTheEeaAndOnlyOnce() {
    Locale deviceLocale = Locale.getDefault();
    // Locale.setDefault changes the whole JVM, so the original is put back in finally for the
    // tests that follow.
    try {
      Locale.setDefault(Locale.US);
      Robolectric.buildActivity(MainActivity.class).setup();
      assertFalse(Prefs.getInstance().getBoolean("EEA_USER", true));
      assertNull(ShadowDialog.getLatestDialog());

      Locale.setDefault(Locale.GERMANY);
      Robolectric.buildActivity(MainActivity.class).setup();
      assertTrue(Prefs.getInstance().getBoolean("EEA_USER", false));
      Dialog form = ShadowDialog.getLatestDialog();
      assertTrue(form.isShowing());

      form.findViewById(R.id.dialog_conform_btn_no).performClick();
      Robolectric.buildActivity(MainActivity.class).setup();
      // Prefs still holds the answer given by the no click, so the third start opens no new dialog
      // and the latest one is still the old form.
      assertSame(form, ShadowDialog.getLatestDialog());
    } finally {
      Locale.setDefault(deviceLocale);
    }
  }
}
