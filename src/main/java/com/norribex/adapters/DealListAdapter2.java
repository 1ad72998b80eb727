/*
 * Lists Deal objects as rows inflated from deal_new_row and opens DealDetail when a row is tapped.
 * getItemViewType returns 1 for every position, so onCreateViewHolder builds a DealViewHolder for
 * each row, and the AdViewHolder branch handles view type 4. Binding sets the title and image,
 * highlights deals whose cashback field is "1", hides the price, poster, time and category views,
 * and installs a click listener. The listener writes AppConstants.enabledFlag from
 * AppConstants.dealListSource, logs the click through AppController, and starts DealDetail with
 * the deal's fields as extras.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Deals.DealDetail;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Deal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, and getItemCount and onBindViewHolder read it live, so changes need an
     * adapter notification.
     */
    private ArrayList<Deal> deals;
    /**
     * Must be an Activity, because the row click casts it to start the slide transition;
     * AdViewHolder also reads it whenever an ad holder is created.
     */
    private Context context;

    public DealListAdapter2(Context context, ArrayList<Deal> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_new_row, parent, false);
            return new DealViewHolder(view1);
        } else if (viewType == 4) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_smallfbads, parent, false);
            return new AdViewHolder(view1);
        }
        // Returned for any view type other than 1 and 4.
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets type 1, so this adapter builds no row as an AdViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AdViewHolder) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
        } else if (holder instanceof DealViewHolder) {

            // Final so the click listener below can capture this row's deal.
            final Deal dealObj = deals.get(position);

            DealViewHolder deal = (DealViewHolder) holder;
            // set deal title
            deal.title.setText(dealObj.getTitle());
            // Load image using picasso
            Picasso.get().load(dealObj.getDealImage()).placeholder(R.drawable.dealdefault).into(deal.dealImage);

            // Highlight the deal when it is sponsored ("1")
            if (dealObj.getCashback().equalsIgnoreCase("1")) {
                //Set background if deal is sponsored
                deal.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.colorslot));
                //Set sponser icon if deal is sponsored
                deal.sponsorIcon.setVisibility(View.VISIBLE);
                deal.sponsorIcon.setImageResource(R.drawable.cashback_left);
            } else {
                // The else branch resets background and icon because a recycled holder keeps the
                // sponsored look of its last row. INVISIBLE keeps the icon's space so the row
                // layout does not shift.
                deal.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                deal.sponsorIcon.setVisibility(View.INVISIBLE);
            }

            AppUtils.setFont(context, context.getString(R.string.robotoregular), deal.oldPrice);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), deal.postedTime);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), deal.postedBy);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), deal.title);
            AppUtils.setFont(context, context.getString(R.string.robotomedium), deal.newPrice);


            // Hidden on every bind, after their fonts are set, so of the views bound here only
            // title, image and sponsor icon show. GONE also drops their space.
            deal.newPrice.setVisibility(View.GONE);
            deal.postedBy.setVisibility(View.GONE);
            deal.postedTime.setVisibility(View.GONE);
            deal.oldPrice.setVisibility(View.GONE);
            deal.categoryImage.setVisibility(View.GONE);
            // Set click listener on deal row
            deal.dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set the enabled flag from the current deal list
                    if (AppConstants.dealListSource.equalsIgnoreCase("saved")) {
                        // dealListSource names the current list. Matching ignores case, and a null
                        // dealListSource throws. A name not listed here leaves enabledFlag at
                        // whatever an earlier click set.
                        AppConstants.enabledFlag = "6";
                    }
                    // The checks do not stop at a match, but the names all differ, so at most one
                    // sets the flag; for example "Trending" sets "3".
                    if (AppConstants.dealListSource.equalsIgnoreCase("trending")) {
                        AppConstants.enabledFlag = "3";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("newdeals")) {
                        AppConstants.enabledFlag = "7";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("search")) {
                        AppConstants.enabledFlag = "9";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("profiledeals")) {
                        AppConstants.enabledFlag = "8";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("branddeals")) {
                        AppConstants.enabledFlag = "10";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("catdeals")) {
                        AppConstants.enabledFlag = "4";
                    }
                    if (AppConstants.dealListSource.equalsIgnoreCase("storedeals")) {
                        AppConstants.enabledFlag = "5";
                    }
                    // Logging runs before the activity starts, once per tap.
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - DealDetail");
                    // Deal fields travel to DealDetail by key. This adapter always puts "1" under
                    // dealTypeKey.
                    Intent intent = new Intent(context, DealDetail.class);
                    // Each extra pairs the key with the getter on its line, and DealDetail has to
                    // read the same keys to get these values.
                    intent.putExtra(AppConstants.dealTitleKey, dealObj.getTitle());
                    intent.putExtra(AppConstants.dealNewPriceKey, dealObj.getStoreName());
                    intent.putExtra(AppConstants.dealOldPriceKey, dealObj.getUserImage());
                    intent.putExtra(AppConstants.dealImageKey, dealObj.getDealImage());
                    intent.putExtra(AppConstants.postedByKey, dealObj.getNewPrice());
                    intent.putExtra(AppConstants.postedTimeKey, dealObj.getOldPrice());
                    intent.putExtra(AppConstants.userImageKey, dealObj.getPostedBy());
                    intent.putExtra(AppConstants.dealSlugKey, dealObj.getDealId());
                    intent.putExtra(AppConstants.dealTypeKey, "1");
                    // The cast on the next line needs context to be an Activity, else it throws
                    // ClassCastException after the activity has already been started.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }

    }

    /**
     * Finds every row view once per inflated row, whether or not onBindViewHolder touches it.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {
        public ImageView dealImage; // Deal image
        public TextView title; // Deal title
        public ImageView categoryImage;
        public TextView oldPrice; // Deal old price
        public TextView newPrice; // Deal new price
        public ImageView sponsorIcon; // Show sponsor icon to sponsored deals
        public ImageView userImage; // Image of the user who posted this deal
        public TextView postedBy; // Deal posted by user
        public TextView postedTime; // Deal Posted time
        public ImageView shareIcon; // Use to share the deal
        private LinearLayout dealRootRow; // Use to get the deal root row
        private TextView storeName;
        private LinearLayout expireLayout;

        public DealViewHolder(View itemView) {
            super(itemView);
            expireLayout = itemView.findViewById(R.id.expireLayout);
            storeName = itemView.findViewById(R.id.storename);
            shareIcon = itemView.findViewById(R.id.shareDeal);
            sponsorIcon = itemView.findViewById(R.id.sponsorIcon);
            userImage = itemView.findViewById(R.id.userimage);
            dealRootRow = itemView.findViewById(R.id.dealRootRow);
            postedTime = itemView.findViewById(R.id.postedTime);
            postedBy = itemView.findViewById(R.id.postedby);
            categoryImage = itemView.findViewById(R.id.catImage);
            newPrice = itemView.findViewById(R.id.newPrice);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            title = itemView.findViewById(R.id.title);
            dealImage = itemView.findViewById(R.id.dealImage);

        }
    }


    /**
     * Holds a native ad built from the outer adapter's context with the fb_ads string as its
     * placement.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adContainer;

        /**
         * Field initializers run before the constructor body, so adView already exists when loadAd
         * is called; it is built once per holder, not per bind.
         */
        private com.facebook.ads.NativeAd adView = new com.facebook.ads.NativeAd(context, context.getString(R.string.fb_ads));

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.native_ad_container);
            {
                // Starts the ad request as soon as the holder is created, before any bind.
                adView.loadAd();
            }
        }
    }


}
