/*
 * Owns the artist list and shares it by reference with the adapter, so loadArtists refills it in
 * place and notifies. Loading happens once when the view is built and again whenever the "artists"
 * preference changes, through the callback registered in onCreate. The share menu resolves its
 * position against the same list the grid shows.
 */
package com.calrelio.amp_library.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.FirebaseUtils;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.ArtistsOnlineAdapter;
import com.calrelio.amp_library.utils.MenuUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the artists stored with Paper under "artists"; reloads when the artists fetch touches
 * its preference. A tap opens the artist's playlists; a long press shares the artist.
 */
public class ArtistsOnlineFragment extends BaseFragment implements ArtistsOnlineAdapter.ItemListener {

    private final List<SingersInfo> artists = new ArrayList<>();
    private ArtistsOnlineAdapter adapter;
    private TextView emptyText;

    public static ArtistsOnlineFragment newInstance(String title) {
        return titled(new ArtistsOnlineFragment(), title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadArtists uses adapter and emptyText, which are only assigned in onCreateView, so the
        // callback depends on the view having been built.
        onPrefsChanged(key -> loadArtists(), "artists");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ArtistsOnlineAdapter(getContext(), artists, this, 0);
        recyclerView.setAdapter(adapter);
        // The position indexes the same list the adapter displays, so it names the shared artist
        // only while the list has not changed since binding.
        MenuUtils.addShareMenu(recyclerView, position ->
                FirebaseUtils.shareDeepLink(CONSTANTS.SHARE_TYPE.ARTIST, artists.get(position), getActivity()));
        emptyText = view.findViewById(R.id.empty_text);
        // The text is set once; loadArtists only toggles its visibility.
        emptyText.setText(R.string.online_nothing_here);
        loadArtists();
        return view;
    }

    /** Refills the adapter's list in place from Paper. */
    private void loadArtists() {
        // Cleared and refilled rather than reassigned, because the adapter holds this list object.
        artists.clear();
        // A missing "artists" key yields the empty default list, which shows the empty text.
        artists.addAll(Paper.book().read("artists", new ArrayList<SingersInfo>()));
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(artists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, SingersInfo artist) {
        ((MainActivity) getActivity()).showFragment(AlbumsOnlineFragment.newInstance(artist));
    }
}
