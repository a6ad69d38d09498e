// Stand-in for Facebook Audience Network 5 (com.facebook.ads): a native ad that never fills, since no ad
// service is reachable; loadAd reports AdError.NO_FILL to the listener and the ad stays unloaded.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    final List<View> registeredViews = new ArrayList<>();

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports a no-fill to the listener right away. */
    @Override
    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    /** Always false: no ad is ever delivered. */
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    /** Forgets the views registered for interaction. */
    public void unregisterView() {
        registeredViews.clear();
    }

    // The ad's texts: there is never a loaded ad, so there are none.
    public String getAdCallToAction() { return null; }

    public boolean hasCallToAction() { return false; }

    public String getAdvertiserName() { return null; }

    public String getAdSocialContext() { return null; }

    public String getSponsoredTranslation() { return null; }
}
