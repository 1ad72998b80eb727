/*
 * Binds CouponItem records into cashback deal rows that show the deal image, an HTML title, the
 * cashback amount, a struck-through old price, the new price and a store logo or name. The class
 * is abstract: a tap on a row calls openDeal, which a subclass supplies, with the coupon id and an
 * empty second argument.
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

public abstract class DealCashbackAdapter extends RecyclerView.Adapter<DealCashbackAdapter.DealCashbackViewHolder> {
    private Context context;
    private ArrayList<CouponItem> deals;

    public DealCashbackAdapter(Context context, ArrayList<CouponItem> deals, int historyFlag) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public DealCashbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_deal_cashback, parent, false);

        return new DealCashbackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DealCashbackViewHolder holder, int position) {
        final CouponItem coupon = deals.get(position);

        // dealdefault is shown while the image loads and also when the load fails.
        Picasso.get().load(coupon.getImageUrl())
                .placeholder(R.drawable.dealdefault)
                .error(R.drawable.dealdefault).into(holder.dealImage);
        // The title is parsed as HTML, so markup and entities in it are rendered rather than shown
        // as raw text.
        holder.title.setText(Html.fromHtml(coupon.getTitle()));
        // The offer text is the currency string, a space, the amount, then " Cashback". For
        // example, an amount of 50 reads as the currency string followed by " 50 Cashback".
        holder.offer.setText(context.getString(R.string.Rs) + " " + coupon.getCashbackAmount() + " Cashback");
        holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPrice.setText(context.getString(R.string.Rs) + coupon.getOldPrice());
        holder.newPrice.setText(context.getString(R.string.Rs) + coupon.getNewPrice());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeal(coupon.getId(), "");
            }
        });

        Picasso.get().load(coupon.getStoreImage()).into(holder.storeImage);
        // A store image URL containing "store-default" means there is no logo, so the store name
        // is shown in its place.
        if (coupon.getStoreImage().contains("store-default")) {
            holder.storeImage.setVisibility(View.GONE);
            holder.storeName.setVisibility(View.VISIBLE);
            holder.storeName.setText(coupon.getStoreName());
        } else {
            holder.storeName.setVisibility(View.GONE);
            holder.storeImage.setVisibility(View.VISIBLE);
            Picasso.get().load(coupon.getStoreImage()).into(holder.storeImage);
        }
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public class DealCashbackViewHolder extends RecyclerView.ViewHolder {
        private TextView title, oldPrice, newPrice, offer, storeName;
        private ImageView dealImage, storeImage;
        private CoordinatorLayout rootView;

        public DealCashbackViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootStoreView);
            title = view.findViewById(R.id.title);
            dealImage = view.findViewById(R.id.dealimage);
            oldPrice = view.findViewById(R.id.oldprice);
            offer = view.findViewById(R.id.offer);
            newPrice = view.findViewById(R.id.newprice);
            storeImage = view.findViewById(R.id.catImage);
            storeName = view.findViewById(R.id.storename);
        }
    }

    /**
     * Subclass hook for row taps. From this adapter it receives the coupon id and an empty string.
     */
    public abstract void openDeal(String dealId, String isDeal);
}
