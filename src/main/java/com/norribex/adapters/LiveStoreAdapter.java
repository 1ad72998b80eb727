/*
 * Shows Label items as image-only rows from row_livestore and reports image taps through the
 * abstract onStoreClick, which a subclass implements. Each bind loads the image and installs a new
 * click listener for that row's Label.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Label;

import java.util.ArrayList;

public abstract class LiveStoreAdapter extends RecyclerView.Adapter<LiveStoreAdapter.LiveStoreViewHolder> {
    private ArrayList<Label> stores;
    private Context context;

    public LiveStoreAdapter(Context context, ArrayList<Label> stores) {
        this.context = context;
        this.stores = stores;
    }


    @Override
    public void onBindViewHolder(LiveStoreViewHolder holder, final int position) {
        final Label store = stores.get(position);

        // The label's text is handed to Glide as the image source, and no placeholder is set here.
        com.bumptech.glide.Glide.with(context).load(store.getText()).into(holder.storeImage);
        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStoreClick(store);
            }
        });

    }

    @Override
    public LiveStoreViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_livestore, parent, false);
        return new LiveStoreViewHolder(view);
    }

    /**
     * Called with the Label bound to the tapped row.
     */
    public abstract void onStoreClick(Label store);

    @Override
    public int getItemCount() {
        return stores.size();
    }

    public class LiveStoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView storeImage;

        public LiveStoreViewHolder(View itemView) {
            super(itemView);
            storeImage = itemView.findViewById(R.id.ivlivestore);
        }
    }
}
