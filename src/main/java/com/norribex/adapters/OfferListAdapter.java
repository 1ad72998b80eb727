/*
 * Shows Profile offers as rows from offer_store_row. The sourceTag given at construction and each
 * offer's coupon flag decide which texts show and how the deal button looks. Tapping the deal area
 * or the deal button opens Coupons with the coupon id and an ISCOUPON value. Like and share taps
 * go to abstract callbacks that a subclass implements. colorSuffix and applyLikeIcon are helpers
 * called while binding. The whole bind runs inside a try/catch that prints the exception, so a
 * failing offer leaves its row only partly bound.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Coupons.Coupons;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.models.Profile;

import java.util.ArrayList;

/**
 * The type Offer list adapter.
 */
public abstract class OfferListAdapter extends RecyclerView.Adapter<OfferListAdapter.OfferViewHolder> {

    /**
     * The Context.
     */
    private Context context;
    /**
     * The Offers.
     */
    private ArrayList<Profile> offers;
    /**
     * The source tag.
     */
    public String sourceTag = "";

    /**
     * Instantiates a new Offer list adapter.
     *
     * @param context the context
     * @param offers  the offers
     * @param sourceTag  the source tags
     */
    public OfferListAdapter(Context context, ArrayList<Profile> offers , String sourceTag) {
        // The context is cast to Activity in both click handlers, so it must be an Activity.
        this.context = context;
        this.offers = offers;
        // Compared (ignoring case) with StoreDetails.FOLLOW_ACTION and StoreDetails.FOLLOWED_FLAG
        // on every bind, so changing this public field changes how rows bind from then on.
        this.sourceTag = sourceTag;
    }

    /**
     * "1" shows the active like drawable and "0" the inactive one. Any other value leaves the
     * current drawable in place, which on a recycled holder is the previous row's icon.
     */
    public void applyLikeIcon(String status , TextView likeView){
        if (status.equalsIgnoreCase("1")) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_active), null, null, null);
        }
        if (status.equalsIgnoreCase("0")) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_unactive), null, null, null);
        }
    }

    /**
     * On like click.
     *
     * @param offerId    the offer id
     * @param pos        the pos
     * @param countLikes the count likes
     * @param status the status
     */
    public abstract void onLikeClick(String offerId , int pos , String countLikes , String status);

    @Override
    public void onBindViewHolder(OfferViewHolder holder, final int position) {

        // Final so the click listeners capture this offer.
        final Profile offer = offers.get(position);
        Log.d("OFFERSTAG" , "OFFERSTAG" + sourceTag);
        // Any exception thrown while binding is printed and the rest of this bind is skipped,
        // including the listener setup below it.
        try {

            // The branches are tested in order: the FOLLOW_ACTION tag first, whatever the coupon
            // flag; then a coupon flag of "1"; then the FOLLOWED_FLAG tag. When none matches, the
            // text views keep what a recycled holder showed before.
            if (sourceTag.equalsIgnoreCase(StoreDetails.FOLLOW_ACTION)) {
                holder.titleView.setVisibility(View.GONE);
                holder.summaryView.setText(Html.fromHtml(offer.getDescription()));
                // colorSuffix colors the whole plusSign string, because its length equals the
                // suffix length.
                holder.summaryView.append(this.colorSuffix(AppConstants.plusSign));
                holder.offerTimeView.setText("  "+ offer.getTime());
                // The counts are prefixed with two spaces and followed by a label; 12 views shows
                // as "  12 Views".
                holder.viewsCountView.setText("  "+offer.getViews()+" Views");
                holder.likeCountView.setText("  "+offer.getHits()+" Likes");
                // This branch sets a plain color, while the coupon branch sets a drawable
                // background; each replaces whatever background the holder had.
                holder.dealButton.setBackgroundColor(context.getResources().getColor(R.color.appheader));
                holder.dealButton.setText("ACTIVATE DEAL");
            }else if (offer.getCouponFlag().equalsIgnoreCase("1")){
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(offer.getTitle());
                holder.summaryView.setText(Html.fromHtml(offer.getDescription()));
                holder.summaryView.append(this.colorSuffix(AppConstants.plusSign));
                holder.offerTimeView.setText("  "+offer.getTime());
                holder.viewsCountView.setText("  "+offer.getViews()+" Views");
                holder.likeCountView.setText("  "+offer.getHits()+" Likes");
                holder.dealButton.setBackground(context.getResources().getDrawable(R.mipmap.couponcodeimage));
                holder.dealButton.setText("GET CODE");
            }else if (sourceTag.equalsIgnoreCase(StoreDetails.FOLLOWED_FLAG)){
                if (offer.getCouponFlag().equalsIgnoreCase("1")){
                    holder.dealButton.setBackground(context.getResources().getDrawable(R.mipmap.couponcodeimage));
                    holder.dealButton.setText("GET CODE");
                }else {
                    holder.dealButton.setBackgroundColor(context.getResources().getColor(R.color.appheader));
                    holder.dealButton.setText("ACTIVATE DEAL");
                }

                holder.titleView.setVisibility(View.GONE);
                holder.summaryView.setText(Html.fromHtml(offer.getDescription()));
                holder.offerTimeView.setText("  "+offer.getTime());
                holder.viewsCountView.setText("  "+offer.getViews()+" Views");
                holder.likeCountView.setText("  "+offer.getHits()+" Likes");

            }

            // A coupon flag of "1" logs "Coupon Code" and sends ISCOUPON "1". Any other flag logs
            // "Active Deal" and sends "2". Both cases open Coupons with the coupon id under
            // "COUPONID".
            holder.dealLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    String couponFlag;
                    if (offer.getCouponFlag().equalsIgnoreCase("1")) {
                        AppController.getInstance().logSelectContent("StoreDetails", "Click Event",
                                "Coupon Code");
                        intent = new Intent(context, Coupons.class);
                        intent.putExtra("COUPONID", offer.getCouponId());
                        couponFlag = "1";
                    } else {
                        AppController.getInstance().logSelectContent("StoreDetails", "Click Event",
                                "Active Deal");
                        intent = new Intent(context, Coupons.class);
                        intent.putExtra("COUPONID", offer.getCouponId());
                        couponFlag = "2";

                    }
                    intent.putExtra("ISCOUPON", couponFlag);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);

                }
            });
            // Repeats the deal area handler, so the button and the surrounding layout open the
            // same screen with the same extras.
            holder.dealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    String couponFlag;
                    if (offer.getCouponFlag().equalsIgnoreCase("1")) {
                        AppController.getInstance().logSelectContent("StoreDetails", "Click Event",
                                "Coupon Code");
                        intent = new Intent(context, Coupons.class);
                        intent.putExtra("COUPONID", offer.getCouponId());
                        couponFlag = "1";
                    } else {
                        AppController.getInstance().logSelectContent("StoreDetails", "Click Event",
                                "Active Deal");
                        intent = new Intent(context, Coupons.class);
                        intent.putExtra("COUPONID", offer.getCouponId());
                        couponFlag = "2";

                    }
                    intent.putExtra("ISCOUPON", couponFlag);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the coupon id, the position captured at bind time, the current hit
                    // count and the current like status. The subclass decides how to toggle these.
                    onLikeClick(offer.getCouponId(), position, offer.getHits(), offer.getIsLiked());
                }
            });
            // Runs on every bind so a recycled holder shows this offer's like state.
            applyLikeIcon(offer.getIsLiked() , holder.likeCountView);
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The description is passed as the share text, together with the coupon id.
                    onShareClick(offer.getDescription(), offer.getCouponId());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_store_row, parent, false);
        return new OfferViewHolder(view);
    }

    /**
     * The type Offer view holder.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Title view.
         */
        public TextView titleView, /**
         * The Offer time view.
         */
        offerTimeView, /**
         * The Views count view.
         */
        viewsCountView, /**
         * The Like count view.
         */
        likeCountView, /**
         * The Summary view.
         */
        summaryView;
        /**
         * The Deal button.
         */
        public Button dealButton;
        private LinearLayout likeLayout;
        private LinearLayout dealLayout;
        /**
         * The Share layout.
         */
        private LinearLayout shareLayout;


        /**
         * Instantiates a new Offer view holder.
         *
         * @param view the view
         */
        public OfferViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and then reused for every offer bound to it.
            shareLayout = view.findViewById(R.id.shareLayout);
            likeLayout = view.findViewById(R.id.likeLayout);
            dealLayout = view.findViewById(R.id.dealLayoutBtn);
            dealButton = view.findViewById(R.id.dealbtn);
            titleView = view.findViewById(R.id.title);
            summaryView = view.findViewById(R.id.summary);
            offerTimeView = view.findViewById(R.id.offertime);
            viewsCountView = view.findViewById(R.id.viewsCount);
            likeCountView = view.findViewById(R.id.likeCount);
        }

    }

    /**
     * Colors the trailing suffix of the text.
     *
     * @param text the text
     * @return the colored text
     */
    public Spanned colorSuffix(String text) {
        // Colors the last AppConstants.plusSign.length() characters in postedcolor. For "Deal +"
        // with a plusSign of " +", the span covers the last 2 characters. The text must be at
        // least as long as plusSign, or the start index is negative and setSpan throws
        // IndexOutOfBoundsException.
        Spannable wordtoSpan = new SpannableString(text);
        wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.postedcolor)), (text.length() - AppConstants.plusSign.length()), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    /**
     * On share click.
     *
     * @param summary the offer summary
     * @param offerId the offer id
     */
    public abstract void onShareClick(String summary, String offerId);

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return offers.size();
    }
}
