/*
 * Hosts a tabbed search screen whose tabs depend on which sources are enabled: an online tab when
 * SoundCloud is on, a YouTube tab when YouTube is on, and a local-library tab, which is always
 * last. onCreate reads the query from the launching intent, normalises it, builds the fragments
 * with it and wires up the ViewPager, TabLayout and tab icons. onCreateOptionsMenu then binds the
 * toolbar SearchView, so typed or submitted text is forwarded to the fragments. Tapping a genre
 * swaps a DetailFragment into the main container. The online and YouTube fragment fields stay null
 * when their source is off, and each use of them checks for null.
 */
package com.calrelio.amp_library.ui.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.Genre;
import com.calrelio.amp_library.ui.fragments.DetailFragment;
import com.calrelio.amp_library.ui.fragments.GenreFragment;
import com.calrelio.amp_library.ui.fragments.SearchLocalFragment;
import com.calrelio.amp_library.ui.fragments.SearchOnlineFragment;
import com.calrelio.amp_library.ui.fragments.youtube.SearchYoutubeFragment;
import com.calrelio.amp_library.ui.modelviews.EmptyView;
import com.calrelio.amp_library.utils.ActionBarUtils;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.ResourceUtils;
import com.calrelio.amp_library.utils.SettingsManager;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityNew extends BaseActivity implements GenreFragment.GenreClickListener {
    public static final String TAG = "SearchActivityNew";

    /**
     * The {@link PagerAdapter} used to display different fragments.
     */
    public PagerAdapter adapter;
    public ViewPager pager;
    public TabLayout tabLayout;
    /**
     * The query from the launching intent, lower-cased and trimmed, or "" when absent; it seeds
     * each fragment and the SearchView.
     */
    public String filterString;

    /**
     * Used to theme the current activity.
     */
    public SystemBarTintManager mTintManager;

    public SearchView searchView;

    public EmptyView emptyView;

    public RequestManager requestManager;

    public FrameLayout mDummyStatusBar;

    /**
     * Kept so the query listener can forward text to each fragment; the online and YouTube fields
     * stay null when that source is disabled.
     */
    public SearchLocalFragment searchLocalFragment;
    public SearchOnlineFragment searchOnlineFragment;
    public SearchYoutubeFragment searchYoutubeFragment;

    private void setupTabIcons() {
        // i tracks the tab index in the same order onCreate adds fragments. Example: with
        // SoundCloud off and YouTube on, YouTube gets tab 0 and the library icon goes on tab 1.
        int i = 0;
        if (ShuttleApplication.isSoundCloudEnable()) {
            tabLayout.getTabAt(i).setIcon(getResources().getDrawable(R.drawable.soundcloud_white));
            i++;
        }
        if (ShuttleApplication.isYouTubeEnable()) {
            tabLayout.getTabAt(i).setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_youtube));
            i++;
        }
        // The library tab is always the last one, at index 2 when both online sources are on.
        tabLayout.getTabAt(i).setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_library_white));


        // Each override defers to ViewPagerOnTabSelectedListener, which moves the pager to the
        // selected tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        emptyView = new EmptyView(R.string.empty_search);
        // The empty view's height is 96 converted to pixels.
        emptyView.setHeight(ResourceUtils.toPixels(96));

        ThemeUtils.setTheme(this);
        if (!ShuttleUtils.hasLollipop() && ShuttleUtils.hasKitKat()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mTintManager = new SystemBarTintManager(this);

        }
        if (!ShuttleUtils.hasKitKat()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (SettingsManager.getInstance().canTintNavBar()) {
            final Window window = getWindow();
            window.setNavigationBarColor(ColorUtils.getPrimaryColorDark(this));
        }
        super.onCreate(savedInstanceState);
        // Example: a query of "  Rock " becomes "rock"; a null or empty extra becomes "", so later
        // calls never receive null.
        filterString = getIntent().getStringExtra(SearchManager.QUERY);
        if(!TextUtils.isEmpty(filterString))
            filterString = filterString.toLowerCase().trim();
        else
            filterString = "";

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_search_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ColorUtils.getPrimaryColor());
        mDummyStatusBar = findViewById(R.id.dummyStatusBar);
        setSupportActionBar(toolbar);

        // On KitKat only, the translucent status bar needs a spacer of status-bar height coloured
        // like the dark primary colour.
        if (!ShuttleUtils.hasLollipop() && ShuttleUtils.hasKitKat()) {
            mDummyStatusBar.setVisibility(View.VISIBLE);
            mDummyStatusBar.setBackgroundColor(ColorUtils.getPrimaryColorDark(this));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ActionBarUtils.getStatusBarHeight(this)
            );
            mDummyStatusBar.setLayoutParams(params);
        }


        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(null);

        // mTintManager is null on every version except KitKat.
        ThemeUtils.themeStatusBar(this, mTintManager);


        // The order of addFragment calls fixes the tab order that setupTabIcons relies on.
        adapter = new PagerAdapter(getSupportFragmentManager());
        if (ShuttleApplication.isSoundCloudEnable()) {
            searchOnlineFragment = SearchOnlineFragment.newInstance(getString(R.string.online), filterString, false);
            adapter.addFragment(searchOnlineFragment);
        }
        if (ShuttleApplication.isYouTubeEnable()) {
            searchYoutubeFragment = SearchYoutubeFragment.newInstance("Youtube", filterString, false);
            adapter.addFragment(searchYoutubeFragment);
        }
        searchLocalFragment = SearchLocalFragment.newInstance(getString(R.string.local), filterString);
        adapter.addFragment(searchLocalFragment);


        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Keeps all other pages alive, e.g. a limit of 2 with three tabs, so that no fragment is
        // destroyed on swipes. With only the local tab the value is 0, which ViewPager raises to
        // its minimum of 1.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);

        pager.setCurrentItem(0);

        tabLayout = findViewById(R.id.tabs);
        ThemeUtils.themeTabLayout(this, tabLayout);
        // setupWithViewPager creates one tab per page, so it must run before setupTabIcons calls
        // getTabAt. Because getPageTitle returns null, the tabs show only icons.
        tabLayout.setupWithViewPager(pager);
        if (requestManager == null)
            requestManager = Glide.with(this);

        setupTabIcons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Runs the local search for the intent's query, if any, as soon as the menu exists.
        searchLocalFragment.searchWithText(filterString);
        // Opens the search field expanded instead of showing only the icon, with that query.
        searchView.setIconified(false);
        searchView.setQuery(filterString, false);
        // Typing updates only the online and local tabs; the YouTube tab is searched only on
        // submit. Returning false leaves SearchView free to do its default handling too.
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        if (searchOnlineFragment != null)
                            searchOnlineFragment.searchWithText(query);
                        searchLocalFragment.searchWithText(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        if (searchOnlineFragment != null)
                            searchOnlineFragment.searchWithText(query);
                        searchLocalFragment.searchWithText(query);
                        if (searchYoutubeFragment != null) {
                            searchYoutubeFragment.searchWithText(query);
                        }
                        return false;
                    }
                }
        );

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search and clear icons inside the SearchView are replaced each time the menu is
        // prepared.
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(item);
        ImageView searchButton = sv.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        ImageView imageView = searchView.findViewById(R.id.search_close_btn);
        imageView.setImageResource(R.drawable.ic_clear);

        super.onPrepareOptionsMenu(menu);
        // True is returned whatever super returns, so the menu is always shown.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Check if this was the result of a search query
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            // Only the local tab is re-searched here; the SearchView text and the other tabs keep
            // their previous query.
            String query = intent.getStringExtra(SearchManager.QUERY);

            searchLocalFragment.searchWithText(query);
        }
    }

    @Override
    public void onItemClicked(Genre genre) {
        // Added to the back stack, so Back returns to the search tabs.
        swapFragments(DetailFragment.newInstance(genre), true);
    }

    /**
     * Replaces the fragment in the main container.
     *
     * @param newFrag      The {@link Fragment} to swap to.
     * @param addToBackstack If true, add the transaction to the back stack.
     */
    public void swapFragments(Fragment newFrag, boolean addToBackstack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out);

        ft.replace(R.id.main_container, newFrag);

        if (addToBackstack) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap go ahead even after state was saved, at the cost
        // that the swap may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Holds the page fragments in insertion order, so a page position is simply the list index.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public static final String ARG_PAGE_TITLE = "page_title";
        public final List<Fragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            // Notifying after each add keeps the pager's view of getCount current.
            notifyDataSetChanged();
        }

        public void clear() {
            mFragments.clear();
            notifyDataSetChanged();

        }

        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list yields null instead of an index error from get.
            if (mFragments.size() == 0)
                return null;
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
