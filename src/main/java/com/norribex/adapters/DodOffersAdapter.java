/*
 * Lists Deal records in a RecyclerView, each row showing a title, an image, a struck-through old
 * price beside a new price, and a tap that opens the deal's link. onCreateViewHolder inflates
 * dodoffers_row, and the holder caches its views. onBindViewHolder fills them from the deal at the
 * position and installs a click listener that captures that deal. A tap resets the shared
 * AppConstants.cashbackAmount to empty, then starts WebActivity with the deal's title under
 * WEBTITLE and its link under WEBURL.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.WebActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DodOffersAdapter extends RecyclerView.Adapter<DodOffersAdapter.DodOfferHolder> {

    private Context context;
    private ArrayList<com.norribex.models.Deal> items;
    private ArrayList<String> links;

    public DodOffersAdapter(Context context, ArrayList<com.norribex.models.Deal> items, int opr) {
        this.context = context;
        this.items = items;

        links = new ArrayList<String>();
    }

    @Override
    public DodOfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.dodoffers_row, parent, false);
        return new DodOfferHolder(view);
    }

    @Override
    public void onBindViewHolder(DodOfferHolder holder, int position) {


        final com.norribex.models.Deal item = items.get(position);

        holder.title.setText(item.getTitle());

        // The follower count view in this layout is hidden for every deal row.
        holder.followCount.setVisibility(View.GONE);

        // an old price of "-1" means there is no price to show
        if (item.getOldPrice().equalsIgnoreCase("-1"))
        {
            // INVISIBLE rather than GONE keeps the space the prices take in the layout, so rows
            // with and without prices keep the same shape.
            holder.priceLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.priceLayout.setVisibility(View.VISIBLE);
        }

        // Each price is the R.string.Rs text, a space, then the value as given. The old price text
        // is set even when priceLayout is hidden.
        holder.oldPriceText.setText(context.getString(R.string.Rs)+" "+item.getOldPrice());

        // OR-ing in the strike-through flag keeps the view's other paint flags. It is set on every
        // bind, so recycled rows keep it too.
        holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

        holder.newPriceText.setText(context.getString(R.string.Rs)+" "+item.getNewPrice());


        // Skips the load when the image string is empty, since Picasso rejects an empty path.
        // getDealImage must not be null.
        if (item.getDealImage().toString().length()>0)
        {
            Picasso.get().load(item.getDealImage()).placeholder(R.drawable.dealdefault).into(holder.logoImage);
        }
        else
        {
            // Cancelling any pending Picasso load first stops an earlier request for this recycled
            // ImageView from later replacing the default image.
            Picasso.get().cancelRequest(holder.logoImage);
            holder.logoImage.setImageResource(R.drawable.dealdefault);
        }

        holder.rowRoot.setTag(item.getLink());

        holder.rowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConstants.cashbackAmount = "";



                Intent intent=new Intent(context,WebActivity.class);
                intent.putExtra("WEBTITLE",item.getTitle());
                intent.putExtra("WEBURL",item.getLink());
                // The activity is started first and the slide animation is applied right after.
                // The cast to Activity fails unless the adapter was built with an Activity
                // context.
                context.startActivity(intent);

                ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DodOfferHolder extends RecyclerView.ViewHolder{

        TextView title, oldPriceText, newPriceText,followCount;

        ImageView logoImage;
         FrameLayout rowRoot;
         LinearLayout priceLayout;
        ImageView selectImage;




        public DodOfferHolder(View itemView) {
                super(itemView);


                newPriceText = itemView.findViewById(R.id.newPrice);
                oldPriceText = itemView.findViewById(R.id.oldPrice);
                priceLayout = itemView.findViewById(R.id.priceLayout);
                selectImage = itemView.findViewById(R.id.selectImage);
                rowRoot = itemView.findViewById(R.id.prefRowRoot);
                logoImage = itemView.findViewById(R.id.logoImage);
                title = itemView.findViewById(R.id.title);
                followCount = itemView.findViewById(R.id.followCount);

            }
    }
}
