// Stand-in for android-inapp-billing-v3 (com.anjlab.android.iab.v3): details of a purchase. The stand-in billing
// never completes a purchase, so it never creates one.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId;
    public final String orderId;

    public TransactionDetails(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }
}
