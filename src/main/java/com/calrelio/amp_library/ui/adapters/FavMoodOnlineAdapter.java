/*
 * Shows mood playlists as cards in a horizontal grid. Each MoodsData becomes a card with the
 * playlist name and artwork, and tapping the card passes that item to FavItemListener. Glide loads
 * the artwork into the card. When the artwork arrives, its vibrant palette swatch becomes the
 * background of the text strip. The adapter reads the list it was given directly, so the caller
 * must notify it after changing that list.
 */
package com.calrelio.amp_library.ui.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.calrelio.amp_library.model.Moods.MoodsData;

import java.util.List;

public class FavMoodOnlineAdapter extends RecyclerView.Adapter<FavMoodOnlineAdapter.MyViewHolder> {
    public List<MoodsData> moodsData;
    public final FavItemListener listener;
    /**
     * Created once in the constructor and shared by every row as the loading placeholder.
     */
    public final Drawable placeholderDrawable;
    public Fragment context;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;

    public FavMoodOnlineAdapter(Fragment context, List<MoodsData> moodsData, FavItemListener listener) {
        this.moodsData = moodsData;
        this.context = context;
        this.listener = listener;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    @Override
    public int getItemCount() {
        return moodsData.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A new click listener is set on every bind, so a recycled card reports the playlist it
        // shows now.
        holder.bind(moodsData.get(position), listener);
        // The shared card layout has a followers row that mood cards never show.
        holder.followersContainer.setVisibility(View.GONE);
        final MoodsData playlist = moodsData.get(position);


        holder.lineTwo.setText(playlist.getPlaylistName());

        if (holder.artwork != null) {
            Glide
                    .with(context)
                    .load(playlist.getPlaylistArtwork())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderDrawable)
                    .listener(GlidePalette.with(playlist.getPlaylistArtwork()).intoCallBack(new BitmapPalette.CallBack() {
                        @Override
                        public void onPaletteLoaded(@Nullable Palette palette) {
                            // Without a palette, or without a vibrant swatch in it, the strip's
                            // background is left unchanged.
                            if (palette == null)
                                return;
                            // Use generated instance
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch != null) {
                                holder.textContainer.setBackgroundColor(swatch.getRgb());
                            }
                        }
                    }))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);

            holder.artwork.setVisibility(View.VISIBLE);
        } else {
            holder.artwork.setVisibility(View.GONE);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_horizontal_online, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks up the card's views once. The name, the followers row and the text strip are found
     * under bottom_container, so the layout must contain that view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final View bottomContainer;
        public final LinearLayout followersContainer;
        public LinearLayout textContainer;
        public TextView lineTwo;
        public ImageView artwork;

        public MyViewHolder(View itemView) {
            super(itemView);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            followersContainer = bottomContainer.findViewById(R.id.followers_container);
            textContainer = bottomContainer.findViewById(R.id.textContainer);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            artwork = itemView.findViewById(R.id.image);
        }

        /**
         * Captures the bound playlist so a tap reports exactly that MoodsData.
         */
        public void bind(MoodsData playlist, FavItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, playlist);
                }
            });
        }
    }

    /**
     * Callback through which the hosting code receives taps together with the tapped mood
     * playlist.
     */
    public interface FavItemListener {
        void onItemClick(View view, MoodsData playlist);
    }
}
