/*
 * Lists click history records in a RecyclerView, one row per ClickHistory, with alternating row
 * backgrounds. The list passed to the constructor is kept by reference, and getItemCount and
 * onBindViewHolder read it directly. After the caller changes that list, the adapter has to be
 * notified before the rows update.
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
import com.norribex.models.ClickHistory;

import java.util.ArrayList;

public class ClickHistoryAdapter2 extends RecyclerView.Adapter<ClickHistoryAdapter2.ClickHistoryViewHolder> {
    private ArrayList<ClickHistory> history;
    private Context context;

    public ClickHistoryAdapter2(Context context, ArrayList<ClickHistory> history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public void onBindViewHolder(@NonNull ClickHistoryViewHolder holder, int position) {
        ClickHistory clickHistory = history.get(position);
        // Even positions get col_FFFFFF and odd positions get light_bg_color, so rows 0, 1 and 2
        // use col_FFFFFF, light_bg_color and col_FFFFFF. Both branches set a color because a
        // recycled holder keeps its previous background.
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }
        // All four fields are written on every bind, so no text from a recycled row remains.
        holder.orderId.setText(clickHistory.getOrderId());
        holder.clicks.setText(clickHistory.getClicks());
        holder.storeName.setText(clickHistory.getStoreName());
        holder.date.setText(clickHistory.getDate());
    }

    @NonNull
    @Override
    public ClickHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clickhistory, parent, false);
        return new ClickHistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public class ClickHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId, storeName, date, clicks;
        private LinearLayout rootLayout;

        /**
         * Looks up the four text views and the row container once per inflated row, so binding
         * does not search the view tree again.
         */
        public ClickHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderid);
            storeName = itemView.findViewById(R.id.sname);
            date = itemView.findViewById(R.id.sdate);
            clicks = itemView.findViewById(R.id.click);
            rootLayout = itemView.findViewById(R.id.clickRoot);
        }
    }
}
