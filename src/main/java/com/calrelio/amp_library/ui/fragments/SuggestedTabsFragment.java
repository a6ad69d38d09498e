/*
 * Hosts a tabbed ViewPager of up to four online sections: spotlight, artists, genres and moods.
 * Preferences read once in onCreate decide which sections are shown and in what order. The
 * PagerAdapter is filled in onCreate and attached in onCreateView, which inflates the layout once
 * and caches it; SlidingTabLayout is bound to the pager to show the tabs. Theme-colour preference
 * changes re-tint the toolbar spacer, status bar spacer, tabs and pager through a listener
 * registered in onCreate and removed in onDestroy. moveToFragment lets callers switch to the
 * artists or moods tab by action string.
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
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.PagerAdapter;
import com.calrelio.amp_library.ui.views.SlidingTabLayout;
import com.calrelio.amp_library.utils.ActionBarUtils;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;

public class SuggestedTabsFragment extends BaseFragment {

    public static final String TAG = "";
    public View rootView;
    public ViewPager pager;
    public PagerAdapter adapter;
    /**
     * Pager index selected when the view is first built; 0 is the first section added.
     */
    public int defaultPage = 0;
    public SlidingTabLayout slidingTabLayout;
    public boolean showGenres;
    public boolean showSpotlight;
    public boolean showArtists;
    public boolean showMoods;

    /**
     * The host activity, captured in onAttach and used by setScreenName.
     */
    public FragmentActivity context;

    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    public View dummyToolbar;
    public View dummyStatusBar;

    public static SuggestedTabsFragment newInstance() {

        SuggestedTabsFragment mF = new SuggestedTabsFragment();
        Bundle args = new Bundle();

        mF.setArguments(args);
        return mF;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = getActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Every section defaults to shown. The default order is spotlight 0, artists 1, genres 2,
        // moods 3.
        showGenres = prefs.getBoolean("show_genres_online", true);
        showSpotlight = prefs.getBoolean("show_spotlight_online", true);
        showArtists = prefs.getBoolean("show_artists_online", true);
        showMoods = prefs.getBoolean("show_mood_online", true);

        int showMoodsPosition = prefs.getInt("mood_order_online", 3);
        int showGenresPosition = prefs.getInt("genres_order_online", 2);
        int showArtistsPosition = prefs.getInt("artists_order_online", 1);
        int showSpotlightPosition = prefs.getInt("spotlight_order_online", 0);

        adapter = new PagerAdapter(getChildFragmentManager());
        // For each slot from 0 to 3, the first section whose stored position equals the slot is
        // added, checked in the order genres, artists, spotlight, moods, and only if it is
        // enabled. Pager indexes close up over disabled sections: with the defaults and artists
        // off, the tabs are spotlight, genres, moods at indexes 0 to 2. A section with a position
        // outside 0 to 3, or one that loses a shared position to an earlier check, is never added.
        for(int i=0; i < 4;i++){

            if(showGenresPosition == i){
                if (showGenres) {
                    adapter.addFragment(GenreOnlineCategroyFragment.newInstance(getString(R.string.genres_title),2));
                }
            } else
                if(showArtistsPosition == i){
                    if (showArtists) {
                        adapter.addFragment(ArtistsOnlineFragment.newInstance(getString(R.string.artists_title)));
                    }
            } else
            if(showSpotlightPosition == i){
                //SpotLight
                if (showSpotlight) {
                    adapter.addFragment(SuggestedFragment.newInstance(getString(R.string.spotlight)));
                }
            } else
            if(showMoodsPosition == i){
                if (showMoods) {
                    adapter.addFragment(MoodsOnlineFragment.newInstance(getString(R.string.moods)));
                }
            }
        }

        // Only theme keys are handled; changes to section visibility or order take effect the next
        // time onCreate runs.
        sharedPreferenceChangeListener = (sharedPreferences, key) -> {
            if (key.equals("pref_theme_highlight_color") || key.equals("pref_theme_accent_color") || key.equals("pref_theme_white_accent")) {
                themeUIComponents();
            }
        };

        prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_suggested_tabs, container, false);

            pager = rootView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            // A limit of count minus one keeps every tab's fragment alive. ViewPager raises any
            // value below 1 to 1.
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(defaultPage);

            dummyToolbar = rootView.findViewById(R.id.dummyToolbar);
            dummyStatusBar = rootView.findViewById(R.id.dummyStatusBar);

            slidingTabLayout = rootView.findViewById(R.id.tabs);

            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout);

            // Binds the tabs to the pager, which must already have its adapter.
            slidingTabLayout.setViewPager(pager);

            pager = rootView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(defaultPage);

            // On KitKat and later the status bar spacer is sized to the real status bar height; on
            // older versions it is hidden.
            if (ShuttleUtils.hasKitKat()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActionBarUtils.getStatusBarHeight(getActivity()));
                dummyStatusBar.setLayoutParams(params);
            } else {
                dummyStatusBar.setVisibility(View.GONE);
            }

            themeUIComponents();

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is cached and returned again by the next onCreateView. Clearing the old parent
        // detaches it, so adding it to a new container does not throw for a view that already has
        // a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        adapter.clear();
        // Pairs with the registration in onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        super.onDestroy();
    }

    private void setScreenName() {

        if (context != null && context instanceof MainActivity) {

            ((MainActivity) context).onSectionAttached(getString(R.string.online));
            ((MainActivity) context).setLeftMenuItem(this);
        }
    }

    /**
     * Returns null until both the adapter and the pager exist.
     */
    public Fragment getCurrentFragment() {
        if (adapter != null && pager != null)
            return adapter.getItem(pager.getCurrentItem());
        else
            return null;
    }

    private void themeUIComponents() {

        if (dummyStatusBar != null)
            dummyStatusBar.setBackgroundColor(ShuttleUtils.hasLollipop() ? ColorUtils.getPrimaryColorDark(getContext()) : ColorUtils.getPrimaryColor());
        if (dummyToolbar != null)
            dummyToolbar.setBackgroundColor(ColorUtils.getPrimaryColor());

        if (slidingTabLayout != null)
            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout);

        if (pager != null)
            ThemeUtils.themeViewPager(pager);
    }

    public void moveToFragment(String action) {

        // Scans pager indexes 0 to 3 for the artists or moods fragment matching the action,
        // compared case-insensitively. It smooth-scrolls to that index only when a different tab
        // is current.
        for (int i = 0; i < 4; i++) {

            if (showArtists && adapter.getItem(i) instanceof ArtistsOnlineFragment) {
                if (action.equalsIgnoreCase("update_soundcloud_artists")) {
                    if (!(getCurrentFragment() instanceof ArtistsOnlineFragment)) {
                        pager.setCurrentItem(i, true);
                    }
                }
            }

            if (showMoods && adapter.getItem(i) instanceof MoodsOnlineFragment) {
                if (action.equalsIgnoreCase("update_soundcloud_moods")) {
                    if (!(getCurrentFragment() instanceof MoodsOnlineFragment)) {
                        pager.setCurrentItem(i, true);
                    }
                }
            }
        }
    }

    /**
     * Requests a banner only until one has loaded. A failure prints the error code and leaves
     * adloaded false, so a later call tries again.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (!adloaded) {
            adview.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    System.out.print(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adloaded = true;
                }
            });
            adview.loadAd(adRequest);
        }
    }

    public AdView adview;
    public boolean adloaded;
}
