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

  public abstract String getHeadline();

  public abstract String getBody();

  public abstract String getCallToAction();

  public abstract String getAdvertiser();

  public abstract String getStore();

  public abstract String getPrice();

  public abstract Image getIcon();

  public abstract Double getStarRating();
}
