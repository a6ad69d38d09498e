/*
 * Shows a grid of other apps, each with its image and a name label, and opens the app's link when
 * a cell is tapped. onBindViewHolder sets the name, resets the label to gray, and loads the image
 * through Glide. A GlidePalette callback recolours the label with the image's vibrant colour once
 * the bitmap is decoded. bind attaches the click handler that starts a view intent.
 */
package com.calrelio.amp_library.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps;
import com.calrelio.amp_library.utils.ShuttleUtils;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {

    public List<MoreApps> moreApps;
    public Activity context;

    public MoreAppsAdapter(Activity context, List<MoreApps> moreApps) {
        this.moreApps = moreApps;
        this.context = context;
    }


    public interface ItemListener {
        void onItemClick(View v, MGenre item, int position);
    }


    @Override
    public int getItemCount() {
        return moreApps.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Rebinding replaces the click listener, so a recycled cell opens the app it now shows.
        holder.bind(moreApps.get(position));

        holder.lineTwo.setText(moreApps.get(position).getAppName());
        // A recycled label starts from the layout's colour, not the previous app's.
        holder.lineTwo.setBackgroundColor(context.getResources().getColor(R.color.gray));


        if (holder.artwork != null) {
            // The app image URL serves as both the Glide source and the palette source; the load
            // runs at high priority and caches the source image on disk.
            Glide.with(context)
                    .load(moreApps.get(position).getAppImage())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(GlidePalette.with(moreApps.get(position).getAppImage())
                            .intoCallBack(new BitmapPalette.CallBack() {
                                @Override
                                public void onPaletteLoaded(@Nullable Palette palette) {
                                    if (palette == null) {
                                        return;
                                    }

                                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

                                    if (vibrantSwatch != null) {
                                        // With no palette or vibrant swatch, the label keeps
                                        // the layout's colour set above.
                                        holder.lineTwo.setBackgroundColor(vibrantSwatch.getRgb());
                                    }
                                }

                            }))
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);

            // The image view is shown on every bind whenever the layout has one.
            holder.artwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_horizontal_app, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lineTwo;
        public ImageView artwork;

        public MyViewHolder(View itemView) {
            super(itemView);
            lineTwo = itemView.findViewById(R.id.line_two);
            artwork = itemView.findViewById(R.id.image);

        }

        /**
         * Captures the bound item, so the click always uses the URL of the app this holder was
         * last bound to.
         */
        public void bind(MoreApps item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stored app URL is mapped through ShuttleUtils.getShuttleWebUri and
                    // opened with ACTION_VIEW, which lets the system choose a handler; the
                    // Activity context comes from the constructor.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShuttleUtils.getShuttleWebUri(item.getAppUrl()))));

                }
            });
        }
    }
}
