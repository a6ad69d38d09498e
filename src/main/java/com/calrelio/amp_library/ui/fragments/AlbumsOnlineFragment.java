/*
 * newInstance stores the page title and singer id in the arguments; onCreateView builds a
 * two-column grid over the fragment's own list and fetches only while that list is empty.
 * loadPlaylists asks SoundCloud for the artist's playlists and hands the body, or null on any
 * failure, to showLoaded with the list, adapter and empty text. A tap calls the static
 * playPlaylist with the playlist id, and onResume reports the page title to MainActivity.
 */
package com.calrelio.amp_library.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetPlaylistsByArtist;
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.AlbumOnlineAdapter;
import com.calrelio.amp_library.ui.adapters.PagerAdapter;
import com.calrelio.amp_library.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One artist's SoundCloud playlists in a grid, titled with the artist's name; a tap plays the
 * playlist's tracks.
 */
public class AlbumsOnlineFragment extends BaseFragment implements AlbumOnlineAdapter.ItemListener {

    public static final String ARG_SINGER_ID = "singer_id";

    private final List<GetPlaylistsByArtist> playlists = new ArrayList<>();
    private AlbumOnlineAdapter adapter;
    private TextView emptyText;

    public static AlbumsOnlineFragment newInstance(SingersInfo singer) {
        AlbumsOnlineFragment fragment = titled(new AlbumsOnlineFragment(), singer.getSingerName());
        // Relies on titled having set the arguments bundle; the id is stored as a string because
        // the service call takes a string.
        fragment.getArguments().putString(ARG_SINGER_ID, String.valueOf(singer.getSingerId()));
        return fragment;
    }

    /**
     * Fetches the SoundCloud playlist and plays its tracks from the first; an empty playlist shows
     * a toast, a failed request another. MainActivity shows its loading indicator meanwhile.
     */
    public static void playPlaylist(final Activity activity, String playlistId) {
        // The activity must be a MainActivity or this cast throws ClassCastException.
        final MainActivity main = (MainActivity) activity;
        main.startAnim();
        HttpClient.getInstance().soundCloudService.getPlaylist(playlistId).enqueue(new Callback<GetSongsPlaylistById>() {
            @Override
            public void onResponse(Call<GetSongsPlaylistById> call, Response<GetSongsPlaylistById> response) {
                // The indicator is stopped first on every path, success and failure alike.
                main.stopAnim();
                if (response.isSuccessful()) {
                    // Playback starts at index 0; the runnable runs when there is nothing to play.
                    MusicUtils.playAllOnline(main, response.body().getTracks(), 0,
                            () -> Toast.makeText(main, R.string.online_nothing_to_play, Toast.LENGTH_SHORT).show());
                } else {
                    // A non-2xx response reuses the failure path; onFailure ignores the throwable,
                    // so passing null is harmless.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<GetSongsPlaylistById> call, Throwable t) {
                main.stopAnim();
                Toast.makeText(main, R.string.online_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new AlbumOnlineAdapter(getContext(), playlists, this);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        // The list field outlives the view, so when the view is recreated with data already loaded
        // no new request is sent.
        if (playlists.isEmpty()) {
            showMessage(emptyText, R.string.online_loading);
            loadPlaylists();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).onSectionAttached(getArguments().getString(PagerAdapter.ARG_PAGE_TITLE));
    }

    private void loadPlaylists() {
        HttpClient.getInstance().soundCloudService.getPlaylistsByArtist(getArguments().getString(ARG_SINGER_ID))
                .enqueue(new Callback<List<GetPlaylistsByArtist>>() {
                    @Override
                    public void onResponse(Call<List<GetPlaylistsByArtist>> call, Response<List<GetPlaylistsByArtist>> response) {
                        // An unsuccessful response passes null, the same as a network failure.
                        showLoaded(response.isSuccessful() ? response.body() : null, playlists, adapter, emptyText);
                    }

                    @Override
                    public void onFailure(Call<List<GetPlaylistsByArtist>> call, Throwable t) {
                        showLoaded(null, playlists, adapter, emptyText);
                    }
                });
    }

    @Override
    public void onItemClick(GetPlaylistsByArtist playlist, int pos) {
        // The numeric id is converted to the string form playPlaylist expects.
        playPlaylist(getActivity(), String.valueOf(playlist.getId()));
    }
}
