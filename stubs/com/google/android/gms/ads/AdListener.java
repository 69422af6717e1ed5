package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class AdListener {
  public void onAdLoaded() {
  }

  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
