package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class VideoController {

  public abstract static class VideoLifecycleCallbacks {
    public void onVideoEnd() {
    }
  }

  public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
  }
}
