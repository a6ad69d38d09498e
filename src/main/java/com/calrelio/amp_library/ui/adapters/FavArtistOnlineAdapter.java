/*
 * Shows artists as cards in a horizontal grid. Each SingersInfo becomes a card with the singer's
 * name and picture, and tapping the card passes that item to FavItemListener. Glide loads the
 * picture into the card. When the picture arrives, its vibrant palette swatch becomes the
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
import com.calrelio.amp_library.model.Singers.SingersInfo;

import java.util.List;

public class FavArtistOnlineAdapter extends RecyclerView.Adapter<FavArtistOnlineAdapter.MyViewHolder> {
    public List<SingersInfo> singersInfos;
    public final FavItemListener listener;
    /**
     * Created once in the constructor and shared by every row as the loading placeholder.
     */
    public final Drawable placeholderDrawable;
    public Fragment context;
    public boolean showAlbumArt;
    public PrefixHighlighter prefixHighlighter;

    public FavArtistOnlineAdapter(Fragment context, List<SingersInfo> singersInfos, FavItemListener listener) {
        this.singersInfos = singersInfos;
        this.context = context;
        this.listener = listener;
        placeholderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    @Override
    public int getItemCount() {
        return singersInfos.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A new click listener is set on every bind, so a recycled card reports the item it shows
        // now and not the one it showed before.
        holder.bind(singersInfos.get(position), listener);
        final SingersInfo singersInfo = singersInfos.get(position);
        holder.lineTwo.setText(singersInfo.getSingerName());
        // The shared card layout has a followers row that artist cards never show.
        holder.followersContainer.setVisibility(View.GONE);

        if (holder.artwork != null) {
            Glide
                    .with(context)
                    .load(singersInfo.getPicture())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderDrawable)
                    .listener(GlidePalette.with(singersInfo.getPicture()).intoCallBack(new BitmapPalette.CallBack() {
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
                    .crossFade(CONSTANTS.crossfade)
                    .error(GlideUtils.getMediumPlaceHolderResId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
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
     * under bottom_container, so the layout must contain that view or the constructor throws.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final View bottomContainer;
        public LinearLayout textContainer;
        public TextView lineTwo;
        public final LinearLayout followersContainer;
        public ImageView artwork;

        public MyViewHolder(View itemView) {
            super(itemView);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            lineTwo = bottomContainer.findViewById(R.id.line_two);
            followersContainer = bottomContainer.findViewById(R.id.followers_container);
            textContainer = bottomContainer.findViewById(R.id.textContainer);
            artwork = itemView.findViewById(R.id.image);
        }

        /**
         * Captures the item bound to this card so a tap reports exactly that SingersInfo.
         */
        public void bind(SingersInfo singersInfo, FavItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, singersInfo);
                }
            });
        }
    }

    /**
     * Callback through which the hosting code receives taps together with the tapped artist.
     */
    public interface FavItemListener {
        void onItemClick(View view, SingersInfo singersInfo);
    }
}
