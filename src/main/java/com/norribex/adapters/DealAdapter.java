/*
 * Binds deals into a single row layout. Each row shows the new and old prices with a currency
 * prefix, the old price struck through, the posted time, the title, the deal image, and either the
 * store logo or the store name. A status string picks the row's look: "1" tints the background and
 * shows one badge, "2" shows an expiry strip and a different badge, and anything else hides the
 * badge. Tapping the logo or name logs an analytics event and opens StoreDetails, using the store
 * name as the slug. Tapping the row opens the deal URL in a browser.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Deal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Deal> deals;
    private Context context;

    public DealAdapter(Context context, ArrayList<Deal> deals) {

        this.context = context;
        this.deals = deals;

        // The mobile ads SDK is initialised each time an adapter is built. The callback is empty,
        // so nothing waits for initialisation to finish.
        com.google.android.gms.ads.MobileAds.initialize(context, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every position reports type 1, which is the only type onCreateViewHolder inflates.
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Holders for type 1 are always DealViewHolder, so this check passes for every row this
        // adapter creates.
        if (viewHolder instanceof DealViewHolder) {

            final Deal deal = deals.get(position);

            ((DealViewHolder) viewHolder).postedTime.setText(" " + deal.getPostedTime());
            ((DealViewHolder) viewHolder).newPrice.setText(context.getString(R.string.Rs) + " " + deal.getNewPrice());

            ((DealViewHolder) viewHolder).oldPrice.setText(context.getString(R.string.Rs) + " " + deal.getOldPrice());
            ((DealViewHolder) viewHolder).oldPrice.setPaintFlags(((DealViewHolder) viewHolder).oldPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);

            ((DealViewHolder) viewHolder).title.setText(deal.getTitle());
            Picasso.get().load(deal.getDealImage()).placeholder(R.drawable.dealdefault).into(((DealViewHolder) viewHolder).dealImage);


            // A store image URL containing "store-default" is treated as having no logo, and the
            // store name text is shown instead.
            if (deal.getStoreImage().contains("store-default")) {
                ((DealViewHolder) viewHolder).categoryImage.setVisibility(View.GONE);
                ((DealViewHolder) viewHolder).storeName.setVisibility(View.VISIBLE);
                ((DealViewHolder) viewHolder).storeName.setText(deal.getStoreName());
            } else {
                ((DealViewHolder) viewHolder).storeName.setVisibility(View.GONE);
                ((DealViewHolder) viewHolder).categoryImage.setVisibility(View.VISIBLE);
                Picasso.get().load(deal.getStoreImage()).into(((DealViewHolder) viewHolder).categoryImage);
            }


            // Each status branch sets the expiry strip, the background and the badge, so a
            // recycled holder never keeps the previous row's look. INVISIBLE in the last branch
            // keeps the badge's space in the layout.
            if (deal.getDealStatus().equalsIgnoreCase("1")) {

                ((DealViewHolder) viewHolder).expireLayout.setVisibility(View.GONE);
                ((DealViewHolder) viewHolder).dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.grad_top));
                ((DealViewHolder) viewHolder).sponsorIcon.setVisibility(View.VISIBLE);
                ((DealViewHolder) viewHolder).sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_right);

            } else if (deal.getDealStatus().equalsIgnoreCase("2")) {

                ((DealViewHolder) viewHolder).expireLayout.setVisibility(View.VISIBLE);
                ((DealViewHolder) viewHolder).dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                ((DealViewHolder) viewHolder).sponsorIcon.setVisibility(View.VISIBLE);

                ((DealViewHolder) viewHolder).sponsorIcon.setImageResource(R.mipmap.expired_left);


            } else {
                ((DealViewHolder) viewHolder).expireLayout.setVisibility(View.GONE);
                ((DealViewHolder) viewHolder).dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                ((DealViewHolder) viewHolder).sponsorIcon.setVisibility(View.INVISIBLE);

            }


            ((DealViewHolder) viewHolder).categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The event is logged before the activity starts, once per tap.
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent productIntent = new Intent(context, StoreDetails.class);
                    // The store name, not an id, is passed as the slug extra.
                    productIntent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    // The transition call that follows casts context to Activity, so this adapter
                    // must be built with an Activity context.
                    context.startActivity(productIntent);

                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);

                }
            });

            ((DealViewHolder) viewHolder).storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                    Intent productIntent = new Intent(context, StoreDetails.class);
                    productIntent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(productIntent);

                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);

                }
            });


            // Fonts are reapplied on every bind rather than once per holder.
            AppUtils.setFont(context, context.getString(R.string.robotoregular), ((DealViewHolder) viewHolder).oldPrice);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), ((DealViewHolder) viewHolder).postedTime);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), ((DealViewHolder) viewHolder).title);
            AppUtils.setFont(context, context.getString(R.string.robotomedium), ((DealViewHolder) viewHolder).newPrice);


            ((DealViewHolder) viewHolder).dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = deal.getDealUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the intent start from a context that is not an activity task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is tied to one browser package first; the catch below retries
                    // without it.
                    i.setPackage("com.android.chrome");
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        // Clearing the package lets the system choose any app that handles the
                        // URL.
                        i.setPackage(null);
                        context.startActivity(i);
                    }
                }
            });

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 is inflated, and getItemViewType never returns anything else.
        if (viewType == 1) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_small_layout, parent, false);
            return new DealViewHolder(itemView);
        } else {
            return null;
        }
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {
        public TextView title, newPrice, oldPrice, postedTime;
        public ImageView dealImage, sponsorIcon, categoryImage;
        private TextView storeName;
        private LinearLayout expireLayout, dealRootRow;

        public DealViewHolder(View view) {
            super(view);
            expireLayout = view.findViewById(R.id.expireLayout);
            storeName = view.findViewById(R.id.storename);
            sponsorIcon = view.findViewById(R.id.sponsorIcon);
            dealRootRow = view.findViewById(R.id.dealRootRow);
            postedTime = view.findViewById(R.id.postedTime);
            categoryImage = view.findViewById(R.id.catImage);
            newPrice = view.findViewById(R.id.newprice);
            oldPrice = view.findViewById(R.id.oldprice);
            title = view.findViewById(R.id.dealtitle);
            dealImage = view.findViewById(R.id.dealImage);

        }
    }
}
