/*
 * Small Android helpers used by the screens: a connectivity check, long toasts, share and
 * store-rating intents built from the package name, and the ad-consent flow. requestConsent
 * decides from the default locale's country whether the user is in the EEA and stores that in
 * Prefs. Only then may it call showConsentForm, whose buttons write the answer through
 * storeConsent. Prefs has to be initialised before any of this runs.
 */
package com.ixdetix.screen.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.fastsave.library.prefs.Prefs;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Network check, messages, sharing, rating and the EEA ad-consent form.
 */
public class AppUtils {

  /** Countries of the European Economic Area, whose users are asked for ad consent. */
  private static final List<String> EEA_COUNTRIES = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR"
      + " DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO").split(" "));

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo gives null when no network is active, so the null check comes first; a
    // network that exists but is not yet connected also counts as unavailable.
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  public static void showMessage(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  public static void shareApp(Context context) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    // The text is the app name, a colon, then the store page, e.g. package com.ixdetix.screen.lock
    // gives a link ending in details?id=com.ixdetix.screen.lock.
    share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
        + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
    context.startActivity(Intent.createChooser(share, "Share app"));
  }

  public static void rateApp(Context context) {
    context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + context.getPackageName())));
  }

  /**
   * Asks whether ads may be personalised and stores the answer.
   */
  public static void showConsentForm(Context context, Activity activity) {
    final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.eu_consent_dialog_rate);
    // Yes stores false for non-personalised ads, so personalised ones are allowed; no stores true.
    // Both buttons then close the dialog.
    dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        storeConsent(false);
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        storeConsent(true);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private static void storeConsent(boolean nonPersonalizedAds) {
    Prefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalizedAds);
    // Once this flag is true, requestConsent no longer shows the form on later starts.
    Prefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
  }

  /**
   * Stores whether the device's country is in the EEA, and asks an EEA user who has not answered
   * yet for consent.
   */
  public static void requestConsent(Context context, Activity activity) {
    // Only the default locale's country code is checked, so changing the device locale changes the
    // result.
    boolean eeaUser = EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
    Prefs.getInstance().putBoolean("EEA_USER", eeaUser);
    if (eeaUser && !Prefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
      showConsentForm(context, activity);
    }
  }
}
