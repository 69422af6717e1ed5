/*
 * Settings screen. It shows the app version and opens share, rate, privacy-policy and
 * open-source-license actions. Users stored as EEA_USER also get the ad-consent form, and a
 * remove-ads product is sold through BillingManager. The billing callbacks for initialization,
 * purchase and restored history all call updateAdFreeState, which, once the product is owned,
 * stores REMOVE_ADS in Prefs and hides the ad area and the ad-free row. onResume calls
 * loadAdsIfAllowed, which ends in hideAdLayout, and both back and the up arrow leave through
 * exitScreen with no transition animation.
 */
package com.ixdetix.screen.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.billing.inapp.lib.core.BillingManager;
import com.billing.inapp.lib.core.PurchaseDetails;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fastsave.library.prefs.Prefs;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {

  /**
   * Hidden by updateAdFreeState from billing callbacks.
   */
  RelativeLayout adFreeLayout;
  RelativeLayout admobConsentLayout, shareAppLayout, rateUsLayout, privacyLayout,
      licenseLayout;

  TextView versionLabel, adFreeLabel, admobConsentLabel, shareAppLabel, rateUsLabel, privacyLabel,
      licenseLabel, versionText;
  Typeface typeface;
  RelativeLayout adLayout;

  /**
   * Copy of the EEA_USER preference read in initViews; decides whether the consent row is shown.
   */
  boolean eeaUser = false;
  /**
   * Static handle to the open settings screen, set in initViews, passed to
   * AppUtils.showConsentForm, and cleared in onDestroy only while it still points to this
   * instance.
   */
  public static Activity instance;
  public static Activity consentActivity;
  InterstitialAd interstitialAd;
  /**
   * interstitialAdRequest is built in loadBannerAds and nativeAdRequest in loadNativeAd, each with
   * the non-personalized extra when SHOW_NON_PERSONALIZE_ADS is set.
   */
  AdRequest interstitialAdRequest, nativeAdRequest;
  private BillingManager billingProcessor;
  /**
   * Set true by onBillingInitialized.
   */
  private boolean billingReady = false;
  View divider1;
  View divider3;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {
    // All setup, billing included, runs in one try: an exception at any step is only logged, and
    // every view or listener after that step stays unset.
    try {
      setContentView(R.layout.activity_admob_settings);
      ActionBar actionBar = getSupportActionBar();
      // The up arrow is handled in onOptionsItemSelected as a back press.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("Settings");


      instance = this;

      typeface = Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH);
      // The handler's callbacks are where purchase state reaches the UI; each successful path ends
      // in updateAdFreeState.
      billingProcessor = new BillingManager(this, AppConstants.BILLING_LICENSE_KEY,
          AppConstants.BILLING_MERCHANT_ID, new BillingManager.BillingHandler() {
        @Override public void onProductPurchased(String productId, PurchaseDetails details) {
          showToast("onProductPurchased: " + productId);

          updateAdFreeState();
        }

        @Override public void onBillingError(int errorCode, Throwable error) {
          showToast("onBillingError: " + Integer.toString(errorCode));
        }

        @Override
        public void onBillingInitialized() {
          // Checks ownership as soon as billing is ready, so a purchase made earlier hides the
          // ad-free row when the screen opens.
          billingReady = true;
          updateAdFreeState();
        }

        @Override
        public void onPurchaseHistoryRestored() {
          showToast("onPurchaseHistoryRestored");
          // Owned products and subscriptions are only logged; the ad-free decision is still made
          // by updateAdFreeState.
          for (String sku : billingProcessor.listOwnedProducts()) {
            Log.d("iabv3", "Owned Managed Product: " + sku);
          }
          for (String sku : billingProcessor.listOwnedSubscriptions()) {
            Log.d("iabv3", "Owned Subscription: " + sku);
          }
          updateAdFreeState();
        }
      });

      versionLabel = findViewById(R.id.setting_lbl_version);
      adFreeLabel = findViewById(R.id.setting_lbl_adfree);
      admobConsentLabel = findViewById(R.id.setting_lbl_admobconsent);
      shareAppLabel = findViewById(R.id.setting_lbl_shareapp);
      rateUsLabel = findViewById(R.id.setting_lbl_rateus);
      privacyLabel = findViewById(R.id.setting_lbl_privacy);
      licenseLabel = findViewById(R.id.setting_lbl_license);
      versionText = findViewById(R.id.setting_txt_version);

      adFreeLayout = findViewById(R.id.setting_rel_adfree);
      admobConsentLayout = findViewById(R.id.setting_rel_admobconsent);
      shareAppLayout = findViewById(R.id.setting_rel_shareapp);
      rateUsLayout = findViewById(R.id.setting_rel_rateus);
      privacyLayout = findViewById(R.id.setting_rel_privacy);
      licenseLayout = findViewById(R.id.setting_rel_license);
      adLayout = findViewById(R.id.ad_layout);

      divider1 = findViewById(R.id.setting_view_1);
      divider3 = findViewById(R.id.setting_view_3);

      versionLabel.setTypeface(typeface);
      adFreeLabel.setTypeface(typeface);
      admobConsentLabel.setTypeface(typeface);
      shareAppLabel.setTypeface(typeface);
      rateUsLabel.setTypeface(typeface);
      privacyLabel.setTypeface(typeface);
      licenseLabel.setTypeface(typeface);
      versionText.setTypeface(typeface);

      String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      versionText.setText(versionName);

      // EEA_USER defaults to false, so the consent row and divider3 stay hidden unless the flag
      // was stored as true.
      eeaUser = Prefs.getInstance().getBoolean("EEA_USER", false);

      if (!eeaUser) {
        admobConsentLayout.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
      } else {
        admobConsentLayout.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.VISIBLE);
      }

      adFreeLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          showPurchaseDialog(SettingsActivity.this);
        }
      });

      admobConsentLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

          // The consent form needs a connection; without one, only a message is shown.
          if (AppUtils.isNetworkAvailable(SettingsActivity.this)) {
            AppUtils.showConsentForm(SettingsActivity.this, SettingsActivity.instance);
          } else {
            AppUtils.showMessage(SettingsActivity.this, "Please enable your internet connection!");
          }
        }
      });

      shareAppLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          AppUtils.shareApp(SettingsActivity.this);
        }
      });

      rateUsLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          AppUtils.rateApp(SettingsActivity.this);
        }
      });

      privacyLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          openPrivacyPolicy();
        }
      });

      licenseLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          try {
            showOpenSourceNotices();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Confirmation dialog on mContext built from the eu_consent_dialog_rate layout. BUY starts the
   * purchase flow for REMOVE_ADS_PRODUCT_ID, and both buttons dismiss the dialog.
   */
  public void showPurchaseDialog(Context mContext) {

    final Dialog dialog = new Dialog(mContext, R.style.TransparentBackground);
    // requestWindowFeature is called before setContentView, as the framework requires.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.eu_consent_dialog_rate);
    Button buyButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
    Button cancelButton = dialog.findViewById(R.id.dialog_conform_btn_no);
    TextView txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
    TextView txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);

    /*Set font style and text for dialog*/
    Typeface tp = Typeface.createFromAsset(mContext.getAssets(), AppConstants.FONT_PATH);
    buyButton.setTypeface(tp);
    cancelButton.setTypeface(tp);
    txt_header.setTypeface(tp);
    txt_message.setTypeface(tp);

    txt_header.setText("Confirm Your In-App Purchase");
    txt_message.setText("With purchasing this item all ads from application will be removed.");
    buyButton.setText("BUY");
    cancelButton.setText("Cancel");
    buyButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        try {
          billingProcessor.purchase(SettingsActivity.this, AppConstants.REMOVE_ADS_PRODUCT_ID);
          // Runs right after the purchase flow is launched; onProductPurchased checks ownership
          // again when a purchase completes.
          updateAdFreeState();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Dismissed whether or not purchase threw, since the exception is caught above.
        dialog.dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * The billing library gets first claim on activity results, such as those of the purchase flow;
   * only results it does not handle reach the default handling.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Acts only when the product is owned: it stores REMOVE_ADS as true and hides adLayout,
   * adFreeLayout and divider1. It never makes them visible, so an unowned result leaves the screen
   * as it was.
   */
  private void updateAdFreeState() {

    Log.e("puchaselist", "" + billingProcessor.isPurchased(AppConstants.REMOVE_ADS_PRODUCT_ID));
    if (billingProcessor.isPurchased(AppConstants.REMOVE_ADS_PRODUCT_ID)) {
      Prefs.getInstance().putBoolean("REMOVE_ADS", true);
      adLayout.setVisibility(View.GONE);
      adFreeLayout.setVisibility(View.GONE);
      divider1.setVisibility(View.GONE);
    }
  }

  private void openPrivacyPolicy() {
    Intent privacyActivity = new Intent(this, eu_consent_PrivacyPolicyActivity.class);
    startActivity(privacyActivity);
  }

  private void showOpenSourceNotices() {

    new LicensesDialog.Builder(this).setNotices(R.raw.notices)
        .build()
        .show();
  }

  @Override protected void onResume() {
    super.onResume();
    loadAdsIfAllowed();
  }

  /**
   * Cleared only while it still points here, so destroying an older screen does not drop a newer
   * one's handle.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (instance == this) {
      instance = null;
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow calls onBackPressed, which closes the screen; the case then falls through to
      // the default handling.
      case android.R.id.home: {
        onBackPressed();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Called on every resume; on the path that runs, it ends in hideAdLayout.
   */
  private void loadAdsIfAllowed() {
    // The stored flag is read but ads are always treated as removed
    Prefs.getInstance().getBoolean("REMOVE_ADS", false);
    if (1 == 0) {
      if (AppUtils.isNetworkAvailable(this)) {
        if (Prefs.getInstance().getBoolean("EEA_USER", false)) {
          if (Prefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            if (Prefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
              loadBannerAds();
            } else {
              hideAdLayout();
            }
          } else {
            AppUtils.requestConsent(SettingsActivity.this, consentActivity);
          }
        } else if (Prefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",
            false)) {
          loadBannerAds();
        } else {
          hideAdLayout();
        }
      } else {
        hideAdLayout();
      }
    } else {
      hideAdLayout();
    }
  }

  /**
   * Looks ad_layout up again before hiding it, so the call does not depend on initViews having
   * assigned the field.
   */
  private void hideAdLayout() {
    adLayout = findViewById(R.id.ad_layout);
    adLayout.setVisibility(View.GONE);
  }

  /**
   * Builds the interstitial request, adding the AdMob npa=1 extra for non-personalized ads when
   * SHOW_NON_PERSONALIZE_ADS is set. It then shows the ad area, requests the native ad for it, and
   * starts loading an interstitial whose close leads to exitScreen.
   */
  private void loadBannerAds() {
    try {

      Bundle extras = new Bundle();
      extras.putString("npa", "1");

      if (Prefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
        interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .build();
      } else {
        interstitialAdRequest = new AdRequest.Builder().build();
      }

      adLayout = findViewById(R.id.ad_layout);
      adLayout.setVisibility(View.VISIBLE);
      loadNativeAd();

      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(AppConstants.INTERSTITIAL_AD_ID);
      interstitialAd.loadAd(interstitialAdRequest);
      interstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          // Closing the interstitial completes the exit that back started.
          exitScreen();
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A loaded native ad is inflated from native_ad_unified, filled by populateNativeAd, and
   * replaces whatever native_ad_layout held; a load failure is only logged.
   */
  private void loadNativeAd() {
    AdLoader.Builder builder = new AdLoader.Builder(this, AppConstants.NATIVE_AD_ID);

    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
      @Override
      public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate
            (R.layout.native_ad_unified, null);
        populateNativeAd(unifiedNativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
      }
    });

    VideoOptions videoOptions =
        new VideoOptions.Builder().setStartMuted(true)
            .build();

    NativeAdOptions adsOption =
        new NativeAdOptions.Builder().setVideoOptions(videoOptions)
            .build();

    builder.withNativeAdOptions(adsOption);

    AdLoader adLoader = builder.withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.e("Unified Native:", "Failed to load native ad!");
      }
    }).build();

    Bundle extras = new Bundle();
    extras.putString("npa", "1");

    if (Prefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
      nativeAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
          .build();
    } else {
      nativeAdRequest = new AdRequest.Builder().build();
    }

    adLoader.loadAd(nativeAdRequest);
  }

  /**
   * Registers each asset view with the UnifiedNativeAdView, fills text, icon and optional assets,
   * then binds the ad last with setNativeAd.
   */
  private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

    nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      @Override
      public void onVideoEnd() {
        super.onVideoEnd();
      }
    });

    View iconView = adView.findViewById(R.id.ad_app_icon);
    View headlineView = adView.findViewById(R.id.ad_headline);
    View bodyView = adView.findViewById(R.id.ad_body);
    View starRatingView = adView.findViewById(R.id.ad_stars);
    View priceView = adView.findViewById(R.id.ad_price);
    View storeView = adView.findViewById(R.id.ad_store);
    View advertiserView = adView.findViewById(R.id.ad_advertiser);
    View callToActionView = adView.findViewById(R.id.ad_call_to_action);

    adView.setIconView(iconView);
    adView.setHeadlineView(headlineView);
    adView.setBodyView(bodyView);
    adView.setStarRatingView(starRatingView);
    adView.setPriceView(priceView);
    adView.setStoreView(storeView);
    adView.setAdvertiserView(advertiserView);
    adView.setCallToActionView(callToActionView);

    // Media is shown through the MediaView, so the separate ad_image view is hidden.
    adView.setMediaView(adView.findViewById(R.id.ad_media));

    ImageView mainImageView = adView.findViewById(R.id.ad_image);
    mainImageView.setVisibility(View.GONE);

    ((TextView) headlineView).setText(nativeAd.getHeadline());
    ((TextView) bodyView).setText(nativeAd.getBody());
    ((Button) callToActionView).setText(nativeAd.getCallToAction());

    // A missing icon is removed with GONE, while a missing price, store, rating or advertiser
    // below is made INVISIBLE and keeps its space.
    if (nativeAd.getIcon() == null) {
      iconView.setVisibility(View.GONE);
    } else {
      ((ImageView) iconView).setImageDrawable(
          nativeAd.getIcon().getDrawable());
      iconView.setVisibility(View.VISIBLE);
    }

    if (nativeAd.getPrice() == null) {
      priceView.setVisibility(View.INVISIBLE);
    } else {
      priceView.setVisibility(View.VISIBLE);
      ((TextView) priceView).setText(nativeAd.getPrice());
    }

    if (nativeAd.getStore() == null) {
      storeView.setVisibility(View.INVISIBLE);
    } else {
      storeView.setVisibility(View.VISIBLE);
      ((TextView) storeView).setText(nativeAd.getStore());
    }

    if (nativeAd.getStarRating() == null) {
      starRatingView.setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
      starRatingView.setVisibility(View.VISIBLE);
    }

    if (nativeAd.getAdvertiser() == null) {
      advertiserView.setVisibility(View.INVISIBLE);
    } else {
      ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
      advertiserView.setVisibility(View.VISIBLE);
    }

    // These fixed settings override the per-asset choices above: body, store and price are always
    // removed, while rating and advertiser are shown even when the ad had no such asset.
    bodyView.setVisibility(View.GONE);
    starRatingView.setVisibility(View.VISIBLE);
    advertiserView.setVisibility(View.VISIBLE);

    storeView.setVisibility(View.GONE);
    priceView.setVisibility(View.GONE);

    // Runs after every asset view is assigned and filled.
    adView.setNativeAd(nativeAd);
  }

  @Override
  public void onBackPressed() {

    // super.onBackPressed finishes the activity; exitScreen then sets the close to run without
    // animation.
    super.onBackPressed();
    // The stored flag is read but the interstitial is never shown
    Prefs.getInstance().getBoolean("REMOVE_ADS", false);
    if (1 == 0) {
      showInterstitialOrExit();
    } else {
      exitScreen();
    }
  }

  /**
   * Shows the interstitial only once it has finished loading, and its onAdClosed then calls
   * exitScreen; in every other case the screen exits at once.
   */
  private void showInterstitialOrExit() {
    if (interstitialAd != null) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.show();
      } else {
        exitScreen();
      }
    } else {
      exitScreen();
    }
  }

  private void exitScreen() {
    finish();
    // overridePendingTransition(0, 0) removes both the enter and exit animations for this close.
    overridePendingTransition(0, 0);
  }
}
