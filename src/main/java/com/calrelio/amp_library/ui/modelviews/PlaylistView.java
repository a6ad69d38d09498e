/*
 * A list row model for a local Playlist: it inflates the two-line row layout, puts the playlist's
 * name on the first line and hides the second.
 */
package com.calrelio.amp_library.ui.modelviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.AdaptableItem;
import com.calrelio.amp_library.model.Playlist;

/**
 * A local playlist row: its name and an overflow button.
 */
public class PlaylistView implements AdaptableItem {

    public static final int VIEW_TYPE = 1;

    public final Playlist playlist;

    public PlaylistView(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_two_lines, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.lineOne.setText(playlist.name);
        // The second line is hidden on every bind, since the layout has two lines and only one is
        // used.
        viewHolder.lineTwo.setVisibility(View.GONE);
    }

    @Override
    public void recycle(RecyclerView.ViewHolder holder) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView lineOne;
        public final TextView lineTwo;
        /**
         * bindView attaches no listener to the overflow button; it is exposed on the holder for
         * whatever code handles that click.
         */
        public final ImageButton overflowButton;

        public ViewHolder(View itemView) {
            super(itemView);
            lineOne = itemView.findViewById(R.id.line_one);
            lineTwo = itemView.findViewById(R.id.line_two);
            overflowButton = itemView.findViewById(R.id.btn_overflow);
        }
    }
}
