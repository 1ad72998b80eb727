/*
 * Lists reports stored as Address objects in a RecyclerView, one row per report. Each row shows
 * store name, amount, order date, report date and status, with backgrounds alternating by
 * position. The caller's list is used as is, so the adapter has to be notified after that list
 * changes.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Address;

import java.util.ArrayList;

public class MissingHistoryAdapter extends RecyclerView.Adapter<MissingHistoryAdapter.MissingHistoryViewHolder> {
    private ArrayList<Address> missingItems;
    private Context context;

    public MissingHistoryAdapter(Context context, ArrayList<Address> missingItems) {
        this.context = context;
        this.missingItems = missingItems;
    }

    @Override
    public void onBindViewHolder(@NonNull MissingHistoryViewHolder holder, int position) {
        Address address = missingItems.get(position);
        // Row 0 gets col_FFFFFF, row 1 gets light_bg_color and row 2 gets col_FFFFFF again.
        // Setting a color in both cases resets the background on recycled holders.
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }

        // All five fields are set on every bind, so no text from a previously bound report remains
        // in a reused row.
        holder.storeName.setText(address.getStoreName());
        holder.amount.setText(address.getAmount());
        holder.reportDate.setText(address.getReportDate());
        holder.status.setText(address.getStatus());
        holder.orderDate.setText(address.getOrderDate());
    }

    @NonNull
    @Override
    public MissingHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_missing_history, parent, false);
        return new MissingHistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts every entry in missingItems, so an empty list shows no rows.
        return missingItems.size();
    }

    public class MissingHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName, amount, orderDate, reportDate, status;
        private LinearLayout rootLayout;

        /**
         * Views are found once here and reused on every bind; the container is looked up by the id
         * clickRoot in row_missing_history.
         */
        public MissingHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tvStoreName);
            amount = itemView.findViewById(R.id.tvAmount);
            orderDate = itemView.findViewById(R.id.tvOrderDate);
            reportDate = itemView.findViewById(R.id.tvReportDate);
            status = itemView.findViewById(R.id.tvStatus);
            rootLayout = itemView.findViewById(R.id.clickRoot);
        }
    }
}
