/*
 * Binds each leaderboard item's rank, team and score into a leader_row view, with no grouping or
 * click handling.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.LeaderboardItem;

import java.util.ArrayList;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.LeaderViewHolder> {
    private ArrayList<LeaderboardItem> leaders;


    /**
     * Only the list reference is stored, so rows reflect that list as it stands when bound.
     */
    public LeaderAdapter(Context context, ArrayList<LeaderboardItem> leaders) {
        this.leaders = leaders;
    }

    @Override
    public void onBindViewHolder(LeaderViewHolder holder, int position) {


        LeaderboardItem leader = leaders.get(position);

        holder.rankText.setText(leader.getRank());
        holder.teamName.setText(leader.getTeam());
        holder.scoreText.setText(leader.getScore());

    }


    @Override
    public LeaderAdapter.LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_row, parent, false);
        return new LeaderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }

    /**
     * The holder looks up its three text views once, when it is created.
     */
    public class LeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText, scoreText, teamName;

        public LeaderViewHolder(View view) {
            super(view);

            rankText = view.findViewById(R.id.rank);
            teamName = view.findViewById(R.id.team);
            scoreText = view.findViewById(R.id.score);


        }
    }


}
