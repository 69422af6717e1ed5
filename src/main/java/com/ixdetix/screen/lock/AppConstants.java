package com.ixdetix.screen.lock;

/**
 * Fixed values of the settings screen.
 */
public class AppConstants {

  public static final String FONT_PATH = "fonts/app_font.ttf";

  public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

  /** The publisher's own; none is made up. */
  public static final String BILLING_LICENSE_KEY = "";
  public static final String BILLING_MERCHANT_ID = "";

  /** Google's published test ad units. */
  public static final String INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712";
  public static final String NATIVE_AD_ID = "ca-app-pub-3940256099942544/2247696110";
}
