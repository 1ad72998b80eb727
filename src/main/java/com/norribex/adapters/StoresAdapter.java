/*
 * Shows a searchable list of store names in a RecyclerView, each row built from a Token's value.
 * allStores is the full list and stores is the displayed subset. getItemCount and onBindViewHolder
 * read only stores, and filter replaces its contents. Tapping a name opens StoreDetails for that
 * value.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Token;

import java.util.ArrayList;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.StoreViewHolder> {
    private Context context;
    /**
     * allStores is the caller's list itself and is never modified here; stores is a separate list
     * owned by this adapter.
     */
    private ArrayList<Token> stores, allStores;

    public StoresAdapter(Context context, ArrayList<Token> stores) {
        this.context = context;
        this.allStores = stores;
        // Starting with a full copy makes every store visible before the first search.
        this.stores = new ArrayList<>();
        this.stores.addAll(this.allStores);
    }

    /**
     * Filters allStores on a new thread, then updates stores and notifies on the UI thread. A null or
     * empty query restores every store. Any other query keeps tokens whose value contains it,
     * ignoring case. context must be an Activity for the runOnUiThread cast.
     */
    public void filter(final String query) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is built as a new list on the worker thread and is handed to the UI
                // thread only once complete.
                final ArrayList<Token> filtered = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    filtered.addAll(allStores);
                } else {
                    for (Token token : allStores) {
                        // Matching is a substring test, so a query of "ar" keeps a value of "Star
                        // Mart" and drops "Home". getValue must not return null.
                        if (token.getValue().toLowerCase().contains(query.toLowerCase()) || token.getValue().toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(token);
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // stores is changed only on the UI thread, directly before
                        // notifyDataSetChanged, so binding always reads a complete list.
                        stores.clear();
                        stores.addAll(filtered);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        // A new listener on each bind ties the click to this row's token even when the holder is
        // reused.
        final Token token = stores.get(position);
        holder.storeName.setText(token.getValue());
        holder.storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreDetails(token.getValue());
            }
        });
        // The regular font is applied on every bind, because a holder's font carries over between
        // reuses.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.storeName);
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stores_row, parent, false);
        return new StoreViewHolder(itemView);
    }

    /**
     * Passes the store value as the AppConstants.slugKey extra. The transition override has to
     * come right after startActivity to apply, and context must be an Activity.
     */
    public void openStoreDetails(String slug) {
        Intent intent = new Intent(context, StoreDetails.class);
        intent.putExtra(AppConstants.slugKey, slug);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public int getItemCount() {
        // Returns the size of the filtered list, so a query that matches nothing shows an empty
        // list.
        return stores.size();
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName;

        /**
         * Looks up the name view once per inflated row, and every later bind reuses it.
         */
        public StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.storename);
        }
    }
}
