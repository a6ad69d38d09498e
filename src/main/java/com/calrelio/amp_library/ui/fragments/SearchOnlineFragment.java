/*
 * Reuses GenreOnlineFragment's list, adapter and empty text, but replaces load with a SoundCloud
 * search. The current text is held in query and the Retrofit call in searchCall. search() cancels
 * the old call, clears the list, sets the adapter's highlight prefix and enqueues a new call whose
 * callbacks go to found. found drops any answer that is not from the latest call. A recreated view
 * searches again only when no call exists, that is, before the first search, after an empty text
 * or after a failure.
 */
package com.calrelio.amp_library.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.format.PrefixHighlighter;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SoundCloud track search, shown as GenreOnlineFragment shows a chart with the query marked in the
 * rows. A new query cancels the one in flight.
 */
public class SearchOnlineFragment extends GenreOnlineFragment {

    /**
     * The filter argument is stored untrimmed, unlike text from searchWithText.
     */
    private String query = "";
    /**
     * Null before the first search, after an empty-text search and after a failure. Otherwise it
     * is the running or finished latest call.
     */
    private Call<List<SongOnline>> searchCall;

    public static SearchOnlineFragment newInstance(String title, String filter, boolean hidePlayCounts) {
        SearchOnlineFragment fragment = titled(new SearchOnlineFragment(), title);
        fragment.getArguments().putString("filter", filter);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filter = getArguments().getString("filter");
        if (filter != null) {
            query = filter;
        }
    }

    @Override
    void load() {
        // With a call in place, songs already holds its results, or they are still coming, so only
        // the message is refreshed.
        if (searchCall == null) {
            search();
        } else {
            showState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchCall != null) {
            // Cancels the request when the fragment is destroyed.
            searchCall.cancel();
        }
    }

    /**
     * Searches SoundCloud for the text; an empty text clears the results. Before the view exists
     * the text is kept and searched once the view is made.
     */
    public void searchWithText(String text) {
        String newQuery = text.trim();
        // The same trimmed text with a call in place is skipped. For example, "rock " after "rock"
        // sends no new request.
        if (newQuery.equals(query) && searchCall != null) {
            return;
        }
        query = newQuery;
        // adapter is first set in onCreateView. Before then only query changes, and load searches
        // it once the view is made.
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
        // The adapter gets a new highlighter and the query's characters as the prefix to mark in
        // rows.
        adapter.prefixHighlighter = new PrefixHighlighter();
        adapter.prefix = query.toCharArray();
        adapter.notifyDataSetChanged();
        // An empty text makes no call and leaves searchCall null.
        if (TextUtils.isEmpty(query)) {
            showMessage(emptyText, R.string.local_search_online_hint);
            return;
        }
        showMessage(emptyText, R.string.local_searching);
        final Call<List<SongOnline>> call = HttpClient.getInstance().soundCloudService.searchTracks(query);
        // Stored before enqueue so found can compare each answer with the latest call.
        searchCall = call;
        call.enqueue(new Callback<List<SongOnline>>() {
            @Override
            public void onResponse(Call<List<SongOnline>> c, Response<List<SongOnline>> response) {
                // A non-success status is passed on as null, which found shows as a failure.
                found(call, response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<List<SongOnline>> c, Throwable t) {
                found(call, null);
            }
        });
    }

    /** The result of the latest call (null when it failed), while the view exists. */
    private void found(Call<List<SongOnline>> call, List<SongOnline> result) {
        // Answers from cancelled or replaced calls are ignored, and so is any answer that arrives
        // after the view is gone.
        if (call != searchCall || getView() == null) {
            return;
        }
        if (result == null) {
            // Clearing searchCall makes the next load run the search again.
            searchCall = null;
            showMessage(emptyText, R.string.local_search_failed);
            return;
        }
        songs.addAll(result);
        adapter.notifyDataSetChanged();
        showState();
    }

    private void showState() {
        // Results hide the message. With no results, an empty query shows the hint and any other
        // query shows the no-results text.
        showMessage(emptyText, !songs.isEmpty() ? 0
                : TextUtils.isEmpty(query) ? R.string.local_search_online_hint : R.string.empty_search);
    }
}
