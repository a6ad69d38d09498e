/*
 * Shows a grid of apps read from the Paper cache. onCreateView only builds the grid and an adapter
 * over the moreApps list. onResume refills that list each time the screen comes back to the front.
 * As a MainFragment it also updates MainActivity's title and menu check on resume.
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
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps;
import com.calrelio.amp_library.paper.PaperUtils;
import com.calrelio.amp_library.ui.adapters.MoreAppsAdapter;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the other apps cached under the Paper key "moreapps"; a tap opens the app's link.
 */
public class MoreAppsFragment extends MainFragment {

    /**
     * The adapter holds this same list, so it is refilled in place and never replaced.
     */
    private final List<MoreApps> moreApps = new ArrayList<>();
    private MoreAppsAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyText;

    public static MoreAppsFragment newInstance() {
        return new MoreAppsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), CONSTANTS.numberOfItemsMoreApps));
        adapter = new MoreAppsAdapter(getActivity(), moreApps);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        // The text is set once; onResume only switches its visibility.
        emptyText.setText(R.string.no_more_apps);
        return view;
    }

    /** Reloads the cache each time, since the fetch may have finished meanwhile. */
    @Override
    public void onResume() {
        super.onResume();
        moreApps.clear();
        // Paper returns the given empty list when the key has never been written, so a cache that
        // was never filled shows the empty text.
        moreApps.addAll(Paper.book().read(PaperUtils.MOREAPPS, new ArrayList<MoreApps>()));
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(moreApps.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
