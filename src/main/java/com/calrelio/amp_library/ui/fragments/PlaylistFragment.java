/*
 * Shows three playlist lists on one screen, each in its own recycler view with its own adapter:
 * local playlists, online playlists and YouTube playlists. The local list holds two built-in
 * playlists plus whatever DataManager's playlist relay emits; an Rx pipeline combines, sorts and
 * wraps them off the main thread, then hands them to the adapter on the main thread. Its
 * subscription is kept in a field so a reload or onPause can cancel it. The online and YouTube
 * lists are rebuilt synchronously from PlaylistUtils on resume when the ShuttleApplication flags
 * allow, and again from onMenuItemClicked. Clicks from all three adapters go to the hosting
 * activity, which must implement PlaylistClickListener.
 */
package com.calrelio.amp_library.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.AdaptableItem;
import com.calrelio.amp_library.model.Playlist;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.paper.models.playlists.Playlists;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.PlaylistAdapter;
import com.calrelio.amp_library.ui.adapters.PlaylistOnlineAdapter;
import com.calrelio.amp_library.ui.adapters.youtube.PlaylistYoutubeAdapter;
import com.calrelio.amp_library.ui.modelviews.EmptyView;
import com.calrelio.amp_library.ui.modelviews.PlaylistView;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.ComparisonUtils;
import com.calrelio.amp_library.utils.DataManager;
import com.calrelio.amp_library.utils.MenuUtils;
import com.calrelio.amp_library.utils.MusicUtils;
import com.calrelio.amp_library.utils.PermissionUtils;
import com.calrelio.amp_library.utils.PlaylistUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * The three adapter listener interfaces overload onItemClick and onOverflowClick by parameter
 * order only: (View, int, Playlist) is local, (PlaylistObject, View, int) is YouTube, and (View,
 * int, PlaylistObject) is online.
 */
public class PlaylistFragment extends BaseFragment implements MusicUtils.Defs,
        PlaylistAdapter.PlaylistListener,
        PlaylistYoutubeAdapter.PlaylistYoutubeItemListener, PlaylistOnlineAdapter.PlaylistItemListener, RecyclerView.RecyclerListener {

    public static final String TAG = "";

    public static final String ARG_PAGE_TITLE = "page_title";

    /**
     * Cached root view; onCreateView inflates only when this is null, so the widget fields below
     * keep pointing at the same views across view re-creation.
     */
    public View view;
    public FastScrollRecyclerView mRecyclerView;


    public FastScrollRecyclerView mRecyclerViewOnline;
    public FastScrollRecyclerView mRecyclerViewYoutube;

    public TextView localText;
    public TextView videoText;
    public TextView onlineText;
    public LinearLayout onlinePlaylist;
    public LinearLayout videoPlaylist;

    /**
     * Set in onAttach by casting the activity and cleared in onDetach; the click handlers
     * dereference it without a null check.
     */
    public PlaylistClickListener playlistClickListener;

    public PlaylistAdapter mPlaylistAdapter;
    public PlaylistYoutubeAdapter mPlaylistAdapterYoutube;
    public PlaylistOnlineAdapter mPlaylistAdapterOnline;

    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;

    public View mDummyStatusBar;
    public View mDummyToolbar;

    public List<PlaylistObject> playlistData;
    public Playlists playlists;

    /**
     * The running local-list load, if any; replaced on each reload and cancelled in onPause.
     */
    public Subscription subscription;

    public PlaylistFragment(){

    }

    /**
     * The title goes into the arguments bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static PlaylistFragment newInstance(String title) {

        PlaylistFragment mF = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
        mF.setArguments(args);
        return mF;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host activity does not implement PlaylistClickListener.
        playlistClickListener = (PlaylistClickListener) getActivity();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so the adapter and its items outlive a
        // destroyed view that is later re-created.
        mPlaylistAdapter = new PlaylistAdapter();
        mPlaylistAdapter.setListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Theme colour keys only re-tint the views, while "albumWhitelist" reloads the local list.
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // weakly, and a lambda referenced nowhere else could be collected.
        sharedPreferenceChangeListener = (sharedPreferences, key) -> {
            if (key.equals("pref_theme_highlight_color") || key.equals("pref_theme_accent_color") || key.equals("pref_theme_white_accent")) {
                themeUIComponents();
            } else if (key.equals("albumWhitelist")) {
                refreshAdapterItems();
            }
        };

        prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no preference callback reaches a destroyed
        // fragment.
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_playlists, container, false);
            mRecyclerView = view.findViewById(R.id.recycler_view);
            mRecyclerViewOnline = view.findViewById(R.id.recycler_view_online);
            mRecyclerViewYoutube = view.findViewById(R.id.recycler_youtube);

            onlinePlaylist = view.findViewById(R.id.online_playlist);
            onlineText = view.findViewById(R.id.online);

            videoPlaylist = view.findViewById(R.id.video_playlist);
            videoText = view.findViewById(R.id.video);
            localText = view.findViewById(R.id.local);

            mDummyToolbar = view.findViewById(R.id.dummyToolbar);
            mDummyStatusBar = view.findViewById(R.id.dummyStatusBar);

            // Only the local recycler view is wired here; the online and YouTube ones get their
            // layout manager and adapter in the refresh methods.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setRecyclerListener(this);
            mRecyclerView.setAdapter(mPlaylistAdapter);

            // Runs after the view lookups, because themeUIComponents skips any view that is still
            // null.
            themeUIComponents();

        }
        return view;
    }

    /**
     * Builds a fresh adapter and layout manager on every call, so it is safe to repeat. It needs
     * onCreateView to have run first, since it dereferences mRecyclerViewOnline and
     * onlinePlaylist. It also makes the online section visible and tints its header.
     */
    public void refreshPlaylistAdapter(){
        Playlists playlists = PlaylistUtils.getPlaylistsOnline();
        mPlaylistAdapterOnline =  new PlaylistOnlineAdapter(getActivity(), playlists.getPlaylistObjects(), this);
        mRecyclerViewOnline.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewOnline.setRecyclerListener(this);
        mRecyclerViewOnline.setAdapter(mPlaylistAdapterOnline);
        mPlaylistAdapterOnline.notifyDataSetChanged();

        onlinePlaylist.setVisibility(View.VISIBLE);
        onlineText.setTextColor(ColorUtils.getAccentColor());
    }

    /**
     * Same as refreshPlaylistAdapter but for the YouTube section, fed by
     * PlaylistUtils.getPlaylistsYoutube.
     */
    public void refreshPlaylistYoutubeAdapter(){
        Playlists playlists = PlaylistUtils.getPlaylistsYoutube();
        mPlaylistAdapterYoutube =  new PlaylistYoutubeAdapter(getActivity(), playlists.getPlaylistObjects(), this);
        mRecyclerViewYoutube.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewYoutube.setRecyclerListener(this);
        mRecyclerViewYoutube.setAdapter(mPlaylistAdapterYoutube);
        mPlaylistAdapterYoutube.notifyDataSetChanged();

        videoPlaylist.setVisibility(View.VISIBLE);
        videoText.setTextColor(ColorUtils.getAccentColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local list always reloads. The online list reloads when the audio-stream or app-open
        // flag is set, and the YouTube list when the video-stream or app-open flag is set. For
        // example, with only the audio-stream flag true, the YouTube section keeps the visibility
        // it has in the layout.
        refreshAdapterItems();
        if(ShuttleApplication.isAppAudioStream() || ShuttleApplication.isAppOpen()){
            refreshPlaylistAdapter();
        }
        if(ShuttleApplication.isAppVideoStream() || ShuttleApplication.isAppOpen()) {
            refreshPlaylistYoutubeAdapter();
        }
        setScreenName();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops delivery of results to the adapter while paused; onResume starts a new load.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void refreshAdapterItems() {
        PermissionUtils.RequestStoragePermissions(() -> {

            // Skips the load when the fragment is no longer attached by the time the permission
            // callback runs.
            if (getActivity() != null && isAdded()) {

                // A reload (the whitelist changed) replaces a load that may still be running.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                // combineLatest emits each time the relay emits, pairing the latest relay list
                // with the single built-in list. The local list therefore stays live until the
                // subscription is cancelled.
                subscription = Observable.combineLatest(
                        Observable.defer((Func0<Observable<List<Playlist>>>) () -> {

                            List<Playlist> playlists = new ArrayList<Playlist>();

                            // Built inside defer, so the built-in playlists are created anew for
                            // each subscription.
                            playlists.add(Playlist.recentlyAddedPlaylist());
                            playlists.add(Playlist.mostPlayedPlaylist());

                            return Observable.just(playlists);
                        }),
                        DataManager.getInstance().getPlaylistsRelay(),
                        (list, list2) -> {
                            // Built-in playlists come first, then the relay's playlists; the sort
                            // below sets the final order.
                            List<Playlist> result = new ArrayList<Playlist>();
                            result.addAll(list);
                            result.addAll(list2);
                            return result;
                        })
                        .subscribeOn(Schedulers.io())
                        .map(list ->
                                Stream.of(list)
                                        .sorted((lhs, rhs) -> ComparisonUtils.compare(lhs.name, rhs.name))
                                        .sorted((lhs, rhs) -> ComparisonUtils.compareInt(lhs.type, rhs.type))
                                        .map((Function<Playlist, AdaptableItem>) PlaylistView::new)
                                        .collect(Collectors.toList())
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // An empty result shows an EmptyView placeholder instead of an empty
                            // list.
                            if (list.isEmpty()) {
                                mPlaylistAdapter.setEmpty(new EmptyView(R.string.empty_playlist));
                            } else {
                                mPlaylistAdapter.setItems(list);
                            }
                        });

            }

        });

        // Runs right away, whatever the permission outcome.
        localText.setTextColor(ColorUtils.getAccentColor());

    }

    /**
     * Three overloads, one per source: online passes position and isLocal, YouTube passes only the
     * object, and local passes a Playlist.
     */
    public interface PlaylistClickListener {

        void onItemClicked(int position, PlaylistObject playlistObject, boolean isLocal);

        void onItemClicked(PlaylistObject playlistObject);

        void onItemClicked(Playlist playlist);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        playlistClickListener = null;
    }

    /**
     * Rebuilds and reveals both remote sections without the ShuttleApplication flag checks that
     * onResume applies.
     */
    public void onMenuItemClicked() {
        refreshPlaylistAdapter();
        refreshPlaylistYoutubeAdapter();
    }

    private void setScreenName() {
        // instanceof is already false for null; the cast lets MainActivity update its section
        // title and left menu item.
        if (playlistClickListener != null && playlistClickListener instanceof MainActivity) {

            ((MainActivity) playlistClickListener).onSectionAttached(getString(R.string.playlists_title));
            ((MainActivity) playlistClickListener).setLeftMenuItem(this);
        }
    }

    private void themeUIComponents() {

        // The null checks let the preference listener call this before onCreateView has found the
        // views. On Lollipop and later the status bar spacer uses the dark primary colour.
        if (mDummyStatusBar != null)
            mDummyStatusBar.setBackgroundColor(ShuttleUtils.hasLollipop() ? ColorUtils.getPrimaryColorDark(getContext()) : ColorUtils.getPrimaryColor());
        if (mDummyToolbar != null)
            mDummyToolbar.setBackgroundColor(ColorUtils.getPrimaryColor());

        if (mRecyclerView != null) {

            ThemeUtils.themeRecyclerView(mRecyclerView);
            mRecyclerView.setThumbColor(ColorUtils.getAccentColor());
            mRecyclerView.setPopupBgColor(ColorUtils.getAccentColor());
            mRecyclerView.setPopupTextColor(ColorUtils.getAccentColorSensitiveTextColor(getContext()));

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Re-applies ThemeUtils on every scroll state change, not only once at setup.
                    ThemeUtils.themeRecyclerView(recyclerView);
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

    }

    @Override
    public void onItemClick(View view, int position, Playlist playlist) {
        // Local clicks are forwarded with no empty check, unlike the online and YouTube handlers.
        playlistClickListener.onItemClicked(playlist);
    }

    @Override
    public void onOverflowClick(View v, int position, Playlist playlist) {
        PopupMenu menu = new PopupMenu(getActivity(), v);
        MenuUtils.addPlaylistMenuOptions(menu, playlist);
        MenuUtils.addClickHandler(getContext(), menu, playlist, null, null);
        menu.show();
    }

    //Youtube adapter
    @Override
    public void onItemClick(PlaylistObject playlistObject, View view, int position) {
        // Opens a YouTube playlist only when it has at least one song; an empty one shows a toast
        // instead.
        if(playlistObject.getYoutubeSongs().size() > 0){
            playlistClickListener.onItemClicked(playlistObject);
        }else{
            Toast.makeText(getActivity(), getString(R.string.emptyplaylist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOverflowClick(PlaylistObject playlistObject, View v, int position) {
        PopupMenu menu = new PopupMenu(getActivity(), v);
        MenuUtils.addPlaylistMenuOptionsOnline(menu, playlistObject);
        MenuUtils.addClickHandlerYoutube(getContext(), this, menu, playlistObject, null, null, item -> false);
        menu.show();
    }

    //Online adapter
    @Override
    public void onItemClick(View view, int position, PlaylistObject playlistObject) {
        // Online playlists are forwarded with isLocal false, and only when they contain songs.
        if(playlistObject.getSongOnlines().size() > 0){
            playlistClickListener.onItemClicked(position, playlistObject, false);
        }else{
            Toast.makeText(getActivity(), getString(R.string.emptyplaylist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOverflowClick(View v, int position, PlaylistObject playlistObject) {
        PopupMenu menu = new PopupMenu(getActivity(), v);
        MenuUtils.addPlaylistMenuOptionsOnline(menu, playlistObject);
        MenuUtils.addClickHandlerOnline(getContext(), this, menu, playlistObject, null, null, item -> false);
        menu.show();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Skips holders with no adapter position (-1) or a position past the end of the local
        // items, then lets the item at that position release the holder.
        if (holder.getAdapterPosition() != -1 && holder.getAdapterPosition() < mPlaylistAdapter.items.size()) {
            mPlaylistAdapter.items.get(holder.getAdapterPosition()).recycle(holder);
        }
    }
}
