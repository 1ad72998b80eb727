/*
 * Shows leaderboard entries, one row each with name, points, rank and a round avatar loaded
 * through Picasso. Tapping a name opens the PublicProfile activity for that user. The context must
 * be an Activity, because the click listener casts it to run a slide transition.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Profile.PublicProfile;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.models.LeaderboardEntry;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    /**
     * Used to start the profile activity and cast to Activity for the transition.
     */
    private Context context;
    private ArrayList<LeaderboardEntry> items;

    public LeaderboardAdapter(Context context, ArrayList<LeaderboardEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_row, parent, false);
        // The holder is an inner class, so it is created bound to this adapter instance.
        return this.new LeaderboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LeaderboardViewHolder holder, int position) {
        // Each row shows the entry at the same index in items, in list order; the adapter does no
        // sorting or ranking itself.
        final LeaderboardEntry entry = this.items.get(position);
        holder.nameView.setText(entry.getName());
        holder.pointsView.setText(entry.getPoints());
        holder.rankView.setText(entry.getRank());
        // The avatar URL is loaded with no placeholder or error image.
        Picasso.get().load(entry.getImageUrl()).into(holder.imageView);
        // Tapping a name opens that user's public profile
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LeaderboardAdapter.this.context, PublicProfile.class);
                // The profile screen receives only the display name, under profileUserKey, to
                // identify the user.
                intent.putExtra(AppConstants.profileUserKey, entry.getName());
                // The listener is replaced on each bind, so it always refers to the entry now
                // bound to the row.
                LeaderboardAdapter.this.context.startActivity(intent);
                ((Activity) LeaderboardAdapter.this.context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView nameView;
        private TextView pointsView;
        private TextView rankView;

        public LeaderboardViewHolder(View v) {
            super(v);
            this.pointsView = v.findViewById(R.id.pointCount);
            this.nameView = v.findViewById(R.id.leaderName);
            this.rankView = v.findViewById(R.id.rankCount);
            this.imageView = v.findViewById(R.id.leaderImage);
        }
    }
}
