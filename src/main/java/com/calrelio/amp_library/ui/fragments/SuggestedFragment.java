package com.calrelio.amp_library.ui.fragments;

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

    public static final String TAG = "SuggestedFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    /** Most mood playlists in the row, taken from the first mood types in order. */
    public static final int MAX_MOODS = 10;

    public List<MGenre> genres = new ArrayList<>();
    public List<SingersInfo> artists = new ArrayList<>();
    public List<MoodsData> moods = new ArrayList<>();
    public RecyclerView.Adapter genresAdapter;
    public RecyclerView.Adapter artistsAdapter;
    public RecyclerView.Adapter moodsAdapter;
    public View genresSection;
    public View artistsSection;
    public View moodsSection;
    public TextView emptyText;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public static SuggestedFragment newInstance(String title) {
        SuggestedFragment fragment = new SuggestedFragment();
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
            if (("artists".equals(key) || "mood_types".equals(key)) && getView() != null) {
                loadData();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        ViewGroup sections = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.online_nothing_here);

        genresAdapter = new ForYouAdapter(this, genres, (v, genre, position) -> {
            if (getActivity() instanceof GenreOnlineCategroyFragment.GenreOnlineClickListener) {
                ((GenreOnlineCategroyFragment.GenreOnlineClickListener) getActivity()).onItemClicked(genre);
            }
        });
        artistsAdapter = new FavArtistOnlineAdapter(this, artists, (v, singer) -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showFragment(AlbumsOnlineFragment.newInstance(singer));
            }
        });
        moodsAdapter = new FavMoodOnlineAdapter(this, moods,
                (v, mood) -> AlbumsOnlineFragment.playPlaylist(getActivity(), String.valueOf(mood.getPlaylistId())));

        genresSection = addSection(inflater, sections, R.string.online_section_genres, genresAdapter);
        artistsSection = addSection(inflater, sections, R.string.online_section_artists, artistsAdapter);
        moodsSection = addSection(inflater, sections, R.string.online_section_moods, moodsAdapter);
        loadData();
        return view;
    }

    private View addSection(LayoutInflater inflater, ViewGroup sections, int title, RecyclerView.Adapter adapter) {
        View section = inflater.inflate(R.layout.item_online_section, sections, false);
        ((TextView) section.findViewById(R.id.section_title)).setText(title);
        RecyclerView recyclerView = section.findViewById(R.id.section_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        sections.addView(section);
        return section;
    }

    /**
     * Refills the three lists from Paper and hides the rows that are empty.
     */
    public void loadData() {
        genres.clear();
        genres.addAll(Paper.book().read("FAVOURTE_GENRE_ONLINE_CATEGROY", new ArrayList<MGenre>()));
        artists.clear();
        artists.addAll(Paper.book().read("artists", new ArrayList<SingersInfo>()));
        moods.clear();
        List<String> types = Paper.book().read("mood_types", new ArrayList<String>());
        for (String type : types) {
            if (moods.size() >= MAX_MOODS) {
                break;
            }
            List<MoodsData> typeMoods = Paper.book().read(type, new ArrayList<MoodsData>());
            for (MoodsData mood : typeMoods) {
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
        boolean nothing = genres.isEmpty() && artists.isEmpty() && moods.isEmpty();
        emptyText.setVisibility(nothing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }
}
