package com.billing.inapp.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the in-app billing library. The billing service can't be had here: nothing can be
 * bought, a purchase reports an error, and nothing is owned unless a test marks it.
 */
public class BillingManager {

  public interface BillingHandler {
    void onProductPurchased(String productId, PurchaseDetails details);

    void onBillingError(int errorCode, Throwable error);

    void onBillingInitialized();

    void onPurchaseHistoryRestored();
  }

  /** Reported by purchase: there is no store to buy from. */
  public static final int BILLING_UNAVAILABLE = 3;

  private static final Set<String> ownedProducts = new HashSet<>();
  private static boolean historyRestored = false;

  private final BillingHandler handler;

  public BillingManager(Context context, String licenseKey, String merchantId,
      BillingHandler billingHandler) {
    handler = billingHandler;
    // Reported later, as a real connection would: the caller's field is not assigned yet here.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        if (!historyRestored) {
          historyRestored = true;
          handler.onPurchaseHistoryRestored();
        }
        handler.onBillingInitialized();
      }
    });
  }

  /** Marks a product owned or not. Only a test calls it: there is no store here. */
  public static void setOwned(String productId, boolean owned) {
    if (owned) {
      ownedProducts.add(productId);
    } else {
      ownedProducts.remove(productId);
    }
  }

  public void purchase(Activity activity, String productId) {
    handler.onBillingError(BILLING_UNAVAILABLE,
        new IllegalStateException("No billing service to buy " + productId));
  }

  public boolean isPurchased(String productId) {
    return ownedProducts.contains(productId);
  }

  public List<String> listOwnedProducts() {
    return new ArrayList<>(ownedProducts);
  }

  /** No subscription can be bought, so none is owned. */
  public List<String> listOwnedSubscriptions() {
    return Collections.emptyList();
  }

  /** Starts no activity, so no result is its own. */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
