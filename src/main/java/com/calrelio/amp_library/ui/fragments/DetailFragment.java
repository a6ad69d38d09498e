package com.calrelio.amp_library.ui.fragments;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.Genre;
import com.calrelio.amp_library.model.Playlist;
import com.calrelio.amp_library.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The songs of a local genre (MediaStore.Audio.Genres.Members, by title) or of a local playlist
 * (a device playlist in its play order; "recently added": the songs added in the last
 * {@link #RECENT_DAYS} days, newest first), under its name.
 */
public class DetailFragment extends BaseFragment {

    public static final String TAG = "DetailFragment";
    public static final String ARG_GENRE = "genre";
    public static final String ARG_PLAYLIST = "playlist";
    public static final int RECENT_DAYS = 14;

    public final List<Object> songs = new ArrayList<>();
    public SearchLocalFragment.LocalRowsAdapter adapter;
    public TextView emptyText;
    public Subscription subscription;

    public static DetailFragment newInstance(Genre genre) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GENRE, genre);
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailFragment newInstance(Playlist playlist) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLAYLIST, playlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    public Genre getGenre() {
        return (Genre) getArguments().getSerializable(ARG_GENRE);
    }

    public Playlist getPlaylist() {
        return (Playlist) getArguments().getSerializable(ARG_PLAYLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_genre_detail, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchLocalFragment.LocalRowsAdapter(songs, null);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);

        final ContentResolver resolver = getActivity().getContentResolver();
        final Genre genre = getGenre();
        final Playlist playlist = getPlaylist();
        ((TextView) view.findViewById(R.id.title)).setText(genre != null ? genre.getName() : playlist.name);
        if (playlist != null && playlist.type == Playlist.TYPE_MOST_PLAYED) {
            // The app keeps no play counts of local songs.
            showMessage(R.string.local_no_play_history);
            return view;
        }

        final Callable<List<SearchLocalFragment.LocalSong>> query = genre != null
                ? () -> SearchLocalFragment.querySongs(resolver,
                MediaStore.Audio.Genres.Members.getContentUri("external", genre.getId()),
                MediaStore.Audio.Genres.Members.AUDIO_ID, null, null, MediaStore.Audio.Genres.Members.TITLE)
                : () -> queryPlaylist(resolver, playlist);
        final boolean[] permitted = {false};
        PermissionUtils.RequestStoragePermissions(() -> {
            permitted[0] = true;
            subscription = Observable.fromCallable(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rows -> {
                        songs.clear();
                        songs.addAll(rows);
                        adapter.notifyDataSetChanged();
                        showMessage(songs.isEmpty() ? R.string.local_no_songs : 0);
                    }, error -> showMessage(R.string.local_search_failed));
        });
        if (!permitted[0]) {
            showMessage(R.string.local_no_permission);
        }
        return view;
    }

    private static List<SearchLocalFragment.LocalSong> queryPlaylist(ContentResolver resolver, Playlist playlist) {
        if (playlist.type == Playlist.TYPE_RECENTLY_ADDED) {
            long since = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.DAYS.toSeconds(RECENT_DAYS);
            return SearchLocalFragment.querySongs(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATE_ADDED + " > ?",
                    new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        }
        return SearchLocalFragment.querySongs(resolver,
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void showMessage(int message) {
        if (message == 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }
}
