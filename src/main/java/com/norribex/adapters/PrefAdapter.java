/*
 * Shows BrandItem rows with a logo, a name and a follower count, and lets the user pick any number
 * of brands by tapping. The checked array is indexed by position, sized to the list at
 * construction, and decides whether a bound row shows its tick. selectedMap is keyed by position
 * as a string and holds the ids of the picked brands. Taps update both together and change the
 * tick on the holder directly. Callers read the result through getSelectedItems and
 * getSelectedCount.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public  abstract class PrefAdapter extends RecyclerView.Adapter<PrefAdapter.PrefHolder> {

    private Context context;
    private ArrayList<com.norribex.models.BrandItem> items;
    boolean checked[];
    private ArrayList<String> selectedValues;
    private Map<String, String> selectedMap;

    public PrefAdapter(Context context, ArrayList<com.norribex.models.BrandItem> items) {
        this.context = context;
        this.items = items;

        selectedValues = new ArrayList<String>();
        selectedMap = new HashMap<String, String>();
        checked = new boolean[items.size()];
    }

    /**
     * Empties the reused selectedValues list and refills it with the stored brand ids, so earlier
     * results from this method change too. The order is the HashMap's, not the rows'.
     */
    public ArrayList<String> getSelectedItems()
    {

        if (selectedValues!=null) selectedValues.clear();

        for (String key : selectedMap.keySet()) {
            selectedValues.add(selectedMap.get(key));
        }

        return selectedValues;
    }

    public int getSelectedCount()
    {
        return selectedMap.size();
    }

    @Override
    public PrefHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_row, parent, false);
        return new PrefHolder(view);
    }

    @Override
    public void onBindViewHolder(PrefHolder holder, final int position) {

        final com.norribex.models.BrandItem  item = items.get(position);
        holder.title.setText(item.getName());
        holder.followCount.setText(item.getFollowers()+" Followers");

        Picasso.get().load(item.getImage()).into(holder.logoImage);

        holder.rowRoot.setTag(item.getName());

        // Both visibility states are set on bind, so a reused holder drops the previous row's
        // tick.
        if(checked[position]){ holder.selectImage.setVisibility(View.VISIBLE);} else { holder.selectImage.setVisibility(View.INVISIBLE); };




        // toggles the selection of this row
        holder.rowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checked[position]){
                    checked[position]=false;

                    // Removing by the same string key used in the put keeps getSelectedCount equal
                    // to the number of ticked rows.
                    selectedMap.remove(position+"");

                   holder.selectImage.setVisibility(View.INVISIBLE);
                } else {
                    checked[position]=true;
                    // The map stores the brand id, not the name shown in the row. For example,
                    // tapping row 0 puts key "0" with that item's id.
                    selectedMap.put(position+"", item.getId());


                    holder.selectImage.setVisibility(View.VISIBLE);
                };

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public  class PrefHolder extends RecyclerView.ViewHolder{

        TextView title,followCount;

        ImageView logoImage,selectImage;
        FrameLayout rowRoot;




        public PrefHolder(View itemView) {
            super(itemView);
            selectImage = itemView.findViewById(R.id.selectImage);
            rowRoot = itemView.findViewById(R.id.prefRowRoot);
            logoImage = itemView.findViewById(R.id.logoImage);
            title = itemView.findViewById(R.id.title);
            followCount = itemView.findViewById(R.id.followCount);

        }
    }
}
