/*
 * Shows one genre as a ViewPager with sliding tabs holding two GenreOnlineFragment pages, "top"
 * and "trending", each given that genre. onCreate reads the genre and builds the pager adapter,
 * onCreateView inflates the layout once and links the pager to the tabs, and onResume applies the
 * genre color to the tabs, status bar spacer and toolbar. Theme preference changes apply that
 * theming again.
 */
package com.calrelio.amp_library.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.PagerAdapter;
import com.calrelio.amp_library.ui.views.SlidingTabLayout;
import com.calrelio.amp_library.utils.ActionBarUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;

public class GenreTabsContainerFragment extends BaseFragment {

    public static final String TAG = "GenreTabsContainerFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    /**
     * Page selected when the pager is first created; it defaults to 0, the first tab, unless set
     * before onCreateView.
     */
    public int defaultPage;
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    public PagerAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Color of the genre, or gray when it has none; it stays 0 only if the arguments hold no
     * genre, which selects the default tab theme.
     */
    public int vibrantColor = 0;
    public View rootView;
    public FrameLayout dummyToolbar;
    public FrameLayout dummyStatusBar;
    public SlidingTabLayout slidingTabLayout;
    public ViewPager pager;
    public FragmentActivity context;
    public MGenre genre;
    public String backgroundImage;
    public int backgroundImageId;

    public static GenreTabsContainerFragment newInstance(MGenre genre, String page_title) {
        GenreTabsContainerFragment genreTabsContainerFragment = new GenreTabsContainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, page_title);
        args.putParcelable("genre", genre);
        genreTabsContainerFragment.setArguments(args);
        return genreTabsContainerFragment;
    }

    private void intilization() {
        if (getArguments().containsKey("genre")) {
            genre = getArguments().getParcelable("genre");
            // A genre color of 0 counts as unset and falls back to R.color.gray.
            if (genre.getColor() != 0) {
                vibrantColor = genre.getColor();
            } else {
                vibrantColor = getResources().getColor(R.color.gray);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intilization();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new PagerAdapter(getChildFragmentManager());
        adapter.addFragment(GenreOnlineFragment.newInstance(genre, "top", getString(R.string.hottest_music)));
        adapter.addFragment(GenreOnlineFragment.newInstance(genre, "trending", getString(R.string.new_music)));
        sharedPreferenceChangeListener = (prefs, key) -> {
            if (key.equals("pref_theme_highlight_color")
                    || key.equals("pref_theme_accent_color")
                    || key.equals("pref_theme_white_accent")) {
                themeUIComponents();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_genre_tabs_container, container, false);
            pager = rootView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            // With two pages the limit is 1, which keeps the neighbouring page alive while the
            // other is shown.
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(defaultPage);
            dummyToolbar = rootView.findViewById(R.id.dummyToolbar);
            dummyStatusBar = rootView.findViewById(R.id.dummyStatusBar);

            slidingTabLayout = rootView.findViewById(R.id.tabs);
            slidingTabLayout.setViewPager(pager);

        }
        return rootView;
    }

    private void setScreenName() {

    }

    private void themeUIComponents() {

        // When the color is set, the tabs are tinted and the status bar spacer is sized to the
        // status bar on KitKat and later or hidden below it. The dummy toolbar is filled with the
        // color and the action bar is made fully transparent so the toolbar shows through.
        if (vibrantColor != 0) {
            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout, vibrantColor);


            if (ShuttleUtils.hasKitKat()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ActionBarUtils.getStatusBarHeight(getActivity()));
                dummyStatusBar.setLayoutParams(params);
            } else {
                dummyStatusBar.setVisibility(View.GONE);
            }

            dummyToolbar.setBackgroundColor(vibrantColor);


            setColorStatusBar(dummyStatusBar, 1f, vibrantColor, true);
            ((MainActivity) getActivity()).setActionBarAlpha(0, false);

        } else {
            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout);
        }
        if (pager != null) {
            ThemeUtils.themeViewPager(pager);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName();
        // Runs here rather than in onCreate because it needs the tab layout, pager and spacer
        // views that onCreateView looks up.
        themeUIComponents();
    }

    @Override
    public void onDestroy() {
        adapter.clear();
        // Pairs with the registration in onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can return it under a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    public MGenre getGenre() {
        return genre;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    public Fragment getCurrentFragment() {
        // Returns null until onCreateView has created the pager.
        if (adapter != null && pager != null) {
            return adapter.getItem(pager.getCurrentItem());
        }
        return null;
    }
}
