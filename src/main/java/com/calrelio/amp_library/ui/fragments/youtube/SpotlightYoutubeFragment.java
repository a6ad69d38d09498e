package com.calrelio.amp_library.ui.fragments.youtube;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.YtTopCountriesData;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SearchActivityNew;
import com.calrelio.amp_library.ui.adapters.youtube.ArtistsYoutubeAdapter;
import com.calrelio.amp_library.ui.adapters.youtube.SongsYoutubeAdapter;
import com.calrelio.amp_library.ui.fragments.BaseFragment;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The YouTube home: a row of artists (Paper "youtube_artists") and the top songs of the first
 * stored country (Paper "yt_top_songs_data"), whose details come from the YouTube Data API. A song
 * tap plays the list from that song; an artist tap searches YouTube for the artist.
 */
public class SpotlightYoutubeFragment extends BaseFragment
        implements ArtistsYoutubeAdapter.ItemListener, SongsYoutubeAdapter.YoutubeSongListener {

    public static final String TAG = "SpotlightYoutubeFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    /** The videos endpoint takes at most 50 ids per request. */
    public static final int MAX_SONGS = 50;

    public List<YoutubeArtistsData> artists = new ArrayList<>();
    public ArrayList<YoutubeSongStatsItem> songs = new ArrayList<>();
    /** The adapter's rows: the same items as songs (no ad rows). */
    public List<Object> songRows = new ArrayList<>();
    public ArtistsYoutubeAdapter artistsAdapter;
    public SongsYoutubeAdapter songsAdapter;
    public View artistsSection;
    public View songsSection;
    public TextView songsTitle;
    public TextView emptyText;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public static SpotlightYoutubeFragment newInstance(String title) {
        SpotlightYoutubeFragment fragment = new SpotlightYoutubeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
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
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefListener = (sharedPreferences, key) -> {
            if (getView() == null) {
                return;
            }
            if ("youtube_artists".equals(key)) {
                loadArtists();
            } else if ("youtube_data".equals(key) || "yt_top_songs_data".equals(key)) {
                loadSongs();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        ViewGroup sections = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);

        artistsAdapter = new ArtistsYoutubeAdapter(getContext(), artists, this);
        artistsSection = addSection(inflater, sections, artistsAdapter, LinearLayoutManager.HORIZONTAL);
        ((TextView) artistsSection.findViewById(R.id.section_title)).setText(R.string.online_section_artists);

        songsAdapter = new SongsYoutubeAdapter(false, getContext(), this, songRows, false, 0);
        songsSection = addSection(inflater, sections, songsAdapter, LinearLayoutManager.VERTICAL);
        songsTitle = songsSection.findViewById(R.id.section_title);
        songsTitle.setText(R.string.online_top_songs);

        loadArtists();
        if (songs.isEmpty()) {
            loadSongs();
        } else {
            showSongs();
        }
        return view;
    }

    private View addSection(LayoutInflater inflater, ViewGroup sections, RecyclerView.Adapter adapter, int orientation) {
        View section = inflater.inflate(R.layout.item_online_section, sections, false);
        RecyclerView recyclerView = section.findViewById(R.id.section_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), orientation, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        sections.addView(section);
        return section;
    }

    public void loadArtists() {
        artists.clear();
        artists.addAll(Paper.book().read("youtube_artists", new ArrayList<YoutubeArtistsData>()));
        artistsAdapter.notifyDataSetChanged();
        artistsSection.setVisibility(artists.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the YouTube Data API for the details of the first stored country's top songs.
     */
    public void loadSongs() {
        List<YtTopCountriesData> countries = Paper.book().read("yt_top_songs_data", new ArrayList<YtTopCountriesData>());
        if (countries.isEmpty() || countries.get(0).getYtTopSongs() == null || countries.get(0).getYtTopSongs().isEmpty()) {
            songs.clear();
            showSongs();
            showMessage(R.string.online_nothing_here);
            return;
        }
        YtTopCountriesData country = countries.get(0);
        songsTitle.setText(getString(R.string.online_top_songs_in, country.getCountry()));
        StringBuilder ids = new StringBuilder();
        List<YtTopSongs> topSongs = country.getYtTopSongs();
        for (int i = 0; i < topSongs.size() && i < MAX_SONGS; i++) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(topSongs.get(i).getVideoId());
        }
        if (songs.isEmpty()) {
            showMessage(R.string.online_loading);
        }
        HttpClient.getInstance().youtubeService.getVideosFullStatistics(ids.toString()).enqueue(new Callback<GetYoutubeTracksStatsResponse>() {
            @Override
            public void onResponse(Call<GetYoutubeTracksStatsResponse> call, Response<GetYoutubeTracksStatsResponse> response) {
                final List<YoutubeSongStatsItem> items = response.isSuccessful() && response.body() != null
                        ? response.body().getItems() : null;
                runOnView(() -> {
                    if (items == null) {
                        showMessage(R.string.online_load_failed);
                        return;
                    }
                    songs.clear();
                    songs.addAll(items);
                    showSongs();
                    showMessage(songs.isEmpty() ? R.string.online_nothing_here : 0);
                });
            }

            @Override
            public void onFailure(Call<GetYoutubeTracksStatsResponse> call, Throwable t) {
                runOnView(() -> showMessage(R.string.online_load_failed));
            }
        });
    }

    private void showSongs() {
        songRows.clear();
        songRows.addAll(songs);
        songsAdapter.notifyDataSetChanged();
        songsSection.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the message, or hides the message view when it is 0.
     */
    private void showMessage(int message) {
        if (message == 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    @Override
    public void onItemClick(YoutubeArtistsData artist) {
        Intent intent = new Intent(getActivity(), SearchActivityNew.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, artist.getSingerName());
        startActivity(intent);
    }

    @Override
    public void onItemClick(View v, int position, boolean queued) {
        if (position >= 0 && position < songs.size()) {
            MainActivity.playYoutube(getActivity(), new ArrayList<>(songs), position);
        }
    }

    @Override
    public void onOverflowClick(View v, int position, SongOnline songOnline) {
        // Part of SongsYoutubeAdapter's listener, but the adapter never calls it (its YouTube rows
        // have no overflow button), so there is nothing to do.
    }
}
