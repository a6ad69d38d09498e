package com.calrelio.amp_library.ui.fragments;

import android.support.v4.app.Fragment;

import com.calrelio.amp_library.model.Genre;

/**
 * Holds the callback for a tap on a local genre; the search screen implements it.
 */
public class GenreFragment extends Fragment {

    public interface GenreClickListener {
        void onItemClicked(Genre genre);
    }
}
