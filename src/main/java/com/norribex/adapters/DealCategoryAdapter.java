/*
 * Binds HotDealItem entries into row_cat_deal rows that show the title, the posted time and either
 * a store logo or the store name. A tap on a row goes to AppUtils.openDealDetail with that item's
 * slug. The list is kept by reference and read on every bind, so the caller has to notify the
 * adapter after changing it.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.HotDealItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row per HotDealItem. Tapping a row opens deal detail for getSlug().
 */
public class DealCategoryAdapter extends RecyclerView.Adapter<DealCategoryAdapter.DealCategoryViewHolder> {

    /**
     * Passed to AppUtils.openDealDetail when a row is tapped.
     */
    private Context context;
    private ArrayList<HotDealItem> items;

    public DealCategoryAdapter(Context context, ArrayList<HotDealItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up the row's views once for each inflated row.
     */
    public class DealCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView dealTitle;
        private TextView postedTime;
        private ImageView storeLogo;
        private TextView storeName;
        private LinearLayout dealCatRoot;

        public DealCategoryViewHolder(View itemView) {
            super(itemView);
            dealTitle = itemView.findViewById(R.id.dealTitle);
            postedTime = itemView.findViewById(R.id.postedTime);
            storeLogo = itemView.findViewById(R.id.storelogo);
            dealCatRoot = itemView.findViewById(R.id.dealCatRoot);
            storeName = itemView.findViewById(R.id.storename);

        }
    }

    @Override
    public void onBindViewHolder(DealCategoryViewHolder holder, final int position) {
        // The item is held in a final local so that the click listener opens this row's deal.
        final HotDealItem item = items.get(position);

        holder.dealTitle.setText(item.getTitle());
        // A single space is put before the time text.
        holder.postedTime.setText(" " + item.getTime());
        Picasso.get().load(item.getStoreImage()).into(holder.storeLogo);

        // A new listener is set on every bind, so a recycled row opens its current item's deal and
        // not an earlier one's.
        holder.dealCatRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDealDetail(context, item.getSlug());
            }
        });


        // A logo URL from getStoreImage() containing "store-default" is replaced by the store name
        // getStoreName() as text. Both visibilities are set in each branch so that a recycled row
        // drops the other state.
        if (item.getStoreImage().contains("store-default")) {
            holder.storeLogo.setVisibility(View.GONE);
            holder.storeName.setVisibility(View.VISIBLE);
            holder.storeName.setText(item.getStoreName());
        } else {
            holder.storeName.setVisibility(View.GONE);
            holder.storeLogo.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getStoreImage()).into(holder.storeLogo);
        }

    }

    @Override
    public DealCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because the RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cat_deal, parent, false);

        return new DealCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
