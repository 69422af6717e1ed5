package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class AdListener {
  public void a() {
  }

  public void b() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
