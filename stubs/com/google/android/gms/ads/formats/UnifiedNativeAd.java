package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served, so
 * nothing implements this.
 */
public abstract class UnifiedNativeAd {

  public interface OnUnifiedNativeAdLoadedListener {
    void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
  }

  public abstract static class Image {
    public abstract Drawable getDrawable();
  }

  public abstract VideoController getVideoController();

  public abstract String a();

  public abstract String c();

  public abstract String e();

  public abstract String f();

  public abstract String h();

  public abstract String i();

  public abstract Image getIcon();

  public abstract Double getStarRating();
}
