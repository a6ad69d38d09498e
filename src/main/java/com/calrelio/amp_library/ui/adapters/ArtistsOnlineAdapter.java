/*
 * Shows artists as grid cards and fills in each artist's picture, follower count, profile link and
 * card color on demand, saving the whole list with Paper under "artists" after each change. A bind
 * with complete details draws them, using the stored color or extracting one from the picture. A
 * bind without them starts a background task that calls callService, which looks the artist up by
 * id over HTTP. A usable response fills in the SingersInfo and asks the RecyclerView to rebind
 * that row, while a failed call or being offline marks the picture "na" so later binds skip the
 * lookup. mRecyclerView comes from onAttachedToRecyclerView and must be set before callService
 * runs.
 */
package com.calrelio.amp_library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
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
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.format.PrefixHighlighter;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse;
import com.calrelio.amp_library.ui.fragments.ArtistsOnlineFragment;
import com.calrelio.amp_library.utils.NumberUtils;
import com.calrelio.amp_library.utils.ShuttleUtils;

import io.paperdb.Paper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistsOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArtistsOnlineFragment listener;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;
    public Context context;
    /**
     * Mutated in place; every save writes this whole list under the same key.
     */
    public List<SingersInfo> artists;
    public final Drawable placeholderDrawable;
    /**
     * Set on attach and used by callService to post work to the main thread.
     */
    public RecyclerView mRecyclerView;
    public int spaceBetweenAds;

    // "na" marks an artist whose lookup failed, so it is not requested again
    private void onFailedResult(SingersInfo singersInfo) {
        singersInfo.setPicture("na");
        // Saving the whole list persists the mark along with the other artists.
        Paper.book().write("artists", artists);
    }

    public void callService(final int pos) {

        // The artist object, not the position, is what the response is matched against later.
        final SingersInfo singersInfo = artists.get(pos);

        if (ShuttleUtils.isOnline(false)) {
            HttpClient.getInstance().getArtistById(singersInfo.getSingerId().toString()).enqueue(new Callback<GetUserByIDResponse>() {
                @Override
                public void onResponse(Call<GetUserByIDResponse> call, Response<GetUserByIDResponse> response) {

                    // An error status or empty body changes nothing and sets no "na", so the next
                    // bind of this row asks again.
                    if (response.isSuccessful()) {
                        final GetUserByIDResponse info = response.body();

                        if (info != null) {
                            // The list can shrink, move or be replaced while the request is in
                            // flight, so the details go to the artist asked for, where it now is.
                            final int index = artists == null ? -1 : artists.indexOf(singersInfo);
                            if (index != -1) {
                                singersInfo.setPicture(info.getAvatar_url());
                                singersInfo.setFollowers(info.getFollowers_count());
                                singersInfo.setPermalink_url(info.getPermalink_url());
                                // The rebind of that row can then pass the complete-details check
                                // in onBindViewHolder and draw the picture and followers.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyItemChanged(index);
                                    }
                                });
                                Paper.book().write("artists", artists);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetUserByIDResponse> call, Throwable t) {
                    // Retrofit delivers this callback on the Android main thread, so unlike the
                    // offline branch no post is needed here.
                    onFailedResult(singersInfo);
                }

            });
        } else
            // This runs in a background task, and the list is read and saved on the main thread.
            mRecyclerView.post(() -> onFailedResult(singersInfo));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return artists == null ? 0 : artists.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        getItemViewType(position);

        // The cast holds because onCreateViewHolder makes a MyViewHolder for every view type.
        final MyViewHolder dataViewHolder = (MyViewHolder) holder;
        dataViewHolder.bind(artists.get(position), listener);
        dataViewHolder.lineTwo.setVisibility(View.VISIBLE);
        dataViewHolder.lineTwo.setText(artists.get(position).getSingerName());

        // Details count as complete only with a non-empty picture, a follower count other than -1
        // and a non-empty profile link; for example, a picture of "na" with followers -1 fails
        // this and falls to the lookup check below.
        if (artists.get(position).getPicture() != null && !artists.get(position).getPicture().equalsIgnoreCase("") && (artists.get(position).getFollowers() != -1 && !artists.get(position).getPermalink_url().equalsIgnoreCase(""))) {
            dataViewHolder.followers.setText(String.valueOf(NumberUtils.format(artists.get(position).getFollowers())));

            // Stays null when a color is already stored, so Glide then loads the picture with no
            // palette extraction.
            GlidePalette palette = null;
            // A color of 0 means none has been computed yet.
            if (artists.get(position).getColor() == 0) {
                palette = GlidePalette.with(artists.get(position).getPicture()).intoCallBack(new BitmapPalette.CallBack() {

                    @Override
                    public void onPaletteLoaded(@Nullable Palette palette) {
                        if (palette == null) {
                            return;
                        }

                        int color;

                        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();

                        if (darkVibrantSwatch != null) {
                            color = darkVibrantSwatch.getRgb();
                        } else {
                            color = palette.getMutedColor(context.getResources().getColor(R.color.light_gray));
                        }

                        dataViewHolder.container.setBackgroundColor(color);

                        // Checked again because the callback runs after the load; only the first
                        // extracted color is stored and saved.
                        if (artists.get(position).getColor() == 0) {
                            artists.get(position).setColor(color);
                            Paper.book().write("artists", artists);
                        }
                    }

            });
            } else
                dataViewHolder.container.setBackgroundColor(artists.get(position).getColor());

            Glide.with(context)
                    .load(artists.get(position).getPicture())
                    .priority(Priority.HIGH)
                    .listener(palette)
                    .placeholder(placeholderDrawable)
                    .crossFade(CONSTANTS.crossfade)
                    .into(dataViewHolder.artwork);

        } else {
            // The lookup runs unless the picture is "na" in any letter case: null, an empty
            // string, or a URL whose followers are still -1 all trigger it.
            if (artists.get(position).getPicture() == null || (artists.get(position).getPicture() != null && (!artists.get(position).getPicture().equalsIgnoreCase("na") || artists.get(position).getPicture().equalsIgnoreCase("")))) {

                ShuttleUtils.execute(new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        // position is captured at bind time; callService reads artists.get(pos)
                        // when the task runs, so the list must still have that index then.
                        callService(position);
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_singer_playlist_online, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Caches the card's views; the text views are looked up inside bottom_container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView followers;
        public ImageView artwork;
        public TextView lineTwo;

        public final LinearLayout container;

        public View bottomContainer;

        public MyViewHolder(View itemView) {
            super(itemView);

            bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            container = itemView.findViewById(R.id.container);
            artwork = itemView.findViewById(R.id.image);
            followers = bottomContainer.findViewById(R.id.followers_value);
        }

        public void bind(final SingersInfo item, final ArtistsOnlineFragment listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the tapped view and the artist fixed at bind time.
                    listener.onItemClick(view, item);
                }
            });
        }
    }

    public interface ItemListener {
        void onItemClick(View view, SingersInfo artist);
    }

    public ArtistsOnlineAdapter(Context context, List<SingersInfo> artists, ArtistsOnlineFragment listener, int spaceBetweenAds) {
        this.artists = artists;
        this.context = context;
        this.listener = listener;
        this.spaceBetweenAds = spaceBetweenAds;
        // One placeholder is built here and shared by every picture load.
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }
}
