/*
 * Abstract, filterable list of Session entries used for search suggestions. allItems is the full
 * list and filteredItems is what the rows show; the filter builds a new list of names containing
 * the typed text (case ignored), and publishResults swaps it in and refreshes the view. Rows of
 * type "1" are stores: they may show cashback and open StoreDetails, while other rows open
 * SearchResults with the row's text as the query. The context must be an Activity, because the row
 * click casts it for the transition.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Settings.SearchResults;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Session;

import java.util.ArrayList;

public abstract class SearchAdapter2 extends RecyclerView.Adapter<SearchAdapter2.SearchViewHolder> implements Filterable {
    /**
     * The full list that every filter pass searches; it is never changed here.
     */
    private ArrayList<Session> allItems;
    /**
     * One filter instance per adapter, returned by getFilter.
     */
    private SearchFilter filter = new SearchFilter();
    /**
     * The list the rows are bound from; it is replaced, not edited, by each filter result.
     */
    private ArrayList<Session> filteredItems;
    private ArrayList<Session> sourceItems;
    private Context context;

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView cashbackView;
        private LinearLayout rowLayout;
        private LinearLayout cashbackLayout;
        private TextView dealTextView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.dealTextView = itemView.findViewById(R.id.dealtext);
            this.cashbackView = itemView.findViewById(R.id.tvCashback);
            this.cashbackLayout = itemView.findViewById(R.id.ll_cashback);
            this.rowLayout = itemView.findViewById(R.id.ll_searchRow);
        }
    }

    private class SearchFilter extends Filter {
        /**
         * Android's Filter runs this on a worker thread and publishResults on the main thread, so
         * only filteredItems is changed, and only on the main thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so typing "Sh" matches the name "Shoes"; an empty
            // constraint matches every item, as any string contains "".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            ArrayList<Session> list = SearchAdapter2.this.allItems;
            int count = list.size();
            // Sized for the worst case, where every item matches.
            ArrayList<Session> resultItems = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                if (list.get(i).getName().toLowerCase().contains(filterString)) {
                    resultItems.add(list.get(i));
                }
            }
            results.values = resultItems;
            results.count = resultItems.size();
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The whole list is swapped and the full data set is marked changed, with no per-item
            // animations.
            SearchAdapter2.this.filteredItems = (ArrayList) results.values;
            SearchAdapter2.this.notifyDataSetChanged();
        }
    }

    public SearchAdapter2(Context context, ArrayList<Session> items, ArrayList<Session> items2) {
        this.context = context;
        this.allItems = items;
        this.sourceItems = items2;
        // Starts as a copy of all items, so every entry shows before any filtering.
        this.filteredItems = new ArrayList();
        this.filteredItems.addAll(this.allItems);
    }

    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row, parent, false);
        return new SearchViewHolder(v);
    }

    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final Session item = this.filteredItems.get(position);
        holder.dealTextView.setText(item.getName());
        // Type "1" is a store; only stores show their cashback
        if (item.getType().equalsIgnoreCase("1")) {
            holder.cashbackLayout.setVisibility(View.VISIBLE);
            // A store with empty cashback text hides the cashback area, so the VISIBLE set above
            // does not persist.
            if (item.getCashback().length() > 0) {
                holder.cashbackView.setText(item.getCashback());
            } else {
                holder.cashbackLayout.setVisibility(View.GONE);
            }
        } else {
            // Non-store rows always hide the area, resetting recycled store rows.
            holder.cashbackLayout.setVisibility(View.GONE);
        }
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (item.getType().equalsIgnoreCase("1")) {
                    intent = new Intent(SearchAdapter2.this.context, StoreDetails.class);
                    // The slug is the row's displayed name, trimmed, so a name of " Acme " opens
                    // the store as "Acme".
                    intent.putExtra(AppConstants.slugKey, holder.dealTextView.getText().toString().trim());
                } else {
                    intent = new Intent(SearchAdapter2.this.context, SearchResults.class);
                    // Non-store rows start a search using the trimmed row text as the query
                    // string.
                    intent.putExtra("SEARCHSTRING", holder.dealTextView.getText().toString().trim());
                }
                SearchAdapter2.this.context.startActivity(intent);
                ((Activity) SearchAdapter2.this.context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        AppUtils.setFont(this.context, this.context.getString(R.string.robotoregular), holder.dealTextView);
    }

    public Filter getFilter() {
        return this.filter;
    }

    public int getItemCount() {
        // Returns 0 rather than failing when filteredItems is null.
        return this.filteredItems == null ? 0 : this.filteredItems.size();
    }
}
