/*
 * Shows pending cashback entries, one row per CashItem, with store name, amount, date, expected
 * date and order id, with background colors alternating row by row.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.CashItem;

import java.util.ArrayList;

/**
 * The list passed in is kept by reference and indexed directly by adapter position.
 */
public class PendingCashbackAdapter extends RecyclerView.Adapter<PendingCashbackAdapter.PendingCashbackViewHolder> {
    private Context context;
    private ArrayList<CashItem> pendingCashbacks;

    public PendingCashbackAdapter(Context context, ArrayList<CashItem> pendingCashbacks) {
        this.context = context;
        this.pendingCashbacks = pendingCashbacks;
    }

    @Override
    public void onBindViewHolder(PendingCashbackViewHolder holder, final int position) {
        CashItem cashItem = pendingCashbacks.get(position);

        // Even positions are white and odd ones light, so rows 0, 1 and 2 come out white, light,
        // white. Both branches set a color, so a recycled row never keeps the previous shade.
        if (position % 2 == 0) {
            holder.clickRoot.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        } else {
            holder.clickRoot.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }
        holder.storeNameView.setText(cashItem.getStoreName());
        // The amount goes into the view held as clickView, which is looked up by the layout id
        // click.
        holder.clickView.setText(cashItem.getAmount());
        holder.dateView.setText(cashItem.getDate());
        holder.expectDateView.setText(cashItem.getExpectedDate());
        holder.orderIdView.setText(cashItem.getOrderId());
    }

    @Override
    public PendingCashbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pendingcashback, parent, false);
        return new PendingCashbackViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // An empty list produces no rows.
        return pendingCashbacks.size();
    }

    public class PendingCashbackViewHolder extends RecyclerView.ViewHolder {
        private TextView storeNameView, clickView, dateView, orderIdView, expectDateView;
        private LinearLayout clickRoot;

        public PendingCashbackViewHolder(View v) {
            super(v);
            storeNameView = v.findViewById(R.id.sname);
            dateView = v.findViewById(R.id.sdate);
            clickView = v.findViewById(R.id.click);
            orderIdView = v.findViewById(R.id.orderId);
            expectDateView = v.findViewById(R.id.expectDate);
            clickRoot = v.findViewById(R.id.clickRoot);
        }
    }
}
