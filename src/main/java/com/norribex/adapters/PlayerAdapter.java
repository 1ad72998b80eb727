/*
 * Lists players with a check mark on each selected one and lets the user toggle selection up to 11
 * players. Selection is kept in two places, both updated on bind and on click: the "1"/"0" flag on
 * each PlayerItem, and the static IPLPlayers.selectedPlayers map keyed by player id. A subclass
 * supplies onSelectionChanged, which is called after every tap with the map's size. It also
 * supplies onSelectionLimitReached, which is called when a selection is refused.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.IPLLeague.IPLPlayers;
import com.norribex.R;
import com.norribex.models.PlayerItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
    private Context context;
    private ArrayList<PlayerItem> players;

    public class PlayerViewHolder extends RecyclerView.ViewHolder {
        private TextView playerName;
        private LinearLayout playerRow;
        private ImageView checkImage, profileImage;

        public PlayerViewHolder(View view) {
            super(view);
            playerName = view.findViewById(R.id.playerName);
            checkImage = view.findViewById(R.id.checkImage);
            playerRow = view.findViewById(R.id.playerrow);
            profileImage = view.findViewById(R.id.prof);
        }
    }

    public PlayerAdapter(Context context, ArrayList<PlayerItem> players) {
        this.context = context;
        this.players = players;
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_row, parent, false);

        return new PlayerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, int position) {
        final PlayerItem player = players.get(position);

        holder.playerName.setText(player.getName());
        Picasso.get().load(player.getImageUrl()).into(holder.profileImage);

        // Set check visibility based on selection state
        if (player.getSelected().equalsIgnoreCase("1")) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        // Handle already selected players
        if (player.getSelected().equalsIgnoreCase("1")) {
            IPLPlayers.selectedPlayers.put(player.getId(), player.getId());
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        // Handle click events for player selection/deselection
        holder.playerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.getSelected().equalsIgnoreCase("1")) {
                    IPLPlayers.selectedPlayers.remove(player.getId());
                    player.setSelected("0");
                    holder.checkImage.setVisibility(View.GONE);
                } else {
                    if (canSelectMore()) {
                        IPLPlayers.selectedPlayers.put(player.getId(), player.getId());
                        player.setSelected("1");
                        holder.checkImage.setVisibility(View.VISIBLE);
                    }
                }
                onSelectionChanged(IPLPlayers.selectedPlayers.size());
                // Rebinds every row so all check marks match the updated flags.
                notifyDataSetChanged(); // Refresh the adapter
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Callback when the player selection changes.
     */
    public abstract void onSelectionChanged(int selectedCount);

    /**
     * Callback when the selection limit is reached.
     */
    public abstract void onSelectionLimitReached();

    /**
     * Checks if more players can be selected.
     */
    public boolean canSelectMore() {
        // The limit is 11 ids in the shared map, and a null map counts as having room. Reaching
        // the limit also notifies the subclass, as a side effect of this check.
        if (IPLPlayers.selectedPlayers != null && IPLPlayers.selectedPlayers.size() >= 11) {
            onSelectionLimitReached();
            return false;
        }
        return true;
    }
}
