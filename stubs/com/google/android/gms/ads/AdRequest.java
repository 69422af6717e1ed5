package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class AdRequest {

  public static final int ERROR_CODE_NO_FILL = 3;

  public static class Builder {
    public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
