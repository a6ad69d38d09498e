/*
 * Lets RecyclerView adapters show native banner ads in the same list as their data items. A
 * subclass such as GenreCategoryAdapter puts NativeBannerAd objects into its item list, creates a
 * NativeExpressAdViewHolder for those rows and calls populateAd while binding. If the ad is
 * already loaded, populateAd fills the row at once. Otherwise it attaches a listener and starts
 * loading, and inflateAd fills the row when the load finishes. Nothing on the ad path runs unless
 * a remote config value equals "fb", ignoring case.
 */
package com.calrelio.amp_library.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrelio.amp_library.R;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids that subclasses return from getItemViewType and switch on when they create and
     * bind rows, so the two values must stay different.
     */
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    public static final int DATA_VIEW_TYPE = 0;
    private void removeAdd(List<Object> mListItems, int position, RecyclerView mRecyclerView) {
        //.. Remove the item at 'position'
        mListItems.remove(position);
        final RecyclerView recyclerView = mRecyclerView;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyDataSetChanged();
            }


        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Caches the ad row's child views once, when the row is created, so inflateAd can refill them
     * on every rebind. Each id must exist in the inflated layout; a missing one leaves its field
     * null and inflateAd then throws.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public final View container;

        public RelativeLayout adChoicesContainer;
        public TextView nativeAdTitle;
        public TextView nativeAdSocialContext;
        public TextView sponsoredLabel;
        public AdIconView nativeAdIconView;
        public Button nativeAdCallToAction;

        public NativeExpressAdViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);

            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            nativeAdTitle = view.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            nativeAdIconView = view.findViewById(R.id.native_icon_view);
            nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        }
    }

    /**
     * Copies a loaded ad into a holder. The ad is first unregistered from any views it was tied
     * to, so the same ad can be registered again when its row is rebound. The AdChoices slot, the
     * texts and the button state are set next. registerViewForInteraction runs last, tying
     * adCardView, the icon view and the clickable views to the ad.
     */
    public void inflateAd(Context context, NativeBannerAd nativeBannerAd, final NativeExpressAdViewHolder adViewHolder, View adCardView) {

        nativeBannerAd.unregisterView();

        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        // A rebound row drops the AdChoices view of its earlier fill first.
        adViewHolder.adChoicesContainer.removeAllViews();
        adViewHolder.adChoicesContainer.addView(adChoicesView, 0);

        // Set the Text.
        adViewHolder.nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action, so the row's size stays the same from ad to ad.
        adViewHolder.nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adViewHolder.nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        adViewHolder.nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        adViewHolder.sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Taps on the title, the button or the whole container trigger the ad's action; the icon
        // view goes to registerViewForInteraction as a separate argument.
        clickableViews.add(adViewHolder.nativeAdTitle);
        clickableViews.add(adViewHolder.nativeAdCallToAction);
        clickableViews.add(adViewHolder.container);

        adViewHolder.container.setVisibility(View.VISIBLE);

        nativeBannerAd.registerViewForInteraction(adCardView, adViewHolder.nativeAdIconView, clickableViews);

    }

    /**
     * Binds one ad row. Rows whose item is not a NativeBannerAd are left alone, and so are ad rows
     * when the remote config value is not "fb". When the item is an ad, holder must be a
     * NativeExpressAdViewHolder or the cast throws ClassCastException.
     */
    public void populateAd(List<Object> mListItems, Context context, RecyclerView.ViewHolder holder, int position, RecyclerView mRecyclerView) {
        if (mListItems.get(position) instanceof NativeBannerAd) {


            final NativeExpressAdViewHolder adViewHolder = (NativeExpressAdViewHolder) holder;
            // The config value is read again on every bind, so a changed value applies to rows
            // bound after the change.
            if (FirebaseRemoteConfig.getInstance().getString("preffered_native_banners").equalsIgnoreCase("fb")) {
                final NativeBannerAd adView = (NativeBannerAd) mListItems.get(position);
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;

                // A loaded ad fills the row now; an unloaded one is filled later from onAdLoaded.
                if (adView.isAdLoaded()) {
                    inflateAd(context, adView, adViewHolder, adCardView);
                } else {
                    // Every bind of an unloaded ad sets a new listener on that ad, so when loading
                    // ends it is the listener from the most recent bind that runs.
                    adView.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            // Inflate only for the same ad instance this listener was attached to,
                            // while the holder still shows that ad's row.
                            if (ad != null && adView == ad && adViewHolder.getAdapterPosition() == mListItems.indexOf(adView)) {
                                // Example: the holder was recycled to position 5 while the ad is
                                // still at index 3 of the list. getAdapterPosition() returns 5 and
                                // indexOf returns 3, so the row now showing other content is not
                                // overwritten.
                                inflateAd(
                                        context,
                                        adView,
                                        adViewHolder,
                                        adCardView);

                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }
                    });
                    // An exception from loadAd is caught and dropped, so binding goes on and the
                    // row keeps what it already shows.
                    try {
                        // Request an ad
                        adView.loadAd();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
        }
    }

}
