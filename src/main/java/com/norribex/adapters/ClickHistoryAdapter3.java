/*
 * Shows a list of ClickHistory records in a RecyclerView, one row_clickhistory_new row per record.
 * The constructor keeps the context and the list by reference, so later changes to the caller's
 * list appear once the adapter is notified. onCreateViewHolder inflates a row, and the holder
 * looks up its views once. onBindViewHolder then fills those views from the record at the given
 * position and shades even and odd rows differently.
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

public class ClickHistoryAdapter3 extends RecyclerView.Adapter<ClickHistoryAdapter3.ClickHistoryHolder> {

    private Context context;
    private ArrayList<ClickHistory> items;

    public ClickHistoryAdapter3(Context context, ArrayList<ClickHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ClickHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clickhistory_new, parent, false);
        return new ClickHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(ClickHistoryAdapter3.ClickHistoryHolder holder, int position) {

        ClickHistory item = items.get(position);

        // alternate row background colours
        if (position % 2 == 0) {


            // Even positions (0, 2, 4, ...) get col_FFFFFF and odd ones get light_bg_color. Both
            // branches set a colour, so a recycled holder never keeps the previous row's shade.
            holder.clickRoot.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        }
        else {

            holder.clickRoot.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        }


        holder.snameText.setText(item.getSname());

        holder.clickText.setText(item.getClick());
        // The 1-based position becomes a String by adding "", so setText shows the number instead
        // of treating the int as a resource id. Position 0 shows "1". The number follows list
        // order, not any value in the record.
        holder.orderIdText.setText((position+1)+"");
        holder.sdateText.setText(item.getDate());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ClickHistoryHolder extends RecyclerView.ViewHolder{

        private TextView orderIdText,snameText,sdateText,clickText;
        private LinearLayout clickRoot;

        public ClickHistoryHolder(View itemView) {
            super(itemView);

            orderIdText = itemView.findViewById(R.id.orderid);
            snameText = itemView.findViewById(R.id.sname);
            sdateText = itemView.findViewById(R.id.sdate);
            clickText = itemView.findViewById(R.id.click);
            clickRoot = itemView.findViewById(R.id.clickRoot);



        }
    }
}
