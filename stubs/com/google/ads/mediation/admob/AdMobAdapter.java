package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served. */
public class AdMobAdapter {
}
