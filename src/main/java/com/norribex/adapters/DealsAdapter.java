/*
 * Binds a list of Deal objects to RecyclerView rows, with a second row type that holds a native
 * ad. The constructor starts the Mobile Ads SDK, onCreateViewHolder inflates a layout chosen by
 * view type, and onBindViewHolder fills a deal row's prices, images, badge and background. The
 * same bind step attaches click listeners that open the store screen, a discussion or the deal
 * detail screen. Before opening the deal detail, the row click reads the shared
 * AppConstants.dealListSource and writes AppConstants.enabledFlag, so state in AppConstants links
 * this adapter to the screen it opens. The context must be an Activity, because every listener
 * casts it to call overridePendingTransition.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Deals.DealDetail;
import com.norribex.Deals.DiscussionDetail;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Deal;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for string and colour resources, fonts and starting activities, and cast to Activity in
     * the click listeners.
     */
    private Context context;
    /**
     * Held by reference as passed in, so the row count and contents follow the caller's list.
     */
    private ArrayList<Deal> items;

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The ad is built when the holder is created, using the placement id from the fb_ads
         * string resource; the field initialiser reads the outer adapter's context, which the
         * adapter constructor set first.
         */
        private com.facebook.ads.NativeAd adView = new com.facebook.ads.NativeAd(DealsAdapter.this.context, DealsAdapter.this.context.getString(R.string.fb_ads));
        private LinearLayout adContainer;

        public AdViewHolder(View view) {
            super(view);
            this.adContainer = view.findViewById(R.id.native_ad_container);
            // The ad starts loading once, when the holder is created, not on each bind.
            this.adView.loadAd();
        }
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {
        public ImageView catImage;
        public ImageView dealImage;
        public TextView dealTitle;
        private LinearLayout dealsLayout;
        private LinearLayout llExpiredDeal;
        public TextView newPrice;
        public TextView oldPrice;
        public TextView postedTime;
        private TextView storename;
        public ImageView sponsorIcon;

        public DealViewHolder(View view) {
            super(view);
            this.llExpiredDeal = view.findViewById(R.id.expireLayout);
            this.storename = view.findViewById(R.id.storename);
            this.sponsorIcon = view.findViewById(R.id.sponsorIcon);
            this.dealsLayout = view.findViewById(R.id.dealRootRow);
            this.postedTime = view.findViewById(R.id.postedTime);
            this.catImage = view.findViewById(R.id.catImage);
            this.newPrice = view.findViewById(R.id.newprice);
            this.oldPrice = view.findViewById(R.id.oldprice);
            this.dealTitle = view.findViewById(R.id.dealtitle);
            this.dealImage = view.findViewById(R.id.dealImage);
        }
    }

    public DealsAdapter(Context context, ArrayList<Deal> items) {
        this.items = items;
        this.context = context;
        // Runs on every adapter construction; the completion callback does nothing, so binding
        // does not wait for initialisation to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Every position reports type 1, which onCreateViewHolder maps to the deal row layout; type 4
     * maps to the ad row.
     */
    public int getItemViewType(int position) {
        return 1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new DealViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_small_layout, parent, false));
        }
        if (viewType == 4) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_smallfbads, parent, false));
        }
        // Any view type other than 1 or 4 yields null.
        return null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).adView.setAdListener(new com.facebook.ads.AdListener() {
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                }

                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }

                public void onAdClicked(com.facebook.ads.Ad ad) {
                }
            });
        } else if (holder instanceof DealViewHolder) {
            // Position indexes items directly, which matches getItemCount returning items.size().
            final Deal deal = this.items.get(position);
            DealViewHolder dealHolder = (DealViewHolder) holder;
            // The posted time gets one leading space; for a posted time of "2h" the view shows "
            // 2h".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" ");
            stringBuilder.append(deal.getPostedTime());
            dealHolder.postedTime.setText(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            // Each price reads as the Rs string, a space, then the raw price text, so "499" shows
            // as that prefix followed by " 499".
            stringBuilder.append(this.context.getString(R.string.Rs));
            stringBuilder.append(" ");
            stringBuilder.append(deal.getNewPrice());
            dealHolder.newPrice.setText(stringBuilder.toString());
            stringBuilder = new StringBuilder();
            stringBuilder.append(this.context.getString(R.string.Rs));
            stringBuilder.append(" ");
            stringBuilder.append(deal.getOldPrice());
            dealHolder.oldPrice.setText(stringBuilder.toString());
            // OR-ing the flag keeps the view's other paint flags, and setting it on each bind
            // keeps every recycled row struck through.
            TextView textView = dealHolder.oldPrice;
            // Strike through the old price
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            dealHolder.dealTitle.setText(deal.getTitle());
            // The dealdefault drawable shows while the image loads.
            Picasso.get().load(deal.getDealImage()).placeholder(R.drawable.dealdefault).into(dealHolder.dealImage);
            // Without a store logo the store name is shown as text instead
            if (deal.getStoreImage().contains("store-default")) {
                dealHolder.catImage.setVisibility(View.GONE);
                dealHolder.storename.setVisibility(View.VISIBLE);
                dealHolder.storename.setText(deal.getStoreName());
            } else {
                dealHolder.storename.setVisibility(View.GONE);
                dealHolder.catImage.setVisibility(View.VISIBLE);
                // A store image that is not "store-default" but is empty gets no load.
                if (!deal.getStoreImage().equalsIgnoreCase("")) {
                    Picasso.get().load(deal.getStoreImage()).into(dealHolder.catImage);
                } else {
                    // Cancelling any pending load into this recycled view stops an earlier deal's
                    // logo from arriving late, and the image is cleared.
                    Picasso.get().cancelRequest(dealHolder.catImage);
                    dealHolder.catImage.setImageDrawable(null);
                }
            }
            // Cashback deals first, then sponsored ("1") and expired ("2") ones
            if (deal.getCashback().equalsIgnoreCase("1")) {
                dealHolder.llExpiredDeal.setVisibility(View.GONE);
                // Cashback takes precedence over status: a deal with cashback "1" and status "2"
                // shows the cashback icon and no expired banner.
                dealHolder.dealsLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorslot));
                dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                dealHolder.sponsorIcon.setImageResource(R.drawable.cashback_right);
            } else {
                if (deal.getDealStatus().equalsIgnoreCase("1")) {
                    dealHolder.llExpiredDeal.setVisibility(View.GONE);
                    dealHolder.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_right);
                    // Each branch sets the banner, background and icon visibility, so no earlier
                    // row's state survives recycling.
                    dealHolder.dealsLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grad_top));
                    dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                } else {
                    if (deal.getDealStatus().equalsIgnoreCase("2")) {
                        dealHolder.llExpiredDeal.setVisibility(View.VISIBLE);
                        dealHolder.dealsLayout.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
                        dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                        dealHolder.sponsorIcon.setImageResource(R.mipmap.expired_left);
                    } else {
                        // Plain deals reset the expired banner, background and icon. Otherwise a
                        // recycled row would keep the previous deal's badge or colour. The icon is
                        // INVISIBLE, not GONE, so its space stays.
                        dealHolder.llExpiredDeal.setVisibility(View.GONE);
                        dealHolder.dealsLayout.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
                        dealHolder.sponsorIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The logo and the name text open the same store screen; the branch above leaves only
            // one of them visible per row.
            dealHolder.catImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealsAdapter.this.context, StoreDetails.class);
                    // The store name, not an id, is passed as the store slug.
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    DealsAdapter.this.context.startActivity(intent);
                    ((Activity) DealsAdapter.this.context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            dealHolder.storename.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealsAdapter.this.context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    DealsAdapter.this.context.startActivity(intent);
                    ((Activity) DealsAdapter.this.context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            // Fonts are applied on every bind; the new price uses the medium weight and the other
            // three texts the regular one.
            Context context = this.context;
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.oldPrice);
            context = this.context;
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.postedTime);
            context = this.context;
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.dealTitle);
            context = this.context;
            AppUtils.setFont(context, context.getString(R.string.robotomedium), dealHolder.newPrice);
            dealHolder.dealsLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent;
                    // A price of "-1" marks a discussion rather than a deal
                    if (deal.getNewPrice().equalsIgnoreCase("-1")) {
                        AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Discussion Details");
                        intent = new Intent(DealsAdapter.this.context, DiscussionDetail.class);
                    } else {
                        // These are independent checks on dealListSource, matched ignoring case;
                        // "Trending" sets the flag to "3", and a source matching none leaves
                        // enabledFlag at its previous value.
                        if (AppConstants.dealListSource.equalsIgnoreCase("saved")) {
                            AppConstants.enabledFlag = "6";
                        }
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
                        AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - DealDetail");
                        // The deal detail screen gets the listing fields as extras, in addition to
                        // the id and type added below.
                        intent = new Intent(DealsAdapter.this.context, DealDetail.class);
                        intent.putExtra(AppConstants.dealTitleKey, deal.getTitle());
                        intent.putExtra(AppConstants.dealNewPriceKey, deal.getNewPrice());
                        intent.putExtra(AppConstants.dealOldPriceKey, deal.getOldPrice());
                        intent.putExtra(AppConstants.dealImageKey, deal.getDealImage());
                        intent.putExtra(AppConstants.postedByKey, deal.getPostedBy());
                        intent.putExtra(AppConstants.postedTimeKey, deal.getPostedTime());
                        intent.putExtra(AppConstants.userImageKey, deal.getUserImage());
                    }
                    // Both branches pass the deal id under dealSlugKey and a deal type of "1".
                    intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                    intent.putExtra(AppConstants.dealTypeKey, "1");
                    DealsAdapter.this.context.startActivity(intent);
                    ((Activity) DealsAdapter.this.context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }
    }
}
