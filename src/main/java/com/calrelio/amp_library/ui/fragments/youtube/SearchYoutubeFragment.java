package com.calrelio.amp_library.ui.fragments.youtube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.calrelio.amp_library.utils.PlaylistUtils;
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
 * YouTube videos in a list, in one of two modes. Search mode: a query is searched page by page (50
 * results a page, the next page once the last row is shown), each page's videos are fetched with
 * their statistics, ad rows are placed among them, and a tap plays the results in the player.
 * Queue mode: the player's own list (compressed rows, no ads); a tap goes to the parent fragment's
 * {@link YoutubeTrackListener}.
 */
public class SearchYoutubeFragment extends BaseFragment implements SongsYoutubeAdapter.YoutubeSongListener {

    public static final String TAG = "SearchYoutubeFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_FILTER = "filter";
    public static final String ARG_ITEMS = "youtubeSongItems";
    public static final String ARG_QUEUED = "queued";
    public static final String ARG_DEFAULT_LIST = "default_list";

    /**
     * Remote Config keys for the rows between two ad rows and the row of the first ad (the adapter
     * reads the latter too).
     */
    public static final String ADS_SPACING_KEY = "grid_banners_after";
    public static final String FIRST_AD_KEY = "first_native_banners_after";

    public interface YoutubeTrackListener {
        void onItemClick(int position, List<YoutubeSongStatsItem> items, boolean isDefaultList, int startPos);
    }

    public final List<YoutubeSongStatsItem> songs = new ArrayList<>();
    /**
     * The adapter's rows: the songs with NativeBannerAd rows among them.
     */
    public final List<Object> rows = new ArrayList<>();
    public final List<NativeBannerAd> ads = new ArrayList<>();

    public SongsYoutubeAdapter adapter;
    public TextView emptyText;
    public boolean queued;
    public boolean isDefaultList;
    public String query = "";
    public String nextPageToken;
    public boolean loading;
    public boolean failed;
    public int searchGeneration;
    public Subscription subscription;
    public int spaceBetweenAds;
    public int firstAdAt;

    public static SearchYoutubeFragment newInstance(String title, String filter, boolean queued) {
        SearchYoutubeFragment fragment = new SearchYoutubeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
        args.putString(ARG_FILTER, filter);
        args.putBoolean(ARG_QUEUED, queued);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Queue mode: shows the given videos; a tap reports the list as the default list when
     * isDefaultList is set.
     */
    public static SearchYoutubeFragment newInstance(String title, List<YoutubeSongStatsItem> items, boolean queued, boolean isDefaultList) {
        SearchYoutubeFragment fragment = new SearchYoutubeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
        args.putParcelableArrayList(ARG_ITEMS, items != null ? new ArrayList<>(items) : new ArrayList<YoutubeSongStatsItem>());
        args.putBoolean(ARG_QUEUED, queued);
        args.putBoolean(ARG_DEFAULT_LIST, isDefaultList);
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
        Bundle args = getArguments();
        queued = args.getBoolean(ARG_QUEUED, false);
        isDefaultList = args.getBoolean(ARG_DEFAULT_LIST, false);
        List<YoutubeSongStatsItem> items = args.getParcelableArrayList(ARG_ITEMS);
        if (items != null && songs.isEmpty()) {
            songs.addAll(items);
        }
        String filter = args.getString(ARG_FILTER);
        if (filter != null && TextUtils.isEmpty(query)) {
            query = filter.trim();
        }
        if (!queued && ShuttleApplication.getInstance().showNativeBannerAdValidation(getActivity(), true)) {
            spaceBetweenAds = remoteInt(ADS_SPACING_KEY);
            firstAdAt = remoteInt(FIRST_AD_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyText = view.findViewById(R.id.empty_text);
        rebuildRows();
        adapter = new SongsYoutubeAdapter(queued, getContext(), this, rows, queued, spaceBetweenAds);
        recyclerView.setAdapter(adapter);
        if (!queued && songs.isEmpty() && !loading) {
            search();
        } else {
            showState();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Starts a new search; before the view exists the text is kept and searched once it is made.
     */
    public void searchWithText(String text) {
        query = text != null ? text.trim() : "";
        if (adapter != null) {
            search();
        } else {
            songs.clear();
        }
    }

    /**
     * Loads the next page of the current search, unless one is loading or there is none.
     */
    public void processServiceCalling() {
        if (queued || loading || failed || nextPageToken == null || TextUtils.isEmpty(query)) {
            return;
        }
        loadPage(nextPageToken);
    }

    /**
     * Queue mode: shows a new list.
     */
    public void updateAdapter(List<YoutubeSongStatsItem> items) {
        List<YoutubeSongStatsItem> copy = items != null ? new ArrayList<>(items) : new ArrayList<YoutubeSongStatsItem>();
        songs.clear();
        songs.addAll(copy);
        refresh();
    }

    private void search() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        searchGeneration++;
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
        loading = true;
        failed = false;
        showState();
        final int generation = searchGeneration;
        final YoutubeService service = HttpClient.getInstance().youtubeService;
        subscription = service.searchTracksByQuery(query, pageToken)
                .map(response -> withStatistics(service, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (generation != searchGeneration) {
                        return;
                    }
                    loading = false;
                    nextPageToken = page.nextPageToken;
                    songs.addAll(page.items);
                    refresh();
                }, error -> {
                    if (generation != searchGeneration) {
                        return;
                    }
                    loading = false;
                    failed = true;
                    showState();
                });
    }

    /**
     * One page of search results as videos with their snippet, statistics and duration.
     */
    private static Page withStatistics(YoutubeService service, GetYoutubeTracksResponse response) {
        Page page = new Page();
        page.nextPageToken = response.getNextPageToken();
        StringBuilder ids = new StringBuilder();
        if (response.getItems() != null) {
            for (GetYoutubeTracksResponse.Item item : response.getItems()) {
                if (item != null && item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId())) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(item.getId().getVideoId());
                }
            }
        }
        if (ids.length() == 0) {
            return page;
        }
        try {
            Response<GetYoutubeTracksStatsResponse> stats = service.getVideosFullStatistics(ids.toString()).execute();
            if (!stats.isSuccessful() || stats.body() == null) {
                throw new IOException("YouTube statistics request failed: " + stats.code());
            }
            if (stats.body().getItems() != null) {
                for (YoutubeSongStatsItem item : stats.body().getItems()) {
                    if (item != null && item.getSnippet() != null && item.getStatistics() != null
                            && item.getContentDetails() != null) {
                        page.items.add(item);
                    }
                }
            }
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        return page;
    }

    private static class Page {
        String nextPageToken;
        final List<YoutubeSongStatsItem> items = new ArrayList<>();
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
     * firstAdAt (one further on when that is a multiple too), the layout the adapter's position
     * mapping expects. The list never ends with an ad row.
     */
    private void rebuildRows() {
        rows.clear();
        int firstAd = spaceBetweenAds > 0 && firstAdAt % spaceBetweenAds == 0 ? firstAdAt + 1 : firstAdAt;
        int next = 0;
        int adIndex = 0;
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
            ads.add(new NativeBannerAd(getContext(), ShuttleUtils.getBanner()));
        }
        return ads.get(index);
    }

    private void showState() {
        if (emptyText == null) {
            return;
        }
        if (!songs.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            return;
        }
        int message;
        if (queued) {
            message = R.string.local_queue_empty;
        } else if (loading) {
            message = R.string.local_searching;
        } else if (failed) {
            message = R.string.local_search_failed;
        } else if (TextUtils.isEmpty(query)) {
            message = R.string.local_search_youtube_hint;
        } else {
            message = R.string.local_no_results;
        }
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    private static int remoteInt(String key) {
        try {
            return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onItemClick(View v, int position, boolean queued) {
        if (position < 0 || position >= songs.size()) {
            return;
        }
        if (queued) {
            Fragment parent = getParentFragment();
            if (parent instanceof YoutubeTrackListener) {
                ((YoutubeTrackListener) parent).onItemClick(position, new ArrayList<>(songs), isDefaultList, 0);
            }
        } else if (getActivity() != null) {
            MainActivity.playYoutube(getActivity(), new ArrayList<>(songs), position);
        }
    }

    /**
     * The adapter offers no overflow for videos; a SoundCloud track handed here goes to the
     * add-to-playlist dialog.
     */
    @Override
    public void onOverflowClick(View v, int position, SongOnline songOnline) {
        PlaylistUtils.showAddToPlaylistDialogOnline(getActivity(), songOnline);
    }
}
