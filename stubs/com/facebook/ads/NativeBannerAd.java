// Stand-in for Facebook Audience Network 5 (com.facebook.ads): native banner ad (never fills, see NativeAdBase).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Remembers the ad view and its clickable children. */
    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        registeredViews.add(view);
        if (clickableViews != null) registeredViews.addAll(clickableViews);
    }
}
