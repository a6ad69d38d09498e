/*
 * Lists YouTube videos in one of two modes, chosen by the "queued" argument. In search mode,
 * search() resets the state, and loadPage asks the search endpoint for a page, turns its ids into
 * full video records with one statistics request and appends them to songs. processServiceCalling
 * fetches further pages using the saved token. In both modes refresh rebuilds rows from songs with
 * any ad rows, notifies the adapter and updates the empty-state message. The loading and failed
 * flags, the page token and the single live subscription are shared by these methods and decide
 * when another page may start.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.apis.youtube.YoutubeService;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.youtube.SongsYoutubeAdapter;
import com.calrelio.amp_library.ui.fragments.BaseFragment;
import com.calrelio.amp_library.utils.ShuttleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * YouTube videos in a list. Search mode: a query is searched page by page (the next page once the
 * last row binds), each page's videos are fetched with their statistics, ad rows go among them,
 * and a tap plays the results. Queue mode: the player's list (compressed rows, no ads); a tap goes
 * to the parent fragment's {@link YoutubeTrackListener}.
 */
public class SearchYoutubeFragment extends BaseFragment implements SongsYoutubeAdapter.YoutubeSongListener {

    private static final String ARG_FILTER = "filter";
    private static final String ARG_ITEMS = "youtubeSongItems";
    private static final String ARG_QUEUED = "queued";
    private static final String ARG_DEFAULT_LIST = "default_list";

    public interface YoutubeTrackListener {
        void onItemClick(int position, List<YoutubeSongStatsItem> items, boolean isDefaultList, int startPos);
    }

    /**
     * Holds the videos in playback order with no ad rows; the click handlers copy this list, not
     * rows.
     */
    public final List<YoutubeSongStatsItem> songs = new ArrayList<>();
    /** The adapter's rows: the songs with NativeBannerAd rows among them. */
    public final List<Object> rows = new ArrayList<>();
    private final List<NativeBannerAd> ads = new ArrayList<>();

    private SongsYoutubeAdapter adapter;
    private TextView emptyText;
    private boolean queued;
    private boolean isDefaultList;
    private String query = "";
    /**
     * Holds the token for the following page from the last response. It is null before the first
     * page and when the API returns none, and a null token stops processServiceCalling.
     */
    private String nextPageToken;
    private boolean loading;
    /**
     * Set when a request errors; it blocks further paging until search() clears it.
     */
    private boolean failed;
    private Subscription subscription;
    private int spaceBetweenAds;
    private int firstAdAt;

    public static SearchYoutubeFragment newInstance(String title, String filter, boolean queued) {
        SearchYoutubeFragment fragment = titled(new SearchYoutubeFragment(), title);
        fragment.getArguments().putString(ARG_FILTER, filter);
        fragment.getArguments().putBoolean(ARG_QUEUED, queued);
        return fragment;
    }

    /** Queue mode: shows the given videos. */
    public static SearchYoutubeFragment newInstance(String title, List<YoutubeSongStatsItem> items, boolean queued, boolean isDefaultList) {
        SearchYoutubeFragment fragment = titled(new SearchYoutubeFragment(), title);
        Bundle args = fragment.getArguments();
        args.putParcelableArrayList(ARG_ITEMS, new ArrayList<>(items));
        args.putBoolean(ARG_QUEUED, queued);
        args.putBoolean(ARG_DEFAULT_LIST, isDefaultList);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        queued = args.getBoolean(ARG_QUEUED, false);
        isDefaultList = args.getBoolean(ARG_DEFAULT_LIST, false);
        List<YoutubeSongStatsItem> items = args.getParcelableArrayList(ARG_ITEMS);
        if (items != null) {
            songs.addAll(items);
        }
        String filter = args.getString(ARG_FILTER);
        if (filter != null) {
            query = filter.trim();
        }
        // Only search mode with ads allowed reads the spacing from Remote Config, parsed as
        // integers. Otherwise both values stay 0, and a spaceBetweenAds of 0 turns off every ad
        // slot in rebuildRows.
        if (!queued && ShuttleApplication.getInstance().showNativeBannerAdValidation(getActivity(), true)) {
            spaceBetweenAds = remoteInt("grid_banners_after");
            firstAdAt = remoteInt("first_native_banners_after");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyText = view.findViewById(R.id.empty_text);
        // Rows are built before the adapter is created, so queue mode shows its videos on the
        // first layout.
        rebuildRows();
        adapter = new SongsYoutubeAdapter(queued, getContext(), this, rows, queued, spaceBetweenAds);
        recyclerView.setAdapter(adapter);
        // A fresh search starts only in search mode with no results and no request in flight. A
        // recreated view that kept its results, or one with a request still running, just shows
        // the current state.
        if (!queued && songs.isEmpty() && !loading) {
            search();
        } else {
            showState();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending page from updating the lists and views after destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /** Starts a new search; before the view exists the text is kept and searched once it is made. */
    public void searchWithText(String text) {
        query = text.trim();
        if (adapter != null) {
            search();
        } else {
            // Clearing songs makes onCreateView run search() for the stored text, because it
            // searches only when songs is empty.
            songs.clear();
        }
    }

    /** Loads the next page of the current search, unless one is loading or there is none. */
    public void processServiceCalling() {
        if (!loading && !failed && nextPageToken != null) {
            loadPage(nextPageToken);
        }
    }

    /** Queue mode: shows a new list. */
    public void updateAdapter(List<YoutubeSongStatsItem> items) {
        songs.clear();
        songs.addAll(items);
        refresh();
    }

    private void search() {
        // Unsubscribing first keeps a late page from the previous query from being appended to the
        // new results.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loading = false;
        failed = false;
        nextPageToken = null;
        songs.clear();
        refresh();
        if (!TextUtils.isEmpty(query)) {
            loadPage(null);
        }
    }

    private void loadPage(String pageToken) {
        // loading is set before showState, so an empty list shows the searching message. It is
        // also set before the request, so processServiceCalling cannot start a second page at the
        // same time.
        loading = true;
        failed = false;
        showState();
        final YoutubeService service = HttpClient.getInstance().youtubeService;
        // map sits upstream of observeOn, so the blocking statistics call in withStatistics stays
        // off the main thread. The two callbacks below run on the main thread and can touch the
        // views.
        subscription = service.searchTracksByQuery(query, pageToken)
                .map(response -> withStatistics(service, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    loading = false;
                    nextPageToken = page.nextPageToken;
                    songs.addAll(page.items);
                    refresh();
                }, error -> {
                    loading = false;
                    failed = true;
                    showState();
                });
    }

    /** One page of search results as videos with their snippet, statistics and duration. */
    private static Page withStatistics(YoutubeService service, GetYoutubeTracksResponse response) {
        Page page = new Page();
        page.nextPageToken = response.getNextPageToken();
        List<String> ids = new ArrayList<>();
        // Search results carry only ids, so they are joined with commas into a single statistics
        // request; for example, ids a, b and c become "a,b,c".
        for (GetYoutubeTracksResponse.Item item : response.getItems()) {
            ids.add(item.getId().getVideoId());
        }
        // A page with no ids skips the request and keeps the empty item list, but its token is
        // still returned.
        if (!ids.isEmpty()) {
            try {
                Response<GetYoutubeTracksStatsResponse> stats = service.getVideosFullStatistics(TextUtils.join(",", ids)).execute();
                if (!stats.isSuccessful()) {
                    throw new IOException("YouTube statistics request failed: " + stats.code());
                }
                page.items = stats.body().getItems();
            } catch (IOException e) {
                // A non-success code is turned into an IOException. Like a network failure, it is
                // rethrown unchecked, so the error callback marks the search failed.
                throw Exceptions.propagate(e);
            }
        }
        return page;
    }

    private static class Page {
        String nextPageToken;
        List<YoutubeSongStatsItem> items = new ArrayList<>();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        rebuildRows();
        adapter.notifyDataSetChanged();
        showState();
    }

    /**
     * Places the songs and, with ads on, an ad row at every multiple of spaceBetweenAds and one at
     * firstAdAt (one further on when that is a multiple too), as the adapter's position mapping
     * expects. The list never ends with an ad row.
     */
    private void rebuildRows() {
        rows.clear();
        // When firstAdAt is itself a multiple of spaceBetweenAds, the early ad moves one slot
        // later instead of coinciding with a regular slot. Example with spacing 5: firstAdAt 3
        // gives ads at 3, 5, 10 and so on, while firstAdAt 5 becomes 6, giving ads at 5, 6, 10.
        int firstAd = spaceBetweenAds > 0 && firstAdAt % spaceBetweenAds == 0 ? firstAdAt + 1 : firstAdAt;
        int next = 0;
        int adIndex = 0;
        // The loop stops as soon as the last song is placed, so no trailing ad slot is added.
        // Position 0 is always a song, and an empty song list gives no rows at all.
        for (int position = 0; next < songs.size(); position++) {
            boolean adSlot = spaceBetweenAds > 0 && position > 0
                    && (position % spaceBetweenAds == 0 || position == firstAd);
            if (adSlot) {
                rows.add(ad(adIndex++));
            } else {
                rows.add(songs.get(next++));
            }
        }
    }

    private NativeBannerAd ad(int index) {
        while (ads.size() <= index) {
            // Ads are created on demand up to the requested index and reused on later rebuilds, so
            // a slot keeps the same ad object and a growing list adds ads only for new slots.
            ads.add(new NativeBannerAd(getContext(), ShuttleUtils.getBanner()));
        }
        return ads.get(index);
    }

    /** The queue is never empty; the search shows its state while it has no results. */
    private void showState() {
        // The checks run in priority order: any songs pass 0, then comes the searching text, then
        // the failure text, then the hint for an empty query, and otherwise the no-results text.
        // For example, a failed first page with a non-empty query shows the failure text.
        showMessage(emptyText, !songs.isEmpty() ? 0 : loading ? R.string.local_searching
                : failed ? R.string.local_search_failed
                : TextUtils.isEmpty(query) ? R.string.local_search_youtube_hint : R.string.empty_search);
    }

    private static int remoteInt(String key) {
        return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(key));
    }

    @Override
    public void onItemClick(View v, int position, boolean queued) {
        // Queue mode needs the parent fragment to implement YoutubeTrackListener; the cast fails
        // otherwise. Both branches pass a copy of songs, so later changes to this list do not
        // alter what is playing.
        if (queued) {
            ((YoutubeTrackListener) getParentFragment()).onItemClick(position, new ArrayList<>(songs), isDefaultList, 0);
        } else {
            MainActivity.playYoutube(getActivity(), new ArrayList<>(songs), position);
        }
    }

    /** The adapter offers no overflow for videos. */
    @Override
    public void onOverflowClick(View v, int position, SongOnline songOnline) {
    }
}
