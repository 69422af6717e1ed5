package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class InterstitialAd {

  private AdListener listener = new AdListener();

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener adListener) {
    listener = adListener;
  }

  public void loadAd(AdRequest request) {
    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
  }

  /** Whether an ad is loaded: never. */
  public boolean isLoaded() {
    return false;
  }

  /** Shows the loaded ad: there is none. */
  public void show() {
  }
}
