/*
 * Shows numbered FAQ questions from Tag records, with at most one answer expanded at a time.
 * selectedPosition starts at -1, so nothing is open, and it is the only state. A tap on a question
 * stores that question's position and calls notifyDataSetChanged. This rebinds every row, so the
 * tapped answer opens and the previously open one closes.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Tag;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {

    private Context context;
    private ArrayList<Tag> items;
    int selectedPosition=-1;

    public FaqAdapter(Context context, ArrayList<Tag> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faq, parent, false);
        return new FaqHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqHolder holder, final int position) {

        final Tag item = items.get(position);

        holder.answerText.setText("Ans: "+item.getValue());
        // Question numbering is 1-based from the position, and the answer gets an "Ans: " prefix.
        // For example, position 2 shows "3. " before the tag name.
        holder.questionText.setText((position+1)+". "+item.getName());
        // only the selected question shows its answer
        if(selectedPosition == position){
            holder.answerText.setVisibility(View.VISIBLE);
        }else{
            holder.answerText.setVisibility(View.GONE);
        }

        holder.questLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open question again stores the same position, so the answer stays
                // open rather than collapsing.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaqHolder extends RecyclerView.ViewHolder{

        private TextView questionText, answerText;
        private LinearLayout questLayout;

        public FaqHolder(View itemView) {
            super(itemView);

            questLayout = itemView.findViewById(R.id.llquestfaq);
            answerText = itemView.findViewById(R.id.tvQuestans);
            questionText = itemView.findViewById(R.id.tvQuestfaq);



        }
    }
}
