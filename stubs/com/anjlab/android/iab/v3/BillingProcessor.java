// Stand-in for android-inapp-billing-v3 (com.anjlab.android.iab.v3): no billing service is reachable, so every
// purchase attempt fails with BILLING_RESPONSE_RESULT_ERROR and nothing is ever owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private IBillingHandler handler;

    /** Reports onBillingInitialized on the main thread once the caller's constructor has returned. */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IBillingHandler h = BillingProcessor.this.handler;
                if (h != null) h.onBillingInitialized();
            }
        });
    }

    /** Always unpaid: reports BILLING_RESPONSE_RESULT_ERROR to the handler and returns false. */
    public boolean subscribe(Activity activity, String productId) {
        if (handler != null) handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, null);
        return false;
    }

    public boolean isSubscribed(String productId) {
        return false;
    }

    /** No purchase flow is ever started, so no activity result belongs to this processor. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Stops reporting to the handler. */
    public void release() {
        handler = null;
    }
}
