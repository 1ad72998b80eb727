/*
 * Shows search suggestions from Session records as rows of grey text with an icon, and acts on a
 * tap according to the global SearchActivity.searchMode. The icon comes from the iconType given at
 * construction, and onBindViewHolder applies it, the colour and the robotoregular font on each
 * bind. A tap either hands the item's slug to openLink, which uses AppUtils.openUrl, or starts
 * SearchResults with the row text.
 */
package com.norribex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Settings.SearchActivity;
import com.norribex.Settings.SearchResults;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Session;

import java.util.ArrayList;

public class SearchAdapter3 extends RecyclerView.Adapter<SearchAdapter3.SearchHolder> {

    private Context context;
    private ArrayList<Session> items;
    private int iconType = 0;

    public SearchAdapter3(Context context, ArrayList<Session> items,int iconCount) {
        this.context = context;
        this.items = items;
        this.iconType = iconCount;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, final int position) {

        final Session item = items.get(position);

        holder.dealText.setText(item.getName());

        // The action depends on SearchActivity.searchMode at click time, not at bind time. Mode 0
        // opens the item's slug as a link, mode 1 opens SearchResults with the shown text, and
        // any other mode does nothing.
        holder.dealText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchActivity.searchMode == 0) {
                    openLink(item.getSlug());

                }
                if (SearchActivity.searchMode == 1) {
                    Intent myWebLink = new Intent(context, SearchResults.class);
                    // Passes the displayed text, which is the item's name, trimmed of
                    // surrounding spaces.
                    myWebLink.putExtra("SEARCHSTRING", holder.dealText.getText().toString().trim());
                    context.startActivity(myWebLink);
                }
            }
        });

        // The text colour is set from code on every bind, overriding the colour the layout gives.
        holder.dealText.setTextColor(context.getResources().getColor(R.color.col_999999));



        // An iconType of 1 shows recent, 2 shows trenddeal and 3 shows hot. Any other value sets
        // no icon, leaving whatever the layout or a previous bind put there.
        if(iconType == 1) {
            holder.searchIcon.setImageResource(R.drawable.recent);
        }

        if(iconType == 2) {
            holder.searchIcon.setImageResource(R.drawable.trenddeal);
        }

        if(iconType == 3) {
            holder.searchIcon.setImageResource(R.drawable.hot);
        }

        // The font, like the colour above, is reapplied on each bind, so recycled holders always
        // carry it.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.dealText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchHolder extends RecyclerView.ViewHolder{

        private TextView dealText;
        private ImageView searchIcon;

        public SearchHolder(View itemView) {
            super(itemView);

            dealText = itemView.findViewById(R.id.dealtext);
            searchIcon = itemView.findViewById(R.id.searchIcon);

        }
    }




    /**
     * Opens the link.
     *
     * @param storeurl the store url
     */
    public void openLink(String storeurl) {
        // The URL is opened by AppUtils.openUrl with the adapter's context, and no check of the
        // slug is made here.
        AppUtils.openUrl(context,storeurl);
    }
}
