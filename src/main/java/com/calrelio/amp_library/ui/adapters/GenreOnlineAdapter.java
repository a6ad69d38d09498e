/*
 * Shows online tracks as list rows with title, uploader name, an mm:ss duration, like and repost
 * counts, an optional play count, artwork and an overflow button. The constructor stores the
 * theme, screen type and count-hiding flags. The holder constructor reads the theme and
 * screen-type flags when it styles and hides parts of each new row, and onBindViewHolder then
 * fills the row from the song at its position. Row clicks, long clicks and overflow clicks go to
 * the SongOnlineListener with the row's position, and long and overflow clicks also pass the song
 * at that position. When a PrefixHighlighter is set, it marks the prefix in the title and uploader
 * lines.
 */
package com.calrelio.amp_library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.bumptech.glide.Glide;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.format.PrefixHighlighter;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.ui.views.NonScrollImageButton;
import com.calrelio.amp_library.utils.DrawableUtils;
import com.calrelio.amp_library.utils.NumberUtils;

import java.util.List;

public class GenreOnlineAdapter extends RecyclerView.Adapter<GenreOnlineAdapter.MyViewHolder> {


    public  List<SongOnline> songOnline;
    public Context context;

    public boolean showAlbumArt;
    public final MultiSelector multiSelector;
    public int selectedPos = 0;
    /**
     * Characters to highlight in the title and uploader lines; read only when prefixHighlighter is
     * non-null.
     */
    public char[] prefix;
    public PrefixHighlighter prefixHighlighter;
    public final SongOnlineListener listener;

    /**
     * Built once in the constructor and shared by every artwork load, as the image shown until
     * Glide finishes.
     */
    public final Drawable placeHolderDrawable;

    /**
     * Read by each holder constructor: true gives the overflow button its base icon, false turns
     * the row's text and overflow icon white.
     */
    public final boolean checkTheme;
    public final boolean hidePlayCounts;
    /**
     * A value of 4 hides the play and repost containers when a row is created.
     */
    public int screenType;


    public GenreOnlineAdapter(Context context,
                              List<SongOnline> songOnline,
                              MultiSelector multiSelector,
                              SongOnlineListener listener,
                              boolean checkTheme,
                              int screenType,
                              boolean hidePlayCounts
    ) {

        this.songOnline = songOnline;
        this.multiSelector = multiSelector;

        this.context = context;
        this.listener = listener;
        this.checkTheme = checkTheme;
        this.screenType=screenType;

        this.hidePlayCounts = hidePlayCounts;
        placeHolderDrawable = GlideUtils.getPlaceHolderDrawable("", false);
    }

    @Override
    public int getItemCount() {
        return songOnline.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    public SongOnline getSong(int index) {
        return songOnline.get(index);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The row click is wired before the null check below, so it is set even for a null entry.
        holder.bind(songOnline.get(position), listener);

        final SongOnline song = this.songOnline.get(position);
        // A null entry returns early and keeps whatever the recycled holder last showed.
        if (song == null) {
            return;
        }

        holder.lineOne.setText(song.getTitle());
        // The play count shows only when the layout has the view, the song has a count and counts
        // are not hidden; in the other two cases the whole play container is hidden.
        if (holder.playCount != null){
            if (song != null && song.getPlayback_count()!=null) {
                if(!hidePlayCounts ) {
                    holder.playCount.setVisibility(View.VISIBLE);
                    holder.playCount.setText(String.valueOf(NumberUtils.format(song.getPlayback_count().intValue())));

                } else {
                    holder.playContainer.setVisibility(View.GONE);
                }
            }else {
                holder.playContainer.setVisibility(View.GONE);
            }
        }
        holder.likes.setText(String.valueOf(NumberUtils.format(song.getLikes_count().intValue()))
        );

        // A null or non-positive repost count shows a literal "0", so a count of -3 displays as 0.
        if(song.getReposts_count()!=null && song.getReposts_count().intValue()>0){
            holder.repost.setText(String.valueOf(NumberUtils.format(song.getReposts_count().intValue())));
        }else {
            holder.repost.setText("0");
        }

        holder.lineTwo.setText(String.format("%s", song.getUser().getUsername()));

        // Duration is in milliseconds, so 215000 gives 215 seconds, which splits into 3 minutes
        // and 35 seconds.
        long totalSeconds= song.getDuration().intValue()/1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 ;

        String mString= String.valueOf((int)minutes);

        String secString=String.valueOf((int)seconds);

        // Single digits get a leading zero, so the example shows 03:35; minutes above 99 keep all
        // their digits, e.g. 125 minutes gives 125:00.
        if(mString.length() < 2){
            mString = "0" + mString;
        }
        if(secString.length() < 2){
            secString = "0" + secString;
        }

        holder.lineThree.setText(mString+":"+secString);

        if (holder.artwork != null) {

            holder.artwork.setVisibility(View.VISIBLE);

            // Load the image using Glide
            Glide.with(context)
                    .load(song.getArtwork_url())
                    .placeholder(placeHolderDrawable)
                    .crossFade(CONSTANTS.crossfade)
                    .into(holder.artwork);

        }

        holder.overflowButton.setOnClickListener(view -> {
            // A position of -1 means the holder is no longer bound to a row, e.g. its item was
            // just removed, so the click is dropped.
            if (listener != null && holder.getAdapterPosition() != -1) {
                listener.onOverflowClick(view, holder.getAdapterPosition(), getSong(holder.getAdapterPosition()));
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            if (listener != null && holder.getAdapterPosition() != -1) {
                listener.onLongClick(view, holder.getAdapterPosition(), getSong(holder.getAdapterPosition()));
            }
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        });

        // Gives the overflow button a spoken label built from the options string and the song
        // title.
        holder.overflowButton.setContentDescription(holder.itemView.getResources().getString(R.string.btn_options, song.getTitle()));

        // This runs after the plain text is set, so the highlight is applied over the new title
        // and uploader rather than being overwritten.
        if (prefixHighlighter != null) {
            prefixHighlighter.setText(holder.lineOne, prefix);
            prefixHighlighter.setText(holder.lineTwo, prefix);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and creates a new holder for every other position it shows.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_two_lines_online, parent, false);
        return new MyViewHolder(view, multiSelector);
    }

    /**
     * Receives the three row gestures. onItemClick gets only the row view and position; the other
     * two also get the song.
     */
    public interface SongOnlineListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int absoluteAdapterPosition, SongOnline songOnline);

        void onOverflowClick(View v, int position, SongOnline songOnline);
    }

    public class MyViewHolder extends SwappingHolder {

        public TextView lineOne;
        public TextView lineTwo;
        public TextView lineThree;
        public TextView title;
        public TextView genre;
        public TextView year;
        public TextView trackNumber;
        public TextView playCount;
        public TextView repost;
        public TextView likes;
        public ImageView artwork;
        public NonScrollImageButton overflowButton;
        public ImageView dragHandle;
        public final RelativeLayout likesContainer;
        public final RelativeLayout repostContainer;
        public final RelativeLayout playContainer;
        public ImageView play_image;
        public ImageView repost_image;
        public ImageView likes_image;

        /**
         * The layout may lack some views; onBindViewHolder checks for a null play count and
         * artwork before using them.
         */
        public MyViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            likesContainer = itemView.findViewById(R.id.likes_container);
            repostContainer = itemView.findViewById(R.id.repost_container);
            playContainer = itemView.findViewById(R.id.play_container);

            lineOne = itemView.findViewById(R.id.line_one);
            lineTwo = itemView.findViewById(R.id.line_two);
            play_image = itemView.findViewById(R.id.play_image);
            repost_image = itemView.findViewById(R.id.repost_image);
            likes_image = itemView.findViewById(R.id.likes_image);
            lineThree = itemView.findViewById(R.id.line_three);
            trackNumber = itemView.findViewById(R.id.trackNumber);
            overflowButton = itemView.findViewById(R.id.btn_overflow);
            playCount = itemView.findViewById(R.id.play_count);
            repost = itemView.findViewById(R.id.repost);
            likes = itemView.findViewById(R.id.likes);

            dragHandle = itemView.findViewById(R.id.drag_handle);
            //Load in theme highlight colors
            if(checkTheme) {
                overflowButton.setImageDrawable(DrawableUtils.getBaseDrawable(itemView.getContext(), R.drawable.ic_overflow_white));
            } else {

                // This branch colours text through the adapter's context, which the adapter
                // constructor supplied.
                lineOne.setTextColor(context.getResources().getColor(R.color.white));
                likes.setTextColor(context.getResources().getColor(R.color.white));
                repost.setTextColor(context.getResources().getColor(R.color.white));
                lineTwo.setTextColor(context.getResources().getColor(R.color.white));
                trackNumber.setTextColor(context.getResources().getColor(R.color.white));
                playCount.setTextColor(context.getResources().getColor(R.color.white));
                lineThree.setTextColor(context.getResources().getColor(R.color.white));
                overflowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_overflow_white));
            }
            // Hiding happens only once, when the row is created, and nothing in bind shows the
            // repost container again, so the screen type must stay fixed for the adapter's life.
            if(screenType == 4){
                playContainer.setVisibility(View.GONE);
                repostContainer.setVisibility(View.GONE);
            }

            if (dragHandle != null) {
                dragHandle.setImageDrawable(DrawableUtils.getBaseDrawable(itemView.getContext(), R.drawable.ic_drag_grip));
            }
            artwork = itemView.findViewById(R.id.image);
        }

        /**
         * Replaces the row click listener on every bind. getPosition is read when the click
         * happens, not when the row is bound.
         */
        public void bind(SongOnline item, SongOnlineListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, getPosition());
                }
            });
        }
    }
}
