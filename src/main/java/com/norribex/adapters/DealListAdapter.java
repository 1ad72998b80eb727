/*
 * Binds DealItem records to compact deal rows and puts a banner ad at chosen positions. Taps on
 * the store logo or name go to StoreDetails, and taps on the row go to DiscussionDetail or
 * DealDetail. getItemViewType picks a type per position, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder dispatches on the holder's class rather than on the type
 * number. Every tap handler logs a select-content event through AppController before it starts the
 * next screen. It then casts the context to Activity for the slide transition, so the context must
 * be an Activity. Opening DealDetail also writes the static AppConstants.enabledFlag.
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
import com.norribex.models.DealItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because every tap handler casts it for overridePendingTransition.
     */
    private Context context;
    private ArrayList<DealItem> deals;

    public DealListAdapter(Context context, ArrayList<DealItem> deals) {
        this.context = context;
        this.deals = deals;
    }

    /**
     * The views are looked up once here so each rebind of a recycled row only sets values and
     * never searches the layout again.
     */
    public class DealListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout expireLayout;
        private TextView storeName;
        public ImageView      sponsorIcon;
        private LinearLayout dealRootRow;
        public TextView       postedTime;
        public ImageView      catImage;
        public TextView       newPrice;
        public TextView       oldPrice;
        public TextView       dealTitle;
        public ImageView      dealImage;

        public DealListViewHolder(View view) {
            super(view);
            expireLayout = view.findViewById(R.id.expireLayout);
            storeName = view.findViewById(R.id.storename);
            sponsorIcon = view.findViewById(R.id.sponsorIcon);
            dealRootRow = view.findViewById(R.id.dealRootRow);
            postedTime = view.findViewById(R.id.postedTime);
            catImage = view.findViewById(R.id.catImage);
            newPrice = view.findViewById(R.id.newprice);
            oldPrice = view.findViewById(R.id.oldprice);
            dealTitle = view.findViewById(R.id.dealtitle);
            dealImage = view.findViewById(R.id.dealImage);
        }
    }

    public class DealListAdViewHolder extends RecyclerView.ViewHolder {

        private AdView adView;

        public DealListAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
        }
    }

    /**
     * The native ad is built with the fb_ads string resource as its placement and starts loading
     * as soon as the holder is constructed. Every newly created holder of this type therefore
     * triggers its own load, while rebinding an existing one does not.
     */
    public class DealListFbAdViewHolder extends RecyclerView.ViewHolder {

        private com.facebook.ads.NativeAd nativeAd;
        private LinearLayout adContainer;

        public DealListFbAdViewHolder(View view) {
            super(view);
            nativeAd = new com.facebook.ads.NativeAd(context, context.getString(R.string.fb_ads));
            adContainer = view.findViewById(R.id.native_ad_container);
            nativeAd.loadAd();
        }
    }

    // view types: 1 deal row, 4 Facebook ad, 2 banner ad
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than 1, 4 or 2 leaves this null, and the null is returned as is.
        RecyclerView.ViewHolder recordHolder;
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_small_layout, parent, false);
            recordHolder = new DealListViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_smallfbads, parent, false);
            recordHolder = new DealListFbAdViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_smalladview, parent, false);
            recordHolder = new DealListAdViewHolder(view);
        } else {
            recordHolder = null;
        }

        return recordHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new AdRequest is built and loaded on every bind, so a recycled banner row that scrolls
        // back into view requests a fresh ad.
        if (holder instanceof DealListAdViewHolder) {
            final DealListAdViewHolder adHolder = (DealListAdViewHolder) holder;
            final AdRequest adRequest =
                    new AdRequest.Builder().build();
            adHolder.adView.loadAd(adRequest);
        } else if (holder instanceof DealListFbAdViewHolder) {
            // No data is bound here. The ad load for this holder already started in its
            // constructor.
            DealListFbAdViewHolder holders = (DealListFbAdViewHolder) holder;
        } else if (holder instanceof DealListViewHolder) {

            //ON BINDING DATA TO CELL//

            final DealItem deal = deals.get(position);
            // The deal is taken at the raw adapter position, so list index and row position are
            // the same number, including at positions that getItemViewType gives to banners.
            DealListViewHolder viewHolder = (DealListViewHolder) holder;

            viewHolder.postedTime.setText(" " + deal.getPostedTime());
            viewHolder.newPrice.setText(context.getString(R.string.Rs) + " " + deal.getNewPrice());
            viewHolder.oldPrice.setText(context.getString(R.string.Rs) + " " + deal.getOldPrice());
            // OR-ing keeps the view's existing paint flags and adds strike-through. Setting it on
            // every bind keeps recycled rows consistent.
            viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.dealTitle.setText(deal.getTitle());

            Picasso.get()
                    .load(deal.getDealImage())
                    .placeholder(R.drawable.dealdefault)
                    .into(viewHolder.dealImage);

            // A store image URL containing "store-default" shows the store name as text instead of
            // a logo. Both branches set the visibility of both views because recycled holders keep
            // whatever the previous row left.
            if (deal.getStoreImage().contains("store-default")) {
                viewHolder.catImage.setVisibility(View.GONE);
                viewHolder.storeName.setVisibility(View.VISIBLE);
                viewHolder.storeName.setText(deal.getStoreName());
            } else {
                viewHolder.storeName.setVisibility(View.GONE);
                viewHolder.catImage.setVisibility(View.VISIBLE);
                Picasso.get().load(deal.getStoreImage()).into(viewHolder.catImage);
            }


            // Status "1" hides the expired strip, tints the row with grad_top and shows the
            // sponsored badge. Status "2" shows the expired strip on a transparent row with the
            // expired badge. Anything else resets all three. INVISIBLE keeps the badge's space in
            // the layout.
            if (deal.getDealStatus().equalsIgnoreCase("1")) {

                viewHolder.expireLayout.setVisibility(View.GONE);
                viewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.grad_top));
                viewHolder.sponsorIcon.setVisibility(View.VISIBLE);
                viewHolder.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_right);

            } else if (deal.getDealStatus().equalsIgnoreCase("2")) {

                viewHolder.expireLayout.setVisibility(View.VISIBLE);
                viewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                viewHolder.sponsorIcon.setVisibility(View.VISIBLE);
                viewHolder.sponsorIcon.setImageResource(R.mipmap.expired_left);

            } else {
                viewHolder.expireLayout.setVisibility(View.GONE);
                viewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                viewHolder.sponsorIcon.setVisibility(View.INVISIBLE);
            }

            // The logo and the name text lead to the same StoreDetails screen, and the store name
            // itself is passed as the slug.
            viewHolder.catImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance()
                            .logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealListAdapter.this.context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });

            viewHolder.storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance()
                            .logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealListAdapter.this.context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });

            // The fonts are applied on every bind, so every row uses these typefaces whichever
            // layout state it had before.
            AppUtils.setFont(context, context.getString(R.string.robotoregular), viewHolder.oldPrice);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), viewHolder.postedTime);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), viewHolder.dealTitle);
            AppUtils.setFont(context, context.getString(R.string.robotomedium), viewHolder.newPrice);

            viewHolder.dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent;
                    // A new price of "-1" opens DiscussionDetail with only the deal id and type
                    // "1". Any other price opens DealDetail, which gets every display field along
                    // with the id and type.
                    if (deal.getNewPrice().equalsIgnoreCase("-1")) {

                        AppController.getInstance()
                                .logSelectContent(
                                        "Deals",
                                        "Click Event",
                                        "Deal - Discussion Details");

                        intent = new Intent(context, DiscussionDetail.class);
                        intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                        intent.putExtra(AppConstants.dealTypeKey, "1");

                    } else {

                        AppController.getInstance()
                                .logSelectContent(
                                        "Deals",
                                        "Click Event",
                                        "Deal - DealDetail");

                        intent = new Intent(context, DealDetail.class);
                        intent.putExtra(AppConstants.dealTitleKey, deal.getTitle());
                        intent.putExtra(AppConstants.dealNewPriceKey, deal.getNewPrice());
                        intent.putExtra(AppConstants.dealOldPriceKey, deal.getOldPrice());
                        intent.putExtra(AppConstants.dealImageKey, deal.getDealImage());
                        intent.putExtra(AppConstants.postedByKey, deal.getPostedBy());
                        intent.putExtra(AppConstants.postedTimeKey, deal.getPostedTime());
                        intent.putExtra(AppConstants.userImageKey, deal.getUserImage());
                        intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                        intent.putExtra(AppConstants.dealTypeKey, "1");
                        AppConstants.enabledFlag = "6";  //SHOWN FROM SAVED DEALS
                    }

                    // Both branches leave a fully built intent here, so the launch and transition
                    // code is shared.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }
    }

    // every sixth position after the first shows a banner ad
    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first because 0 % 6 is 0 and would otherwise be a banner. Position
        // 6 returns 2 and position 7 returns 1.
        if (position == 0) {
            return 1;
        }
        if (position % 6 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Banner positions are counted within this size, not added to it. For example, 13 deals
        // give 13 positions, and positions 6 and 12 show banners.
        return deals.size();
    }
}
