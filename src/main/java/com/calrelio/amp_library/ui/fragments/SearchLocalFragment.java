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

    public static final String TAG = "SearchLocalFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final String ARG_FILTER = "filter";

    public final List<Object> results = new ArrayList<>();
    public LocalRowsAdapter adapter;
    public TextView emptyText;
    public String query = "";
    public Subscription subscription;

    public static SearchLocalFragment newInstance(String title, String filter) {
        SearchLocalFragment fragment = new SearchLocalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, title);
        args.putString(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filter = getArguments() != null ? getArguments().getString(ARG_FILTER) : null;
        if (filter != null) {
            query = filter.trim();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LocalRowsAdapter(results, genre -> {
            if (getActivity() instanceof GenreFragment.GenreClickListener) {
                ((GenreFragment.GenreClickListener) getActivity()).onItemClicked(genre);
            }
        });
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        search();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        adapter = null;
    }

    /**
     * Searches for the text; before the view exists the text is kept and searched once it is made.
     */
    public void searchWithText(String text) {
        query = text != null ? text.trim() : "";
        if (adapter != null) {
            search();
        }
    }

    private void search() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        final String text = query;
        if (TextUtils.isEmpty(text)) {
            results.clear();
            adapter.notifyDataSetChanged();
            showMessage(R.string.empty_search);
            return;
        }
        final ContentResolver resolver = getActivity().getContentResolver();
        final boolean[] permitted = {false};
        PermissionUtils.RequestStoragePermissions(() -> {
            permitted[0] = true;
            subscription = Observable.fromCallable(() -> queryLibrary(resolver, text))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rows -> {
                        if (adapter == null) {
                            return;
                        }
                        results.clear();
                        results.addAll(rows);
                        adapter.notifyDataSetChanged();
                        showMessage(results.isEmpty() ? R.string.local_no_results : 0);
                    }, error -> showMessage(R.string.local_search_failed));
        });
        if (!permitted[0]) {
            results.clear();
            adapter.notifyDataSetChanged();
            showMessage(R.string.local_no_permission);
        }
    }

    /**
     * The matching genres, then the matching songs, each by name.
     */
    static List<Object> queryLibrary(ContentResolver resolver, String text) {
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        List<Object> rows = new ArrayList<>();
        Cursor genres = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                MediaStore.Audio.Genres.NAME + " LIKE ? ESCAPE '\\'", new String[]{pattern},
                MediaStore.Audio.Genres.NAME);
        if (genres != null) {
            try {
                while (genres.moveToNext()) {
                    rows.add(new Genre(genres.getLong(0), genres.getString(1)));
                }
            } finally {
                genres.close();
            }
        }
        rows.addAll(querySongs(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE + " LIKE ? ESCAPE '\\'", new String[]{pattern}, MediaStore.Audio.Media.TITLE));
        return rows;
    }

    /**
     * Music rows of a MediaStore audio table.
     */
    static List<LocalSong> querySongs(ContentResolver resolver, Uri uri, String idColumn, String selection, String[] args,
                                      String sortOrder) {
        List<LocalSong> songs = new ArrayList<>();
        String where = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0" + (selection != null ? " AND " + selection : "");
        Cursor cursor = resolver.query(uri,
                new String[]{idColumn, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST},
                where, args, sortOrder);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    songs.add(new LocalSong(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return songs;
    }

    private void showMessage(int message) {
        if (emptyText == null) {
            return;
        }
        if (message == 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A song of the device's library.
     */
    public static class LocalSong {
        public final long id;
        public final String title;
        public final String artist;

        public LocalSong(long id, String title, String artist) {
            this.id = id;
            this.title = title;
            this.artist = artist;
        }
    }

    public interface GenreTapListener {
        void onGenre(Genre genre);
    }

    /**
     * Rows of genres (tappable) and songs: name or title, then "Genre" or the artist.
     */
    public static class LocalRowsAdapter extends RecyclerView.Adapter<PlaylistView.ViewHolder> {

        public final List<Object> rows;
        public final GenreTapListener listener;

        public LocalRowsAdapter(List<Object> rows, GenreTapListener listener) {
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
            holder.overflowButton.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PlaylistView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            holder.lineTwo.setVisibility(View.VISIBLE);
            if (row instanceof Genre) {
                holder.lineOne.setText(((Genre) row).getName());
                holder.lineTwo.setText(R.string.local_genre);
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION && rows.get(pos) instanceof Genre) {
                        listener.onGenre((Genre) rows.get(pos));
                    }
                });
            } else {
                LocalSong song = (LocalSong) row;
                holder.lineOne.setText(song.title);
                holder.lineTwo.setText(song.artist);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        }
    }
}
