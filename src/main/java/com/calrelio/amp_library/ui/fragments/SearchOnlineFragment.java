package com.calrelio.amp_library.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.http.HttpClient;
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
 * SoundCloud track search. A new query cancels the one in flight; a tap plays the results from that
 * track; the overflow button or a long press offers share and add to playlist.
 */
public class SearchOnlineFragment extends BaseFragment implements GenreOnlineAdapter.SongOnlineListener {

    public static final String TAG = "SearchOnlineFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_FILTER = "filter";
    public static final String ARG_HIDE_PLAY_COUNTS = "hide_play_counts";


    public final List<SongOnline> songs = new ArrayList<>();
    public GenreOnlineAdapter adapter;
    public TextView emptyText;
    public String query = "";
    public Call<List<SongOnline>> searchCall;

    public static SearchOnlineFragment newInstance(String title, String filter, boolean hidePlayCounts) {
        SearchOnlineFragment fragment = new SearchOnlineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
        args.putString(ARG_FILTER, filter);
        args.putBoolean(ARG_HIDE_PLAY_COUNTS, hidePlayCounts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filter = getArguments() != null ? getArguments().getString(ARG_FILTER) : null;
        if (filter != null && TextUtils.isEmpty(query)) {
            query = filter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GenreOnlineAdapter(getContext(), songs, new MultiSelector(), this, true, 0,
                getArguments().getBoolean(ARG_HIDE_PLAY_COUNTS, false));
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        if (searchCall == null) {
            search();
        } else {
            showState();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    /**
     * Searches SoundCloud for the text; an empty text clears the results. Before the view exists
     * the text is kept and searched once the view is made.
     */
    public void searchWithText(String text) {
        String newQuery = text != null ? text.trim() : "";
        if (newQuery.equals(query) && searchCall != null) {
            return;
        }
        query = newQuery;
        if (adapter != null) {
            search();
        }
    }

    private void search() {
        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
        }
        songs.clear();
        adapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(query)) {
            showMessage(R.string.local_search_online_hint);
            return;
        }
        showMessage(R.string.local_searching);
        final Call<List<SongOnline>> call = HttpClient.getInstance().soundCloudService.searchTracks(query);
        searchCall = call;
        call.enqueue(new Callback<List<SongOnline>>() {
            @Override
            public void onResponse(Call<List<SongOnline>> c, Response<List<SongOnline>> response) {
                final List<SongOnline> result = response.isSuccessful() ? response.body() : null;
                runOnView(call, () -> {
                    if (result == null) {
                        searchCall = null;
                        showMessage(R.string.local_search_failed);
                        return;
                    }
                    for (SongOnline song : result) {
                        if (song != null) {
                            songs.add(song);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showState();
                });
            }

            @Override
            public void onFailure(Call<List<SongOnline>> c, Throwable t) {
                runOnView(call, () -> {
                    searchCall = null;
                    showMessage(R.string.local_search_failed);
                });
            }
        });
    }

    /**
     * Runs on the main thread while the view exists and the call is still the latest one.
     */
    private void runOnView(final Call<List<SongOnline>> call, final Runnable action) {
        Activity activity = getActivity();
        if (activity == null || call.isCanceled()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (getView() != null && call == searchCall && !call.isCanceled()) {
                action.run();
            }
        });
    }

    private void showState() {
        if (!songs.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(query)) {
            showMessage(R.string.local_search_online_hint);
        } else {
            showMessage(R.string.local_no_results);
        }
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
                () -> Toast.makeText(activity, R.string.local_nothing_to_play, Toast.LENGTH_SHORT).show());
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
