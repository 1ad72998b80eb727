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
import com.norribex.models.CategoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Multi-select grid of categories in the pref_row layout, like PrefAdapter and FollowAdapter.
 * Tapping a row toggles its tick; the selected values are the category slugs (getId), read by
 * callers through getSelectedValues and getSelectedCount.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.SelectableHolder> {

    private Context context;
    private ArrayList<CategoryItem> items;
    boolean checked[];
    private ArrayList<String> selectedValues;
    private Map<String, String> selectedMap;

    public SelectableAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;

        selectedValues = new ArrayList<String>();
        selectedMap = new HashMap<String, String>();
        // Sized once from the list, so every bound position must be below that size.
        checked = new boolean[items.size()];
    }

    /**
     * The same list instance is cleared and refilled on each call. HashMap order is unspecified,
     * so the slugs do not come out in row order.
     */
    public ArrayList<String> getSelectedValues() {
        selectedValues.clear();
        for (String key : selectedMap.keySet()) {
            selectedValues.add(selectedMap.get(key));
        }
        return selectedValues;
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }

    @Override
    public SelectableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_row, parent, false);
        return new SelectableHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectableHolder holder, final int position) {
        final CategoryItem item = items.get(position);
        holder.title.setText(item.getName());
        holder.followCount.setText(item.getFollowerCount() + " Followers");

        Picasso.get().load(item.getImage()).into(holder.logoImage);

        holder.rowRoot.setTag(item.getName());

        // Both branches set visibility because a recycled holder keeps the previous row's tick.
        if (checked[position]) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.INVISIBLE);
        }

        // toggles the selection of this row; keys are the position as a string
        holder.rowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked[position]) {
                    checked[position] = false;
                    selectedMap.remove(position + "");
                    holder.selectImage.setVisibility(View.INVISIBLE);
                } else {
                    checked[position] = true;
                    selectedMap.put(position + "", item.getId());
                    holder.selectImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectableHolder extends RecyclerView.ViewHolder {

        TextView title, followCount;
        ImageView logoImage, selectImage;
        FrameLayout rowRoot;

        public SelectableHolder(View itemView) {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.selectImage);
            rowRoot = (FrameLayout) itemView.findViewById(R.id.prefRowRoot);
            logoImage = (ImageView) itemView.findViewById(R.id.logoImage);
            title = (TextView) itemView.findViewById(R.id.title);
            followCount = (TextView) itemView.findViewById(R.id.followCount);
        }
    }
}
