/*
 * Shows FeedItem deals as rows from row_livedeal with an image, title and date, and hands taps on
 * the shop-now layout to the abstract onDealClick. onCreateViewHolder inflates the row,
 * LiveDealViewHolder finds its four views once, and onBindViewHolder fills them. A subclass
 * supplies what a tap does.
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
import com.norribex.models.FeedItem;

import java.util.ArrayList;

public abstract class LiveDealAdapter2 extends RecyclerView.Adapter<LiveDealAdapter2.LiveDealViewHolder> {

    private Context context;
    private ArrayList<FeedItem> deals;

    public LiveDealAdapter2(Context context, ArrayList<FeedItem> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public void onBindViewHolder(LiveDealViewHolder holder, final int position) {
        final FeedItem deal = deals.get(position);

        // Glide shows the placeholder drawable until the image loads, and a recycled row's new
        // request replaces the old one on that ImageView.
        com.bumptech.glide.Glide.with(context).load(deal.getImage()).placeholder(R.drawable.placeholder).into(holder.dealImage);
        holder.dealTitle.setText(deal.getTitle());
        holder.dateTime.setText(deal.getDateTime());
        holder.shopNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole FeedItem captured at bind time, and only the shop-now layout is
                // clickable here.
                onDealClick(deal);
            }
        });
    }

    @Override
    public LiveDealViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_livedeal, parent, false);
        return new LiveDealViewHolder(view);
    }

    public abstract void onDealClick(FeedItem deal);

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public class LiveDealViewHolder extends RecyclerView.ViewHolder {
        private ImageView dealImage;
        private TextView dateTime;
        private TextView dealTitle;
        private LinearLayout shopNowLayout;

        public LiveDealViewHolder(View itemView) {
            super(itemView);
            dealImage = itemView.findViewById(R.id.ivDealimage);
            dateTime = itemView.findViewById(R.id.tvdateTime);
            dealTitle = itemView.findViewById(R.id.tvdealtitle);
            shopNowLayout = itemView.findViewById(R.id.llshopnow);

        }
    }
}
