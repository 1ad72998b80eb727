/*
 * Lists leaderboard rows with rank, team and score and groups them by match date. A date header
 * and a divider appear only on a row whose date differs from the item just above it. Because each
 * bind looks at the previous list item rather than at what was bound before, scrolling in either
 * direction gives the same result. Equal dates are grouped only when they are adjacent in the
 * list.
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

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {
    private ArrayList<LeaderboardItem> items;
    /**
     * Before each comparison this is reset from the item above. At position 0 it is set to this
     * literal, so the first row shows its header unless its date equals that string.
     */
    String previousId = "1212";

    /**
     * The context is not kept; only the list reference is stored.
     */
    public DailyAdapter(Context context, ArrayList<LeaderboardItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DailyViewHolder holder, int position) {


        LeaderboardItem leader = items.get(position);

        // The date header is shown only where the date differs from the row above
        previousId = position > 0 ? items.get(position - 1).getMatchDate() : "1212";

        holder.rankText.setText(leader.getRank());
        holder.teamName.setText(leader.getTeam());
        // Dates are compared case-insensitively. For example, with dates A, A, B: position 1
        // matches A and hides the header, and position 2 differs and shows B.
        if (leader.getMatchDate().equalsIgnoreCase(previousId)) {

            holder.matchDate.setVisibility(View.GONE);
            holder.drawView.setVisibility(View.GONE);

        } else {
            previousId = leader.getMatchDate();

            holder.matchDate.setVisibility(View.VISIBLE);
            holder.drawView.setVisibility(View.VISIBLE);
            holder.matchDate.setText(leader.getMatchDate());
        }

        holder.scoreText.setText(leader.getScore());

    }


    @Override
    public DailyAdapter.DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.daily_row, parent, false);
        return new DailyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DailyViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText, scoreText, teamName, matchDate;
        private View drawView;

        public DailyViewHolder(View view) {
            super(view);

            rankText = view.findViewById(R.id.rank);
            teamName = view.findViewById(R.id.team);
            matchDate = view.findViewById(R.id.matchdate);
            scoreText = view.findViewById(R.id.score);

            drawView = view.findViewById(R.id.viewDraw);
        }
    }


}
