// Stand-in for Facebook Audience Network 5 (com.facebook.ads): the AdChoices badge of a native ad (a plain view).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
