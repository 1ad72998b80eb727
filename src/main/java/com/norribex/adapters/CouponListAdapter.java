/*
 * Shows CouponItem objects as rows built from coupon_row_layout and turns taps into screen
 * launches or into calls to the two abstract callbacks, which a subclass must implement.
 * onCreateViewHolder inflates a row and CouponViewHolder looks up its views once. onBindViewHolder
 * fills those views from the item at the position and attaches new click listeners on every bind,
 * because holders are reused across positions. The display mode fixed at construction chooses
 * between a price layout and a button-with-end-date layout. An item with an empty old price
 * overrides both layouts.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.StoresStartScreen;
import com.norribex.Utility.AppConstants;
import com.norribex.models.CouponItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The type Coupon list adapter.
 */
public abstract class CouponListAdapter extends RecyclerView.Adapter <CouponListAdapter.CouponViewHolder>{

    /**
     * Used for string resources and for starting activities, and cast to Activity for the
     * transition animation, so it must be an Activity.
     */
    private Context context;
    /**
     * Held by reference, so getItemCount and binding see whatever the caller's list holds at that
     * moment.
     */
    private ArrayList<CouponItem> items;
    /**
     * The value 1 selects the button-and-end-date layout; any other value selects the
     * struck-through price layout.
     */
    private int displayMode;

    /**
     * Instantiates a new Coupon list adapter.
     *
     * @param context the context
     * @param items   the items
     * @param displayMode the display mode
     */
    public CouponListAdapter(Context context, ArrayList<CouponItem> items , int displayMode) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;
    }


    @Override
    public void onBindViewHolder(CouponViewHolder holder, int pos) {
        // Final so the anonymous listeners below capture the item bound at this position, not a
        // later one.
        final CouponItem item = items.get(pos);
        // Shows dealdefault while the remote image loads and also if it fails; the empty-old-price
        // case further down replaces this request with a local image.
        Picasso.get()
                .load(item.getImageUrl())
                .placeholder(R.drawable.dealdefault)
                .error(R.drawable.dealdefault)
                .into(holder.dealImage);
        // Both prices get the R.string.Rs prefix and a space; with new price "499" the row shows
        // that prefix, a space, then 499.
        holder.newPriceView.setText(context.getString(R.string.Rs)+" "+item.getNewPrice());
        holder.oldPriceView.setText(context.getString(R.string.Rs)+" "+item.getOldPrice());
        // ORing in the flag strikes through the old price; mode 1 below clears it again, which
        // matters because a reused holder keeps the flag from its previous row.
        holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The title is parsed as HTML so its markup renders instead of showing as raw tags.
        holder.titleView.setText(Html.fromHtml(item.getTitle()));
        holder.dealImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // After trimming, a store id equal to "storename" (ignoring case) opens
                // StoresStartScreen with no extras. Any other non-blank id opens StoreDetails with
                // the id under slugKey. A blank id returns without starting anything.
                if (item.getStoreId().trim().equalsIgnoreCase("storename")){
                    intent = new Intent(context, StoresStartScreen.class);
                }else if (item.getStoreId().trim().length() >0){
                    intent = new Intent(context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, item.getStoreId());
                }else return;
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_in,
                        R.anim.left_out);
            }
        });
        // Reports status "1" when the trimmed new price is non-empty and "0" otherwise; a new
        // price of "  " trims to "" and gives "0".
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getNewPrice().trim().length() >0){
                    onDealClick(item.getId() , "1");
                }else {
                    onDealClick(item.getId() , "0");
                }
            }
        });

        // A share flag of "1" (ignoring case) sends the share text and title to onShareClick; any
        // other flag behaves exactly like a row tap.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getShareFlag().equalsIgnoreCase("1")){
                    onShareClick(item.getShareText(), item.getTitle());
                }else {
                    if (item.getNewPrice().trim().length() >0){
                        onDealClick(item.getId() , "1");
                    }else {
                        onDealClick(item.getId() , "0");
                    }
                }

            }
        });

        // Mode 1 shows the action button and the end date instead of the prices
        if (displayMode == 1){
            // Visibility is set in both branches because a recycled holder may carry GONE from an
            // earlier row.
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.oldPriceView.setVisibility(View.VISIBLE);
            // The label follows the same rule as the status sent on click: a non-blank new price
            // gives "Get Coupon", a blank one gives "Activate Deal".
            if (item.getNewPrice().trim().length() >0){
                holder.actionButton.setText("Get Coupon");
            }else {
                holder.actionButton.setText("Activate Deal");
            }
            // In this mode the old price view carries the end text; an old price of "3 days" is
            // shown as " Ends in 3 days".
            holder.oldPriceView.setText(" Ends in "+item.getOldPrice());
            // AND-NOT removes only the strike-through flag and keeps the view's other paint flags.
            holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() &~ Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newPriceView.setVisibility(View.GONE);
        }else {
            holder.newPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setText(context.getString(R.string.Rs)+" "+item.getOldPrice());
            holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // Checked after the mode branch so it wins in both modes. The length is tested without
        // trimming, so only a truly empty string triggers it. The new price view is not touched
        // here, so in mode 1 it stays GONE.
        if (item.getOldPrice().length() <=0){
            holder.oldPriceView.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            Picasso.get()
                    .load(R.drawable.coupon)
                    .placeholder(R.drawable.dealdefault)
                    .error(R.drawable.dealdefault)
                    .into(holder.dealImage);
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coupon_row_layout, parent, false);
        return new CouponViewHolder(view);
    }

    /**
     * The type Coupon view holder.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder{
        private ImageView dealImage;
        private TextView titleView;
        private TextView newPriceView;
        private TextView oldPriceView;
        private CoordinatorLayout rootView;
        private Button actionButton;

        /**
         * Instantiates a new Coupon view holder.
         *
         * @param view the view
         */
        public CouponViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootStoreView);
            actionButton = view.findViewById(R.id.showdealbtn);
            titleView = view.findViewById(R.id.title);
            oldPriceView = view.findViewById(R.id.oldPrice);
            newPriceView = view.findViewById(R.id.newPrice);
            dealImage = view.findViewById(R.id.dealimage);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the caller must notify the adapter after changing
        // it.
        return items.size();
    }

    /**
     * On deal click.
     *
     * @param dealId  the deal id
     * @param status  the status
     */
    public abstract void onDealClick(String dealId , String status);

    /**
     * On share click.
     *
     * @param shareText the share text
     * @param title     the title
     */
    public abstract void onShareClick(String shareText , String title);
}
