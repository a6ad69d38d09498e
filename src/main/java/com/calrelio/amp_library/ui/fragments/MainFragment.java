package com.calrelio.amp_library.ui.fragments;

import com.calrelio.amp_library.ui.activities.MainActivity;

/**
 * A top-level section of MainActivity (the store, more apps) that retakes the toolbar title and
 * the menu check when it comes back to the front.
 */
public abstract class MainFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setLeftMenuItem(this);
    }
}
