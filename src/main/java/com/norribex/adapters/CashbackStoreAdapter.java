/*
 * Binds a list of Notice records to grid cells that show an offer amount and a store logo, and
 * turns a tap on a cell into navigation to RedirectPage or StoreDetails. The Notice accessors are
 * read by role: the extra flag picks the offer format, type is the amount, name is the logo URL,
 * status picks the target screen, and value is passed along to it. A tap from a logged-out user
 * starts no screen. Instead it calls the abstract onLoginRequired hook, so each concrete subclass
 * decides how to respond. The same context both starts activities and, cast to Activity, sets the
 * slide transition, so it has to be an Activity.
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

public abstract class CashbackStoreAdapter extends RecyclerView.Adapter<CashbackStoreAdapter.CashbackViewHolder> {

    /**
     * Used for string lookups and for starting screens. The click handler casts it to Activity, so
     * any other Context type fails on tap.
     */
    private Context context;
    /**
     * Held by reference, not copied. getItemCount reads its current size each time, so the owner's
     * later changes show up once the adapter is notified.
     */
    private ArrayList<Notice> cashbackStores;

    public CashbackStoreAdapter(Context context, ArrayList<Notice> cashbackStores) {
        this.context = context;
        this.cashbackStores = cashbackStores;
    }

    public class CashbackViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout cashStoreLayout;
        private TextView offerText;
        private ImageView logo;

        public CashbackViewHolder(View view) {
            super(view);
            cashStoreLayout = view.findViewById(R.id.cashStoreLayout);
            offerText = view.findViewById(R.id.offer);
            logo = view.findViewById(R.id.logo);
        }
    }

    @Override
    public CashbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grid_deal_cashback_store, parent, false);
        return new CashbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashbackViewHolder holder, int position) {

        //ON BINDING DATA TO CELL//

        final Notice cashStore = cashbackStores.get(position);

        // An extra of "1" (any case) formats the amount as a percentage, e.g. type "10" shows
        // "10%". Any other value shows the Rs string, a space, then the type, e.g. type "50" shows
        // the Rs text followed by " 50".
        if (cashStore.getExtra().equalsIgnoreCase("1")) {
            holder.offerText.setText(cashStore.getType() + "%");
        } else {
            holder.offerText.setText(context.getString(R.string.Rs) + " " + cashStore.getType());
        }

        // The notice's name is loaded as the logo URL. The placeholder fills the view until the
        // download finishes or if it fails.
        Picasso.get()
                .load(cashStore.getName())
                .placeholder(R.drawable.dealdefault)
                .into(holder.logo);

        holder.cashStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check runs at tap time, not at bind time, so a user who logs in after
                // the list is drawn can navigate without a rebind.
                if (AppUtils.isLoggedIn(context)) {
                    Intent intent;
                    // A status of "1" opens RedirectPage and passes the value and name under the
                    // keys "STORESLUF" and "STOREIMAHE". Any other status opens StoreDetails with
                    // the value under AppConstants.slugKey.
                    if (cashStore.getStatus().equalsIgnoreCase("1")) {
                        intent = new Intent(CashbackStoreAdapter.this.context,
                                RedirectPage.class);
                        intent.putExtra("STORESLUF", cashStore.getValue());
                        intent.putExtra("STOREIMAHE", cashStore.getName());
                    } else {
                        intent = new Intent(CashbackStoreAdapter.this.context,
                                StoreDetails.class);
                        intent.putExtra(AppConstants.slugKey, cashStore.getValue());
                    }
                    // The transition override comes right after startActivity so it applies to
                    // this launch.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    onLoginRequired();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cashbackStores.size();
    }

    /**
     * Called on a tap when AppUtils.isLoggedIn reports false. No intent is built in that case.
     */
    public abstract void onLoginRequired();
}
