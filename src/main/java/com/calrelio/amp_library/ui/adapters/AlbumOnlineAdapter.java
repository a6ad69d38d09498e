/*
 * Lists an artist's playlists as grid cards showing title, like count and artwork, and reports
 * taps to the owning fragment. Each bind sets a click handler that passes the playlist and its
 * current adapter position to the fragment and fills in the text. When an artwork URL exists, it
 * loads the image with Glide through a GlidePalette listener, whose callback tints the card's
 * bottom strip from the image. Rows without artwork have any pending load cleared and show a
 * medium placeholder instead.
 */
package com.calrelio.amp_library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.format.PrefixHighlighter;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetPlaylistsByArtist;
import com.calrelio.amp_library.ui.fragments.AlbumsOnlineFragment;
import com.calrelio.amp_library.utils.NumberUtils;

import java.util.List;

public class AlbumOnlineAdapter extends RecyclerView.Adapter<AlbumOnlineAdapter.MyViewHolder> {

    /**
     * Receives every card tap; it must be non-null, as onClick calls it without a check.
     */
    public final AlbumsOnlineFragment listener;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;
    /**
     * Built once in the constructor and reused as the placeholder of every artwork load.
     */
    public final Drawable placeholderDrawable;
    public Context context;
    public List<GetPlaylistsByArtist> playlistsByArtist;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return playlistsByArtist == null ? 0 : playlistsByArtist.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Binding again replaces the click handler, so a recycled card reports the playlist it
        // shows now.
        holder.bind(playlistsByArtist.get(position), listener);

        final GetPlaylistsByArtist playlist = playlistsByArtist.get(position);

        holder.lineTwo.setVisibility(View.VISIBLE);
        holder.lineTwo.setText(playlist.getTitle());
        holder.followers.setText(String.valueOf(NumberUtils.format(playlist.getLikes_count())));
        holder.followersImg.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_like_filled));

        // A null or empty URL goes to the placeholder branch; any other value is handed to Glide.
        if (playlist.getArtwork_url() != null && !playlist.getArtwork_url().equalsIgnoreCase("")) {
            GlidePalette palette = GlidePalette.with(playlist.getArtwork_url()).intoCallBack(new BitmapPalette.CallBack() {

                @Override
                public void onPaletteLoaded(@Nullable Palette palette) {

                    // With no palette the strip keeps whatever color it already had.
                    if (palette == null) {
                        return;
                    }

                    int color;

                    // The dark vibrant color is used when present; otherwise the muted color, or
                    // light_gray when the image has no muted swatch either.
                    Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();

                    if (darkVibrantSwatch != null) {
                        color = darkVibrantSwatch.getRgb();
                    } else {
                        color = palette.getMutedColor(context.getResources().getColor(R.color.light_gray));
                    }

                    holder.bottomContainer.setBackgroundColor(color);
                }
            });

            // The palette listener is attached to this request, so the tint callback runs once
            // this URL's bitmap is ready.
            Glide.with(context)
                    .load(playlist.getArtwork_url())
                    .priority(Priority.HIGH)
                    .listener(palette)
                    .placeholder(placeholderDrawable)
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);
        } else {
            // Cancels a load still running for the playlist the recycled row showed before.
            Glide.clear(holder.artwork);
            holder.artwork.setImageDrawable(AppCompatResources.getDrawable(context, GlideUtils.getMediumPlaceHolderResId()));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_singer_playlist_online, parent, false);

        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView followers;
        public ImageView artwork;
        public TextView lineTwo;

        public final LinearLayout container;
        public final ImageView followersImg;

        public View bottomContainer;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The title and like views are looked up inside bottom_container, the strip the
            // palette callback colors.
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            container = itemView.findViewById(R.id.container);
            artwork = itemView.findViewById(R.id.image);
            followers = bottomContainer.findViewById(R.id.followers_value);
            followersImg = bottomContainer.findViewById(R.id.followers_img);
        }

        public void bind(GetPlaylistsByArtist item, final AlbumsOnlineFragment listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The playlist is fixed at bind time, while getPosition() is read at tap time.
                    listener.onItemClick(item, getPosition());
                }
            });
        }
    }

    public interface ItemListener {
        void onItemClick(GetPlaylistsByArtist playlist, int pos);
    }

    public AlbumOnlineAdapter(Context context, List<GetPlaylistsByArtist> playlists, AlbumsOnlineFragment listener) {
        playlistsByArtist = playlists;
        this.context = context;
        this.listener = listener;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }
}
