package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class UnifiedNativeAdView extends FrameLayout {

  public UnifiedNativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Every setter here ignores its argument, while the SDK registers these views to track ad
   * clicks.
   */
  public void setIconView(View view) {
  }

  public void setHeadlineView(View view) {
  }

  public void setBodyView(View view) {
  }

  public void setStarRatingView(View view) {
  }

  public void setPriceView(View view) {
  }

  public void setStoreView(View view) {
  }

  public void setAdvertiserView(View view) {
  }

  public void setCallToActionView(View view) {
  }

  public void setMediaView(MediaView mediaView) {
  }

  public void setNativeAd(UnifiedNativeAd nativeAd) {
  }
}
