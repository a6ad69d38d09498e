/*
 * Builds a column of horizontal sections from data cached in Paper. loadMoods reads the list of
 * type ids, then each type's playlists, and adds a section through BaseFragment.addSection for
 * each non-empty list. It runs when the view is made and again whenever the "mood_types"
 * preference changes while a view exists, so refreshed data redraws every section. A tap plays
 * through AlbumsOnlineFragment.playPlaylist, and share sends a deep link.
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

    /**
     * Its first child is always emptyText, followed by one view per section; loadMoods counts on
     * this order.
     */
    public ViewGroup sectionsContainer;
    private TextView emptyText;

    public static MoodsOnlineFragment newInstance(String title) {
        return titled(new MoodsOnlineFragment(), title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered in onCreate and removed in BaseFragment.onDestroy. It only
        // fires while getView() is non-null, so loadMoods never runs before sectionsContainer is
        // set.
        onPrefsChanged(key -> loadMoods(), "mood_types");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_sections, container, false);
        sectionsContainer = view.findViewById(R.id.sections_container);
        emptyText = view.findViewById(R.id.empty_text);
        // The text is set once; loadMoods only switches its visibility.
        emptyText.setText(R.string.online_nothing_here);
        loadMoods();
        return view;
    }

    /** Rebuilds the sections from Paper; types without playlists are left out. */
    private void loadMoods() {
        // removeAllViews also drops emptyText, so it is added back first to stay the first child.
        sectionsContainer.removeAllViews();
        sectionsContainer.addView(emptyText);
        for (String type : Paper.book().read("mood_types", new ArrayList<String>())) {
            // The type id is both the Paper key and the section title. A missing key reads as the
            // given empty list, and that type is skipped.
            final List<MoodsData> moods = Paper.book().read(type, new ArrayList<MoodsData>());
            if (!moods.isEmpty()) {
                View section = addSection(sectionsContainer, type, new MoodsDataAdapter(getContext(), moods, this),
                        LinearLayoutManager.HORIZONTAL);
                // Each section captures its own final moods list, so a share position indexes the
                // playlists of that row.
                MenuUtils.addShareMenu((RecyclerView) section.findViewById(R.id.section_recycler), position ->
                        FirebaseUtils.shareDeepLink(CONSTANTS.SHARE_TYPE.PLAYLIST, moods.get(position), getActivity()));
            }
        }
        // More than one child means at least one section was added. For example, two types with
        // one empty gives 2 children, and the empty text is hidden.
        emptyText.setVisibility(sectionsContainer.getChildCount() > 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, MoodsData item, int position) {
        // The numeric playlist id is passed as a string.
        AlbumsOnlineFragment.playPlaylist(getActivity(), String.valueOf(item.getPlaylistId()));
    }
}
