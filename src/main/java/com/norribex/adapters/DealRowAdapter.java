/*
 * Binds Deal records to full deal rows showing the poster, prices, deal and store images, a share
 * button and status badges. Taps go to an image dialog, a public profile, StoreDetails,
 * DiscussionDetail or DealDetail. getItemViewType always returns 1, so every position is a deal
 * row built from deals.get(position). Before it opens DealDetail, the row tap reads the static
 * AppConstants.dealListSource and writes a matching code into AppConstants.enabledFlag. That
 * source therefore has to hold a non-null value before any row is tapped. The tap handlers cast
 * the context to Activity for the slide transition, so the context must be an Activity.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import com.norribex.AppController;
import com.norribex.Deals.DealDetail;
import com.norribex.Deals.DiscussionDetail;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Deal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity. The image dialog and every navigation handler cast it.
     */
    private Context context;
    /**
     * Kept by reference. getItemCount and the bind code read it directly, so its order defines the
     * row order.
     */
    private ArrayList<Deal> deals;

    public DealRowAdapter(Context context, ArrayList<Deal> deals) {
        this.context = context;
        this.deals = deals;
    }

    public class DealRowViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout expireLayout;
        private TextView storeName;
        public ImageView shareButton, userImage;
        public ImageView      sponsorIcon;
        private LinearLayout dealRootRow;
        public TextView       postedTime;
        public TextView       postedBy;
        public ImageView      catImage;
        public TextView       newPrice;
        public TextView       oldPrice;
        public TextView       title;
        public ImageView      dealImage;

        public DealRowViewHolder(View view) {
            super(view);
            expireLayout = view.findViewById(R.id.expireLayout);
            storeName = view.findViewById(R.id.storename);
            shareButton = view.findViewById(R.id.shareDeal);
            sponsorIcon = view.findViewById(R.id.sponsorIcon);
            userImage = view.findViewById(R.id.userimage);
            dealRootRow = view.findViewById(R.id.dealRootRow);
            postedTime = view.findViewById(R.id.postedTime);
            postedBy = view.findViewById(R.id.postedby);
            catImage = view.findViewById(R.id.catImage);
            newPrice = view.findViewById(R.id.newPrice);
            oldPrice = view.findViewById(R.id.oldPrice);
            title = view.findViewById(R.id.title);
            dealImage = view.findViewById(R.id.dealImage);
        }
    }

    /**
     * Builds a native ad from the fb_ads string resource and starts loading it as soon as the
     * holder is constructed, so each created holder issues one load.
     */
    public class DealRowFbAdViewHolder extends RecyclerView.ViewHolder {

        private com.facebook.ads.NativeAd nativeAd;
        private LinearLayout adContainer;

        public DealRowFbAdViewHolder(View view) {
            super(view);
            nativeAd = new com.facebook.ads.NativeAd(context, context.getString(R.string.fb_ads));
            adContainer = view.findViewById(R.id.native_ad_container);
            nativeAd.loadAd();
        }
    }

    // view types: 1 deal row, 4 Facebook ad
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 4 get a holder. Any other value returns null.
        RecyclerView.ViewHolder recordHolder;
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_new_row, parent, false);
            recordHolder = new DealRowViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_smallfbads, parent, false);
            recordHolder = new DealRowFbAdViewHolder(view);
        } else {
            recordHolder = null;
        }

        return recordHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound for the native ad holder. Its loading began in the constructor.
        if (holder instanceof DealRowFbAdViewHolder) {
            DealRowFbAdViewHolder holders = (DealRowFbAdViewHolder) holder;
        } else if (holder instanceof DealRowViewHolder) {

            //ON BINDING DATA TO CELL//

            final Deal deal = deals.get(position);
            DealRowViewHolder row = (DealRowViewHolder) holder;

            // The posted_by label is colored with col_000000 over its whole length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the name appended after it outside the span, so only
            // the label takes that color.
            Spannable word = new SpannableString(context.getString(R.string.posted_by));
            word.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.col_000000)), 0,
                    word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            row.postedBy.setText(word);
            row.postedBy.append(" " + deal.getPostedBy());
            row.postedTime.setText(" " + deal.getPostedTime());

            // A price of "-1" hides that price view. For example, new "-1" with old "999" shows
            // only the struck-out old price. The text is still set below even when the view is
            // hidden.
            if (deal.getNewPrice().equalsIgnoreCase("-1")) {
                row.newPrice.setVisibility(View.GONE);
            } else {
                row.newPrice.setVisibility(View.VISIBLE);
            }

            if (deal.getOldPrice().equalsIgnoreCase("-1")) {
                row.oldPrice.setVisibility(View.GONE);
            } else {
                row.oldPrice.setVisibility(View.VISIBLE);
            }

            // Unlike DealListAdapter, no space goes between the Rs string and the amount.
            row.newPrice.setText(context.getString(R.string.Rs) + deal.getNewPrice());
            row.oldPrice.setText(context.getString(R.string.Rs) + deal.getOldPrice());
            // Adds strike-through on top of the existing paint flags, and does so on every bind so
            // recycled rows stay consistent.
            row.oldPrice.setPaintFlags(row.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            row.title.setText(deal.getTitle());

            Picasso.get()
                    .load(deal.getDealImage())
                    .placeholder(R.drawable.dealdefault)
                    .into(row.dealImage);

            // A "store-default" URL shows the store name as text. Otherwise the logo is shown. For
            // an empty URL, cancelRequest stops any load still pending from this recycled view's
            // previous row from landing later, and the drawable is cleared so the old logo does
            // not linger.
            if (deal.getStoreImage().contains("store-default")) {
                row.catImage.setVisibility(View.GONE);
                row.storeName.setVisibility(View.VISIBLE);
                row.storeName.setText(deal.getStoreName());
            } else {
                row.storeName.setVisibility(View.GONE);
                row.catImage.setVisibility(View.VISIBLE);
                if (!deal.getStoreImage().isEmpty()) {
                    Picasso.get().load(deal.getStoreImage()).into(row.catImage);
                } else {
                    Picasso.get().cancelRequest(row.catImage);
                    row.catImage.setImageDrawable(null);
                }
            }

            // Only a hot flag of "1" shows the share button. INVISIBLE keeps its space so the row
            // layout does not shift.
            if (deal.isHot().equalsIgnoreCase("1")) {
                row.shareButton.setVisibility(View.VISIBLE);
            } else {
                row.shareButton.setVisibility(View.INVISIBLE);
            }

            // Cashback is checked before deal status, so a deal with cashback "1" and status "2"
            // shows the cashback badge and no expired strip. Each branch sets the strip, the badge
            // and the background, so a recycled row never keeps a previous row's status look.
            if (deal.getCashback().equalsIgnoreCase("1")) {
                row.expireLayout.setVisibility(View.GONE);
                row.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.colorslot));
                row.sponsorIcon.setVisibility(View.VISIBLE);
                row.sponsorIcon.setImageResource(R.drawable.cashback_left);
            } else if (deal.getDealStatus().equalsIgnoreCase("1")) {
                row.expireLayout.setVisibility(View.GONE);
                row.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_left);
                row.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.grad_top));
                row.sponsorIcon.setVisibility(View.VISIBLE);
            } else if (deal.getDealStatus().equalsIgnoreCase("2")) {
                row.expireLayout.setVisibility(View.VISIBLE);
                row.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                row.sponsorIcon.setVisibility(View.VISIBLE);
                row.sponsorIcon.setImageResource(R.mipmap.expired_right);
            } else {
                row.expireLayout.setVisibility(View.GONE);
                row.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                row.sponsorIcon.setVisibility(View.INVISIBLE);
            }

            // Tapping the user image opens a dialog with that image and the poster's name. Tapping
            // the posted-by text opens the poster's public profile.
            row.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showImageDialog((Activity) context, deal.getUserImage(), deal.getPostedBy());
                }
            });

            row.postedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openPublicProfile(context, deal.getPostedBy());
                }
            });

            // The logo and the name text both open StoreDetails, and the store name is passed as
            // the slug.
            row.catImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance()
                            .logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealRowAdapter.this.context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });

            row.storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppController.getInstance()
                            .logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent intent = new Intent(DealRowAdapter.this.context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });

            // The fonts are reapplied on every bind, so every row shows these typefaces.
            AppUtils.setFont(context, context.getString(R.string.robotoregular), row.oldPrice);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), row.postedTime);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), row.postedBy);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), row.title);
            AppUtils.setFont(context, context.getString(R.string.robotomedium), row.newPrice);

            row.dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;

                    // A "-1" new price sends the tap to DiscussionDetail. That intent gets only
                    // the id and type added after this branch.
                    if (deal.getNewPrice().equalsIgnoreCase("-1")) {

                        AppController.getInstance()
                                .logSelectContent(
                                        "Deals",
                                        "Click Event",
                                        "Deal - Discussion Details");

                        intent = new Intent(context, DiscussionDetail.class);

                    } else {

                        // The checks are independent ifs compared case-insensitively, so
                        // "Trending" sets "3". A source matching none of them leaves enabledFlag
                        // as it was, and a null source throws here.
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

                        AppController.getInstance()
                                .logSelectContent(
                                        "Deals",
                                        "Click Event",
                                        "Deal - DealDetail");

                        // DealDetail gets every display field in its extras, on top of the id and
                        // type that are added after the branch.
                        intent = new Intent(context, DealDetail.class);
                        intent.putExtra(AppConstants.dealTitleKey, deal.getTitle());
                        intent.putExtra(AppConstants.dealNewPriceKey, deal.getNewPrice());
                        intent.putExtra(AppConstants.dealOldPriceKey, deal.getOldPrice());
                        intent.putExtra(AppConstants.dealImageKey, deal.getDealImage());
                        intent.putExtra(AppConstants.postedByKey, deal.getPostedBy());
                        intent.putExtra(AppConstants.postedTimeKey, deal.getPostedTime());
                        intent.putExtra(AppConstants.userImageKey, deal.getUserImage());
                    }

                    // These extras are added after the branch so both target screens receive the
                    // deal id and type "1".
                    intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                    intent.putExtra(AppConstants.dealTypeKey, "1");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is type 1, so onCreateViewHolder always inflates deal_new_row for this
        // adapter.
        return 1;
    }

    @Override
    public int getItemCount() {
        // One row per deal. No ad positions are inserted into the count.
        return deals.size();
    }
}
