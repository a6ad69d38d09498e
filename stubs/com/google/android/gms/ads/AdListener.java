// Stand-in for Google Mobile Ads (com.google.android.gms.ads, before v20): ad events; each default does nothing.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
        // default: nothing to do
    }

    public void onAdFailedToLoad(int errorCode) {
        // default: nothing to do
    }
}
