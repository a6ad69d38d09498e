/*
 * Shows a list of store items in a RecyclerView, one store_item row per item, and passes taps to a
 * single listener. Each bound row gets a gradient background, the item's period and price, and a
 * discount label. The label's percentage is read from Firebase Remote Config on every bind, so a
 * changed config value appears the next time a row is bound.
 */
package com.calrelio.amp_library.ui.adapters;

import android.app.Activity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.StoreItem;

import java.util.List;

public class StoreItemAdapter extends RecyclerView.Adapter<StoreItemAdapter.MyViewHolder> {
    public List<StoreItem> items;
    /**
     * Used to resolve the gradient drawable and the discount string for each row.
     */
    public Activity context;
    public final StoreItemListener listener;

    /**
     * Receives the StoreItem of the tapped row. One listener serves all rows.
     */
    public interface StoreItemListener {
        void onItemClick(StoreItem item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView duration, price, old_price;
        public ImageView artwork;
        public LinearLayout container;
        public MyViewHolder(View view) {
            super(view);
            container = itemView.findViewById(R.id.container);
            duration = itemView.findViewById(R.id.duration);
            price = itemView.findViewById(R.id.price);
            old_price = itemView.findViewById(R.id.old_price);
        }

        /**
         * A fresh click listener is set on each bind, so a recycled holder reports the item it
         * shows now, not the one it was created for.
         */
        public void bind(final StoreItem item, final StoreItemListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public StoreItemAdapter(Activity context,
                            List<StoreItem> items,
                            StoreItemListener listener) {
        super();
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and read live, so it must be non-null, and any change to
        // it needs a notify call from its owner.
        return items.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(items.get(position), listener);
        holder.container.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_radiant_gradient));
        holder.duration.setText(items.get(position).getPeriod());
        holder.price.setText(items.get(position).getPrice());
        // With subs_discount set to 30, the label reads "30% " followed by the discount string
        // resource.
        holder.old_price.setText(FirebaseRemoteConfig.getInstance().getString("subs_discount") + "% " + context.getString(R.string.discount));
    }
}
