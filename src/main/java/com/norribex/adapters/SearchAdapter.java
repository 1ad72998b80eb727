/*
 * Lists search suggestions as text rows with an icon chosen by mode: 1 sets R.drawable.recent, 2
 * trenddeal, 3 hot. Tapping a label opens SearchResults with that label's text as the search term.
 * The tap casts context to Activity for the slide transition.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Settings.SearchResults;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Session;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder>{

    private Context context;
    private ArrayList<Session> items;
    /**
     * Fixed per adapter. Any value other than 1, 2 or 3 leaves the icon as the layout inflated it.
     */
    private int mode=0;

    public SearchAdapter(Context context, ArrayList<Session> items,int mode){
        this.context=context;
        this.items=items;
        this.mode=mode;
    }
    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, int position) {
        Session session=items.get(position);
        holder.label.setText(session.getName());
        // The handler reads holder.label at tap time rather than capturing session, so it sends
        // whatever text the label shows when tapped.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SearchResults.class);
                // The term is read back from the label and trimmed. It is the getName value
                // without surrounding whitespace, sent under the literal key "SEARCHSTRING".
                intent.putExtra("SEARCHSTRING",holder.label.getText().toString().trim());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
        // The colour is applied on every bind, so every label shows col_999999 regardless of the
        // layout's default.
        holder.label.setTextColor(context.getResources().getColor(R.color.col_999999));
        if(mode==1)
            holder.searchIcon.setImageResource(R.drawable.recent);
        if(mode==2)
            holder.searchIcon.setImageResource(R.drawable.trenddeal);
        if(mode==3)
            holder.searchIcon.setImageResource(R.drawable.hot);

        // The font is reapplied on each bind, in the same way BrandAdapter2 sets its brand names.
        AppUtils.setFont(context,context.getString(R.string.robotoregular),holder.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder{
        private TextView label;
        private ImageView searchIcon;
        public SearchViewHolder(View view){
            super(view);
            label=view.findViewById(R.id.dealtext);
            searchIcon=view.findViewById(R.id.searchIcon);
        }
    }
}
