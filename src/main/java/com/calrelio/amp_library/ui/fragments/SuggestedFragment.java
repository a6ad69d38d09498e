/*
 * Shows up to three horizontal rows on one screen: favourite genres, artists and mood playlists,
 * each filled from Paper. onCreateView builds the adapters and sections, then calls loadData,
 * which clears and refills the three lists, notifies the adapters and hides the rows that have
 * nothing in them. The listener registered in onCreate runs loadData again when the "artists" or
 * "mood_types" keys change. The adapters hold these same list objects, which is why the lists are
 * refilled in place rather than replaced.
 */
package com.calrelio.amp_library.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.FavArtistOnlineAdapter;
import com.calrelio.amp_library.ui.adapters.FavMoodOnlineAdapter;
import com.calrelio.amp_library.ui.adapters.ForYouAdapter;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * The spotlight tab: three horizontal rows, the favourite genres, the artists and mood playlists,
 * all read from Paper. A genre opens its tabs, an artist its playlists, a mood playlist plays.
 */
public class SuggestedFragment extends BaseFragment {

    /** Most mood playlists in the row, taken from the first mood types in order. */
    private static final int MAX_MOODS = 10;

    private final List<MGenre> genres = new ArrayList<>();
    private final List<SingersInfo> artists = new ArrayList<>();
    private final List<MoodsData> moods = new ArrayList<>();
    private RecyclerView.Adapter genresAdapter;
    private RecyclerView.Adapter artistsAdapter;
    private RecyclerView.Adapter moodsAdapter;
    public View genresSection;
    public View artistsSection;
    public View moodsSection;
    public TextView emptyText;

    public static SuggestedFragment newInstance(String title) {
        return titled(new SuggestedFragment(), title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrefsChanged(key -> loadData(), "artists", "mood_types");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        ViewGroup sections = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.online_nothing_here);

        // The click lambdas capture this activity, so the host must be a MainActivity; the cast
        // fails otherwise.
        final MainActivity activity = (MainActivity) getActivity();
        genresAdapter = new ForYouAdapter(this, genres, (v, genre, position) -> activity.onItemClicked(genre));
        artistsAdapter = new FavArtistOnlineAdapter(this, artists,
                (v, singer) -> activity.showFragment(AlbumsOnlineFragment.newInstance(singer)));
        moodsAdapter = new FavMoodOnlineAdapter(this, moods,
                (v, mood) -> AlbumsOnlineFragment.playPlaylist(activity, String.valueOf(mood.getPlaylistId())));

        int horizontal = LinearLayoutManager.HORIZONTAL;
        genresSection = addSection(sections, getString(R.string.online_section_genres), genresAdapter, horizontal);
        artistsSection = addSection(sections, getString(R.string.artists_title), artistsAdapter, horizontal);
        moodsSection = addSection(sections, getString(R.string.moods), moodsAdapter, horizontal);
        // This call must come after the three adapters and sections exist, since loadData notifies
        // the adapters and sets the sections' visibility.
        loadData();
        return view;
    }

    /** Refills the three lists from Paper and hides the rows that are empty. */
    private void loadData() {
        genres.clear();
        genres.addAll(Paper.book().read("FAVOURTE_GENRE_ONLINE_CATEGROY", new ArrayList<MGenre>()));
        artists.clear();
        artists.addAll(Paper.book().read("artists", new ArrayList<SingersInfo>()));
        moods.clear();
        // Mood types are walked in stored order, and each type's playlists are read from the Paper
        // key named by that type. Once MAX_MOODS are taken, the loops still read the remaining
        // types but add nothing. Example: types [a, b] holding 7 and 6 playlists give all 7 of a
        // and the first 3 of b.
        for (String type : Paper.book().read("mood_types", new ArrayList<String>())) {
            for (MoodsData mood : Paper.book().read(type, new ArrayList<MoodsData>())) {
                if (moods.size() < MAX_MOODS) {
                    moods.add(mood);
                }
            }
        }

        genresAdapter.notifyDataSetChanged();
        artistsAdapter.notifyDataSetChanged();
        moodsAdapter.notifyDataSetChanged();
        genresSection.setVisibility(genres.isEmpty() ? View.GONE : View.VISIBLE);
        artistsSection.setVisibility(artists.isEmpty() ? View.GONE : View.VISIBLE);
        moodsSection.setVisibility(moods.isEmpty() ? View.GONE : View.VISIBLE);
        // The empty message appears only when all three rows are hidden; a single non-empty row is
        // enough to hide it.
        boolean nothing = genres.isEmpty() && artists.isEmpty() && moods.isEmpty();
        emptyText.setVisibility(nothing ? View.VISIBLE : View.GONE);
    }
}
