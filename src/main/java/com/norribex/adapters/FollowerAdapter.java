/*
 * Lists users as selectable RecyclerView rows and tracks which ones the user has ticked. Selection
 * lives in two structures that the click handlers keep in step. A boolean array indexed by
 * position decides whether the tick shows on bind. A map from the position, as a string, to the
 * user's name is what getSelectedNames and getSelectedCount read. Tapping either the row or the
 * tick toggles both structures together.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.FollowUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {

    //Selected names
    private ArrayList<String> selectedList;
    /**
     * Keys are positions turned into strings, such as "3". Each row therefore holds at most one
     * entry, and selecting a row again overwrites its entry instead of adding a duplicate.
     */
    private Map<String, String> selectedMap;
    //Context
    private Context context;
    //Items
    private ArrayList<FollowUser> items;
    /**
     * Sized once, to the list length at construction. Any position at or beyond that size would
     * throw ArrayIndexOutOfBoundsException, so the list must not grow after the adapter is
     * created.
     */
    boolean[] checked;

    public FollowerAdapter(Context context, ArrayList<FollowUser> items) {
        this.context = context;
        this.items = items;
        selectedList = new ArrayList<>();
        selectedMap = new HashMap<>();
        checked = new boolean[items.size()];
    }

    /**
     * Refills the same list instance from the map values on every call, so a list returned earlier
     * changes when this is called again. The order follows HashMap iteration, not row order.
     */
    public ArrayList<String> getSelectedNames() {
        if (selectedList != null) {
            selectedList.clear();
        }
        for (String key : selectedMap.keySet()) {
            selectedList.add(selectedMap.get(key));
        }
        return selectedList;
    }

    /**
     * Counts map entries, which equals the number of rows whose checked flag is true, because both
     * are changed together.
     */
    public int getSelectedCount() {
        return selectedMap.size();
    }

    @Override
    public void onBindViewHolder(final FollowerViewHolder holder, final int position) {
        final FollowUser item = items.get(position);
        holder.dealCount.setText(item.getDealCount());
        holder.followCount.setText(item.getFollowCount());
        holder.followName.setText(item.getName());

        // The tick is first hidden and then shown only when the row is checked, so a recycled
        // holder never shows another row's tick.
        holder.followButton.setBackground(context.getResources().getDrawable(R.mipmap.tick));
        holder.followButton.setVisibility(View.INVISIBLE);

        if (checked[position])
            holder.followButton.setVisibility(View.VISIBLE);
        else
            holder.followButton.setVisibility(View.INVISIBLE);
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selection for this row. Tapping row 2 twice first sets checked[2]
                // and maps "2" to the name, then clears the flag and removes "2", which brings the
                // count back to where it started.
                if (checked[position]) {
                    checked[position] = false;
                    selectedMap.remove("" + position);
                    holder.followButton.setVisibility(View.INVISIBLE);
                } else {
                    checked[position] = true;
                    selectedMap.put("" + position, item.getName());
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same toggle as the tick, so a tap anywhere on the row selects or
                // deselects it.
                if (checked[position]) {
                    checked[position] = false;
                    selectedMap.remove("" + position);
                    holder.followButton.setVisibility(View.INVISIBLE);
                } else {
                    checked[position] = true;
                    selectedMap.put("" + position, item.getName());
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follower_row, parent, false);
        return new FollowerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FollowerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private TextView followName, dealCount, followCount;
        private Button followButton;

        public FollowerViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.followRoot);
            dealCount = view.findViewById(R.id.dealCount);
            followName = view.findViewById(R.id.followName);
            followCount = view.findViewById(R.id.followCount);
            followButton = view.findViewById(R.id.followBtn);
            // Forces the tick to 40 by 40 raw pixels, not dp. This LayoutParams type assumes the
            // button's parent is a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 40);
            followButton.setLayoutParams(lp);
        }
    }

}
