/*
 * Lists Offer groups with an image, a title, an offer count and a View Offers button, and leaves
 * what a button tap does to a subclass. OffersAdapter is abstract: the button's listener calls
 * onOfferClick with the offer's title and id, so each screen that uses it supplies its own
 * handling. Every row except the last shows a separator view.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Offer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferListHolder> {

    private Context context;
    private ArrayList<Offer> items;

    public OffersAdapter(Context context, ArrayList<Offer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public OfferListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.dod_list_row, parent, false);
        return new OfferListHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferListHolder holder, final int position) {

        final Offer item = items.get(position);

        holder.title.setText(item.getTitle());

        // The count is shown as "Offers: " followed by the value, e.g. "Offers: 12".
        holder.offerCount.setText("Offers: "+item.getCount());

        Picasso.get().load(item.getImage()).into(holder.offerImage);

        holder.offerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onOfferClick(item.getTitle(),item.getOfferId());
            }
        });

        holder.offerButton.setText("View Offers");


        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.title);

        // listSize is the index of the last row, e.g. 4 for five offers. With an empty list it is
        // -1, but then no row is bound.
        int listSize = items.size()-1;

        // the last row has no separator view
        if (position == listSize)
        {
            // GONE also removes the separator's space. The else branch restores it when a holder
            // that showed the last row is reused for another row.
            holder.backView.setVisibility(View.GONE);
        }
        else
        {
            holder.backView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the tapped row's offer title as type and its id as typeId.
     */
    public abstract void onOfferClick(String type, String typeId);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OfferListHolder extends RecyclerView.ViewHolder{

        private TextView title, offerCount;
        private ImageView offerImage;
        private Button offerButton;
        private View backView;

        public OfferListHolder(View itemView) {
            super(itemView);

            backView = itemView.findViewById(R.id.backView);

            offerButton = itemView.findViewById(R.id.offerBtn);
            offerImage = itemView.findViewById(R.id.offerImage);

            title = itemView.findViewById(R.id.title);
            offerCount = itemView.findViewById(R.id.offerCount);



        }
    }
}
