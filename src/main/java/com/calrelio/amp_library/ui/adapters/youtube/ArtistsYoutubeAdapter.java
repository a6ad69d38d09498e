/*
 * Shows YouTube artists as grid or horizontal cards, each with the singer's name on a bottom bar
 * tinted from the artist picture. When an artist has no picture, a background task asks Last.fm
 * for one. The chosen URL, or the marker "na", is stored on the artist, the row is refreshed and
 * the whole list is saved with Paper under "youtube_artists". The palette colour is cached and
 * saved the same way, so later binds reuse it without building a palette again. Taps go to
 * whichever fragment was passed to the constructor, and that choice also picks the row layout.
 */
package com.calrelio.amp_library.ui.adapters.youtube;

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
import com.calrelio.amp_library.lastfm.LastFmArtist;
import com.calrelio.amp_library.lastfm.LastFmImage;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.ui.fragments.youtube.ArtistsYoutubeFragment;
import com.calrelio.amp_library.ui.fragments.youtube.SpotlightYoutubeFragment;
import com.calrelio.amp_library.utils.ShuttleUtils;

import io.paperdb.Paper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistsYoutubeAdapter extends RecyclerView.Adapter<ArtistsYoutubeAdapter.MyViewHolder> {

    public Context context;
    public List<YoutubeArtistsData> artists;
    /**
     * Each constructor sets only one of this field and the one below. The tap handler and
     * onCreateViewHolder test the artists fragment first and fall back to this one.
     */
    public SpotlightYoutubeFragment spotlightlistener = null;
    public ArtistsYoutubeFragment artistsYoutubeFragmentListener = null;
    public Drawable placeholderDrawable;
    public PrefixHighlighter prefixHighlighter;

    public interface ItemListener {
        void onItemClick(YoutubeArtistsData artist);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView lineTwo, followers;
        public ImageView artwork, followers_img;
        public View bottomContainer;
        public MyViewHolder(View view) {
            super(view);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            artwork = itemView.findViewById(R.id.image);
            followers = bottomContainer.findViewById(R.id.followers_value);
            followers_img = bottomContainer.findViewById(R.id.followers_img);
            // The follower views are hidden for every row, and nothing in this adapter fills them.
            followers.setVisibility(View.GONE);
            followers_img.setVisibility(View.GONE);
        }

        public void bind(final YoutubeArtistsData item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read at tap time, so the artist is taken from the row's
                    // current place in the list, not the place it had when bound.
                    if(artistsYoutubeFragmentListener != null){
                        artistsYoutubeFragmentListener.onItemClick(artists.get(getPosition()));
                    }else{
                        spotlightlistener.onItemClick(artists.get(getPosition()));
                    }
                }
            });
        }
    }

    public ArtistsYoutubeAdapter(Context context, List<YoutubeArtistsData> artists, SpotlightYoutubeFragment spotlightlistener) {
        super();
        this.artists = artists;
        this.context = context;
        this.spotlightlistener = spotlightlistener;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    public ArtistsYoutubeAdapter(Context context, List<YoutubeArtistsData> artists, ArtistsYoutubeFragment artistsYoutubeFragmentListener) {
        super();
        this.artists = artists;
        this.context = context;
        this.artistsYoutubeFragmentListener = artistsYoutubeFragmentListener;
    }

    @Override
    public int getItemCount() {
        return artists == null ? 0 : artists.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The artists fragment gets the grid layout and the spotlight fragment gets the horizontal
        // one. Both layouts must hold the ids looked up in the holder constructor.
        View view = artistsYoutubeFragmentListener != null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_singer_playlist_online, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_horizontal_online, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(artists.get(position));
        final YoutubeArtistsData artist = artists.get(position);

        holder.lineTwo.setVisibility(View.VISIBLE);
        holder.lineTwo.setText(artist.getSingerName());

        // Any non-empty picture, including the "na" marker, is loaded with Glide. A null or empty
        // picture starts a lookup instead.
        if(artist.getPicture()!=null && !artist.getPicture().equalsIgnoreCase("")){
            GlidePalette palette = null;
            // A colour of 0 means none is cached yet, so a palette is built from the loaded
            // bitmap. Otherwise the cached colour is applied at once, palette stays null, and
            // Glide gets no palette listener.
            if(artist.getColor() == 0) {
                palette = GlidePalette.with(artist.getPicture()).intoCallBack(new BitmapPalette.CallBack() {
                    @Override
                    public void onPaletteLoaded(@Nullable Palette palette) {
                        if (palette == null) {
                            return;
                        }

                        int color;
                        // The dark vibrant swatch is preferred. Without it, the muted colour is
                        // used, and light gray stands in when the palette has no muted colour
                        // either.
                        Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                        if (darkVibrant != null) {
                            color = darkVibrant.getRgb();
                        } else {
                            color = palette.getMutedColor(context.getResources().getColor(R.color.light_gray));
                        }
                        holder.bottomContainer.setBackgroundColor(color);

                        // The colour is written only while it is still 0 at that position, so a
                        // colour stored by an earlier callback is neither overwritten nor saved
                        // twice.
                        if(artists.get(position).getColor() == 0) {
                            artists.get(position).setColor(color);
                            Paper.book().write("youtube_artists", artists);
                        }
                    }
                });
            }else{
                holder.bottomContainer.setBackgroundColor(artist.getColor());
            }

            Glide
                    .with(context)
                    .load(artist.getPicture())
                    .priority(Priority.HIGH)
                    .listener(palette)
                    .placeholder(placeholderDrawable)
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);
        }else if(artist.getPicture()==null || (artist.getPicture()!=null && (!artist.getPicture().equalsIgnoreCase("na") || artist.getPicture().equalsIgnoreCase("")))){
            // This branch is reached only when the picture is null or empty, since any other value
            // took the branch above. The Last.fm lookup is handed to a background task.
            ShuttleUtils.execute(new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    callService(position, artist.getSingerName());
                    return null;
                }
            });
        }
    }

    /**
     * Sets the artist's picture to a Last.fm URL or to "na". Because "na" is non-empty, later
     * binds load it through Glide instead of starting another lookup.
     */
    public void callService(final int position, String singerName) {
        // The list can be refilled while the lookup runs, so the result goes to this artist.
        final YoutubeArtistsData artist = artists.get(position);
        // When offline, the picture becomes "na" at once and the list is saved, with no request
        // made.
        if (ShuttleUtils.isOnline(false)) {
            Call<LastFmArtist> call = HttpClient.getInstance().lastFmService.getLastFmArtistResult(singerName);
            call.enqueue(new Callback<LastFmArtist>() {
                @Override
                public void onResponse(Call<LastFmArtist> call, Response<LastFmArtist> response) {
                    // An unsuccessful or empty response leaves the picture unchanged, so the next
                    // bind of this row starts another lookup.
                    if(response!=null && response.isSuccessful() && response.body() != null &&
                            response.body().artist != null){
                        List<LastFmImage> images = response.body().artist.images;
                        String picture = "na";
                        // Index 2 is taken only if its size label is "large" and its URL is
                        // non-empty. For images sized small, medium, large and extralarge, this
                        // picks the third URL.
                        if(images.size()>2 && images.get(2).size.equalsIgnoreCase("large")){
                            if(!images.get(2).url.equalsIgnoreCase("")){
                                picture = images.get(2).url;
                            }
                        }

                        // Fall back to the last image when no large one was found
                        if(picture.equalsIgnoreCase("na") && !images.isEmpty()){
                            // With a single image sized small, the last index is 0 and that URL is
                            // used. If that URL is empty, the picture stays "na".
                            int last = images.size()-1;
                            if(!images.get(last).url.equalsIgnoreCase("")){
                                picture = images.get(last).url;
                            }
                        }

                        artist.setPicture(picture);

                        // The row at the position captured at bind time is rebound. With a real
                        // URL now set, it loads the image through Glide.
                        notifyItemChanged(position);
                        Paper.book().write("youtube_artists", artists);
                    }
                }
                @Override
                public void onFailure(Call<LastFmArtist> call, Throwable t) {
                    // A failed request marks the artist "na" and saves the list, so no further
                    // lookup runs for it, but the row is not refreshed here.
                    artist.setPicture("na");
                    Paper.book().write("youtube_artists", artists);
                }
            });
        }else{
            artist.setPicture("na");
            Paper.book().write("youtube_artists", artists);
        }
    }
}
