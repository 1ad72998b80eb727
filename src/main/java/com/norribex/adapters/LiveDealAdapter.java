/*
 * Abstract adapter that shows coupon items as live-deal rows with a deal image, title, old and new
 * prices, a pulsing marker and a store logo or name. A subclass supplies onDealClick, which
 * receives the item's id when a row is tapped. Each bind loads images through Picasso, starts the
 * pulsing animation and shows either the store logo or the store name, depending on the store
 * image URL.
 */
package com.norribex.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.CouponItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public abstract class LiveDealAdapter extends RecyclerView.Adapter<LiveDealAdapter.LiveDealViewHolder> {
    private Context context;
    private ArrayList<CouponItem> items;

    public class LiveDealViewHolder extends RecyclerView.ViewHolder {
        private ImageView catImageView;
        private ImageView dealImageView;
        private TextView newPriceView;
        private TextView oldPriceView;
        private PulsatorLayout pulsatorLayout;
        private TextView storeNameView;
        private TextView titleView;
        private CoordinatorLayout rootLayout;
        private TextView priceView;

        public LiveDealViewHolder(View itemView) {
            super(itemView);
            this.pulsatorLayout = itemView.findViewById(R.id.pulsato1r);
            this.rootLayout = itemView.findViewById(R.id.rootStoreView);
            this.titleView = itemView.findViewById(R.id.title);
            this.priceView = itemView.findViewById(R.id.newPrice);
            this.dealImageView = itemView.findViewById(R.id.dealimage);
            this.oldPriceView = itemView.findViewById(R.id.oldprice);
            this.newPriceView = itemView.findViewById(R.id.newprice);
            this.catImageView = itemView.findViewById(R.id.catImage);
            this.storeNameView = itemView.findViewById(R.id.storename);
        }
    }

    /**
     * Called from a row tap with the item id as slug and an empty string for isCoupon.
     */
    public abstract void onDealClick(String slug, String isCoupon);

    /**
     * Only the context and list are kept; the list is held by reference.
     */
    public LiveDealAdapter(Context context, ArrayList<CouponItem> items, int viewType) {
        this.items = items;
        this.context = context;
    }

    public LiveDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_deal_layout, parent, false);
        return new LiveDealViewHolder(v);
    }

    public void onBindViewHolder(LiveDealViewHolder holder, int position) {
        final CouponItem item = this.items.get(position);
        // dealdefault shows both while loading and if the load fails.
        Picasso.get().load(item.getImageUrl()).placeholder(R.drawable.dealdefault).error(R.drawable.dealdefault).into(holder.dealImageView);
        holder.priceView.setText(item.getPriceText());
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.titleView.setText(Html.fromHtml(item.getTitle()));
        // Started on every bind, so each visible row keeps its marker pulsing.
        holder.pulsatorLayout.start();
        // Strike through the old price
        holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Unlike DealsAdapter, no space is put between the Rs string and the price, so "999" shows
        // directly after the prefix.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.context.getString(R.string.Rs));
        stringBuilder.append(item.getOldPrice());
        holder.oldPriceView.setText(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append(this.context.getString(R.string.Rs));
        stringBuilder.append(item.getNewPrice());
        holder.newPriceView.setText(stringBuilder.toString());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The empty string is the isCoupon value for every row.
                LiveDealAdapter.this.onDealClick(item.getId(), "");
            }
        });
        // This load runs before the store-default check, so it also targets the image view that
        // the branch below hides.
        Picasso.get().load(item.getStoreImage()).into(holder.catImageView);
        // Without a store logo the store name is shown as text instead
        if (item.getStoreImage().contains("store-default")) {
            holder.catImageView.setVisibility(View.GONE);
            holder.storeNameView.setVisibility(View.VISIBLE);
            holder.storeNameView.setText(item.getStoreName());
            // The early return skips the logo branch; both branches set both visibilities, so
            // recycled rows are reset.
            return;
        }
        holder.storeNameView.setVisibility(View.GONE);
        holder.catImageView.setVisibility(View.VISIBLE);
        Picasso.get().load(item.getStoreImage()).into(holder.catImageView);
    }

    public int getItemCount() {
        return this.items.size();
    }
}
