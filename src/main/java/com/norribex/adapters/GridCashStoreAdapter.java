/*
 * Shows stores in a grid, with getCode as the title, getType as the offer text, and getName loaded
 * as the logo URL. A tap by a logged-in user opens RedirectPage when getStatus is "1" and
 * StoreDetails otherwise. A logged-out tap calls onLoginRequired for the subclass. The tap casts
 * context to Activity for the transition.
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

import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Wallet.RedirectPage;
import com.norribex.models.Notice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class GridCashStoreAdapter extends RecyclerView.Adapter<GridCashStoreAdapter.GridCashStoreViewHolder> {

    private Context context;
    private ArrayList<Notice> items;

    public GridCashStoreAdapter(Context context,ArrayList<Notice> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public GridCashStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_cash_store, parent, false);
        return new GridCashStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridCashStoreViewHolder holder, int position) {
        final Notice notice=items.get(position);
        holder.titleView.setText(notice.getCode());
        holder.offerText.setText(notice.getType());
        // dealdefault is shown until the logo loads.
        Picasso.get().load(notice.getName()).placeholder(R.drawable.dealdefault).into(holder.logoImage);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a login made after binding is honoured without a
                // refresh.
                if(AppUtils.isLoggedIn(context)) {
                    Intent intent;
                    // Status "1" in any case picks RedirectPage. Its extras use the literal keys
                    // "STORESLUF" and "STOREIMAHE", so the receiving screen must read exactly
                    // these spellings.
                    if(notice.getStatus().equalsIgnoreCase("1")){
                        intent=new Intent(context, RedirectPage.class);
                        intent.putExtra("STORESLUF",notice.getValue());
                        intent.putExtra("STOREIMAHE",notice.getName());
                    }else {
                        // Any other status goes to StoreDetails with the slug under
                        // AppConstants.slugKey, the same key CashStoreAdapter uses.
                        intent = new Intent(context, StoreDetails.class);
                        intent.putExtra(AppConstants.slugKey, notice.getValue());
                    }
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }else
                    onLoginRequired();
            }
        });
    }

    /**
     * Called when a logged-out user taps a tile; no screen is opened.
     */
    public abstract void onLoginRequired();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GridCashStoreViewHolder  extends RecyclerView.ViewHolder{
        private LinearLayout root;
        private TextView offerText,titleView;
        private ImageView logoImage;
        public GridCashStoreViewHolder(View view){
            super(view);
            root=view.findViewById(R.id.cashStoreLayout);
            offerText=view.findViewById(R.id.offer);
            titleView=view.findViewById(R.id.title);
            logoImage=view.findViewById(R.id.logo);
        }
    }
}
