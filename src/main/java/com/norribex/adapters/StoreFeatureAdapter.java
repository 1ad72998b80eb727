/*
 * Shows featured stores in RecyclerView rows with a logo loaded by Picasso and coupon and offer
 * counts. Tapping a row opens the store detail screen for that row's slug. Binding colours each
 * count with the accent colour and appends a plain label after it.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.models.StoreItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StoreFeatureAdapter extends RecyclerView.Adapter<StoreFeatureAdapter.StoreViewHolder> {

    //Context
    private Context context;
    //Items
    private ArrayList<StoreItem> items;

    public StoreFeatureAdapter(Context context, ArrayList<StoreItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {
        final StoreItem item = items.get(position);
        // Each count is wrapped in a span that covers its whole length. For example, "8" is
        // coloured over indices 0 to 1. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended later falls
        // outside the span, so " Coupons" keeps the default text colour.
        Spannable couponTxt = new SpannableString(item.getCouponCount());
        couponTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, couponTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable offerTxt = new SpannableString(item.getOfferCount());
        offerTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, offerTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText must come before append, because append adds to whatever text is already there.
        holder.couponCount.setText(couponTxt);
        holder.couponCount.append(" Coupons");
        holder.dealCount.setText(offerTxt);
        holder.dealCount.append(" Offers");
        // Picasso loads the logo asynchronously. A new load into the same ImageView replaces the
        // earlier request, so a recycled holder ends up with this row's logo.
        Picasso.get().load(item.getLogo()).into(holder.logo);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStoreDetails(item.getSlug());
            }
        });
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_feature_stre, parent, false);
        return new StoreViewHolder(itemView);
    }

    /**
     * Puts the slug under slugKey and starts the detail screen. The cast after startActivity
     * requires an Activity context.
     */
    public void openStoreDetails(String slug) {
        Intent storeDetailsIntent = new Intent(context, StoreDetails.class);
        storeDetailsIntent.putExtra(AppConstants.slugKey, slug);
        context.startActivity(storeDetailsIntent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once at creation so that binding only updates them.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private TextView dealCount, couponCount;
        private ImageView logo;

        public StoreViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.fstoreLayout);
            logo = itemView.findViewById(R.id.storelogo);
            dealCount = itemView.findViewById(R.id.dealCount);
            couponCount = itemView.findViewById(R.id.couponCount);
        }
    }
}
