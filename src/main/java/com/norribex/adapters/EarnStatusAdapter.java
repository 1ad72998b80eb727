/*
 * Binds each row of row_earn_status to the Transaction at the same position. It sets the store
 * name, date and status, shows the amount prefixed by the R.string.Rs text, and loads the logo URL
 * through Picasso with dealdefault as the placeholder. getItemCount reads the list size on every
 * call, so after the list changes the adapter has to be notified before new rows appear.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Transaction;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists balance-history transactions in the order given: store logo and name, date, amount and
 * status. The list is held, not copied.
 */
public class EarnStatusAdapter extends RecyclerView.Adapter<EarnStatusAdapter.EarnStatusViewHolder> {

    private Context context;
    private ArrayList<Transaction> transactions;

    /**
     * The Context is kept only to read R.string.Rs while binding.
     */
    public EarnStatusAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public EarnStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_earn_status, parent, false);
        return new EarnStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EarnStatusViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        holder.storeName.setText(transaction.getStore());
        holder.date.setText(transaction.getDate());
        // The R.string.Rs text is joined directly to the raw amount string. An amount of "50"
        // shows as that text followed by 50, with no formatting.
        holder.amount.setText(context.getString(R.string.Rs) + transaction.getAmount());
        holder.status.setText(transaction.getStatus());
        // Picasso loads the image asynchronously into a recycled view and shows dealdefault until
        // the image arrives.
        Picasso.get().load(transaction.getImageUrl()).placeholder(R.drawable.dealdefault).into(holder.storeImage);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Looks up the five child views once per inflated row, so binding only sets their contents.
     */
    public class EarnStatusViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName, date, amount, status;
        private ImageView storeImage;

        public EarnStatusViewHolder(View view) {
            super(view);
            storeImage = view.findViewById(R.id.storeImage);
            storeName = view.findViewById(R.id.tvStoreName);
            date = view.findViewById(R.id.tvDate);
            amount = view.findViewById(R.id.tvAmount);
            status = view.findViewById(R.id.tvStatus);
        }
    }
}
