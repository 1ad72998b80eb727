package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Link;

import java.util.ArrayList;

/**
 * Shows cashback rates held in Link objects: the cashback tag, the rate, the rate type and the tag
 * description.
 */
public class CashbackRateAdapter extends RecyclerView.Adapter<CashbackRateAdapter.CashbackRateViewHolder> {
    private Context context;
    private ArrayList<Link> items;

    public CashbackRateAdapter(Context context, ArrayList<Link> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CashbackRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cashbackratetype, parent, false);

        return new CashbackRateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CashbackRateViewHolder holder, int position) {
        final Link rate = items.get(position);

        holder.cashTag.setText(rate.getCashbackTag());
        // Rate type "0" marks a flat amount: rate "50" shows as the Rs prefix followed by 50. Any
        // other rate type shows a percentage, "50%".
        if (rate.getRateType().equalsIgnoreCase("0")) {
            holder.cashRate.setText(context.getString(R.string.Rs) + rate.getRate());
        } else {
            holder.cashRate.setText("" + rate.getRate() + "%");
        }
        // The description comes from the Link's url field.
        holder.cashTagDesc.setText(rate.getTagDesc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CashbackRateViewHolder extends RecyclerView.ViewHolder {
        private TextView cashRate, cashTag, cashTagDesc;

        public CashbackRateViewHolder(View view) {
            super(view);
            cashRate = view.findViewById(R.id.tvcashrate);
            cashTag = view.findViewById(R.id.tvCashTag);
            cashTagDesc = view.findViewById(R.id.tvCashTagDesc);
        }
    }

}
