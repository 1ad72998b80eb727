/*
 * Binds coupon items to rows with an image, a title, two text fields and an action button, and the
 * int type switches how they look. Type 1 shows the button, labelled by whether a coupon code
 * exists, and shows the expiry as "Ends in". Other types show both text fields with a currency
 * prefix and strike through the second one. Tapping the row calls the abstract openDeal with "1"
 * or "0" depending on whether the code is blank. Tapping the button shows the code on the button
 * and copies it to the clipboard. Rows with an empty expiry drop the second field and the button
 * and show a fixed coupon image.
 */
package com.norribex.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.CouponItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Subclasses decide what openDeal does with the id and the "1"/"0" flag.
 */
public abstract class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private ArrayList<CouponItem> coupons;
    private Context context;
    /**
     * Only the value 1 is tested; every other value takes the non-1 layout.
     */
    private int type;

    public abstract void openDeal(String id, String status);

    /**
     * Replaces the primary clip with a plain-text clip labelled "label", then confirms with a
     * toast.
     */
    public void copyCoupon(String coupon) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", coupon);
        clipboard.setPrimaryClip(clip);
        AppUtils.showShortToast(context, "Coupon Copied");

    }

    public CouponAdapter(Context context, ArrayList<CouponItem> coupons, int type) {
        this.context = context;
        this.coupons = coupons;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {

        final CouponItem coupon = coupons.get(position);
        // The same drawable serves as both placeholder and error image, so a failed URL looks like
        // a row still loading.
        Picasso.get().load(coupon.getImageUrl()).placeholder(R.drawable.dealdefault).error(R.drawable.dealdefault).into(holder.dealImage);
        // These two texts and the strikethrough are defaults that the type branches below
        // overwrite.
        holder.newPrice.setText(context.getString(R.string.Rs) + " " + coupon.getCouponCode());
        holder.oldPrice.setText(context.getString(R.string.Rs) + " " + coupon.getExpiry());
        holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.title.setText(Html.fromHtml(coupon.getTitle()));

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is trimmed first, so a whitespace-only code such as " " has length 0
                // and sends "0".
                if (coupon.getCouponCode().trim().length() > 0) {

                    openDeal(coupon.getId(), "1");
                } else {

                    openDeal(coupon.getId(), "0");
                }

            }
        });


        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This restyle stays on the holder after recycling. The type 1 branch restores the
                // captured defaults on each bind.
                holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.col_000000));
                holder.actionButton.setText(coupon.getCouponCode());


                copyCoupon(coupon.getCouponCode());


            }
        });


        if (type == 1) {

            holder.actionButton.setVisibility(View.VISIBLE);
            // Puts back the background and text colours captured in the holder, undoing any
            // earlier tap on a reused row.
            holder.actionButton.setBackground(holder.defaultBackground);
            holder.actionButton.setTextColor(holder.defaultTextColors);
            holder.oldPrice.setVisibility(View.VISIBLE);

            if (coupon.getCouponCode().trim().length() > 0) {

                holder.actionButton.setText("Get Coupon");
            } else {

                holder.actionButton.setText("Activate Deal");
            }


            holder.oldPrice.setText(" Ends in " + coupon.getExpiry());


            // ANDing with the complement clears only the strikethrough bit that was set higher up.
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));


            holder.newPrice.setVisibility(View.GONE);


        } else {

            holder.newPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.setText(context.getString(R.string.Rs) + " " + coupon.getExpiry());
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);


        }

        // This check runs after the type branches, so an empty expiry hides these views for every
        // type.
        if (coupon.getExpiry().length() <= 0) {


            holder.oldPrice.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);

            // This load targets the same ImageView as the URL load at the top, so it replaces that
            // image with the coupon drawable.
            Picasso.get().load(R.drawable.coupon).placeholder(R.drawable.dealdefault).error(R.drawable.dealdefault).into(holder.dealImage);
        }


    }


    @Override
    public CouponAdapter.CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coupon_row_layout, parent, false);
        return new CouponViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView title, newPrice, oldPrice;
        private Button actionButton;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;
        private CoordinatorLayout root;
        private ImageView dealImage;

        public CouponViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.rootStoreView);
            actionButton = view.findViewById(R.id.showdealbtn);
            // The button's look is captured at creation, before any bind or tap changes it, so the
            // type 1 branch can restore it.
            defaultBackground = actionButton.getBackground();
            defaultTextColors = actionButton.getTextColors();

            title = view.findViewById(R.id.title);
            oldPrice = view.findViewById(R.id.oldPrice);
            newPrice = view.findViewById(R.id.newPrice);
            dealImage = view.findViewById(R.id.dealimage);


        }
    }
}
