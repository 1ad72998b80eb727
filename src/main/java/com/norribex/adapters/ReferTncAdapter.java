/*
 * Shows a plain list of terms strings in a RecyclerView, each row numbered from 1 beside its text.
 * The list is kept by reference, and onBindViewHolder reads the string at the position into the
 * row's two views.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;

import java.util.ArrayList;

public class ReferTncAdapter extends RecyclerView.Adapter<ReferTncAdapter.TncHolder> {

    private Context context;
    private ArrayList<String> items;

    public ReferTncAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TncHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_refer_tnc, parent, false);
        return new TncHolder(view);
    }

    @Override
    public void onBindViewHolder(TncHolder holder, final int position) {

        final String item = items.get(position);

        holder.tncText.setText(item.toString());
        // Numbering is position plus one, so the first term shows "1". Adding "" makes it a
        // String, so setText does not treat the int as a resource id.
        holder.countText.setText((position+1)+"");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TncHolder extends RecyclerView.ViewHolder{

        private TextView countText, tncText;

        public TncHolder(View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.tvCount);
            tncText = itemView.findViewById(R.id.tvTnc);

        }
    }
}
