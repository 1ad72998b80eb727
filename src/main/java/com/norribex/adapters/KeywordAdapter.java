/*
 * Shows keyword strings as rows, each with a cancel button. The abstract onKeywordRemoved is the
 * subclass hook that receives a keyword's text and position when its cancel button is tapped. The
 * adapter does not change the list itself.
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

import com.norribex.R;

import java.util.ArrayList;

public abstract class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {
    private ArrayList<String> keywords;

    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        private TextView keywordName;
        private LinearLayout keyRoot;
        private ImageView cancelButton;
        public KeywordViewHolder(View view) {
            super(view);
            keywordName = view.findViewById(R.id.keyname);
            cancelButton = view.findViewById(R.id.cancelBtn);
            keyRoot = view.findViewById(R.id.keyRoot);
        }
    }


    public KeywordAdapter(Context context, ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keyword_row, parent, false);

        return new KeywordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(KeywordViewHolder holder, final int position) {

            // An empty keyword keeps its row's space but hides it (INVISIBLE) and removes the
            // cancel button. Only non-empty keywords get text and a click listener.
            if(keywords.get(position).toString().length() >0 ){
                holder.keyRoot.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.keywordName.setText(keywords.get(position).toString());
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the keyword from the list at click time, using the position passed
                        // in at bind time.
                        onKeywordRemoved(keywords.get(position).toString(), position);
                    }
                });

            } else {
                holder.keyRoot.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    public abstract void onKeywordRemoved(String name, int pos);

}
