/*
 * Builds a song list for either a genre or a playlist given in the arguments. It picks a
 * MediaStore query for that case and hands it to SearchLocalFragment.load, which runs the query
 * off the main thread and fills the songs list and the empty text. The returned Subscription is
 * kept so onDestroyView can stop a query that is still running. A most-played playlist never
 * starts a query and only shows a message.
 */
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * The songs of a local genre (by title) or of a local playlist (a device playlist in its play
 * order; "recently added": the songs added in the last 14 days, newest first), under its name.
 */
public class DetailFragment extends BaseFragment {

    /**
     * Argument keys. Each factory sets exactly one of them, and onCreateView tells the two cases
     * apart by which read comes back non-null.
     */
    private static final String ARG_GENRE = "genre";
    private static final String ARG_PLAYLIST = "playlist";

    /**
     * The list is handed to LocalRowsAdapter by reference. load refills it in place on the main
     * thread, so it must stay the same object.
     */
    public final List<Object> songs = new ArrayList<>();
    /**
     * Stays null when no query was started (most-played playlist, or no storage permission);
     * SearchLocalFragment.unsubscribe accepts null.
     */
    private Subscription subscription;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_genre_detail, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener is null because both queries here return only LocalSong rows, and the
        // adapter calls the listener only for Genre rows.
        SearchLocalFragment.LocalRowsAdapter adapter = new SearchLocalFragment.LocalRowsAdapter(songs, null);
        recyclerView.setAdapter(adapter);
        TextView emptyText = view.findViewById(R.id.empty_text);

        final ContentResolver resolver = getActivity().getContentResolver();
        // Either read may be null. The genre is checked first everywhere below, so it would win if
        // both were present.
        final Genre genre = (Genre) getArguments().getSerializable(ARG_GENRE);
        final Playlist playlist = (Playlist) getArguments().getSerializable(ARG_PLAYLIST);
        ((TextView) view.findViewById(R.id.title)).setText(genre != null ? genre.getName() : playlist.name);
        if (playlist != null && playlist.type == Playlist.TYPE_MOST_PLAYED) {
            // The app keeps no play counts of local songs.
            showMessage(emptyText, R.string.local_no_play_history);
            // Returning here leaves subscription null, which onDestroyView tolerates.
            return view;
        }

        // The Callable runs later on an io thread, so it captures only the resolver and the
        // argument objects, not any views. Genre members are sorted by title.
        final Callable<List<SearchLocalFragment.LocalSong>> query = genre != null
                ? () -> SearchLocalFragment.querySongs(resolver,
                MediaStore.Audio.Genres.Members.getContentUri("external", genre.getId()),
                null, null, MediaStore.Audio.Genres.Members.TITLE)
                : () -> queryPlaylist(resolver, playlist);
        subscription = SearchLocalFragment.load(query, songs, adapter, emptyText, R.string.local_no_songs);
        return view;
    }

    private static List<SearchLocalFragment.LocalSong> queryPlaylist(ContentResolver resolver, Playlist playlist) {
        if (playlist.type == Playlist.TYPE_RECENTLY_ADDED) {
            // DATE_ADDED is stored in seconds, so the cutoff is now in seconds minus 1,209,600 (14
            // days). For example, a now of 1,700,000,000 gives a since of 1,698,790,400, and only
            // songs added after that pass the "> ?" test.
            long since = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.DAYS.toSeconds(14);
            return SearchLocalFragment.querySongs(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATE_ADDED + " > ?",
                    new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        }
        // Any other playlist type reads the members of the device playlist by its id, in
        // PLAY_ORDER.
        return SearchLocalFragment.querySongs(resolver,
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id),
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the query here keeps a late result from writing into the adapter and empty text
        // of a view that is gone.
        SearchLocalFragment.unsubscribe(subscription);
    }
}
