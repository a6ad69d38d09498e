/*
 * A list row model that shows a single message from a string resource. It inflates
 * item_local_empty and applies an optional fixed height on each bind.
 */
package com.calrelio.amp_library.ui.modelviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.AdaptableItem;

/**
 * The placeholder row shown instead of an empty list.
 */
public class EmptyView implements AdaptableItem {

    public static final int VIEW_TYPE = 0;

    private final int stringRes;

    /** The row height in pixels; 0 keeps the layout's height. */
    private int height;

    public EmptyView(int stringRes) {
        this.stringRes = stringRes;
    }

    /**
     * The new height takes effect at the next bindView; a row that is already bound keeps its old
     * height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_empty, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text.setText(stringRes);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // The height is set on every bind because holders are reused. A holder bound earlier with
        // 300 px goes back to WRAP_CONTENT when this row's height is 0 or negative.
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.itemView.setLayoutParams(params);
    }

    @Override
    public void recycle(RecyclerView.ViewHolder holder) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.empty_text);
        }
    }
}
