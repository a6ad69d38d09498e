/*
 * Collects fixed identifiers in one non-instantiable-by-convention holder: ad network app ids and
 * interstitial and banner placement ids per app variant, the generic id and name keys, the product
 * ids for a one-time premium purchase and for premium subscriptions, and a casting receiver app
 * id. Everything is a public static final String, so each value is a compile-time constant.
 */
package com.calrelio.amp_library.constants;

public final class Config {

    /**
     * Separate AdMob app ids exist for the YouTube, SoundCloud and music player variants, plus one
     * without a variant suffix.
     */
    public static final String ADMOB_APP_YOUTUBE_MUSI = "ADMOB_APP_ID_YOUTUBE_PLACEHOLDER";

    public static final String ADMOB_APP_SOUNDCLOUD_MUSI = "ADMOB_APP_ID_SOUNDCLOUD_PLACEHOLDER";

    public static final String ADMOB_APP_MUSI = "ADMOB_APP_ID_PLACEHOLDER";
    public static final String ADMOB_APP_MUSICPLAYER_MUSI = "ADMOB_APP_ID_MUSICPLAYER_PLACEHOLDER";

    /**
     * Placement ids come in interstitial and banner pairs: one default pair, then one pair each
     * for the audio, YouTube and music player variants.
     */
    public static final String INTERSTITIAL_FB = "FB_INTERSTITIAL_PLACEMENT_ID_PLACEHOLDER";
    public static final String BANNER_FB = "FB_BANNER_PLACEMENT_ID_PLACEHOLDER";

    public static final String INTERSTITIAL_FB_AUDIO_MUSI = "FB_INTERSTITIAL_AUDIO_PLACEMENT_ID_PLACEHOLDER";
    public static final String BANNER_FB_AUDIO_MUSI = "FB_BANNER_AUDIO_PLACEMENT_ID_PLACEHOLDER";

    public static final String INTERSTITIAL_FB_YOUTUBE_MUSI = "FB_INTERSTITIAL_YOUTUBE_PLACEMENT_ID_PLACEHOLDER";
    public static final String BANNER_FB_YOUTUBE_MUSI = "FB_BANNER_YOUTUBE_PLACEMENT_ID_PLACEHOLDER";

    public static final String INTERSTITIAL_FB_MUSICPLAYER_MUSI = "FB_INTERSTITIAL_MUSICPLAYER_PLACEMENT_ID_PLACEHOLDER";
    public static final String BANNER_FB_MUSICPLAYER_MUSI = "FB_BANNER_MUSICPLAYER_PLACEMENT_ID_PLACEHOLDER";



    public static final String ID = "id";
    public static final String NAME = "name";

    /**
     * Product id of the one-time premium purchase; the SUBS ids that follow cover weekly, monthly,
     * three-month, six-month and yearly periods.
     */
    public static final String SKU_PREMIUM = "muzi_paid_app";

    public static final String SKU_PREMIUM_SUBS_WEEKLY = "muzi_paid_subs";
    public static final String SKU_PREMIUM_SUBS_MONTHLY = "muzi_paid_apps_monthly";
    public static final String SKU_PREMIUM_SUBS_THREE_MONTH = "muzi_paid_apps_three_months";
    public static final String SKU_PREMIUM_SUBS_SIX_MONTH = "muzi_paid_apps_six_months";
    public static final String SKU_PREMIUM_SUBS_YEAR = "muzi_paid_apps_year";

    public static final String CHROMECAST_APP_ID = "CHROMECAST_APP_ID_PLACEHOLDER";

}
