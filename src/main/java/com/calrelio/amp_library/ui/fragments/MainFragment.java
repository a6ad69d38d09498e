package com.calrelio.amp_library.ui.fragments;

import com.calrelio.amp_library.ui.activities.MainActivity;

/**
 * A top-level section shown in MainActivity's content area. It gives the toolbar its title while
 * it is in front; screens nested inside it leave the title to it.
 */
public abstract class MainFragment extends BaseFragment {

    /**
     * The toolbar title of this section.
     */
    public abstract String sectionTitle();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSectionAttached(sectionTitle());
            ((MainActivity) getActivity()).setLeftMenuItem(this);
        }
    }
}
