/*
 * Shows a three-column grid of YouTube artists read from the Paper store under the key
 * "youtube_artists", and shows an empty-state layout when that list is empty. onCreate builds the
 * list and its adapter. onCreateView inflates and sets up the view only the first time, then
 * queues the first load on the main thread. A shared-preference listener re-themes the screen when
 * a color key changes and reloads the list when the "youtube_artists" key changes. Item taps reach
 * the hosting activity through ArtistYoutubeClickListener, so the host must implement that
 * interface.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.youtube.ArtistsYoutubeAdapter;
import com.calrelio.amp_library.ui.fragments.BaseFragment;
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class ArtistsYoutubeFragment extends BaseFragment implements ArtistsYoutubeAdapter.ItemListener {

    /**
     * Returned by screenName as this screen's name.
     */
    public static final String TAG = "ArtistListingYoutubeFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public ArtistsYoutubeAdapter artistsYoutubeAdapter;
    /**
     * The adapter holds this same list instance, so setAdapters clears and refills it in place
     * instead of replacing it; a new list would leave the adapter showing stale items.
     */
    public List<YoutubeArtistsData> artistList;
    public FastScrollRecyclerView listview;
    public SharedPreferences mPrefs;
    public TextView emptyText;
    public View emptyView;
    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    /**
     * Cached across onCreateView calls so the layout is inflated and set up only once per fragment
     * instance.
     */
    public View view;
    public Context context;
    public ArtistYoutubeClickListener artistClickListener;

    @Override
    public String screenName() {
        return TAG;
    }

    public ArtistsYoutubeFragment() {
    }

    private void addEvents() {
        themeUIComponents();
    }

    /**
     * Relies on onCreate having already built artistsYoutubeAdapter, which is attached here. The
     * preference listener is only created here; onCreateView registers it.
     */
    private void intilization(View view) {
        listview = view.findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        listview.setLayoutManager(manager);
        listview.setAdapter(artistsYoutubeAdapter);
        // Allows up to 50 spare item views of view type 0 to be kept for reuse while scrolling the
        // grid.
        listview.getRecycledViewPool().setMaxRecycledViews(0, 50);
        emptyView = view.findViewById(R.id.empty_layout);
        emptyText = emptyView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_info_found);
        listview.addItemDecoration(new GridDividerDecoration(null, 2, true));
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listview.setNestedScrollingEnabled(false);

        // Color keys only re-theme the screen, while the "youtube_artists" key reloads the grid;
        // any other key is ignored.
        mSharedPreferenceChangeListener = (sharedPreferences, key) -> {
            if (key.equals("pref_theme_highlight_color") || key.equals("pref_theme_accent_color") || key.equals("pref_theme_white_accent")) {
                themeUIComponents();
            } else if (key.equals("youtube_artists")) {
                setAdapters();
            }
        };
    }

    /**
     * The title is stored under ARG_PAGE_TITLE, but nothing in this class reads it back.
     */
    public static ArtistsYoutubeFragment newInstance(String arg) {
        ArtistsYoutubeFragment artistsYoutubeFragment = new ArtistsYoutubeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, arg);
        artistsYoutubeFragment.setArguments(bundle);
        return artistsYoutubeFragment;
    }

    /**
     * Rereads the whole stored list each time, and an absent key yields an empty list. For
     * example, three stored artists refill the grid, hide the empty layout and post
     * notifyDataSetChanged to the UI thread. Zero stored artists leave the grid empty and show the
     * empty layout.
     */
    private void setAdapters() {
        if (artistsYoutubeAdapter != null) {
            artistList.clear();
            artistList.addAll(Paper.book().read("youtube_artists", new ArrayList<YoutubeArtistsData>()));

            if ((artistList != null) && (artistList.size() > 0)) {
                listview.setItemAnimator(new DefaultItemAnimator());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        artistsYoutubeAdapter.notifyDataSetChanged();
                    }
                });
                hideEmptyLayout();
            } else {
                showEmptyLayout();
            }
        } else {

            showEmptyLayout();
        }
    }

    /**
     * Theme types 1 and 4 get the dark background, 2 and 5 the black one, and any other type the
     * light one. Each call also adds one more scroll listener that re-themes the list when its
     * scroll state changes.
     */
    private void themeUIComponents() {
        if(view != null) {
            int themeType = ThemeUtils.getThemeType(getActivity());
            if(themeType == 1 || themeType == 4) {
                view.setBackgroundColor(getResources().getColor(R.color.bg_dark));
            } else if(themeType == 2 || themeType == 5) {
                view.setBackgroundColor(getResources().getColor(R.color.bg_black));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.bg_light));
            }
        }
        ((MainActivity) getActivity()).setActionBarAlpha(1.0f, true);

        ThemeUtils.themeRecyclerView(listview);
        listview.setThumbColor(ColorUtils.getAccentColor());
        listview.setPopupBgColor(ColorUtils.getAccentColor());
        listview.setPopupTextColor(ColorUtils.getAccentColorSensitiveTextColor(getContext()));

        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ThemeUtils.themeRecyclerView(recyclerView);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Unlike showEmptyLayout, this hides the empty view without checking the list.
     */
    public void hideEmptyLayout() {
        emptyView.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // ArtistYoutubeClickListener; the cast runs at attach time rather than on the first tap.
        context = activity;
        artistClickListener = (ArtistYoutubeClickListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The list and adapter exist before any view is built, so intilization can attach the
        // adapter right away.
        artistList = new ArrayList<>();
        artistsYoutubeAdapter = new ArtistsYoutubeAdapter(getContext(), artistList, this);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inflation, setup and the first load happen only
        // once per fragment instance. Later calls return the same view and listen to the
        // preferences again, as onDestroyView stopped that.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false);
            intilization(view);
            addEvents();
            ShuttleUtils.execute(new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // setAdapters touches views, so the background task only posts it to the view,
                    // which runs it on the main thread once attached; the stored list is read there.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            setAdapters();
                        }
                    });
                    return null;
                }
            });
        }
        // Runs on every onCreateView call, so each returned view listens to the preferences again.
        mPrefs.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters again here in addition to onDestroyView.
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached view is removed from its old parent so that the next onCreateView can hand
        // the same view to a new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface ArtistYoutubeClickListener {
        void onItemClicked(YoutubeArtistsData data);
    }

    /**
     * Forwards the tapped artist unchanged to the host activity captured in onAttach.
     */
    @Override
    public void onItemClick(YoutubeArtistsData artist) {
        artistClickListener.onItemClicked(artist);
    }

    /**
     * The list size is checked again, so a call made while items are present leaves the empty view
     * as it is.
     */
    public void showEmptyLayout() {
        if (artistList == null || artistList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
