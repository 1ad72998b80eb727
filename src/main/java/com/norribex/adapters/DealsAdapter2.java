/*
 * Lists Deal items as small rows and opens DealDetail when a row is tapped. The constructor starts
 * Mobile Ads initialization. getItemViewType returns 1 for every position, so onCreateViewHolder
 * always inflates deal_small_layout into a DealViewHolder and onBindViewHolder always takes its
 * DealViewHolder branch. Binding fills the title and image, styles cashback rows and hides the
 * price, time and category views. It also sets a click handler that first writes
 * AppConstants.enabledFlag from the shared AppConstants.statusActive value, then starts DealDetail
 * with the deal's fields as extras.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Deals.DealDetail;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Deal;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Deal> deals;
    private Context context;

    public DealsAdapter2(Context context,ArrayList<Deal> dealArrayList){
        this.context=context;
        // deals is the caller's list, not a copy, so getItemCount follows any changes the caller
        // makes to it.
        this.deals=dealArrayList;
        // Initialization runs each time an adapter is built. The completion callback is empty, so
        // nothing waits on it.
        MobileAds.initialize(context,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While every view type is 1 this check always passes, and it guards the cast below.
        if(holder instanceof DealViewHolder) {

            final Deal deal = deals.get(position);
            DealViewHolder dealViewHolder=(DealViewHolder)holder;
            dealViewHolder.dealTitle.setText(deal.getTitle());
            // dealdefault shows until Picasso finishes loading getDealImage().
            Picasso.get().load(deal.getDealImage()).placeholder(R.drawable.dealdefault).into(dealViewHolder.dealImage);

            // The comparison ignores case, and a null getCashback() throws. Both branches set the
            // background and sponsorIcon visibility because a recycled holder keeps the previous
            // row's state.
            if(deal.getCashback().equalsIgnoreCase("1")){
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.colorslot));
                dealViewHolder.sponsorIcon.setVisibility(View.VISIBLE);
                dealViewHolder.sponsorIcon.setImageResource(R.drawable.cashback_right);

            }else {
                dealViewHolder.expireLayout.setVisibility(View.GONE);
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                dealViewHolder.sponsorIcon.setVisibility(View.INVISIBLE);
            }

            // These four views are hidden on every row, whatever getCashback() is.
            dealViewHolder.newPrice.setVisibility(View.GONE);
            dealViewHolder.postedTime.setVisibility(View.GONE);
            dealViewHolder.oldPrice.setVisibility(View.GONE);
            dealViewHolder.catImage.setVisibility(View.GONE);

            // Fonts are set on every bind, including on the views hidden just above.
            AppUtils.setFont(context,context.getString(R.string.robotoregular),dealViewHolder.oldPrice);
            AppUtils.setFont(context,context.getString(R.string.robotoregular),dealViewHolder.postedTime);
            AppUtils.setFont(context,context.getString(R.string.robotoregular),dealViewHolder.dealTitle);
            AppUtils.setFont(context,context.getString(R.string.robotomedium),dealViewHolder.newPrice);




            dealViewHolder.dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each known value of the shared AppConstants.statusActive maps to a code in
                    // AppConstants.enabledFlag; for example "trending" gives "3" and "storedeals"
                    // gives "5". The checks are separate ifs on distinct strings, so at most one
                    // matches, and an unknown value leaves enabledFlag unchanged.
                    if (AppConstants.statusActive.equalsIgnoreCase("saved")) {
                        AppConstants.enabledFlag = "6";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("trending")) {
                        AppConstants.enabledFlag = "3";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("newdeals")) {
                        AppConstants.enabledFlag = "7";
                    }

                    if (AppConstants.statusActive.equalsIgnoreCase("search")) {
                        AppConstants.enabledFlag = "9";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("profiledeals")) {
                        AppConstants.enabledFlag = "8";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("branddeals")) {
                        AppConstants.enabledFlag = "10";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("catdeals")) {
                        AppConstants.enabledFlag = "4";
                    }
                    if (AppConstants.statusActive.equalsIgnoreCase("storedeals")) {
                        AppConstants.enabledFlag = "5";
                    }
                    // The same three fixed labels are logged for every deal, before navigation
                    // starts.
                    AppController.getInstance().logSelectContent("Deals", "Click Event",  "Deal - DealDetail");

                    // Each extra pairs a key with one deal value. dealTypeKey always carries
                    // the literal "1" from this adapter.
                    Intent intent=new Intent(context,DealDetail.class);
                    intent.putExtra(AppConstants.dealTitleKey,deal.getTitle());
                    intent.putExtra(AppConstants.dealNewPriceKey,deal.getNewPrice());
                    intent.putExtra(AppConstants.dealOldPriceKey,deal.getOldPrice());
                    intent.putExtra(AppConstants.dealImageKey,deal.getDealImage());
                    intent.putExtra(AppConstants.postedByKey,deal.getPostedBy());
                    intent.putExtra(AppConstants.postedTimeKey,deal.getPostedTime());

                    intent.putExtra(AppConstants.userImageKey,deal.getUserImage());
                    // The deal id is carried under dealSlugKey.
                    intent.putExtra(AppConstants.dealSlugKey,deal.getDealId());
                    intent.putExtra(AppConstants.dealTypeKey,"1");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewHolder stays null only for a view type other than 1, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder=null;
        if(viewType==1){
            // The row is inflated against parent with attachToRoot false, because RecyclerView
            // attaches it itself.
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_small_layout,parent,false);
            viewHolder=new DealViewHolder(v);
        }

        return viewHolder;
    }



    /**
     * The views are looked up once for each inflated row, and onBindViewHolder only reads them
     * afterwards.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder{
        public ImageView sponsorIcon;
        public TextView postedTime;
        private LinearLayout expireLayout;
        private TextView storeName;
        public TextView dealTitle;
        private LinearLayout dealRootRow;
        public ImageView dealImage;
        public ImageView catImage;
        public TextView newPrice;
        public TextView oldPrice;

        public DealViewHolder(View view){
            super(view);
            expireLayout=view.findViewById(R.id.expireLayout);
            sponsorIcon = (ImageView)view. findViewById(R.id.sponsorIcon);
            dealImage = (ImageView)view. findViewById(R.id.dealImage);
            storeName = (TextView)view. findViewById(R.id.storename);
            dealTitle = (TextView)view. findViewById(R.id.dealtitle);
            dealRootRow=view.findViewById(R.id.dealRootRow);
            postedTime=view.findViewById(R.id.postedTime);
            catImage=view.findViewById(R.id.catImage);
            newPrice=view.findViewById(R.id.newprice);
            oldPrice=view.findViewById(R.id.oldprice);
        }
    }
}
