/*
 * Lists cash stores from Notice items: getType fills the offer text, getCode fills the store name,
 * and getName is loaded by Picasso as the image URL. A row tap opens StoreDetails with getValue as
 * the slug when the user is logged in, and otherwise calls onLoginRequired for the subclass to
 * handle. The tap casts context to Activity for the slide transition.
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
import com.norribex.models.Notice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class CashStoreAdapter extends RecyclerView.Adapter<CashStoreAdapter.CashStoreViewHolder> {

    private Context context;
    /**
     * Held by reference, so size changes made by the owner reach getItemCount but still need a
     * notify call to redraw.
     */
    private ArrayList<Notice> items;

    public CashStoreAdapter(Context context,ArrayList<Notice> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public CashStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cash_store, parent, false);
        return new CashStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashStoreViewHolder holder, int position) {
        final Notice notice=items.get(position);
        holder.offerText.setText(notice.getType());
        holder.storeName.setText(notice.getCode());
        // dealdefault is shown until the image loads.
        Picasso.get().load(notice.getName()).placeholder(R.drawable.dealdefault).into(holder.storeImage);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not bind time, so logging in after the list is
                // shown takes effect without rebinding.
                if(AppUtils.isLoggedIn(context)) {
                    Intent intent = new Intent(context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, notice.getValue());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }else
                    onLoginRequired();
            }
        });
    }

    /**
     * Called when a logged-out user taps a row; in that case nothing is opened.
     */
    public abstract void onLoginRequired();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CashStoreViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView offerText,storeName;
        private ImageView storeImage;
        public CashStoreViewHolder(View view){
            super(view);
            storeName=view.findViewById(R.id.tvStoreName);
            rootLayout=view.findViewById(R.id.cashRootLayout);
            storeImage=view.findViewById(R.id.storeImage);
            offerText=view.findViewById(R.id.offerText);
        }
    }
}
