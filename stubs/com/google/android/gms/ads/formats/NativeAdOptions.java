package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class NativeAdOptions {

  public static class Builder {
    public Builder setVideoOptions(VideoOptions videoOptions) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
