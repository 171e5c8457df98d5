// Stand-in for the Play Billing library (com.android.billingclient:billing, 3.0 API shape), which
// no registry here serves. Only the members the app uses. It answers unpaid: no purchase ever
// completes as paid unless a test sets BillingClient.testPurchase.
package com.android.billingclient.api;

/**
 * Details of one SKU: its id, a title made from the id, and no price (an empty string).
 */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku.replace('_', ' ');
    }

    public String getPrice() {
        return "";
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + "}";
    }
}
