/*
 * Fills match_row views from Report items: the two team names joined by " vs ", the date, the time
 * and a status button whose style and clickability come from getStatus(). onBindViewHolder picks
 * the button style in one if-chain and always attaches the same click handler. That handler checks
 * the status again before it starts IPLPlayers with the match and team ids.
 */
package com.norribex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.IPLLeague.IPLPlayers;
import com.norribex.R;
import com.norribex.models.Report;

import java.util.ArrayList;

/**
 * Lists Report rows as matches. Only rows whose getStatus() equals "Select Team" (case ignored) can
 * open IPLPlayers.
 */
public class MatchesAdapter extends  RecyclerView.Adapter<MatchesAdapter.MatchViewHolder> {
    private ArrayList<Report> matches;
    private Context context;
    public MatchesAdapter(Context context,ArrayList<Report> matchesList){
        this.context=context;
        this.matches=matchesList;
    }


    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        final Report match=matches.get(position);
        holder.team1Text.setText(match.getTeam1()+" vs "+match.getTeam2());
        // team2Text is hidden because team1Text already holds both names, e.g. "A vs B".
        holder.team2Text.setVisibility(View.GONE);
        holder.dateText.setText(match.getDate());
        holder.timeText.setText(match.getTime());

        // The button shows getStatus() as is. The "Over" branch then replaces it with "Score: "
        // followed by getScore(). A null getStatus() throws in the checks below.
        holder.statusButton.setText(match.getStatus());

        // There are four outcomes. "Over" shows the score on the iplover style and disables the
        // button. "Select Team" uses ipltoday and stays enabled. "Closed" keeps the status text on
        // iplover and disables. Any other status uses iplupcoming and disables. Each branch sets
        // enabled explicitly, so a recycled button never keeps the previous row's state.
        if(match.getStatus().equalsIgnoreCase("Over")){
            holder.statusButton.setBackgroundResource(R.drawable.iplover);
            holder.statusButton.setTextColor(Color.parseColor("#000000"));
            holder.statusButton.setText("Score: " +match.getScore());
            holder.statusButton.setEnabled(false);


        }else if(match.getStatus().equalsIgnoreCase("Select Team")) {
            holder.statusButton.setBackgroundResource(R.drawable.ipltoday);
            holder.statusButton.setTextColor(Color.parseColor("#FFFFFF"));
            holder.statusButton.setEnabled(true);
        }else{
            if(match.getStatus().equalsIgnoreCase("Closed")){
                holder.statusButton.setBackgroundResource(R.drawable.iplover);
                holder.statusButton.setTextColor(Color.parseColor("#000000"));
            }else{
                holder.statusButton.setBackgroundResource(R.drawable.iplupcoming);
                holder.statusButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
            holder.statusButton.setEnabled(false);

        }
        // The handler is set on every row, but a disabled button does not deliver clicks. The
        // status check inside repeats the Select Team rule.
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(match.getStatus().equalsIgnoreCase("Select Team")){
                    Intent intent=new Intent(context,IPLPlayers.class);
                    // The extras use the literal keys MATCHID, TEAMID1 and TEAMID2, and the
                    // receiving screen must read them under those keys.
                    intent.putExtra("MATCHID",match.getMatchId());
                    intent.putExtra("TEAMID1",match.getTeam1Id());
                    intent.putExtra("TEAMID2",match.getTeam2Id());
                    context.startActivity(intent);
                }
            }
        });


    }


    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.match_row,parent,false);
        return new MatchViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder{
        private TextView team1Text,team2Text,dateText,timeText;
        private Button statusButton;
        public MatchViewHolder(View itemview){
            super(itemview);
            team1Text=itemview.findViewById(R.id.team1);
            team2Text=itemview.findViewById(R.id.team2);
            dateText=itemview.findViewById(R.id.date);
            timeText=itemview.findViewById(R.id.time);
            statusButton=itemview.findViewById(R.id.statusBtn);

        }
    }
}
