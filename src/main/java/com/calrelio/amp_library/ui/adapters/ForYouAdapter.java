/*
 * Shows genres as cards in a horizontal grid. Each MGenre becomes a card with its name and image,
 * and tapping the card reports the genre and the card's position to ItemListener. Glide loads the
 * image into the card. When the image arrives, its dark vibrant swatch colors the text strip and
 * is also stored on the genre itself. The adapter reads the list it was given directly, so the
 * caller must notify it after changing that list.
 */
package com.calrelio.amp_library.ui.adapters;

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
import com.calrelio.amp_library.model.MGenre;

import java.util.List;

public class ForYouAdapter extends RecyclerView.Adapter<ForYouAdapter.MyViewHolder> {
    public List<MGenre> mGenres;
    public final ItemListener listener;
    public Fragment context;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;

    public ForYouAdapter(Fragment context, List<MGenre> mGenres, ItemListener listener) {
        this.mGenres = mGenres;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mGenres.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new click listener is set on every bind, so a recycled card reports the genre it shows
        // now.
        holder.bind(mGenres.get(position), listener);
        holder.lineTwo.setText(mGenres.get(position).getName());
        // The shared card layout has a followers row that genre cards never show.
        holder.followersContainer.setVisibility(View.GONE);

        if (holder.artwork != null) {

            // No placeholder is set, so a recycled card keeps showing its previous image until the
            // new one arrives.
            Glide
                    .with(context)
                    .load(mGenres.get(position).getImage())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(GlidePalette.with(mGenres.get(position).getImage()).intoCallBack(new BitmapPalette.CallBack() {
                        @Override
                        public void onPaletteLoaded(@Nullable Palette palette) {
                            if (palette == null)
                                return;
                            // Use generated instance
                            Palette.Swatch swatch = palette.getDarkVibrantSwatch();
                            if (swatch != null) {
                                holder.textContainer.setBackgroundColor(swatch.getRgb());
                                // The color is written back to the genre at the position captured
                                // when the row was bound, so the model keeps the color that was
                                // shown.
                                mGenres.get(position).setColor(swatch.getRgb());
                            }
                        }
                    }))
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);

            holder.artwork.setVisibility(View.VISIBLE);
        } else {
            holder.artwork.setVisibility(View.GONE);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_horizontal_online, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Caches the card's views; the name, the text strip and the followers row come from under
     * bottom_container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout textContainer;
        public TextView lineTwo;
        public LinearLayout followersContainer;
        public ImageView artwork;

        public MyViewHolder(View itemView) {
            super(itemView);
            View bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            textContainer = bottomContainer.findViewById(R.id.textContainer);
            followersContainer = bottomContainer.findViewById(R.id.followers_container);
            artwork = itemView.findViewById(R.id.image);
        }

        public void bind(MGenre item, ItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read when the tap happens, so the listener gets the
                    // holder's position at click time and not at bind time.
                    listener.onItemClick(v, item, getPosition());
                }
            });
        }
    }

    /**
     * Callback that receives the tapped genre and its position.
     */
    public interface ItemListener {
        void onItemClick(View view, MGenre genre, int position);
    }
}
