// Stand-in for Facebook Audience Network 5 (com.facebook.ads): an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
