/*
 * Shows coupons as tappable rows in a RecyclerView, each built from an Account entry.
 * onBindViewHolder renders the description as HTML, the expiry with an " Ends in " prefix and the
 * image through Picasso. It then sets a click that opens the Coupons screen for that entry. The
 * Account list is held by reference, and its size drives getItemCount.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Coupons.Coupons;
import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Account;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CouponAdapter2 extends RecyclerView.Adapter<CouponAdapter2.CouponViewHolder> {
    private Context context;
    private ArrayList<Account> coupons;

    public CouponAdapter2(Context context, ArrayList<Account> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        final Account account = coupons.get(position);
        // Html.fromHtml turns the description's markup into styled text, so tags are rendered
        // rather than shown literally.
        holder.couponText.setText(Html.fromHtml(account.getDescription()));
        // The leading space is part of the label, so an expiry of "2 days" displays as " Ends in 2
        // days".
        holder.postedTime.setText(" Ends in " + account.getExpiry());
        Picasso.get()
                .load(account.getImage())
                .into(holder.couponImage);

        // Opens Coupons with COUPONID taken from getCouponId and ISCOUPON fixed at "1".
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the coupon id under the tag "CID" before launching.
                Log.d("CID", "CID" + account.getCouponId());

                Intent intent = new Intent(context, Coupons.class);
                intent.putExtra("COUPONID", account.getCouponId());
                intent.putExtra("ISCOUPON", "1");
                // The transition override has to follow startActivity to apply to this launch, and
                // the cast needs context to be an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Fonts are set on every bind: regular for the expiry text, medium for the description.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.postedTime);
        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.couponText);
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_row, parent, false);
        return new CouponViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView couponImage;
        private TextView couponText, postedTime;

        /**
         * Caches the row's views once per inflated row, so binding does not repeat findViewById.
         */
        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.couponroot);
            couponImage = itemView.findViewById(R.id.couponimage);
            postedTime = itemView.findViewById(R.id.postedTime);
            couponText = itemView.findViewById(R.id.coupontext);
        }
    }
}
