// Stand-in for the Play Billing library (com.android.billingclient:billing, 3.0 API shape), which
// no registry here serves. Only the members the app uses. It answers unpaid: no purchase ever
// completes as paid unless a test sets BillingClient.testPurchase.
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
