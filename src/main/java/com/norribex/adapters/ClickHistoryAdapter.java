/*
 * Binds a list of ClickHistory items into a RecyclerView, one row_clickhistory_new view per item.
 * onCreateViewHolder inflates the row and the holder looks up its views once, then
 * onBindViewHolder fills them from the item at the bound position. The adapter keeps the caller's
 * list rather than a copy, so getItemCount follows that list's current size.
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
import com.norribex.models.ClickHistory;

import java.util.ArrayList;

public class ClickHistoryAdapter extends RecyclerView.Adapter<ClickHistoryAdapter.ClickHistoryViewHolder> {

    private ArrayList<ClickHistory> items;
    private Context context;


    public ClickHistoryAdapter(Context context,ArrayList<ClickHistory> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public void onBindViewHolder(ClickHistoryViewHolder holder, int position) {

        ClickHistory clickHistory = items.get(position);
        // Rows alternate backgrounds by position: even positions (0, 2, 4 and so on) get
        // col_FFFFFF and odd ones get light_bg_color. Both branches set a color, so a recycled row
        // never keeps the other shade.
        if (position % 2 == 0) {
            holder.clickRootLayout.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        } else {
            holder.clickRootLayout.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }

            holder.senderName.setText(clickHistory.getStoreName());
            holder.clickCount.setText(clickHistory.getClicks());
            // The number shown is the 1-based position, not a stored id: position 0 shows "1" and
            // position 4 shows "5".
            holder.orderId.setText("" + (position + 1));
            holder.clickDate.setText(clickHistory.getDate());

    }

    @Override
    public ClickHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clickhistory_new,parent,false);
        return new ClickHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ClickHistoryViewHolder extends RecyclerView.ViewHolder{
        private TextView orderId,senderName,clickDate,clickCount;
        private LinearLayout clickRootLayout;
        public ClickHistoryViewHolder(View view){
            super(view);
            orderId=view.findViewById(R.id.orderid);
            senderName=view.findViewById(R.id.sname);
            clickDate=view.findViewById(R.id.sdate);
            clickCount=view.findViewById(R.id.click);
            clickRootLayout=view.findViewById(R.id.clickRoot);
        }
    }
}
