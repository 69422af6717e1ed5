/*
 * Robolectric tests of the settings screen, each opened through the main screen's settings button.
 * They cover the title, version, font and the rows shown; the remove-ads dialog when purchase
 * fails; an owned product; the consent row with and without a network; the share, rate, privacy
 * and license rows; and the up button. The default locale is captured at construction and restored
 * after every test, because some tests switch to Germany to count as EEA.
 */
package com.ixdetix.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.billing.inapp.lib.core.BillingManager;
import com.fastsave.library.prefs.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  private final Locale deviceLocale = Locale.getDefault();

  @After public void restoreLocale() {
    Locale.setDefault(deviceLocale);
  }

  /** Opens settings from the main screen's button and lets billing report in. */
  private SettingsActivity openSettings() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.btn_settings).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    SettingsActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    // BillingManager reports through a post to the main looper, so without this idle the restore
    // and initialise callbacks would not have reached the screen yet.
    shadowOf(Looper.getMainLooper()).idle();
    return settings;
  }

  private static Intent clickAndGetStarted(SettingsActivity settings, int rowId) {
    settings.findViewById(rowId).performClick();
    return shadowOf(settings).getNextStartedActivity();
  }

  @Test public void settingsShowTitleVersionFontAndConsentRowForEeaUsers() {
    SettingsActivity settings = openSettings();
    ActionBar actionBar = settings.getSupportActionBar();
    assertEquals("Settings", actionBar.getTitle());
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    TextView version = settings.findViewById(R.id.setting_txt_version);
    assertEquals("1.0", version.getText().toString());
    TextView label = settings.findViewById(R.id.setting_lbl_shareapp);
    // A face loaded from the app font differs from Typeface.DEFAULT, so this shows a font was
    // applied, not which one.
    assertNotEquals(Typeface.DEFAULT, label.getTypeface());
    assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    // With the locale the run starts in, the consent row is hidden; after the switch to Germany, a
    // newly opened screen shows it.
    assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());

    Locale.setDefault(Locale.GERMANY);
    settings = openSettings();
    assertEquals(View.VISIBLE,
        settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
  }

  @Test public void removeAdsDialogCancelsOrReportsThatNothingCanBeBought() {
    SettingsActivity settings = openSettings();
    settings.findViewById(R.id.setting_rel_adfree).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
    // No only closes the dialog.
    assertFalse(dialog.isShowing());

    settings.findViewById(R.id.setting_rel_adfree).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
    // BillingManager.purchase reports BILLING_UNAVAILABLE through onBillingError, and the screen
    // is expected to toast it with this prefix; the row stays because nothing was bought.
    assertEquals("onBillingError: " + BillingManager.BILLING_UNAVAILABLE,
        ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
  }

  @Test public void ownedRemoveAdsHidesTheAdFreeRowAndIsStored() {
    // Owned products sit in a static set in BillingManager, so finally clears the mark; otherwise
    // later tests would see the product as owned.
    BillingManager.setOwned(AppConstants.REMOVE_ADS_PRODUCT_ID, true);
    try {
      SettingsActivity settings = openSettings();
      assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
      // setting_view_1 is hidden along with the row, and the purchase is also recorded in Prefs.
      assertEquals(View.GONE, settings.findViewById(R.id.setting_view_1).getVisibility());
      assertTrue(Prefs.getInstance().getBoolean("REMOVE_ADS", false));
    } finally {
      BillingManager.setOwned(AppConstants.REMOVE_ADS_PRODUCT_ID, false);
    }
  }

  @Test public void consentRowStoresTheChoiceOrAsksForANetwork() {
    Locale.setDefault(Locale.GERMANY);
    SettingsActivity settings = openSettings();
    View consentRow = settings.findViewById(R.id.setting_rel_admobconsent);
    consentRow.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
    // Each default passed is the opposite of the expected value, so the assertions show that a
    // value was written.
    assertTrue(Prefs.getInstance().getBoolean("ADS_CONSENT_SET", false));
    assertFalse(Prefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
    consentRow.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
    assertTrue(Prefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

    ConnectivityManager connectivity =
        (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network the click gives a toast instead of opening the form.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    consentRow.performClick();
    assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    // The form at start and the two above: none for the click without a network.
    assertEquals(3, ShadowDialog.getShownDialogs().size());
  }

  @Test public void shareAndRateLinkToTheStore() {
    SettingsActivity settings = openSettings();
    Intent share = clickAndGetStarted(settings, R.id.setting_rel_shareapp)
        .getParcelableExtra(Intent.EXTRA_INTENT);
    // The share row starts a chooser, so the send intent is read from its EXTRA_INTENT.
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The app name comes before the link, so only the end of the text is compared.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("https://play.google.com/store/apps/details?id=com.ixdetix.screen.lock"));

    Intent rate = clickAndGetStarted(settings, R.id.setting_rel_rateus);
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("market://details?id=com.ixdetix.screen.lock", rate.getDataString());
  }

  @Test public void privacyRowOpensThePolicy() {
    Intent privacy = clickAndGetStarted(openSettings(), R.id.setting_rel_privacy);
    // Built from the intent that was actually started, to check that the policy screen opens with
    // its title.
    eu_consent_PrivacyPolicyActivity policy =
        Robolectric.buildActivity(eu_consent_PrivacyPolicyActivity.class, privacy).setup().get();
    assertEquals("Privacy policy", policy.getTitle().toString());
  }

  @Test public void licenseRowShowsTheNotices() {
    openSettings().findViewById(R.id.setting_rel_license).performClick();
    Dialog notices = ShadowDialog.getLatestDialog();
    assertTrue(notices.isShowing());
    // The notices dialog's first child in the AppCompat custom panel is a WebView; the check is
    // that the HTML given to loadDataWithBaseURL names AndroidX AppCompat.
    ViewGroup custom = notices.findViewById(androidx.appcompat.R.id.custom);
    assertTrue(shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data
        .contains("AndroidX AppCompat"));
  }

  @Test public void upLeavesSettings() {
    SettingsActivity settings = openSettings();
    // Choosing the home item, the up arrow, finishes settings.
    shadowOf(settings).clickMenuItem(android.R.id.home);
    assertTrue(settings.isFinishing());
  }
}
