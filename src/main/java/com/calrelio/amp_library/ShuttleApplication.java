package com.calrelio.amp_library;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrelio.amp_library.AWS.FetchArtists;
import com.calrelio.amp_library.AWS.FetchMoods;
import com.calrelio.amp_library.AWS.FetchMoreApps;
import com.calrelio.amp_library.AWS.FetchYoutubeArtists;
import com.calrelio.amp_library.AWS.FetchYtTopTracks;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.notifications.onesignal.NotificationOpenedHandler;
import com.calrelio.amp_library.notifications.onesignal.NotificationReceiverHandler;
import com.calrelio.amp_library.paper.PaperUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import java.util.Locale;

import io.paperdb.Paper;

/**
 * The application: initializes Paper, Remote Config defaults and push handling, knows the app kind
 * (string resource "app_type", one of {@link CONSTANTS.APP_TYPE}) and starts the catalogue fetches.
 */
public class ShuttleApplication extends Application {

    private static ShuttleApplication instance;

    /** The app kind. "open" until onCreate reads the resource, which enables every section. */
    private static String appType = CONSTANTS.APP_TYPE.OPEN;

    public static ShuttleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appType = getString(R.string.app_type);

        Paper.init(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceiverHandler())
                .init();
    }

    public static boolean isAppMusicPlayer() {
        return CONSTANTS.APP_TYPE.MUSICPLAYER.equalsIgnoreCase(appType);
    }

    public static boolean isAppAudioStream() {
        return CONSTANTS.APP_TYPE.SOUNDCLOUD.equalsIgnoreCase(appType);
    }

    public static boolean isAppVideoStream() {
        return CONSTANTS.APP_TYPE.YOUTUBE.equalsIgnoreCase(appType);
    }

    public static boolean isAppOpen() {
        return CONSTANTS.APP_TYPE.OPEN.equalsIgnoreCase(appType);
    }

    public static boolean isSoundCloudEnable() {
        return isAppAudioStream() || isAppOpen();
    }

    public static boolean isYouTubeEnable() {
        return isAppVideoStream() || isAppOpen();
    }

    /** True once the user bought premium (Paper "upgraded"). */
    public static boolean isUpgraded() {
        return Paper.book().read(PaperUtils.UPGRADED, false);
    }

    /** Whether native ad rows may be shown: ads are on and the user has not upgraded. */
    public boolean showNativeBannerAdValidation(Context context, boolean nativeBanner) {
        return CONSTANTS.ADS_DATA.SHOW_ADS && !isUpgraded();
    }

    /** Fetches the other apps, and the catalogue data of every source the app kind enables. */
    public static void fetchInformationFromAws(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> new FetchMoreApps(appContext).queryMoreApps()).start();
        if (isSoundCloudEnable()) {
            fetchSoundCloudData(context);
        }
        if (isYouTubeEnable()) {
            fetchYouTubeData(context);
        }
    }

    /**
     * Artists for the device country and mood playlists. The fetchers set up their clients
     * synchronously, so this runs on a background thread.
     */
    public static void fetchSoundCloudData(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            new FetchArtists(appContext).queryArtistsAWS(getCountryCode(appContext));
            new FetchMoods(appContext).queryMoods();
        }).start();
    }

    /**
     * Top songs per country, then the YouTube artists. queryYtTopCountries clears the cached YouTube
     * data (artists included) before it returns, so the artists fetch starts after it.
     */
    public static void fetchYouTubeData(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            new FetchYtTopTracks(appContext).queryYtTopCountries();
            new FetchYoutubeArtists(appContext).queryYoutubeArtists();
        }).start();
    }

    /** The SIM country, else the locale's country. */
    private static String getCountryCode(Context context) {
        String sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return TextUtils.isEmpty(sim) ? Locale.getDefault().getCountry() : sim;
    }
}
