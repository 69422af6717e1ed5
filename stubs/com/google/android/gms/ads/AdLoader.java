package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class AdLoader {

  private final AdListener listener;

  private AdLoader(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    // This stub fails every load at once with no fill, while the SDK requests an ad.
    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
  }

  public static class Builder {
    private AdListener listener = new AdListener();

    public Builder(Context context, String adUnitId) {
    }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) {
      return this;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    public Builder withAdListener(AdListener adListener) {
      listener = adListener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(listener);
    }
  }
}
