/*
 * Shows genres as cards in a grid, with native ad rows mixed into the same List<Object>.
 * getItemViewType picks the view type by checking whether an item is a NativeBannerAd;
 * onCreateViewHolder then inflates either a genre card or the ad layout. onBindViewHolder fills
 * genre cards itself and passes ad rows to BaseAdapter.populateAd. When the context is a
 * ChooseForYouGenreActivity, the cards act as toggles: the tick mirrors the activity's
 * selectedGenre, and a tap reports a flag instead of a position.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeBannerAd;
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.ui.activities.ChooseForYouGenreActivity;

import java.util.List;

public class GenreCategoryAdapter extends BaseAdapter {
    public List<Object> mGenres;
    public final ItemListener listener;
    public Context context;
    /**
     * Set in onAttachedToRecyclerView and null until then; it is passed to populateAd for ad rows.
     */
    public RecyclerView mRecyclerView;

    public GenreCategoryAdapter(Context context, List<Object> mGenres, ItemListener listener) {
        this.mGenres = mGenres;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return mGenres.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an ad counts as a data row, so every non-ad item must be an MGenre
        // or the cast in onBindViewHolder throws ClassCastException.
        if (mGenres.get(position) instanceof NativeBannerAd) {
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        } else {
            return DATA_VIEW_TYPE;
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Get reference to recyclerview
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The branch is chosen by the same getItemViewType result that picked the holder class in
        // onCreateViewHolder, so the casts below match the holder.
        switch (getItemViewType(position)) {
            case DATA_VIEW_TYPE:

                final MyViewHolder dataViewHolder = (MyViewHolder) holder;
                final MGenre mGenre = (MGenre) mGenres.get(position);

                // Toggle mode applies only when the adapter was built with that activity as its
                // context; any other context gets plain clicks that report positions.
                if (context instanceof ChooseForYouGenreActivity) {
                    dataViewHolder.bind(mGenre, dataViewHolder, listener);
                    // A recycled view shows the tick of this genre's selection, not its last one.
                    dataViewHolder.tick.setVisibility(((ChooseForYouGenreActivity) context).selectedGenre.contains(mGenre) ? View.VISIBLE : View.GONE);
                } else {
                    dataViewHolder.bind(mGenre, listener);
                }

                dataViewHolder.icon.setVisibility(View.VISIBLE);

                dataViewHolder.name.setText(mGenre.getName());
                dataViewHolder.name.setVisibility(View.VISIBLE);

                if (dataViewHolder.icon != null) {
                    // getIdentifier returns 0 when the package has no drawable with that name, and
                    // the icon then keeps its current image. Example: a name "rock" resolves only
                    // if a drawable resource named rock exists.
                    int drawableResourceId = context.getResources().getIdentifier(mGenre.getIcon(), "drawable", context.getPackageName());
                    if (drawableResourceId != 0) {
                        Drawable drawable = AppCompatResources.getDrawable(context, drawableResourceId);
                        dataViewHolder.icon.setImageDrawable(drawable);
                    }
                }

                if (dataViewHolder.artwork != null) {

                    Glide.with(context)
                            .load(mGenre.getImage())
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(GlidePalette.with(mGenre.getImage()).intoCallBack(new BitmapPalette.CallBack() {
                                @Override
                                public void onPaletteLoaded(@Nullable Palette palette) {
                                    if (palette == null)
                                        return;
                                    // Use generated instance
                                    Palette.Swatch swatch = palette.getDarkVibrantSwatch();
                                    if (swatch != null) {
                                        dataViewHolder.name.setBackgroundColor(swatch.getRgb());
                                        mGenre.setColor(swatch.getRgb());
                                        ((MGenre) mGenres.get(position)).setColor(swatch.getRgb());
                                    }
                                }
                            }))
                            .crossFade(CONSTANTS.crossfade)
                            .into(dataViewHolder.artwork);

                }
                break;
            // Every row that is not a data row is an ad row; populateAd fills it from the ads SDK.
            default:
                populateAd(mGenres, context, holder, position, mRecyclerView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Any viewType other than DATA_VIEW_TYPE gets the ad layout and a
        // NativeExpressAdViewHolder.
        switch (viewType) {
            case DATA_VIEW_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_genre_online_category, parent, false);
                return new MyViewHolder(itemView);
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_native_ad, parent, false);
                return new NativeExpressAdViewHolder(itemView);
        }
    }


    /**
     * Caches the genre card's views, including the tick that shows selection in toggle mode.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView artwork;
        public ImageView icon;
        public ImageView tick;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.line_two);
            icon = itemView.findViewById(R.id.icon);
            tick = itemView.findViewById(R.id.tick);
            artwork = itemView.findViewById(R.id.image);
        }

        /**
         * Plain mode: a tap reports the genre and the holder's position at click time.
         */
        public void bind(MGenre item, ItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, item, getPosition());
                }
            });
        }

        /**
         * Toggle mode. The third listener argument is a flag, not a position: 1 when the tick was
         * shown and is now hidden, 0 when it becomes shown. The tick's visibility is the only
         * selection state kept here; each bind sets it from the activity's selection.
         */
        public void bind(MGenre mGenre, MyViewHolder holder, ItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the tick is hidden and after it is shown, so
                    // in both cases the tick is visible while the listener runs.
                    if (holder.tick.getVisibility() == View.VISIBLE) {
                        listener.onItemClick(v, mGenre, 1);
                        holder.tick.setVisibility(View.GONE);
                    } else {
                        holder.tick.setVisibility(View.VISIBLE);
                        listener.onItemClick(v, mGenre, 0);
                    }

                }
            });
        }
    }

    /**
     * The third argument holds the holder's position in plain mode and the 0/1 flag in toggle
     * mode.
     */
    public interface ItemListener {
        void onItemClick(View view, MGenre genre, int position);
    }
}
