/*
 * Shows keyword entries in a RecyclerView and hands removal to a subclass through onKeywordCancel.
 * A non-empty keyword gets a visible row with its text and a button. An empty string keeps its
 * slot but draws nothing.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;

import java.util.ArrayList;

public abstract class KeywordAdapter2 extends RecyclerView.Adapter<KeywordAdapter2.KeywordViewHolder> {
    private ArrayList<String> keywords;
    private Context context;

    public KeywordAdapter2(Context context, ArrayList<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordViewHolder holder, final int position) {
        // The icon is reset on every bind, before the empty check, so each recycled row starts
        // from add_key.
        holder.cancelButton.setImageResource(R.drawable.add_key);
        // getItemCount includes empty strings, so an empty keyword still takes up a position.
        if (keywords.get(position).toString().length()>0) {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.keyName.setText(keywords.get(position).toString());
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the keyword and the position this row was bound with; how the keyword
                    // is removed and the list refreshed is left to the subclass.
                    onKeywordCancel(keywords.get(position).toString(), position);
                }
            });
        }else{
            // INVISIBLE keeps the row's space in the layout, while GONE removes the button from
            // layout entirely.
            holder.rootLayout.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyword_row, parent, false);
        return new KeywordViewHolder(itemView);
    }

    /**
     * Called with the keyword text and its list position when the button is tapped.
     */
    public abstract void onKeywordCancel(String key, int pos);

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        private TextView keyName;
        private ImageView cancelButton;
        private LinearLayout rootLayout;

        public KeywordViewHolder(@NonNull View itemView) {
            super(itemView);
            keyName = itemView.findViewById(R.id.keyname);
            cancelButton = itemView.findViewById(R.id.cancelBtn);
            rootLayout = itemView.findViewById(R.id.keyRoot);
        }
    }
}
