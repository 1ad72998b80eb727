/*
 * Shows referral earnings read-only: store, amount after the R.string.Rs prefix, and date, with
 * row backgrounds alternating by position. It sets no click handlers, and context is used only for
 * resources.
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
import com.norribex.models.Referral;

import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {

    private Context context;
    private ArrayList<Referral> items;

    public ReferralAdapter(Context context,ArrayList<Referral> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_referral, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        Referral item=items.get(position);
        // Positions 0, 2, 4 get col_FFFFFF and odd ones light_bg_color. Both branches set a
        // colour, so a recycled row takes the colour of its new position.
        if(position%2==0)
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.col_FFFFFF));
        else
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.light_bg_color));
        holder.storeView.setText(item.getStore());
        // The amount is appended directly after the Rs string with no separator, e.g. the prefix
        // followed by "250".
        holder.amountView.setText(context.getString( R.string.Rs)+item.getAmount());
        holder.dateView.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ReferralViewHolder extends RecyclerView.ViewHolder{
        private TextView storeView,dateView,amountView;
        private LinearLayout root;
        public ReferralViewHolder(View view){
            super(view);
            storeView=view.findViewById(R.id.tvStore);
            dateView=view.findViewById(R.id.tvDate);
            amountView=view.findViewById(R.id.tvAmount);
            root=view.findViewById(R.id.llRefRoot);
        }
    }
}
