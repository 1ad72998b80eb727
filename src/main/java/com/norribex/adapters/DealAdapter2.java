/*
 * Binds DealItem records into a deal list row that shows the poster, prices, deal image, store
 * logo or name, and hot, sponsored or expired badges. Only one row layout is used, because
 * getItemViewType returns 1 for every position and onCreateViewHolder inflates only for that type.
 * onBindViewHolder fills the DealViewHolder views. It then attaches click listeners that open an
 * image dialog, the poster's profile, the store page, or a discussion or deal detail screen. The
 * image dialog and every screen transition cast the context to Activity, so the adapter has to be
 * built with an Activity context.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.norribex.models.DealItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for strings, colors, fonts and starting activities, and cast to Activity for
     * transitions and the image dialog.
     */
    private Context context;
    /**
     * Read by position on each bind and counted by getItemCount. The list is held by reference, so
     * changes to it appear once the adapter is notified.
     */
    private ArrayList<DealItem> deals;

    /**
     * Looks up the views of deal_new_row once per inflated row, so each bind only has to set their
     * content.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {
        public TextView postedBy, title, postedTime, oldPrice, newPrice;
        private TextView storeName;
        public ImageView dealImage, catImage, userImage, shareIcon, sponsorIcon;
        private LinearLayout dealRow, expireLayout;

        public DealViewHolder(View view) {
            super(view);
            expireLayout = view.findViewById(R.id.expireLayout);
            storeName = view.findViewById(R.id.storename);
            shareIcon = view.findViewById(R.id.shareDeal);
            sponsorIcon = view.findViewById(R.id.sponsorIcon);
            userImage = view.findViewById(R.id.userimage);
            dealRow = view.findViewById(R.id.dealRootRow);
            postedTime = view.findViewById(R.id.postedTime);
            postedBy = view.findViewById(R.id.postedby);
            catImage = view.findViewById(R.id.catImage);
            newPrice = view.findViewById(R.id.newPrice);
            oldPrice = view.findViewById(R.id.oldPrice);
            title = view.findViewById(R.id.title);
            dealImage = view.findViewById(R.id.dealImage);
        }
    }


    public DealAdapter2(Context context, ArrayList<DealItem> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 1. For any other type, onCreateViewHolder would return null.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_new_row, parent, false);
            holder = new DealViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DealViewHolder) {
                // Deals
                final DealItem deal = deals.get(position);
                DealViewHolder dealHolder = (DealViewHolder) holder;
                // The whole "posted by" label is coloured as one span. The span is exclusive at
                // both ends, so the poster name appended after it keeps the TextView's default
                // colour.
                Spannable wordtoSpan = new SpannableString(context.getString(R.string.posted_by));
                wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.col_000000)), 0, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dealHolder.postedBy.setText(wordtoSpan);
                dealHolder.postedBy.append(" " + deal.getPostedBy());
                dealHolder.postedTime.setText(" " + deal.getPostedTime());

                // A price of "-1" hides that price view. Its text is still set below, for example
                // the currency string followed by -1, but it stays hidden. A new price of "-1"
                // also makes a row click open the discussion screen.
                if (deal.getNewPrice().equalsIgnoreCase("-1")) {
                    dealHolder.newPrice.setVisibility(View.GONE);
                } else {
                    dealHolder.newPrice.setVisibility(View.VISIBLE);
                }

                if (deal.getOldPrice().equalsIgnoreCase("-1")) {
                    dealHolder.oldPrice.setVisibility(View.GONE);
                } else {
                    dealHolder.oldPrice.setVisibility(View.VISIBLE);
                }

                dealHolder.newPrice.setText(context.getString(R.string.Rs) + deal.getNewPrice());
                dealHolder.oldPrice.setText(context.getString(R.string.Rs) + deal.getOldPrice());
                // The strike-through flag is OR-ed into the current paint flags so the other flags
                // are kept.
                dealHolder.oldPrice.setPaintFlags(dealHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                dealHolder.title.setText(deal.getTitle());

                // Picasso loads the image asynchronously into the recycled ImageView and shows
                // dealdefault until it arrives.
                Picasso.get().load(deal.getDealImage())
                        .placeholder(R.drawable.dealdefault).into(dealHolder.dealImage);

                // A store image URL containing "store-default" is treated as having no logo. The
                // store name text is shown instead, and the hidden logo view is not loaded.
                if (deal.getStoreImage().contains("store-default")) {
                    dealHolder.catImage.setVisibility(View.GONE);
                    dealHolder.storeName.setVisibility(View.VISIBLE);
                    dealHolder.storeName.setText(deal.getStoreName());
                } else {
                    dealHolder.storeName.setVisibility(View.GONE);
                    dealHolder.catImage.setVisibility(View.VISIBLE);
                    Picasso.get().load(deal.getStoreImage()).into(dealHolder.catImage);
                }

                // A hot deal outranks a discount tag: when isHot is "1", the hot icon shows even
                // if isDeal is also "1". INVISIBLE keeps the icon's space, so the row layout does
                // not shift.
                if (deal.isHot().equalsIgnoreCase("1")) {
                    dealHolder.shareIcon.setImageResource(R.mipmap.hotdeal);
                    dealHolder.shareIcon.setVisibility(View.VISIBLE);
                } else if (deal.isDeal().equalsIgnoreCase("1")) {
                    dealHolder.shareIcon.setImageResource(R.mipmap.distag);
                    dealHolder.shareIcon.setVisibility(View.VISIBLE);
                } else {
                    dealHolder.shareIcon.setVisibility(View.INVISIBLE);
                }

                // Status "1" shows the sponsored badge. Status "2" shows the expired overlay and
                // the expired badge. Any other value hides both, and the badge stays INVISIBLE so
                // it keeps its place.
                if (deal.getDealStatus().equalsIgnoreCase("1")) {
                    dealHolder.expireLayout.setVisibility(View.GONE);
                    dealHolder.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_left);
                    dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                } else if (deal.getDealStatus().equalsIgnoreCase("2")) {
                    dealHolder.expireLayout.setVisibility(View.VISIBLE);
                    dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                    dealHolder.sponsorIcon.setImageResource(R.mipmap.expired_right);
                } else {
                    dealHolder.expireLayout.setVisibility(View.GONE);
                    dealHolder.sponsorIcon.setVisibility(View.INVISIBLE);
                }

                //Click Listener of userImage
                dealHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners are set again on every bind and capture this position's final
                        // deal, so a recycled row acts on the deal it now shows. The cast throws
                        // ClassCastException if the context is not an Activity.
                        AppUtils.showImageDialog((Activity) context, deal.getUserImage(), deal.getPostedBy());
                    }
                });

                //Click Listener of postedBy
                dealHolder.postedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openPublicProfile(context, deal.getPostedBy());
                    }
                });

                // The logo and the store name both open StoreDetails in the same way, passing the
                // store name under slugKey. Only one of the two is visible, depending on the
                // store-default check above.
                dealHolder.catImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                        Intent intent = new Intent(context, StoreDetails.class);
                        intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                });

                dealHolder.storeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Store Details");
                        Intent intent = new Intent(context, StoreDetails.class);
                        intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                });

                // Fonts are applied on every bind by passing the font name string from resources
                // to AppUtils.setFont.
                AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.oldPrice);
                AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.postedTime);
                AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.postedBy);
                AppUtils.setFont(context, context.getString(R.string.robotoregular), dealHolder.title);
                AppUtils.setFont(context, context.getString(R.string.robotomedium), dealHolder.newPrice);
                // A row click is routed by price. A new price of "-1" opens DiscussionDetail with
                // only the deal id and type "1". Any other price opens DealDetail with the full
                // set of deal fields, so that screen can show them.
                dealHolder.dealRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (deal.getNewPrice().equalsIgnoreCase("-1")) {
                            AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - Discussion Details");
                            intent = new Intent(context, DiscussionDetail.class);
                            intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                            intent.putExtra(AppConstants.dealTypeKey, "1");
                        } else {
                            AppController.getInstance().logSelectContent("Deals", "Click Event", "Deal - DealDetail");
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
                            // Sets the shared static flag in AppConstants to "6" before DealDetail
                            // starts. The discussion path does not set it.
                            AppConstants.enabledFlag = "6";
                        }
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the deal list, so an empty list shows no rows.
        return deals.size();
    }

}
