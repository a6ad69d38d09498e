/*
 * Runs a text search over the device's MediaStore and holds the query helpers that DetailFragment
 * reuses. The text lives in query: it is set from the "filter" argument in onCreate and later by
 * searchWithText. search() stops any running load and then either clears the list for an empty
 * text or calls load. load runs queryLibrary on an io thread after the storage permission check
 * and puts the genres and songs into results. The adapter field also records whether a view
 * exists.
 */
package com.calrelio.amp_library.ui.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.Genre;
import com.calrelio.amp_library.ui.modelviews.PlaylistView;
import com.calrelio.amp_library.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the device's music library: the genres whose name and the songs whose title contain the
 * text (an empty text shows the empty view). A genre tap goes to the activity as a
 * {@link GenreFragment.GenreClickListener}.
 */
public class SearchLocalFragment extends BaseFragment {

    /**
     * Holds Genre and LocalSong objects mixed together; LocalRowsAdapter picks the row layout by
     * type.
     */
    public final List<Object> results = new ArrayList<>();
    /**
     * Null before onCreateView and after onDestroyView. searchWithText only searches at once when
     * it is set.
     */
    private LocalRowsAdapter adapter;
    private TextView emptyText;
    /**
     * Starts empty, so a fragment with no filter shows the empty-search message.
     */
    private String query = "";
    private Subscription subscription;

    public static SearchLocalFragment newInstance(String title, String filter) {
        SearchLocalFragment fragment = titled(new SearchLocalFragment(), title);
        fragment.getArguments().putString("filter", filter);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filter = getArguments().getString("filter");
        if (filter != null) {
            // Trimmed like searchWithText, so a filter of only spaces counts as empty.
            query = filter.trim();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The hosting activity must implement GenreClickListener, or this cast throws
        // ClassCastException when the view is created.
        adapter = new LocalRowsAdapter(results, (GenreFragment.GenreClickListener) getActivity());
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        search();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending query so its result cannot touch the old views. Clearing adapter then
        // makes searchWithText wait for the next view.
        unsubscribe(subscription);
        adapter = null;
    }

    /** Searches for the text; before the view exists the text is kept and searched once it is made. */
    public void searchWithText(String text) {
        // query is updated even with no view, so onCreateView searches the latest text.
        query = text.trim();
        if (adapter != null) {
            search();
        }
    }

    private void search() {
        // The previous load is stopped first so a slower, older result cannot overwrite a newer
        // one.
        unsubscribe(subscription);
        // Copied into a final local so the background Callable searches this text even if query
        // changes later.
        final String text = query;
        if (TextUtils.isEmpty(text)) {
            results.clear();
            adapter.notifyDataSetChanged();
            showMessage(emptyText, R.string.empty_search);
            return;
        }
        final ContentResolver resolver = getActivity().getContentResolver();
        // The no-results message is the same as the empty-text message.
        subscription = load(() -> queryLibrary(resolver, text), results, adapter, emptyText, R.string.empty_search);
    }

    /**
     * Accepts null because subscription is null before the first load and when permission was
     * missing.
     */
    static void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Reads {@code rows} off the main thread once storage may be read and shows them; {@code none}
     * is the message for no rows. Returns null without the permission.
     */
    static Subscription load(Callable<? extends List<?>> query, final List<Object> rows,
                             final RecyclerView.Adapter<?> adapter, final TextView emptyText, final int none) {
        // The one-element array lets the lambda store the Subscription. It is filled only if
        // RequestStoragePermissions runs the callback before returning.
        final Subscription[] subscription = {null};
        // subscribeOn(io) runs the query in the background, and observeOn(mainThread) makes the
        // list, adapter and message updates happen on the UI thread.
        PermissionUtils.RequestStoragePermissions(() -> subscription[0] = Observable.fromCallable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    rows.clear();
                    rows.addAll(found);
                    adapter.notifyDataSetChanged();
                    // An empty result shows none; 0 makes showMessage hide the text.
                    showMessage(emptyText, rows.isEmpty() ? none : 0);
                }, error -> showMessage(emptyText, R.string.local_search_failed)));
        // Null here means the callback did not run during the permission call, so old rows are
        // cleared and the no-permission message is shown.
        if (subscription[0] == null) {
            rows.clear();
            adapter.notifyDataSetChanged();
            showMessage(emptyText, R.string.local_no_permission);
        }
        return subscription[0];
    }

    /** The matching genres, then the matching songs, each by name. */
    static List<Object> queryLibrary(ContentResolver resolver, String text) {
        // The backslash is escaped first so the escapes added for % and _ are not doubled. For
        // example, 50%_a becomes %50\%\_a%, which matches those characters literally under ESCAPE
        // '\'.
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        List<Object> rows = new ArrayList<>();
        // Genres are read first and sorted by name. Columns 0 and 1 follow the projection order:
        // id, then name.
        Cursor genres = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                MediaStore.Audio.Genres.NAME + " LIKE ? ESCAPE '\\'", new String[]{pattern},
                MediaStore.Audio.Genres.NAME);
        while (genres.moveToNext()) {
            rows.add(new Genre(genres.getLong(0), genres.getString(1)));
        }
        // Closed before the song query starts.
        genres.close();
        rows.addAll(querySongs(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.TITLE + " LIKE ? ESCAPE '\\'", new String[]{pattern}, MediaStore.Audio.Media.TITLE));
        return rows;
    }

    /** Music rows of a MediaStore audio table. */
    static List<LocalSong> querySongs(ContentResolver resolver, Uri uri, String selection, String[] args, String sortOrder) {
        List<LocalSong> songs = new ArrayList<>();
        // The IS_MUSIC test always applies and any selection is ANDed to it. A null selection
        // leaves just "is_music != 0".
        String where = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0" + (selection != null ? " AND " + selection : "");
        // The projection order (title, artist) matches the getString(0) and getString(1) reads
        // below.
        Cursor cursor = resolver.query(uri,
                new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST},
                where, args, sortOrder);
        while (cursor.moveToNext()) {
            songs.add(new LocalSong(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return songs;
    }

    /** A song of the device's library. */
    static class LocalSong {
        final String title;
        final String artist;

        LocalSong(String title, String artist) {
            this.title = title;
            this.artist = artist;
        }
    }

    /** Rows of genres (tappable) and songs: name or title, then "Genre" or the artist. */
    static class LocalRowsAdapter extends RecyclerView.Adapter<PlaylistView.ViewHolder> {

        /**
         * The caller's list is used as is, not copied. Whoever changes it must call
         * notifyDataSetChanged.
         */
        private final List<Object> rows;
        private final GenreFragment.GenreClickListener listener;

        LocalRowsAdapter(List<Object> rows, GenreFragment.GenreClickListener listener) {
            this.rows = rows;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public PlaylistView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlaylistView.ViewHolder holder = new PlaylistView.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_two_lines, parent, false));
            // The overflow button is hidden for every row.
            holder.overflowButton.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PlaylistView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof Genre) {
                holder.lineOne.setText(((Genre) row).getName());
                holder.lineTwo.setText(R.string.local_genre);
                // The row is looked up by the holder's position at tap time rather than the bound
                // position, so it stays right after the list shifts. This needs a non-null
                // listener whenever genre rows exist.
                holder.itemView.setOnClickListener(v -> listener.onItemClicked((Genre) rows.get(holder.getAdapterPosition())));
            } else {
                LocalSong song = (LocalSong) row;
                holder.lineOne.setText(song.title);
                holder.lineTwo.setText(song.artist);
                // Holders are recycled, so one bound earlier to a genre must lose its listener.
                // Otherwise a tap on a song would cast a LocalSong to Genre.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        }
    }
}
