/*
 * Displays deals in a RecyclerView and leaves click handling to a subclass through onDealClick.
 * Each bind picks the image, fills the prices and title, and then lets dealType choose between
 * struck-through prices and an expiry label with an action button. A final step overrides that
 * layout when the old price is empty. Every click target reports the deal id together with "1"
 * when the new price is non-blank and "0" otherwise.
 */
package com.norribex.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.CouponItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class DealAdapter3 extends RecyclerView.Adapter<DealAdapter3.DealViewHolder> {

    private Context context;
    private ArrayList<CouponItem> deals;
    /**
     * Chooses the layout variant in onBindViewHolder: 1 shows the action button and expiry text,
     * and any other value shows both prices.
     */
    private int dealType;

    public DealAdapter3(Context context, ArrayList<CouponItem> deals, int dealType) {
        this.context = context;
        this.deals = deals;
        this.dealType = dealType;
    }

    @Override
    public void onBindViewHolder(@NonNull DealViewHolder dealViewHolder, int position) {
        final CouponItem coupon = deals.get(position);

        // A blank or whitespace-only URL skips loading. getImageUrl must not return null.
        if (coupon.getImageUrl().trim().length() > 0) {
            Picasso.get()
                    .load(coupon.getImageUrl())
                    .placeholder(R.drawable.dealdefault)
                    .error(R.drawable.dealdefault)
                    .into(dealViewHolder.dealImage);
        } else {
            // Cancelling first prevents a load started for this holder's previous row from landing
            // after the default image is set.
            Picasso.get().cancelRequest(dealViewHolder.dealImage);
            dealViewHolder.dealImage.setImageResource(R.drawable.dealdefault);
        }

        // These values are defaults; the dealType branch below decides the final text, color and
        // strike-through of oldPrice.
        dealViewHolder.newPrice.setText(context.getString(R.string.Rs) + " " + coupon.getNewPrice());
        dealViewHolder.oldPrice.setText(context.getString(R.string.Rs) + " " + coupon.getOldPrice());
        dealViewHolder.oldPrice.setTextColor(context.getResources().getColor(R.color.oldpriceColor));
        dealViewHolder.oldPrice.setPaintFlags(dealViewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The title is parsed as HTML so its markup is rendered.
        dealViewHolder.title.setText(Html.fromHtml(coupon.getTitle()));

        // Image and row clicks send the same flag: a new price of "499" sends "1", and one of "
        // ", which trims to empty, sends "0".
        dealViewHolder.dealImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.getNewPrice().trim().length() > 0) {
                    onDealClick(coupon.getId(), "1");
                } else {
                    onDealClick(coupon.getId(), "0");
                }
            }
        });
        dealViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.getNewPrice().trim().length() > 0) {
                    onDealClick(coupon.getId(), "1");
                } else {
                    onDealClick(coupon.getId(), "0");
                }
            }
        });

        // On both status branches, sends the id with "1" for a non-blank new price and "0"
        // otherwise.
        dealViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.getStatus().equalsIgnoreCase("1")) {
                    if (coupon.getNewPrice().trim().length() > 0) {
                        onDealClick(coupon.getId(), "1");
                    } else {
                        onDealClick(coupon.getId(), "0");
                    }
                } else {
                    if (coupon.getNewPrice().trim().length() > 0) {
                        onDealClick(coupon.getId(), "1");
                    } else {
                        onDealClick(coupon.getId(), "0");
                    }
                }
            }
        });

        // Example: with dealType 1, an empty new price and an old price of "5 days", the button
        // reads "Activate Deal", oldPrice shows " Ends in 5 days" without strike-through, and
        // newPrice is hidden.
        if (dealType == 1) {
            dealViewHolder.actionButton.setVisibility(View.VISIBLE);
            dealViewHolder.oldPrice.setVisibility(View.VISIBLE);
            if (coupon.getNewPrice().trim().length() > 0) {
                dealViewHolder.actionButton.setText("Get Coupon");
            } else {
                dealViewHolder.actionButton.setText("Activate Deal");
            }
            dealViewHolder.oldPrice.setText(" Ends in " + coupon.getOldPrice());
            dealViewHolder.oldPrice.setTextColor(context.getResources().getColor(R.color.colorslot));
            // The flag is cleared with & ~ because the holder still carries the strike-through set
            // above or left by an earlier bind.
            dealViewHolder.oldPrice.setPaintFlags(dealViewHolder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            dealViewHolder.newPrice.setVisibility(View.GONE);
        } else {
            // Both prices are made visible again, since an earlier bind on this holder may have
            // hidden them.
            dealViewHolder.newPrice.setVisibility(View.VISIBLE);
            dealViewHolder.oldPrice.setVisibility(View.VISIBLE);
            dealViewHolder.oldPrice.setText(context.getString(R.string.Rs) + " " + coupon.getOldPrice());
            dealViewHolder.oldPrice.setTextColor(context.getResources().getColor(R.color.oldpriceColor));
            dealViewHolder.oldPrice.setPaintFlags(dealViewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // This check runs last, so it overrides both branches. An empty old price hides the price
        // and the button and swaps the image for the coupon drawable, and the new Picasso load
        // into the same view replaces the earlier request. This length is not trimmed, so " "
        // counts as present.
        if (coupon.getOldPrice().length() <= 0) {
            dealViewHolder.oldPrice.setVisibility(View.GONE);
            dealViewHolder.actionButton.setVisibility(View.GONE);
            Picasso.get()
                    .load(R.drawable.coupon)
                    .placeholder(R.drawable.dealdefault)
                    .error(R.drawable.dealdefault)
                    .into(dealViewHolder.dealImage);
        }
    }

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_deal_view, parent, false);
        return new DealViewHolder(itemView);
    }

    /**
     * Implemented by subclasses: cid is the deal id, and isCoupon is "1" or "0" as set by the
     * click listeners.
     */
    public abstract void onDealClick(String cid, String isCoupon);

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {

        private ImageView dealImage;
        private TextView title, oldPrice, newPrice;
        private Button actionButton;
        private CoordinatorLayout rootView;

        /**
         * rootStoreView is assigned to a CoordinatorLayout field, so the layout must declare it as
         * one or the assignment throws ClassCastException.
         */
        public DealViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootStoreView);
            actionButton = itemView.findViewById(R.id.showdealbtn);
            title = itemView.findViewById(R.id.title);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            newPrice = itemView.findViewById(R.id.newPrice);
            dealImage = itemView.findViewById(R.id.dealimage);
        }
    }
}
