/*
 * Shows mood playlists as grid cells with a name, a like count and artwork, and fills in missing
 * playlist details from the network. A cell whose artwork, likes or permalink is missing is reset
 * and handed to callService on a background task. callService requests the playlist by id, writes
 * the artwork URL, likes and permalink into the list, saves the whole list with Paper and posts a
 * full refresh. On that refresh the cell has complete data and populateArtwork loads the image.
 * The first time a vibrant colour is found, it is stored on the item, saved again and triggers
 * another refresh.
 */
package com.calrelio.amp_library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.format.PrefixHighlighter;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.soundcloud.getPlaylistsById.GetSongsPlaylistById;
import com.calrelio.amp_library.utils.NumberUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;

import io.paperdb.Paper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoodsDataAdapter extends RecyclerView.Adapter<MoodsDataAdapter.MyViewHolder> {

    public Context context;
    public List<MoodsData> moodsData;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;
    public final ItemListener listener;
    /**
     * Set in onAttachedToRecyclerView. Network and palette callbacks post notifyDataSetChanged
     * through it, so the adapter must be attached before they arrive.
     */
    public RecyclerView mRecyclerView;
    public final Drawable placeholderDrawable;

    public MoodsDataAdapter(Context context, List<MoodsData> moodsData, ItemListener listener) {
        this.moodsData = moodsData;
        this.context = context;
        this.listener = listener;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    public interface ItemListener {
        void onItemClick(View v, MoodsData item, int position);
    }


    @Override
    public int getItemCount() {
        return moodsData.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.bind(moodsData.get(position), listener);

        final MoodsData playlist = this.moodsData.get(position);

        holder.lineTwo.setText(playlist.getPlaylistName());

        // Empty artwork, null or -1 likes, or an empty permalink mark a playlist as not yet
        // fetched; the artwork and permalink getters must not return null here.
        if (playlist.getPlaylistArtwork().equalsIgnoreCase("") || playlist.getPlaylistLikes() == null || playlist.getPlaylistLikes().intValue() == -1 || playlist.getPermalink_url().equalsIgnoreCase("")) {

            // A recycled holder drops the likes, artwork, pending load and colour of its last cell.
            holder.likesCount.setText("");
            Glide.clear(holder.artwork);
            holder.artwork.setImageDrawable(placeholderDrawable);
            holder.textContainer.setBackgroundColor(context.getResources().getColor(R.color.gray));
            // The request is started off the main thread. The position is captured so that the
            // response writes into the entry bound now.
            ShuttleUtils.execute(new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    callService(playlist, holder, position);
                    return null;
                }
            });
        } else {
            // Complete data: show the formatted like count and load the artwork with its colour.
            holder.likesCount.setText(String.valueOf(
                    NumberUtils.format(playlist.getPlaylistLikes().intValue())));
            populateArtwork(holder, playlist, position);
        }

    }

    /**
     * "ignore" is the marker callService writes when neither the playlist nor any of its tracks
     * has artwork; such cells keep the placeholder.
     */
    private void populateArtwork(MyViewHolder holder, MoodsData playlist, int position) {
        if (holder.artwork != null) {

            if (!playlist.getPlaylistArtwork().equalsIgnoreCase("ignore")) {
                GlidePalette glidePalette = null;
                // A colour of 0 means no colour is stored yet, so a palette is extracted from the
                // image. Otherwise the stored colour is applied at once and no palette callback is
                // attached.
                if (moodsData.get(position).getColor() == 0) {
                    glidePalette = GlidePalette.with(playlist.getPlaylistArtwork()).intoCallBack(new BitmapPalette.CallBack() {
                        @Override
                        public void onPaletteLoaded(@Nullable Palette palette) {
                            if (palette == null) {
                                return;
                            }

                            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

                            if (vibrantSwatch != null) {
                                holder.textContainer.setBackgroundColor(vibrantSwatch.getRgb());
                                playlist.setColor(vibrantSwatch.getRgb());
                                // The colour is set on both the captured playlist and the list
                                // entry at position; these are the same object unless the list
                                // changed after bind.
                                moodsData.get(position).setColor(vibrantSwatch.getRgb());
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                                // Saves the whole list under the first item's playlist type id, so
                                // stored colours and fetched details persist for that mood type.
                                Paper.book().write(moodsData.get(0).getPlaylistTypeId(), moodsData);
                            }

                        }
                    });
                } else {
                    holder.textContainer.setBackgroundColor(moodsData.get(position).getColor());
                }
                // When glidePalette is null, the load runs without a palette callback and only
                // shows the image.
                Glide.with(context)
                        .load(playlist.getPlaylistArtwork())
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(placeholderDrawable)
                        .listener(glidePalette)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade(CONSTANTS.crossfade)
                        .into(holder.artwork);

            } else {
                holder.artwork.setImageDrawable(placeholderDrawable);
            }
        } else {
            // A layout without an image view hides the artwork slot.
            holder.artwork.setVisibility(View.GONE);
        }

    }

    /**
     * Offline calls do nothing, and onFailure is empty, so a cell whose request fails stays
     * unfetched and is requested again the next time it is bound.
     */
    public void callService(MoodsData playlist, MyViewHolder holder, int position) {

        if (ShuttleUtils.isOnline(false)) {
            Call<GetSongsPlaylistById> call = HttpClient.getInstance().getPlaylistById(playlist.getPlaylistId());
            call.enqueue(new Callback<GetSongsPlaylistById>() {
                @Override
                public void onResponse(Call<GetSongsPlaylistById> call, Response<GetSongsPlaylistById> response) {
                    if (response.isSuccessful()) {
                        GetSongsPlaylistById getSongsPlaylistById = response.body();
                        if (getSongsPlaylistById != null) {
                            if (getSongsPlaylistById.getArtwork_url() == null) {
                                // Fall back to the first track that has artwork
                                boolean artworkFound = false;
                                for (int i = 0; i < getSongsPlaylistById.getTracks().size(); i++) {
                                    if (getSongsPlaylistById.getTracks().get(i).getArtwork_url() != null) {
                                        moodsData.get(position).setPlaylistArtwork(getSongsPlaylistById.getTracks().get(i).getArtwork_url());
                                        artworkFound = true;
                                        break;
                                    }
                                }
                                // Writing the "ignore" marker makes the artwork non-empty, so bind
                                // stops re-fetching this playlist once its likes and permalink are
                                // also filled.
                                if (!artworkFound) {
                                    moodsData.get(position).setPlaylistArtwork("ignore");
                                }
                            } else {
                                moodsData.get(position).setPlaylistArtwork(getSongsPlaylistById.getArtwork_url());
                            }
                            // Likes and permalink come from the response. If either is still null,
                            // -1 or empty, the next bind fetches the playlist again.
                            playlist.setPlaylistLikes(getSongsPlaylistById.getLikes_count());
                            playlist.setPermalink_url(getSongsPlaylistById.getPermalink_url());
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                            Paper.book().write(moodsData.get(0).getPlaylistTypeId(), moodsData);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetSongsPlaylistById> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_horizontal_online, parent, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final View bottomContainer;
        public TextView lineTwo;
        public ImageView artwork;
        public ImageView likesImg;
        public TextView likesCount;
        public LinearLayout textContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            textContainer = itemView.findViewById(R.id.textContainer);
            artwork = itemView.findViewById(R.id.image);
            likesImg = bottomContainer.findViewById(R.id.followers_img);
            likesCount = bottomContainer.findViewById(R.id.followers_value);
            // Each holder sets the like icon once, using the adapter's context.
            likesImg.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_like_filled));
        }

        public void bind(MoodsData item, ItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the clicked view, the item captured at bind time and the
                    // holder's position at click time.
                    listener.onItemClick(v, item, getPosition());
                }
            });
        }
    }
}
