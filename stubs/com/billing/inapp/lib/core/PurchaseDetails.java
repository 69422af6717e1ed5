package com.billing.inapp.lib.core;

/**
 * Stand-in for the billing library's purchase record. No purchase is ever made here, so it holds
 * nothing.
 */
public class PurchaseDetails {
}
