/*
 * Lets the user pick favourite genres from a grid, stores the picks and moves on to MainActivity.
 * onCreate applies the theme and system-bar flags, then runs intilization, addEvents, setToolbar
 * and setAdapters in that order. addEvents and setAdapters depend on the views and the mGenres
 * list that intilization creates. The adapter reports taps through onItemClick, which maintains
 * the shared selectedGenre list. The fab checks that list against
 * SoundCloudData.MINIMUM_FAVOURTE_CATEGROY: it either saves the list with Paper and opens
 * MainActivity, or shows a toast with how many more genres are needed.
 */
package com.calrelio.amp_library.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.data.SoundCloudData;
import com.calrelio.amp_library.interfaces.Breadcrumb;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.adapters.GenreCategoryAdapter;
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration;
import com.calrelio.amp_library.utils.ActionBarUtils;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.SettingsManager;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class ChooseForYouGenreActivity extends AppCompatActivity implements GenreCategoryAdapter.ItemListener {

    public static final String TAG = "ChooseForYouGenreActivity";

    public float headerTranslation = 0;

    public float headerImageTranslation;

    public int vibrantColor = 0;

    public Context context;

    public View view;

    public FloatingActionButton fab;

    public View mDummyStatusBar;

    public Toolbar mToolbar;

    /**
     * System tint manager. Used to theme the status bar / navigation bars on Kitkat.
     */
    public SystemBarTintManager mTintManager;

    public Breadcrumb mBreadcrumb;

    public FastScrollRecyclerView listview;

    public GenreOnlineClickListener genreListenNowClickListener;

    public GenreCategoryAdapter genreCategoryAdapter;

    /**
     * Grid items handed to the adapter; the list is created empty in intilization and filled in
     * setAdapters, so intilization must run first.
     */
    public List<Object> mGenres;

    /**
     * Genres the user has picked; onItemClick keeps it free of duplicates, and the fab saves
     * exactly this list.
     */
    public List<MGenre> selectedGenre = new ArrayList<>();

    public boolean mShowBreadcrumbsInList;

    /**
     * {@link SharedPreferences} instance.
     */
    public SharedPreferences mPrefs;

    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;

    private void addEvents() {
        // Theming runs here because it needs view and listview, which intilization has already
        // looked up.
        themeUIComponents();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: if the minimum were 3 and two genres were picked, the else branch runs
                // and the toast asks for 3 - 2 = 1 more, using the plural string for quantity 1.
                if (selectedGenre.size() >= SoundCloudData.MINIMUM_FAVOURTE_CATEGROY) {
                    // The same list is written under two keys; the first key is the one
                    // SplashActivity, onCreate and onBackPressed test to decide whether favourites
                    // exist.
                    Paper.book().write("FAVOURTE_GENRE_ONLINE_CATEGROY", selectedGenre);
                    Paper.book().write("favorites_genre_youtube", selectedGenre);
                    Intent intent = new Intent(ChooseForYouGenreActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the picker from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                } else {
                    // With nothing picked, the shortfall equals the whole minimum, and the fixed
                    // zero_genre string is used instead of the plural resource.
                    if (selectedGenre.size() == 0) {
                        Toast.makeText(ChooseForYouGenreActivity.this, getString(R.string.choose_atleast) + " " + String.valueOf(SoundCloudData.MINIMUM_FAVOURTE_CATEGROY - selectedGenre.size()) + " " + getResources().getString(R.string.zero_genre), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChooseForYouGenreActivity.this, getString(R.string.choose_atleast) + " " + String.valueOf(SoundCloudData.MINIMUM_FAVOURTE_CATEGROY - selectedGenre.size()) + " " + getResources().getQuantityString(R.plurals.more_genre, SoundCloudData.MINIMUM_FAVOURTE_CATEGROY - selectedGenre.size()), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void intilization() {
        listview = findViewById(R.id.recycler_view);
        mToolbar = findViewById(R.id.toolbar);
        view = findViewById(R.id.view);
        // The column count and the cell spacing on the next lines come from CONSTANTS.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, CONSTANTS.numberOfItemsPerRowInGenrePlaylist);
        listview.setLayoutManager(mLayoutManager);
        int spacing = CONSTANTS.spacingInItemsGenrePlaylist;
        boolean includeEdge = true;
        listview.addItemDecoration(new GridDividerDecoration(null, spacing, includeEdge));

        fab = findViewById(R.id.fab);
        mDummyStatusBar = findViewById(R.id.dummyStatusBar);
        // Only on KitKat, where onCreate makes the status bar translucent, a spacer sized to the
        // status bar height is shown and coloured to fill the space under it.
        if (ShuttleUtils.hasKitKat() && !ShuttleUtils.hasLollipop()) {
            mDummyStatusBar.setVisibility(View.VISIBLE);
            mDummyStatusBar.setBackgroundColor(ColorUtils.getPrimaryColorDark(this));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ActionBarUtils.getStatusBarHeight(this)
            );
            mDummyStatusBar.setLayoutParams(params);
        }
        // Created here and left empty; setAdapters appends the genres later.
        mGenres = new ArrayList<>();

    }

    private void setScreenName() {

    }

    private void setAdapters() {
        // addAll appends to the list from intilization rather than replacing it.
        mGenres.addAll(SoundCloudData.GetGenresList());
        // The activity is passed both as context and as the ItemListener, so taps in the grid come
        // back to onItemClick.
        genreCategoryAdapter = new GenreCategoryAdapter(this, mGenres, this);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setAdapter(genreCategoryAdapter);
    }

    private void setToolbar() {
        // The title is three string resources joined with single spaces.
        mToolbar.setTitle(getResources().getString(R.string.choose) + " " + getResources().getString(R.string.fav_title_s) + " " + getResources().getString(R.string.genres_title));
        mToolbar.setBackgroundColor(ColorUtils.getPrimaryColor());
        setSupportActionBar(mToolbar);
        ThemeUtils.themeStatusBar(ChooseForYouGenreActivity.this, mTintManager);
    }

    /**
     * The default Back handling runs first and finishes this activity; if favourites were saved
     * earlier, MainActivity is started as well.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (Paper.book().exist("FAVOURTE_GENRE_ONLINE_CATEGROY")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();

        }
    }

    private void themeUIComponents() {
        int theme = ThemeUtils.getThemeType(this);

        // Theme types 1 and 4 get the dark background, 2 and 5 the black one, and any other value
        // the light one.
        switch (theme) {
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
        ThemeUtils.themeRecyclerView(listview);
        listview.setThumbColor(ColorUtils.getAccentColor());
        listview.setPopupBgColor(ColorUtils.getAccentColor());
        listview.setPopupTextColor(ColorUtils.getAccentColorSensitiveTextColor(this));

        // The RecyclerView theming is reapplied on every scroll state change, not only once at
        // setup.
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ThemeUtils.themeRecyclerView(recyclerView);
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and window flags are set before super.onCreate and setContentView so that they
        // take effect for the first layout.
        ThemeUtils.setTheme(this);
        // On KitKat only, the status bar becomes translucent and a tint manager is made; on other
        // versions mTintManager stays null and is passed on to themeStatusBar as is.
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
        setContentView(R.layout.activity_choose_for_you_genre);

        intilization();
        addEvents();
        setToolbar();
        setScreenName();

        setAdapters();
        // Remote information is fetched only when no favourite genres have been stored yet.
        if (!Paper.book().exist("FAVOURTE_GENRE_ONLINE_CATEGROY")) {
            ShuttleApplication.fetchInformationFromAws(this);
        }
    }

    @Override
    public void onItemClick(View view, MGenre mGenre, int position) {
        // The position argument acts as a flag here: 0 adds the genre and any other value removes
        // it. The contains checks keep duplicates out and skip genres that are not in the list.
        if (position == 0) {//add
            if (!selectedGenre.contains(mGenre))
                selectedGenre.add(mGenre);
        } else {//remove
            if (selectedGenre.contains(mGenre))
                selectedGenre.remove(mGenre);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow only finishes the activity; unlike Back, it never opens MainActivity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Callback contract for a genre tap, carrying the tapped view for a transition and a list type
     * string.
     */
    public interface GenreOnlineClickListener {

        void onItemClicked(MGenre genre, View transitionView, String listType);
    }
}
