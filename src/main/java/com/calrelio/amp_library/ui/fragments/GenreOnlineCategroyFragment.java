/*
 * Shows a grid of genres from SoundCloudData, with NativeBannerAd objects mixed in when the "type"
 * argument is 2, and passes genre clicks to the host activity through GenreOnlineClickListener.
 * onCreateView inflates the layout only once and keeps it in the view field, so later calls return
 * the same tree; onDestroyView detaches it from its parent so it can be added again. The grid data
 * is rebuilt by addData followed by notifyDataSetChanged when a broadcast or a preference change
 * carries the playyoutubechanged key. Theme preference changes rerun themeUIComponents.
 */
package com.calrelio.amp_library.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeBannerAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.data.SoundCloudData;
import com.calrelio.amp_library.interfaces.Breadcrumb;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.GenreCategoryAdapter;
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GenreOnlineCategroyFragment extends BaseFragment
        implements GenreCategoryAdapter.ItemListener {

    public static final String TAG = "GenreOnlineFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    /**
     * Holds both genre entries and NativeBannerAd instances. addData clears and refills it in
     * place rather than replacing it, and the adapter is then notified of the change.
     */
    public List<Object> mGenres;
    public Context context;
    public GenreCategoryAdapter genreCategoryAdapter;
    public View view;
    public FastScrollRecyclerView listview;
    public String typeCategory;
    /**
     * Read from the arguments in intilization. A value of 2 turns on ad insertion and the
     * three-argument click callback, and 1 selects the one-argument callback; any other value
     * makes item clicks do nothing.
     */
    public int type;

    public boolean mShowBreadcrumbsInList;

    public Breadcrumb mBreadcrumb;
    public Toolbar mToolbar;
    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    public SharedPreferences mPrefs;
    public float headerTranslation = 0;
    public float headerImageTranslation;
    public int vibrantColor = 0;
    /**
     * Spacing between grid banners, parsed from the remote config key "grid_banners_after"; zero
     * or negative disables the repeated banners in addNativeExpressAds.
     */
    public int spaceBwAds = 0;
    /**
     * Assigned in onAttach by casting the host activity, so the activity must implement
     * GenreOnlineClickListener or attaching fails with ClassCastException.
     */
    public GenreOnlineClickListener genreListenNowClickListener;

    public static GenreOnlineCategroyFragment newInstance(String page_title,int type) {
        GenreOnlineCategroyFragment fragment = new GenreOnlineCategroyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, page_title);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates mGenres and listview, so it must run before addData or themeUIComponents use them.
     */
    private void intilization(View view) {
        type  =getArguments().getInt("type");
        listview = view.findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), CONSTANTS.numberOfItemsPerRowInGenrePlaylist);
        listview.setLayoutManager(manager);
        listview.setNestedScrollingEnabled(false);
        listview.addItemDecoration(new GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true));
        mGenres = new ArrayList<>();
        // Integer.parseInt throws NumberFormatException if the remote config value is not a plain
        // integer.
        spaceBwAds = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("grid_banners_after"));

    }

    private void addEvents() {

        themeUIComponents();
    }

    private void populateData() {
        setScreenName();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated only the first time, so a recreated view keeps its adapter,
        // decorations and scroll listener.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false);
            intilization(view);
            addEvents();
            populateData();

            // The background task only posts setAdapters back to the main thread, so the adapter
            // is built on the UI thread after onCreateView has returned.
            ShuttleUtils.execute(new AsyncTask<Object, Object, Object>() {
                @Override
                public Object doInBackground(Object... params) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            setAdapters();
                        }
                    });
                    return null;
                }
            });
        }
        return view;
    }


    private void setAdapters() {
        // Filling the list before creating the adapter means the first layout already shows genres
        // and ads.
        addData();
        genreCategoryAdapter = new GenreCategoryAdapter(getActivity(), mGenres, this);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setAdapter(genreCategoryAdapter);
    }

    private void addData() {
        // Clearing first keeps repeated rebuilds from the receiver or the preference listener from
        // duplicating entries.
        mGenres.clear();
        mGenres.addAll(SoundCloudData.GetGenresList());
        if (type == 2)
            addNativeExpressAds();

    }

    private void addNativeExpressAds() {


        if (ShuttleApplication.getInstance().showNativeBannerAdValidation(getActivity(), true)) {
            if (getActivity() != null) {
                String adUnitId = ShuttleUtils.getBanner();
                int gridFirst = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("grid_first_native_banners_after"));

                // The first banner goes in only when its index lies strictly inside the list. With
                // 10 genres and gridFirst 3, a banner is placed at index 3 and the size becomes
                // 11; a gridFirst of 0 or 10 adds nothing.
                if (gridFirst < mGenres.size() && gridFirst > 0) {
                    NativeBannerAd mNativeAdResult = new NativeBannerAd(getActivity(), adUnitId);
                    mGenres.add(gridFirst, mNativeAdResult);
                }

                // A non-positive spacing would never advance past the first slot
                for (int i = spaceBwAds; spaceBwAds > 0 && i < mGenres.size(); i += spaceBwAds) {
                    // The size is read again on each pass because every insertion grows the list.
                    // Starting from the 11 items above with spaceBwAds 4, banners are inserted at
                    // indexes 4, 8 and 12, giving ads at 3, 4, 8 and 12 and a size of 14. Indexes
                    // that already hold a banner are skipped.
                    if ((!(mGenres.get(i) instanceof NativeBannerAd))) {
                        NativeBannerAd mNativeAds = new NativeBannerAd(getActivity(), adUnitId);
                        mGenres.add(i, mNativeAds);
                    }

                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Stored once per attach and used by onItemClick.
        genreListenNowClickListener = (GenreOnlineClickListener) getActivity();
    }

    private void setScreenName() {
        // The "online" section title goes to MainActivity only when this fragment is not nested in
        // a MainFragment and typeCategory is set.
        if (context instanceof MainActivity
                && !((getParentFragment() != null)
                && (getParentFragment() instanceof MainFragment)) && this.typeCategory != null) {
            ((MainActivity) context).onSectionAttached(getString(R.string.online));
        }
    }

    /**
     * Updates the look of certain UI components based on the currently selected theme.
     */
    private void themeUIComponents() {

        // Theme types 1 and 4 select the dark background, 2 and 5 the black one, and any other
        // value the light one.
        if (view != null)
            switch (ThemeUtils.getThemeType(getActivity())) {
                case 1:
                case 4:
                    view.setBackgroundColor(getResources().getColor(R.color.bg_dark));
                    break;
                case 2:
                case 5:
                    view.setBackgroundColor(getResources().getColor(R.color.bg_black));
                    break;
                default:
                    view.setBackgroundColor(getResources().getColor(R.color.bg_light));
                    break;
            }

        ((MainActivity) getActivity()).setActionBarAlpha(1, true);
        ThemeUtils.themeRecyclerView(listview);
        listview.setThumbColor(ColorUtils.getAccentColor());
        listview.setPopupBgColor(ColorUtils.getAccentColor());
        listview.setPopupTextColor(ColorUtils.getAccentColorSensitiveTextColor(getContext()));

        // Re-applies the recycler theming on every scroll state change.
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                ThemeUtils.themeRecyclerView(recyclerView);
                super.onScrollStateChanged(recyclerView, scrollState);
            }
        });
    }

    /**
     * Registered in onResume through registerReciverIfRequired and unregistered in onDestroy. The
     * new thread only posts the rebuild to the UI thread, so addData and notifyDataSetChanged both
     * run on the main thread.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calrelio.shuttle.playyoutubechanged")) {
                if(genreCategoryAdapter!=null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addData();
                                    genreCategoryAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Callback for clicks on genre items.
     */
    public interface GenreOnlineClickListener {
        /**
         * Called for type 1 fragments.
         */
        void onItemClicked(MGenre mGenre);
        /**
         * Called for type 2 fragments, with typeCategory passed as the id.
         */
        void onItemClicked(MGenre mGenre, View view, String id);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Kept in a field so the same instance can be unregistered in onDestroy. The rebuild
        // branch runs only after setAdapters has created the adapter.
        mSharedPreferenceChangeListener = (SharedPreferences prefs, String key) -> {
            if (key.equals("pref_theme_highlight_color")
                    || key.equals("pref_theme_accent_color")
                    || key.equals("pref_theme_white_accent")) {
                themeUIComponents();
            } else if (key.equalsIgnoreCase("com.calrelio.shuttle.playyoutubechanged")) {
                if(genreCategoryAdapter!=null) {
                    addData();
                    genreCategoryAdapter.notifyDataSetChanged();
                }
            }
        };
        mPrefs.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName();
        // Registration happens on every resume but unregistration only in onDestroy, so
        // registration depends on the helper's "if required" check.
        registerReciverIfRequired(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // A view can have only one parent, so the cached view is removed from its old container
        // before onCreateView returns it again.
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the preference listener registered in onCreate and the receiver registered in
        // onResume.
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onItemClick(View v, MGenre mGenre, int pos) {

        // Dispatches on type, so clicks reach the activity through the overload that matches the
        // mode set in newInstance.
        if (type == 2)
            genreListenNowClickListener.onItemClicked(mGenre, v, typeCategory);
        else if (type == 1) {
            genreListenNowClickListener.onItemClicked(mGenre);
        }
    }
}
