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
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.AlbumOnlineAdapter;
import com.calrelio.amp_library.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One artist's SoundCloud playlists in a grid; a tap plays the playlist's tracks.
 */
public class AlbumsOnlineFragment extends BaseFragment implements AlbumOnlineAdapter.ItemListener {

    public static final String TAG = "AlbumsOnlineFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_SINGER_ID = "singer_id";

    public List<GetPlaylistsByArtist> playlists = new ArrayList<>();
    public AlbumOnlineAdapter adapter;
    public TextView emptyText;

    public static AlbumsOnlineFragment newInstance(SingersInfo singer) {
        return newInstance(String.valueOf(singer.getSingerId()), singer.getSingerName());
    }

    /**
     * For callers that know only the SoundCloud user id and name (deep links).
     */
    public static AlbumsOnlineFragment newInstance(String singerId, String singerName) {
        AlbumsOnlineFragment fragment = new AlbumsOnlineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SINGER_ID, singerId);
        args.putString(ARG_PAGE_TITLE, singerName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the SoundCloud playlist and plays its tracks from the first; an empty playlist shows
     * a toast, a failed request another. MainActivity shows its loading indicator meanwhile.
     */
    public static void playPlaylist(final Activity activity, String playlistId) {
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startAnim();
        }
        HttpClient.getInstance().soundCloudService.getPlaylist(playlistId).enqueue(new Callback<GetSongsPlaylistById>() {
            @Override
            public void onResponse(Call<GetSongsPlaylistById> call, Response<GetSongsPlaylistById> response) {
                stopAnim(activity);
                if (!response.isSuccessful() || response.body() == null) {
                    toast(activity, R.string.online_load_failed);
                    return;
                }
                final List<SongOnline> tracks = response.body().getTracks() != null
                        ? response.body().getTracks() : new ArrayList<SongOnline>();
                activity.runOnUiThread(() -> {
                    if (!activity.isFinishing()) {
                        MusicUtils.playAllOnline(activity, tracks, 0, () -> toast(activity, R.string.online_nothing_to_play));
                    }
                });
            }

            @Override
            public void onFailure(Call<GetSongsPlaylistById> call, Throwable t) {
                stopAnim(activity);
                toast(activity, R.string.online_load_failed);
            }
        });
    }

    private static void stopAnim(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).stopAnim();
        }
    }

    private static void toast(final Activity activity, final int message) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new AlbumOnlineAdapter(getContext(), playlists, this);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        if (playlists.isEmpty()) {
            showMessage(R.string.online_loading);
            loadPlaylists();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSectionAttached(getArguments().getString(ARG_PAGE_TITLE));
        }
    }

    private void loadPlaylists() {
        String singerId = getArguments().getString(ARG_SINGER_ID);
        HttpClient.getInstance().soundCloudService.getPlaylistsByArtist(singerId).enqueue(new Callback<List<GetPlaylistsByArtist>>() {
            @Override
            public void onResponse(Call<List<GetPlaylistsByArtist>> call, Response<List<GetPlaylistsByArtist>> response) {
                final List<GetPlaylistsByArtist> result = response.isSuccessful() ? response.body() : null;
                runOnView(() -> {
                    if (result == null) {
                        showMessage(R.string.online_load_failed);
                        return;
                    }
                    playlists.clear();
                    playlists.addAll(result);
                    adapter.notifyDataSetChanged();
                    if (playlists.isEmpty()) {
                        showMessage(R.string.online_nothing_here);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<GetPlaylistsByArtist>> call, Throwable t) {
                runOnView(() -> showMessage(R.string.online_load_failed));
            }
        });
    }

    private void showMessage(int message) {
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(GetPlaylistsByArtist playlist, int pos) {
        playPlaylist(getActivity(), String.valueOf(playlist.getId()));
    }
}
