// Stand-in for the Play Billing library (com.android.billingclient:billing, 3.0 API shape), which
// no registry here serves. Only the members the app uses. It answers unpaid: no purchase ever
// completes as paid unless a test sets BillingClient.testPurchase.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
