/*
 * Builds the YouTube playback screen: a control bar (play/pause, next, previous, shuffle, repeat,
 * seek bar, favourite, playlist, fullscreen) wrapped around a YouTube player fragment, with a
 * queue list hosted as a child fragment. Queue, shuffle order, current song and last known time
 * are held in one YoutubePlayerUtils helper, which is rebuilt each time the player initializes.
 * Queue taps arrive through onItemClick, button taps through addEvents, and both go through
 * playVideo, which defers work and re-initializes the player whenever mPlayer is null. Player
 * callbacks drive a 10 ms Handler loop that moves the seek bar and time label, and onResume and
 * onPause open and close the Rx subscriptions that turn seek bar drags into seeks.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.jakewharton.rxbinding.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStartChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.YoutubePlayerActivity;
import com.calrelio.amp_library.ui.fragments.BaseFragment;
import com.calrelio.amp_library.ui.views.PlayPauseView;
import com.calrelio.amp_library.ui.views.RepeatingImageButton;
import com.calrelio.amp_library.ui.views.SizableSeekBar;
import com.calrelio.amp_library.utils.AnalyticsManager;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.DrawableUtils;
import com.calrelio.amp_library.utils.MusicUtils;
import com.calrelio.amp_library.utils.PlaylistUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.StringUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.calrelio.amp_library.utils.YoutubePlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the queue fragment's listener, so taps in the child SearchYoutubeFragment arrive here
 * through onItemClick.
 */
public class YoutubePlayerControlsFragment extends BaseFragment implements SearchYoutubeFragment.YoutubeTrackListener {


    public int once;
    public View rootView;
    public ImageView backgroundView, youbtubeIcon;
    public List<YoutubeSongStatsItem> songsItems;

    public boolean fullscreen;

    public YouTubePlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Assigned by the initialization callback or setPlayer; while it is null, playVideo,
     * displayCurrentTime, displayTotalTime and the seek subscription all fall back to
     * initializeYoutubePlayer.
     */
    public YouTubePlayer mPlayer;
    public SearchYoutubeFragment searchYoutubeFragment;
    public SizableSeekBar seekBar;
    public CompositeSubscription subscriptions;
    public PlayPauseView playPauseView;
    public RepeatingImageButton nextButton, prevButton;
    public ImageButton addToPlaylist, queueButton, favButton, fullscreenBtn;
    public View nativeBannerAdContainer;
    public NativeBannerAd nativeFbBannerAd;
    public boolean adloaded;

    public RelativeLayout queueHolder;
    public TextView artistName, trackName, currentTime, totalTime, closeButton;
    public ImageButton repeatButton, shuffleButton;
    /**
     * Owns the queue, the shuffle list, the current song and its last recorded time; most buttons
     * log to Crashlytics and do nothing while it is null.
     */
    public YoutubePlayerUtils youtubePlayerUtils;

    /**
     * Created in intialization and used by the progress runnable and the playback listener to
     * schedule and cancel progress updates.
     */
    public Handler mHandler;
    public YouTubePlayerSupportFragment playerFrag;
    public RelativeLayout mp3_player_container;
    public FrameLayout queueContainer;

    public AdView adview;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the cached rootView, this lets the same view tree, player and helper live
        // across configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and wiring only once means a retained instance hands back its existing view
        // and never binds listeners or adds the queue fragment twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_youtube_controls, container, false);
            intialization();
        }

        return rootView;
    }


    /**
     * Every view has to be looked up before the calls that follow: the player callback hides
     * mp3_player_container in fullscreen, and themeUIComponents reads shuffleButton and
     * repeatButton.
     */
    private void intialization() {

        nativeBannerAdContainer = rootView.findViewById(R.id.native_banner_ad_container);

        addToPlaylist = rootView.findViewById(R.id.add_to_playlist);
        queueHolder = rootView.findViewById(R.id.queue_holder);
        artistName = rootView.findViewById(R.id.text2);
        trackName = rootView.findViewById(R.id.text1);
        fullscreenBtn = rootView.findViewById(R.id.full_screen_btn);
        youbtubeIcon = rootView.findViewById(R.id.youtubeIcon);
        nextButton = rootView.findViewById(R.id.next);
        closeButton = rootView.findViewById(R.id.close);
        prevButton = rootView.findViewById(R.id.prev);
        mp3_player_container = rootView.findViewById(R.id.mp3_player_container);
        currentTime = rootView.findViewById(R.id.current_time);
        totalTime = rootView.findViewById(R.id.total_time);
        backgroundView = rootView.findViewById(R.id.background_view);
        queueContainer = rootView.findViewById(R.id.queue_container);
        favButton = rootView.findViewById(R.id.fav_btn);
        queueButton = rootView.findViewById(R.id.queue_btn);
        playPauseView = rootView.findViewById(R.id.play);
        seekBar = rootView.findViewById(R.id.seekbar);
        repeatButton = rootView.findViewById(R.id.repeat);
        shuffleButton = rootView.findViewById(R.id.shuffle);

        // The 0 to 1000 range is what displayCurrentTime and the seek code scale against, so the
        // bar moves in thousandths of the video length.
        seekBar.setMax(1000);

        // getArguments must be non-null here, which holds when the fragment comes from
        // newInstance.
        songsItems = getArguments().getParcelableArrayList("youtubeSongItems");
        fullscreen = getArguments().getBoolean("fullscreen", false);
        mHandler = new Handler();
        // Read before initializeYoutubePlayer, so the first successful initialization can start
        // playback at this position.
        pos = getArguments().getInt("pos");

        initializeYoutubePlayer();
        addEvents();
        themeUIComponents();

        // The queue is shown in a child fragment inside queue_container; its taps come back
        // through onItemClick.
        searchYoutubeFragment = SearchYoutubeFragment.newInstance("", songsItems, true, true);
        getChildFragmentManager().beginTransaction().add(R.id.queue_container, searchYoutubeFragment).commit();

        adview = rootView.findViewById(R.id.adView);

    }


    /**
     * Packs the queue, the starting index and the fullscreen flag into arguments, which
     * intialization reads back.
     */
    public static YoutubePlayerControlsFragment newInstance(List<YoutubeSongStatsItem> youtubeSongItems, int pos, boolean fullscreen) {

        YoutubePlayerControlsFragment fragment = new YoutubePlayerControlsFragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList, because Bundle only stores parcelable
        // lists in that type.
        args.putParcelableArrayList("youtubeSongItems", (ArrayList) youtubeSongItems);
        args.putInt("pos", pos);
        args.putBoolean("fullscreen", fullscreen);
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * Each listener checks for the helper first, since it exists only after the player has
     * initialized or a queue item has been tapped.
     */
    public void addEvents() {

        addToPlaylist.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Add to Playlist", "Youtube Song");
            addToPlaylistDialog();
        });


        youbtubeIcon.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Open Youtube", "Youtube Song");
            openYoutubeApp();
        });


        favButton.setOnClickListener(view -> {

            if (!isYouTubeUtilsNull()) {
                // toggleFavoriteYoutube returns the new favourite state, which goes straight into
                // the heart icon.
                updateFavButton(PlaylistUtils.toggleFavoriteYoutube(youtubePlayerUtils.getCurrentSong()));
            } else {
                Crashlytics.log("youtubePlayerUtils null favButton");
            }

        });

        fullscreenBtn.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Full Screen", "Youtube Song");
            openFullScreen();
        });

        closeButton.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Close Queue", "Youtube Song");
            // The close button and the queue button both flip the same visibility, so either one
            // can show or hide the queue.
            toggleQueueFragment();
        });

        queueButton.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Open Queue", "Youtube Song");
            toggleQueueFragment();
        });

        playPauseView.setOnClickListener(view -> {
            tooglePlayback();
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the global shuffle mode, redraws the icon from it, then rebuilds the
                // helper's shuffle list so the next and previous steps follow the new mode.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtils.toggleShuffleMode();
                        shuffleChanged();
                        if (!isYouTubeUtilsNull()) {
                            youtubePlayerUtils.makeShuffleList();
                        } else {
                            Crashlytics.log("youtubePlayerUtils null shuffleButton");
                        }

                    }
                });
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.logButtonClick("Repeat", "Youtube Song");
                // The repeat mode lives in MusicUtils; repeatChanged only redraws the button from
                // it.
                MusicUtils.cycleRepeat();
                repeatChanged();
            }
        });

        nextButton.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Next", "Youtube Song");
            if (!isYouTubeUtilsNull()) {
                // The helper works out the position one step ahead; fromUser is true and playback
                // starts at 0 ms.
                playVideo(youtubePlayerUtils.autoPlayTrackPos(1, true), true, 0);
            } else {
                Crashlytics.log("youtubePlayerUtils null nextButton");
            }

        });

        prevButton.setOnClickListener(view -> {
            AnalyticsManager.logButtonClick("Previous", "Youtube Song");
            if (!isYouTubeUtilsNull()) {
                // Same as next, but with a step of -1.
                playVideo(youtubePlayerUtils.autoPlayTrackPos(-1, true), true, 0);
            } else {
                Crashlytics.log("youtubePlayerUtils null prevButton");
            }

        });


    }

    /**
     * Creates the helper only when none exists, seeded with the given list and a fresh shuffle
     * list; an existing helper keeps its queue.
     */
    private void checkIsYouTubeUtilsNull(List<YoutubeSongStatsItem> songsItems) {

        if (isYouTubeUtilsNull()) {
            youtubePlayerUtils = new YoutubePlayerUtils(mPlayer);
            youtubePlayerUtils.setSongsItems(songsItems);
            youtubePlayerUtils.makeShuffleList();
        }
    }

    private boolean isYouTubeUtilsNull() {

        return youtubePlayerUtils == null;

    }


    /**
     * The helper and its current song must be non-null; it is reached only from updateTrackInfo
     * after a video was started.
     */
    public void checkIsFav() {
        if (PlaylistUtils.isFavoriteSongYoutube(youtubePlayerUtils.getCurrentSong())) {
            updateFavButton(true);
        } else {
            updateFavButton(false);
        }
    }

    private void themeUIComponents() {
        shuffleChanged();
        repeatChanged();


        // KitKat devices below Lollipop get their accent background through
        // ColorUtils.setColorBackground; all others get a plain background colour.
        if (!ShuttleUtils.hasLollipop() && ShuttleUtils.hasKitKat()) {
            ColorUtils.setColorBackground(playPauseView, ColorUtils.getAccentColor(), getActivity());
        } else {
            playPauseView.setBackgroundColor(ColorUtils.getAccentColor());
        }

        if (nextButton != null) {

            nextButton.setImageDrawable(DrawableUtils.getColoredStateListDrawableWithThemeColor(getContext(), AppCompatResources.getDrawable(getContext(), R.drawable.ic_next_noti), 0));

            nextButton.setImageDrawable(DrawableUtils.getColoredStateListDrawableWithThemeColor(getActivity(), nextButton.getDrawable(), 0));
        }

        if (prevButton != null) {

            prevButton.setImageDrawable(DrawableUtils.getColoredStateListDrawableWithThemeColor(getContext(), AppCompatResources.getDrawable(getContext(), R.drawable.ic_back_noti), 0));

        }


        if (seekBar != null) {
            ThemeUtils.themeSeekBar(getActivity(), seekBar, true);
        }
    }


    /**
     * The activity and a current song are required, because the video id and the time reached come
     * from the helper's current song.
     */
    private void openFullScreen() {

        if (getActivity() != null && youtubePlayerUtils != null && youtubePlayerUtils.getCurrentSong() != null) {

            // onPause pauses the inline player and drops the seek subscriptions before the
            // fullscreen activity takes over.
            onPause();
            Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
            // Passes the last time recorded by displayCurrentTime, so the fullscreen activity can
            // pick up from there.
            intent.putExtra("duration", youtubePlayerUtils.getCurrent_duration());
            intent.putExtra("video_id", youtubePlayerUtils.getCurrentSong().getId());
            getActivity().startActivityForResult(intent, 111);
        } else {
            Crashlytics.log("youtubePlayerUtils null openFullScreen");
        }


    }

    /**
     * This does nothing until the helper has a current song. Because the intent is limited to the
     * YouTube app package, nothing opens if that app is not installed.
     */
    public void openYoutubeApp() {

        if (isYouTubeUtilsNull() || youtubePlayerUtils.getCurrentSong() == null)
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + youtubePlayerUtils.getCurrentSong().getId()));
        intent.setPackage("com.google.android.youtube");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.log("YouTube app not installed");
        }


    }


    /**
     * This does nothing unless the fragment is hosted by MainActivity and the helper exists.
     */
    private void addToPlaylistDialog() {
        if (getActivity() != null && getActivity() instanceof MainActivity && !isYouTubeUtilsNull()) {
            // The dialog takes a list, so the current song is wrapped in a one-item list.
            List<YoutubeSongStatsItem> songArrayList = new ArrayList<>();
            songArrayList.add(youtubePlayerUtils.getCurrentSong());
            ((MainActivity) getActivity()).showAddToPlaylistDialogYoutube(songArrayList);
        }
    }


    /**
     * Does nothing until the player exists; otherwise it flips between play and pause from the
     * player's own state.
     */
    private void tooglePlayback() {
        if (mPlayer == null) return;
        if (!mPlayer.isPlaying()) {
            mPlayer.play();
        } else {
            mPlayer.pause();
        }

    }


    /**
     * Guards the single initial playVideo(pos) in the initialization callback; isPlayerNull resets
     * it, so the next initialization replays the deferred position.
     */
    public boolean isPlayerIntialized;


    /**
     * Starting index from the arguments, or the position that playVideo stored while the player
     * was missing; -1 means nothing is played on initialization.
     */
    public int pos = -1;

    /**
     * Fullscreen mode uses the player fragment in this fragment's own layout, while inline mode
     * borrows the one held by MainActivity, so the inline case needs a MainActivity host. If no
     * player fragment is found, nothing initializes.
     */
    private void initializeYoutubePlayer() {

        if (fullscreen) {
            playerFrag = (YouTubePlayerSupportFragment) getChildFragmentManager()
                    .findFragmentById(R.id.youtube_player);
        } else {
            if (((MainActivity) getActivity()).getYoutubePlayerFragment() != null)
                playerFrag = ((MainActivity) getActivity()).getYoutubePlayerFragment().getPlayerFragment();
        }

        if (playerFrag == null) {
            return;
        }

        playerFrag.initialize("", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
                Log.e(">>", result.toString());
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean wasRestored) {
                // On a restore, the player already held by this retained instance is kept, if any.
                if (!wasRestored || mPlayer == null) {
                    mPlayer = player;
                }


                // The custom layout flag leaves fullscreen handling to the app instead of the
                // player's default behaviour.
                mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);


                if (!fullscreen) {
                    // Inline playback hides the player's own controls, so this fragment's control
                    // bar drives it.
                    mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                } else {
                    mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    mPlayer.setFullscreen(true);
                    // Fullscreen keeps the default player controls and hides this fragment's
                    // control bar.
                    mp3_player_container.setVisibility(View.GONE);

                }


                // This is rebuilt on every successful initialization. It keeps the queue of the
                // helper it replaces, which onItemClick may have set, else takes the argument list.
                List<YoutubeSongStatsItem> queue = isYouTubeUtilsNull() ? songsItems : youtubePlayerUtils.getSongsItems();
                // The new helper is bound to the player just assigned, so an older helper can
                // never point at a replaced player.
                youtubePlayerUtils = new YoutubePlayerUtils(mPlayer);
                youtubePlayerUtils.setSongsItems(queue);
                youtubePlayerUtils.makeShuffleList();

                // These listeners feed the progress loop, the play/pause icon and auto-advance at
                // the end of a video.
                mPlayer.setPlayerStateChangeListener(mPlayerStateChangeListener);
                mPlayer.setPlaybackEventListener(mPlaybackEventListener);
                mPlayer.setShowFullscreenButton(true);

                if (!isPlayerIntialized) {
                    if (pos != -1) {
                        // Plays the stored position only on the first success after creation or
                        // after isPlayerNull reset the flag; later re-initializations do not
                        // restart the video.
                        playVideo(pos, false, 0);
                    }
                    isPlayerIntialized = true;
                }


            }
        });
    }

    public boolean isQueueShowing() {
        return queueHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * With no player, the position is stored in pos and initialization is started; the
     * initialization callback then plays it, so one tap is enough.
     */
    private void playVideo(int pos, boolean fromUser, int startPos) {


        if (isPlayerNull()) {
            this.pos = pos;
            initializeYoutubePlayer();
            return;
        }

        AnalyticsManager.logButtonClick("Total Plays", "Youtube Song");
        youtubePlayerUtils.playVideo(pos, fromUser, startPos);
        updateTrackInfo();


    }

    /**
     * A null player also counts as a broken player fragment: the fragment is destroyed and
     * dropped, and the initial-play flag is reset so the next initializeYoutubePlayer starts
     * fresh.
     */
    private boolean isPlayerNull() {

        if (mPlayer == null) {

            if (playerFrag != null)
                playerFrag.onDestroy();
            playerFrag = null;
            isPlayerIntialized = false;
            return true;
        }

        return false;
    }

    /**
     * Replays the helper's current song from startPos milliseconds with fromUser false.
     */
    public void resumePlayer(int startPos) {
        playVideo(youtubePlayerUtils.getCurrentSongPos(), false, startPos);
    }


    /**
     * Refreshes the heart icon, the duration label, the channel and title text, and a blurred
     * medium thumbnail as the background, cross-fading over 600 ms and falling back to the medium
     * placeholder if loading fails.
     */
    private void updateTrackInfo() {

        checkIsFav();
        totalTime.setText(displayTotalTime());
        artistName.setText(youtubePlayerUtils.getCurrentSong().getSnippet().getChannelTitle());
        trackName.setText(youtubePlayerUtils.getCurrentSong().getSnippet().getTitle());

        Glide.with(this).load(youtubePlayerUtils.getCurrentSong().getSnippet().getThumbnails().getMedium().getUrl())
                .bitmapTransform(new BlurTransformation(getContext(), 10, 4)).error
                (AppCompatResources.getDrawable(getActivity(), GlideUtils.getMediumPlaceHolderResId())).thumbnail(Glide.with(
                this).load(youtubePlayerUtils.getCurrentSong().getSnippet().getThumbnails().getMedium().getUrl())
                .bitmapTransform(new BlurTransformation(getContext(), 10, 4))).crossFade(600).into(backgroundView);

    }

    public void setPlayer(YouTubePlayer player) {
        this.mPlayer = player;
    }

    /**
     * Toggles the view only when its state disagrees with isPlaying, so repeated calls with the
     * same value change nothing. The content description follows the state.
     */
    public void playbackChanged(boolean isPlaying) {

        if (isPlaying) {
            if (playPauseView.isPlay()) {
                playPauseView.toggle();
                playPauseView.setContentDescription(getString(R.string.btn_pause));

            }

        } else {

            if (!playPauseView.isPlay()) {
                playPauseView.toggle();
                playPauseView.setContentDescription(getString(R.string.btn_play));

            }

        }
    }

    /**
     * Shuffle modes other than off and on leave the icon as it was.
     */
    public void shuffleChanged() {
        switch (MusicUtils.getShuffleMode()) {
            case MusicUtils.SHUFFLE_OFF:
                shuffleButton.setImageDrawable(DrawableUtils.getWhiteDrawable(getActivity(), R.drawable.ic_shuffle));
                shuffleButton.setContentDescription(getString(R.string.btn_shuffle_off));
                break;
            case MusicUtils.SHUFFLE_ON:
                shuffleButton.setImageDrawable(DrawableUtils.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_shuffle)));
                shuffleButton.setContentDescription(getString(R.string.btn_shuffle_on));
                break;

            default:
                break;
        }
    }

    /**
     * Three repeat modes are drawn: white for off, accent repeat-one for current, accent repeat
     * for all; any other value leaves the button unchanged.
     */
    public void repeatChanged() {
        switch (MusicUtils.getRepeatMode()) {
            case MusicUtils.REPEAT_OFF:
                repeatButton.setImageDrawable(DrawableUtils.getWhiteDrawable(getActivity(), R.drawable.ic_repeat));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_off));
                break;
            case MusicUtils.REPEAT_CURRENT:
                repeatButton.setImageDrawable(DrawableUtils.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_repeat_one)));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_current));
                break;
            case MusicUtils.REPEAT_ALL:
                repeatButton.setImageDrawable(DrawableUtils.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_repeat)));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_all));
                break;
        }
    }

    public boolean firstTime = true;

    /**
     * The filled heart shows a favourite and the outline heart shows a non-favourite.
     */
    private void updateFavButton(boolean isFav) {

        if (isFav) {
            favButton.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_filled_));
        } else {
            favButton.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart));
        }


    }


    public int currentSongPos = 0;

    /**
     * Makes sure a helper exists, replaces its queue when the tap came from a non-default list or
     * the sizes differ, then plays the tapped position from startPos.
     */
    @Override
    public void onItemClick(int position, List<YoutubeSongStatsItem> songsItems, boolean isDefaultList, int startPos) {
        checkIsYouTubeUtilsNull(songsItems);
        // For example, a tap in the default list of 10 items while the helper holds 12 still
        // replaces the queue, because the sizes differ.
        if (!isDefaultList || youtubePlayerUtils.getSongsItems().size() != songsItems.size()) {
            // The adapter and the helper are updated together, so the visible list and the
            // playback queue stay in step.
            searchYoutubeFragment.updateAdapter(songsItems);
            youtubePlayerUtils.setSongsItems(songsItems);
            youtubePlayerUtils.makeShuffleList();
        }
        playVideo(position, false, startPos);
    }

    /**
     * Seek bar listener
     */
    public SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlayer == null || !fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            int duration = mPlayer.getDurationMillis();

            long newposition = (duration * progress / 10) / 100;
            mPlayer.seekToMillis((int) newposition);

        }
    };


    /**
     * Video Event Listeners
     */
    public YouTubePlayer.PlaybackEventListener mPlaybackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        // Stopping the progress loop on pause or stop keeps the bar and the recorded time at the
        // point where playback halted.
        @Override
        public void onPaused() {
            playbackChanged(false);
            mHandler.removeCallbacks(runnable);


        }

        @Override
        public void onPlaying() {
            playbackChanged(true);
            // Starts the self-reposting progress loop and draws the time straight away, before the
            // first tick.
            mHandler.postDelayed(runnable, 10);
            displayCurrentTime();

        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            // Restarts the loop after a seek so the bar follows the new position.
            mHandler.postDelayed(runnable, 10);

        }

        @Override
        public void onStopped() {
            playbackChanged(false);
            mHandler.removeCallbacks(runnable);
        }

    };


    public YouTubePlayer.PlayerStateChangeListener mPlayerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
            // At the end of a video the helper picks the next position with fromUser false, and
            // that position is played from 0 ms.
            if (youtubePlayerUtils != null) {
                playVideo(youtubePlayerUtils.autoPlayTrackPos(1, false), false, 0);
            } else {
                Crashlytics.log("youtubePlayerUtils null onVideoEnded");
            }
        }

        @Override
        public void onVideoStarted() {
            // The title, artwork, favourite state and duration are refreshed once a video actually
            // starts, when its duration is known.
            updateTrackInfo();
            displayCurrentTime();

        }

    };


    public boolean isSeeking;

    @Override
    public void onResume() {
        super.onResume();

        // A fresh CompositeSubscription is built on each resume because onPause unsubscribes the
        // previous one, and that one cannot be reused.
        subscriptions = new CompositeSubscription();

        // share() lets both subscribers below read one listener on the seek bar;
        // onBackpressureLatest drops stale events when delivery falls behind.
        Observable<SeekBarChangeEvent> seekBarChangeEventObservable = RxSeekBar.changeEvents(seekBar).onBackpressureLatest().ofType(SeekBarChangeEvent.class).observeOn(AndroidSchedulers
                .mainThread()).share();

        subscriptions.add(seekBarChangeEventObservable.subscribe(seekBarChangeEvent -> {
            if (seekBarChangeEvent instanceof SeekBarStartChangeEvent) {
                // Start and stop tracking events set isSeeking to mark when a drag is in progress.
                isSeeking = true;
            } else if (seekBarChangeEvent instanceof SeekBarStopChangeEvent) {
                isSeeking = false;
            }
        }));

        // Only user drags count, and the debounce seeks only once events pause for 15 ms, so a
        // quick drag gives one seek instead of dozens.
        subscriptions.add(seekBarChangeEventObservable.ofType(SeekBarProgressChangeEvent.class).filter(SeekBarProgressChangeEvent::fromUser).debounce(15, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe
                (event -> {
                    if (!isPlayerNull()) {
                        long duration = mPlayer.getDurationMillis();
                        long seekProgress = event.progress();
                        // The progress is divided by 10 before scaling, so it seeks in steps of
                        // one percent. For example, progress 505 on a 200000 ms video gives 505/10
                        // = 50, then 200000*50/100 = 100000 ms.
                        long newposition = (duration * (seekProgress / 10)) / 100;
                        mPlayer.seekToMillis((int) newposition);
                    } else {
                        // A missing player is rebuilt instead of seeking; the drag itself is lost.
                        initializeYoutubePlayer();
                    }
                }));
    }

    /**
     * isPlayerNull already covers a null player; the later checks skip a zero duration, which
     * would divide by zero, and a missing helper.
     */
    private void displayCurrentTime() {

        if (isPlayerNull()) {
            initializeYoutubePlayer();
            return;
        }

        if (mPlayer == null || mPlayer.getDurationMillis() == 0 || youtubePlayerUtils == null)
            return;
        // Scales to the bar's range of 1000. For example, 30000 ms into a 200000 ms video gives
        // 30000*1000/200000 = 150.
        long progress = mPlayer.getCurrentTimeMillis() * 1000L / mPlayer
                .getDurationMillis();
        seekBar.setProgress((int) progress);

        String formattedTime = formatTime(mPlayer.getCurrentTimeMillis());

        currentTime.setText(formattedTime);
        // Records the time reached so openFullScreen can hand it to the fullscreen activity.
        youtubePlayerUtils.setCurrent_duration(mPlayer.getCurrentTimeMillis());

    }

    /**
     * Whole seconds are cut off, not rounded: 65999 ms becomes 65 s before StringUtils formats it.
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        return StringUtils.makeTimeString(getActivity(), seconds);
    }

    /**
     * Returns an empty label when there is no player or the duration call throws; either case also
     * starts re-initialization.
     */
    private String displayTotalTime() {

        if (isPlayerNull()) {
            initializeYoutubePlayer();
            return "";
        }

        try {
            return formatTime(mPlayer.getDurationMillis());
        } catch (Exception e) {
            if (isPlayerNull()) {
                initializeYoutubePlayer();
            }
        }

        return "";
    }

    /**
     * Reposts itself every 10 ms until onPaused or onStopped removes it from mHandler.
     */
    public Runnable runnable = new Runnable() {

        public void run() {

            displayCurrentTime();
            mHandler.postDelayed(this, 10);

        }
    };

    @Override
    public void onPause() {

        // The player is paused before the subscriptions are dropped; openFullScreen also calls
        // this method directly.
        pausePlayer();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        super.onPause();
    }

    private void pausePlayer() {
        // Only a playing player is paused, so pausing twice is harmless.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }

    }

    @Override
    public String screenName() {
        return "";
    }


    /**
     * Flips the queue holder between visible and gone; isQueueShowing reads the same visibility.
     */
    public void toggleQueueFragment() {
        if (isQueueShowing()) {

            queueHolder.setVisibility(View.GONE);
        } else {
            queueHolder.setVisibility(View.VISIBLE);
        }
    }



}
