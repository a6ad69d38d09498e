package com.calrelio.amp_library.ui.fragments;

import android.app.Activity;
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
 * One chart ("top" or "trending") of a genre's SoundCloud tracks. A tap plays the chart from that
 * track; the overflow button or a long press offers share and add to playlist.
 */
public class GenreOnlineFragment extends BaseFragment implements GenreOnlineAdapter.SongOnlineListener {

    public static final String TAG = "GenreOnlineTracksFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_GENRE = "genre";
    public static final String ARG_LIST_TYPE = "list_type";


    public List<SongOnline> songs = new ArrayList<>();
    public GenreOnlineAdapter adapter;
    public TextView emptyText;

    public static Fragment newInstance(MGenre genre, String listType, String pageTitle) {
        GenreOnlineFragment fragment = new GenreOnlineFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GENRE, genre);
        args.putString(ARG_LIST_TYPE, listType);
        args.putString(ARG_PAGE_TITLE, pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GenreOnlineAdapter(getContext(), songs, new MultiSelector(), this, true, 0, false);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        if (songs.isEmpty()) {
            showMessage(R.string.online_loading);
            loadChart();
        }
        return view;
    }

    private void loadChart() {
        MGenre genre = getArguments().getParcelable(ARG_GENRE);
        String listType = getArguments().getString(ARG_LIST_TYPE);
        HttpClient.getInstance().soundCloudService.getCharts(listType, genre.getId()).enqueue(new Callback<ChartsResponse>() {
            @Override
            public void onResponse(Call<ChartsResponse> call, Response<ChartsResponse> response) {
                final List<SongOnline> tracks = new ArrayList<>();
                final boolean ok = response.isSuccessful() && response.body() != null;
                if (ok && response.body().getCollection() != null) {
                    for (ChartsResponse.Item item : response.body().getCollection()) {
                        if (item != null && item.getTrack() != null) {
                            tracks.add(item.getTrack());
                        }
                    }
                }
                runOnView(() -> {
                    if (!ok) {
                        showMessage(R.string.online_load_failed);
                        return;
                    }
                    songs.clear();
                    songs.addAll(tracks);
                    adapter.notifyDataSetChanged();
                    if (songs.isEmpty()) {
                        showMessage(R.string.online_nothing_here);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Call<ChartsResponse> call, Throwable t) {
                runOnView(() -> showMessage(R.string.online_load_failed));
            }
        });
    }

    private void showMessage(int message) {
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= songs.size()) {
            return;
        }
        final Activity activity = getActivity();
        MusicUtils.playAllOnline(activity, new ArrayList<>(songs), position,
                () -> Toast.makeText(activity, R.string.online_nothing_to_play, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onLongClick(View view, int position, SongOnline song) {
        MenuUtils.showSongMenu(getActivity(), view, song);
    }

    @Override
    public void onOverflowClick(View view, int position, SongOnline song) {
        MenuUtils.showSongMenu(getActivity(), view, song);
    }
}
