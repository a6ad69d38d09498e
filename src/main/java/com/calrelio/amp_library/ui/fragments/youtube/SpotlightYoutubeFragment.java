/*
 * Shows a horizontal row of stored YouTube artists above a vertical list of one country's top
 * videos. loadArtists refills the row from Paper synchronously. loadSongs reads the first stored
 * country, sends up to 50 of its video ids to the statistics endpoint in the background and passes
 * the response to showSongs. Both run when the view is made, and again from the preference
 * listener registered in onCreate, which sends "youtube_artists" to loadArtists and either of the
 * other watched keys to loadSongs.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.AWS.FetchYtTopTracks;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.YtTopCountriesData;
import com.calrelio.amp_library.ui.activities.MainActivity;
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
 * tap plays the list from that song; an artist tap searches YouTube for the artist; a tap on the
 * songs' title chooses another country.
 */
public class SpotlightYoutubeFragment extends BaseFragment
        implements ArtistsYoutubeAdapter.ItemListener, SongsYoutubeAdapter.YoutubeSongListener {

    private final List<YoutubeArtistsData> artists = new ArrayList<>();
    /** The songs adapter's rows: the videos, no ad rows. */
    public final List<Object> songs = new ArrayList<>();
    private ArtistsYoutubeAdapter artistsAdapter;
    private SongsYoutubeAdapter songsAdapter;
    public View artistsSection;
    public View songsSection;
    private TextView emptyText;

    public static SpotlightYoutubeFragment newInstance(String title) {
        return titled(new SpotlightYoutubeFragment(), title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrefsChanged(key -> {
            if ("youtube_artists".equals(key)) {
                loadArtists();
            } else {
                loadSongs();
            }
        }, "youtube_artists", "youtube_data", "yt_top_songs_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        ViewGroup sections = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);
        artistsAdapter = new ArtistsYoutubeAdapter(getContext(), artists, this);
        artistsSection = addSection(sections, getString(R.string.artists_title), artistsAdapter,
                LinearLayoutManager.HORIZONTAL);
        // The adapter is created with ad spacing 0 and not queued, so the rows hold only videos
        // and the casts in onItemClick succeed.
        songsAdapter = new SongsYoutubeAdapter(false, getContext(), this, songs, false, 0);
        // The title is left null here and set to the country's name by loadSongs; tapping it opens
        // the country dialog.
        songsSection = addSection(sections, null, songsAdapter, LinearLayoutManager.VERTICAL);
        songsSection.findViewById(R.id.section_title).setOnClickListener(v -> chooseCountry());
        loadArtists();
        loadSongs();
        return view;
    }

    private void loadArtists() {
        artists.clear();
        artists.addAll(Paper.book().read("youtube_artists", new ArrayList<YoutubeArtistsData>()));
        artistsAdapter.notifyDataSetChanged();
        artistsSection.setVisibility(artists.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Asks the YouTube Data API for the details of the first stored country's top songs. */
    private void loadSongs() {
        List<YtTopCountriesData> countries = Paper.book().read("yt_top_songs_data", new ArrayList<YtTopCountriesData>());
        // With no stored countries, the list is emptied and hidden, and no request is made.
        if (countries.isEmpty()) {
            showSongs(new ArrayList<YoutubeSongStatsItem>());
            return;
        }
        // Only the first stored country is shown; any others in the list are not used here.
        YtTopCountriesData country = countries.get(0);
        ((TextView) songsSection.findViewById(R.id.section_title)).setText(getString(R.string.online_top_songs_in, country.getCountry()));
        // The ids keep their stored order, and only the first 50 are sent, so for 80 stored songs
        // the last 30 are left out.
        List<String> ids = new ArrayList<>();
        for (YtTopSongs song : country.getYtTopSongs()) {
            ids.add(song.getVideoId());
        }
        // The loading text appears only while nothing is listed, so a reload keeps the old videos
        // on screen until the answer arrives.
        if (songs.isEmpty()) {
            showMessage(emptyText, R.string.online_loading);
        }
        // The videos endpoint takes at most 50 ids.
        HttpClient.getInstance().youtubeService.getVideosFullStatistics(TextUtils.join(",", ids.subList(0, Math.min(50, ids.size()))))
                .enqueue(new Callback<GetYoutubeTracksStatsResponse>() {
                    @Override
                    public void onResponse(Call<GetYoutubeTracksStatsResponse> call, Response<GetYoutubeTracksStatsResponse> response) {
                        // A non-success status is handled like a network failure: both pass null
                        // to showSongs.
                        showSongs(response.isSuccessful() ? response.body().getItems() : null);
                    }

                    @Override
                    public void onFailure(Call<GetYoutubeTracksStatsResponse> call, Throwable t) {
                        showSongs(null);
                    }
                });
    }

    /** Lists the stored countries; the chosen one's top songs are fetched, then shown through the pref. */
    private void chooseCountry() {
        // The dialog lists countries from "yt_top_countries", not from the top-songs data, and the
        // tapped index selects the same entry in that list.
        List<YtTopSongsCountries> countries = Paper.book().read("yt_top_countries", new ArrayList<YtTopSongsCountries>());
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName();
        }
        new AlertDialog.Builder(getActivity())
                .setItems(names, (dialog, which) -> new FetchYtTopTracks(getContext()).queryTopSongs(countries.get(which), true))
                .show();
    }

    /** The videos (null: the request failed) into the songs row, which is hidden while empty. */
    private void showSongs(List<YoutubeSongStatsItem> videos) {
        // showLoaded receives the result along with the row list, adapter and message view. The
        // section's visibility is then set from whatever the list holds afterwards.
        showLoaded(videos, songs, songsAdapter, emptyText);
        songsSection.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Artist taps are handed to MainActivity, so the host must be one.
     */
    @Override
    public void onItemClick(YoutubeArtistsData artist) {
        ((MainActivity) getActivity()).onItemClicked(artist);
    }

    @Override
    public void onItemClick(View v, int position, boolean queued) {
        // Rows are copied into a typed list in the same order, so the tapped position points to
        // the same video in the playback list.
        ArrayList<YoutubeSongStatsItem> videos = new ArrayList<>();
        for (Object song : songs) {
            videos.add((YoutubeSongStatsItem) song);
        }
        MainActivity.playYoutube(getActivity(), videos, position);
    }

    /** The adapter offers no overflow for videos. */
    @Override
    public void onOverflowClick(View v, int position, SongOnline songOnline) {
    }
}
