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
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.FirebaseUtils;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.ui.adapters.MoodsDataAdapter;
import com.calrelio.amp_library.utils.MenuUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled row of mood playlists per mood type: the types come from Paper "mood_types", each
 * type's playlists from the Paper key named by the type id. A tap plays the playlist; a long press
 * shares it.
 */
public class MoodsOnlineFragment extends BaseFragment implements MoodsDataAdapter.ItemListener {

    public static final String TAG = "MoodsOnlineFragment";
    public static final String ARG_PAGE_TITLE = "page_title";

    public ViewGroup sectionsContainer;
    public TextView emptyText;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public static MoodsOnlineFragment newInstance(String title) {
        MoodsOnlineFragment fragment = new MoodsOnlineFragment();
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
            if ("mood_types".equals(key) && getView() != null) {
                loadMoods(LayoutInflater.from(getActivity()));
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        sectionsContainer = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.online_nothing_here);
        loadMoods(inflater);
        return view;
    }

    /**
     * Rebuilds the sections from Paper; types without playlists are left out.
     */
    public void loadMoods(LayoutInflater inflater) {
        sectionsContainer.removeAllViews();
        sectionsContainer.addView(emptyText);
        List<String> types = Paper.book().read("mood_types", new ArrayList<String>());
        for (String type : types) {
            List<MoodsData> moods = Paper.book().read(type, new ArrayList<MoodsData>());
            if (moods.isEmpty()) {
                continue;
            }
            View section = inflater.inflate(R.layout.item_online_section, sectionsContainer, false);
            ((TextView) section.findViewById(R.id.section_title)).setText(type);
            RecyclerView recyclerView = section.findViewById(R.id.section_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(new MoodsDataAdapter(getContext(), moods, this));
            MenuUtils.addShareMenu(recyclerView, position ->
                    FirebaseUtils.shareDeepLink(CONSTANTS.SHARE_TYPE.PLAYLIST, moods.get(position), getActivity()));
            sectionsContainer.addView(section);
        }
        emptyText.setVisibility(sectionsContainer.getChildCount() > 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, MoodsData item, int position) {
        AlbumsOnlineFragment.playPlaylist(getActivity(), String.valueOf(item.getPlaylistId()));
    }
}
