/*
 * Lists YouTube song results as rows, with native banner ads mixed into the same list. Song rows
 * show the title, channel and thumbnail, and the full layout adds a formatted view count and the
 * duration. A tap passes the listener the song's index with ad rows discounted, together with the
 * queued flag. Ad rows show Facebook native banners only when Remote Config names "fb" as the
 * preferred source; otherwise the card is hidden. Binding the last row of a non-queued list that
 * has more than one row calls processServiceCalling on a search fragment listener.
 */
package com.calrelio.amp_library.ui.adapters.youtube;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.ui.fragments.youtube.SearchYoutubeFragment;
import com.calrelio.amp_library.utils.NumberUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items mix YoutubeSongStatsItem rows with NativeBannerAd rows. Each row's view type
 * follows the class of its element, not its position.
 */
public class SongsYoutubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns 1 for every NativeBannerAd element and 0 for everything else,
     * including null.
     */
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    public static final int DATA_VIEW_TYPE = 0;


    /**
     * Built in the constructor and set as the placeholder image of every song row.
     */
    public final Drawable placeholderDrawable;
    public final Drawable placeHolderDrawable;
    public YoutubeSongListener youtubeSongListener;
    public Context context;
    /**
     * Passed to onItemClick on each tap. When true, it also stops the last-row call to the search
     * fragment.
     */
    public final boolean queued;
    /**
     * The same object as youtubeSongListener. It is kept for the instanceof check against
     * SearchYoutubeFragment in onBindViewHolder.
     */
    public final YoutubeSongListener fragment;
    /**
     * Spacing used by getRealPosition. A value of 0 maps adapter positions to song indexes one to
     * one.
     */
    public final int spaceBetweenAds;
    /**
     * When true, selects the compressed row layout and skips the play count and duration.
     */
    public final boolean compressed;

    /**
     * Set to true by the constructor for theme types 1, 2, 4 and 5, and left false for any other
     * type.
     */
    public boolean dark;
    /**
     * Holds songs and ads together, so indexes here count ad rows too.
     */
    public List<Object> items;

    public interface YoutubeSongListener{
        /**
         * position is the song index from getRealPosition, not the adapter position.
         */
        void onItemClick(View v, int position, boolean queued);
        void onOverflowClick(View v, int position, SongOnline songOnline);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public final TextView posted;
        public TextView title, artist;
        public ImageView artwork, placeHolder;
        public final TextView plays;

        public MyViewHolder(View view) {
            super(view);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            plays = itemView.findViewById(R.id.play_count);
            artwork = itemView.findViewById(R.id.image);
            posted = itemView.findViewById(R.id.posted);
            placeHolder = view.findViewById(R.id.placeholder);
        }

        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read at tap time and turned into a song index before the
                    // callback runs.
                    youtubeSongListener.onItemClick(itemView, getRealPosition(getPosition()), queued);
                }
            });
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public RelativeLayout adChoicesContainer;
        public View fbAdView;
        public TextView nativeAdTitle;
        public TextView nativeAdSocialContext;
        public Button nativeAdCallToAction;
        public TextView sponsoredLabel;
        public AdIconView nativeAdIconView;

        public NativeExpressAdViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            fbAdView = view.findViewById(R.id.fbAdView);
            nativeAdTitle = view.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            nativeAdIconView = view.findViewById(R.id.native_icon_view);
            nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        }
    }

    public SongsYoutubeAdapter(boolean queued, Context context, YoutubeSongListener youtubeSongListener, List<Object> items, boolean compressed, int spaceBetweenAds) {
        super();
        this.compressed = compressed;
        this.spaceBetweenAds = spaceBetweenAds;
        this.items = items;
        this.youtubeSongListener = youtubeSongListener;
        this.fragment = youtubeSongListener;
        this.context = context;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
        this.queued = queued;
        switch (ThemeUtils.getThemeType(context)) {
            case 1:
            case 4:
                dark = true;
                break;
            case 2:
            case 5:
                dark = true;
                break;
        }
        placeHolderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    // Maps an adapter position to the song index, discounting the ad rows before it
    private int getRealPosition(int position) {
        if (spaceBetweenAds == 0) {
            return position;
        } else {
            // With spaceBetweenAds 5 and first_native_banners_after "3", position 7 gives i = 1
            // and 7 - 7/5 - 1 = 5, while position 2 stays 2. Integer.parseInt throws
            // NumberFormatException if the config value is not a whole number.
            int i = position >= Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("first_native_banners_after")) ? 1 : 0;
            return position - (position / spaceBetweenAds) - i;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof NativeBannerAd) {
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        } else {
            return DATA_VIEW_TYPE;
        }
    }

    public YoutubeSongStatsItem getSong(int index) {
        // The index counts ad rows too. A negative index throws, and an index holding an ad fails
        // the cast, so only indexes of song elements should be passed.
        if (index < items.size()) {
            return ((YoutubeSongStatsItem) items.get(index));
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than DATA_VIEW_TYPE gets the ad card layout.
        if (viewType != DATA_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_banner_video_list_layout, parent, false);
            return new NativeExpressAdViewHolder(view);
        } else {
            View view = !compressed ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_song_youtube, parent, false) :
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_compressed, parent, false);
            return new MyViewHolder(view);
        }
    }

    /**
     * Fills an ad card from a NativeBannerAd and makes it clickable. Unregistering first detaches
     * the ad from any view it was registered on before, which matters because holders are
     * recycled.
     */
    public void inflateAd(final NativeBannerAd nativeBannerAd, final NativeExpressAdViewHolder holder, View adView) {
        nativeBannerAd.unregisterView();
        // A new AdChoices view replaces whatever the recycled container held and is kept at index
        // 0.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(adChoicesView, 0);
        holder.nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the card layout stays the same
        // with or without a call to action.
        holder.nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        holder.nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        holder.sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.nativeAdTitle);
        clickableViews.add(holder.nativeAdCallToAction);
        clickableViews.add(holder.container);
        // Taps on the title, the button and the whole container go to the ad, and the icon view
        // receives the ad icon.
        nativeBannerAd.registerViewForInteraction(adView, holder.nativeAdIconView, clickableViews);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case DATA_VIEW_TYPE:
                final MyViewHolder myViewHolder = ((MyViewHolder) holder);
                // bind() replaces the click listener on every bind, so a recycled holder reports
                // its current row.
                myViewHolder.bind();

                // Needs more than one row, the last row being bound and a non-queued list. Only a
                // SearchYoutubeFragment listener receives the call.
                if ((getItemCount() > 1) && (position == getItemCount() - 1) && !queued) {
                    if (fragment instanceof SearchYoutubeFragment) {
                        ((SearchYoutubeFragment) fragment).processServiceCalling();
                    }
                }

                YoutubeSongStatsItem song = (YoutubeSongStatsItem) items.get(position);

                // A null element counts as a song row, since it is not a NativeBannerAd, and is
                // skipped here without changing what the holder showed before.
                if (song == null) return;

                myViewHolder.title.setText(song.getSnippet().getTitle());
                myViewHolder.artist.setText(song.getSnippet().getChannelTitle());

                myViewHolder.placeHolder.setImageDrawable(placeholderDrawable);
                // The artwork view is checked before use because it may be missing from the
                // inflated layout. Only the high-resolution thumbnail is loaded.
                if (myViewHolder.artwork != null) {
                    myViewHolder.artwork.setVisibility(View.VISIBLE);
                    if (song.getSnippet().getThumbnails().getHigh() != null) {
                        Glide.with(context).load(song.getSnippet().getThumbnails().getHigh().getUrl())
                                .crossFade(CONSTANTS.crossfade).into(myViewHolder.artwork);
                    }
                }

                if (!compressed) {
                    if (song.getStatistics().getViewCount() != null) {
                        // The view count arrives as a string and is parsed with Long.valueOf
                        // before formatting. A null count shows "0".
                        myViewHolder.plays.setText(String.valueOf(NumberUtils.format(Long.valueOf(song.getStatistics().getViewCount()))));
                    } else {
                        myViewHolder.plays.setText("0");
                    }
                    // The posted view shows the video's ISO 8601 duration after conversion by
                    // ShuttleUtils.
                    myViewHolder.posted.setText(ShuttleUtils.convertISODuration(song.getContentDetails().getDuration()));
                }

                break;
            default:
                if (items.get(position) instanceof NativeBannerAd) {
                    final NativeExpressAdViewHolder adViewHolder = (NativeExpressAdViewHolder) holder;
                    // Read again on every bind of an ad row. Any value other than "fb", ignoring
                    // case, hides the card.
                    boolean isFacebookAd = FirebaseRemoteConfig.getInstance().getString("preffered_native_banners").equalsIgnoreCase("fb");
                    if (isFacebookAd) {
                        final NativeBannerAd adView = (NativeBannerAd) items.get(position);
                        final ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;

                        // If isAdLoaded() is false, inflation waits for onAdLoaded from the listener
                        // registered below.
                        if (adView.isAdLoaded()) {
                            inflateAd(adView, adViewHolder, adCardView);
                        } else {
                            // The ad is not loaded yet, so a listener is attached first and
                            // loading starts right after.
                            adView.setAdListener(new NativeAdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // A load error hides the card's container.
                                    adViewHolder.container.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Callbacks for a different ad object, or for a holder that now
                                    // shows another row, are ignored, so a row never shows another
                                    // row's ad.
                                    if (ad == null || adView != ad || adViewHolder.getAdapterPosition() != items.indexOf(adView)) {
                                        return;
                                    }
                                    // The container is made visible again because an earlier error
                                    // or non-fb bind may have hidden it on this recycled holder.
                                    adViewHolder.container.setVisibility(View.VISIBLE);
                                    inflateAd(adView, adViewHolder, adCardView);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                }
                            });

                            // Any exception from loadAd() is ignored, and the card's visibility is left
                            // unchanged.
                            try {
                                adView.loadAd();
                            } catch (Exception e) {
                            }
                        }

                    } else {
                        adViewHolder.container.setVisibility(View.GONE);
                    }
                }
        }
    }
}
