// Stand-in for Facebook Audience Network 5 (com.facebook.ads): native ad events.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
