/*
 * Shows one SoundCloud chart of a genre taken from the arguments. onCreateView builds the adapter
 * over the songs list and calls load. load enqueues the Retrofit charts request and passes the
 * tracks, or null on error, to BaseFragment.showLoaded. The songs list outlives the view, so a
 * recreated view reuses earlier tracks instead of fetching again. SearchOnlineFragment overrides
 * load to fill the same list and adapter from a search.
 */
package com.calrelio.amp_library.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.model.soundcloud.charts.ChartsResponse;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.ui.adapters.GenreOnlineAdapter;
import com.calrelio.amp_library.utils.MenuUtils;
import com.calrelio.amp_library.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list of SoundCloud tracks; here one chart ("top" or "trending") of a genre. A tap plays the
 * list from that track; the overflow button or a long press offers share and add to playlist.
 */
public class GenreOnlineFragment extends BaseFragment implements GenreOnlineAdapter.SongOnlineListener {

    /**
     * Belongs to the fragment rather than the view, so it survives view recreation. The adapter
     * reads it directly.
     */
    public final List<SongOnline> songs = new ArrayList<>();
    /**
     * Recreated in every onCreateView. It is package-private so SearchOnlineFragment can set
     * highlighting on it and use it to tell whether a view exists.
     */
    GenreOnlineAdapter adapter;
    public TextView emptyText;

    public static Fragment newInstance(MGenre genre, String listType, String pageTitle) {
        // titled creates the arguments Bundle, so the puts below add to that same bundle. load
        // reads "genre" and "list_type" back.
        GenreOnlineFragment fragment = titled(new GenreOnlineFragment(), pageTitle);
        fragment.getArguments().putParcelable("genre", genre);
        fragment.getArguments().putString("list_type", listType);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GenreOnlineAdapter(getContext(), songs, new MultiSelector(), this, true, 0, false);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        // Called only after adapter and emptyText are assigned, because load and showLoaded use
        // both.
        load();
        return view;
    }

    /** Fetches the chart once. */
    void load() {
        // A non-empty list means an earlier fetch returned at least one track. An empty result or
        // a failure leaves it empty, so the next view creation fetches again.
        if (!songs.isEmpty()) {
            return;
        }
        showMessage(emptyText, R.string.online_loading);
        MGenre genre = getArguments().getParcelable("genre");
        HttpClient.getInstance().soundCloudService.getCharts(getArguments().getString("list_type"), genre.getId())
                .enqueue(new Callback<ChartsResponse>() {
                    @Override
                    public void onResponse(Call<ChartsResponse> call, Response<ChartsResponse> response) {
                        List<SongOnline> tracks = null;
                        // A non-success HTTP status leaves tracks null, which showLoaded shows as
                        // a failure. A success with no items gives an empty list and the "nothing
                        // here" message.
                        if (response.isSuccessful()) {
                            tracks = new ArrayList<>();
                            for (ChartsResponse.Item item : response.body().getCollection()) {
                                tracks.add(item.getTrack());
                            }
                        }
                        // showLoaded drops the result if the view was destroyed before the
                        // callback arrived.
                        showLoaded(tracks, songs, adapter, emptyText);
                    }

                    @Override
                    public void onFailure(Call<ChartsResponse> call, Throwable t) {
                        showLoaded(null, songs, adapter, emptyText);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // A new ArrayList is passed, so later changes to songs do not reach the list handed over.
        // The lambda shows the nothing-to-play toast when MusicUtils invokes it.
        MusicUtils.playAllOnline(getActivity(), new ArrayList<>(songs), position,
                () -> Toast.makeText(getActivity(), R.string.online_nothing_to_play, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onLongClick(View view, int position, SongOnline song) {
        // A long press and the overflow button open the same song menu.
        MenuUtils.showSongMenu(getActivity(), view, song);
    }

    @Override
    public void onOverflowClick(View view, int position, SongOnline song) {
        MenuUtils.showSongMenu(getActivity(), view, song);
    }
}
