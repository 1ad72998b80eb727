/*
 * Shows stores with their follow state in a RecyclerView, built from Batch entries. getId gives
 * the name text and the store key, getName the image URL, getStart the deal count, getEnd the
 * follower count and getNotes the follow flag. Tapping the image or the name opens StoreDetails
 * directly, while the follow button goes to the subclass through onFollowClick. The list is held
 * by reference.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Batch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class StoreBrandAdapter extends RecyclerView.Adapter<StoreBrandAdapter.StoreBrandViewHolder> {
    private Context context;
    private ArrayList<Batch> storeBrands;

    public StoreBrandAdapter(Context context, ArrayList<Batch> storeBrands) {
        this.context = context;
        this.storeBrands = storeBrands;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreBrandViewHolder holder, final int position) {
        final Batch batch = storeBrands.get(position);
        holder.storeName.setText(batch.getId());
        // Counts are joined to localized labels: a getStart of "12" shows as "12", a space, then
        // the deals string.
        holder.dealCount.setText(batch.getStart() + " " + context.getString(R.string.deals));
        holder.followCount.setText(batch.getEnd() + " " + context.getString(R.string.followers));

        Picasso.get()
                .load(batch.getName())
                .into(holder.storeImage);

        // Only "1" means followed and shows the grey Following style; any other value shows the
        // blue Follow style. Both branches set background, text color and label, so a recycled
        // holder switches fully between the two styles.
        if (batch.getNotes().equalsIgnoreCase("1")) {
            holder.followBtn.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
            holder.followBtn.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
            holder.followBtn.setText("Following");
        } else {
            holder.followBtn.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
            holder.followBtn.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.followBtn.setText("Follow");
        }
        // Image and name taps both open the store keyed by getId.
        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(batch.getId());
            }
        });
        holder.storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(batch.getId());
            }
        });
        holder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position with the current id, follow flag and follower count,
                // so the subclass has this row's state when it handles the tap.
                onFollowClick(position, batch.getId(), batch.getNotes(), batch.getEnd());
            }
        });

        // Only the store name gets an explicit font here.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.storeName);
    }

    @NonNull
    @Override
    public StoreBrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_brand_public, parent, false);
        return new StoreBrandViewHolder(itemView);
    }

    /**
     * Puts the given value under AppConstants.slugKey, starts StoreDetails and then applies the
     * slide transition. context must be an Activity for the cast.
     */
    public void openStore(String json) {
        Intent intent = new Intent(context, StoreDetails.class);
        intent.putExtra(AppConstants.slugKey, json);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Implemented by subclasses to handle a follow tap for the row at pos.
     */
    public abstract void onFollowClick(int pos, String storeId, String isFollowed, String count);

    @Override
    public int getItemCount() {
        return storeBrands.size();
    }

    public class StoreBrandViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName, dealCount, followCount;
        private Button followBtn;
        private ImageView storeImage;

        public StoreBrandViewHolder(@NonNull View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.storeName);
            dealCount = itemView.findViewById(R.id.dealCount);
            followCount = itemView.findViewById(R.id.followCount);
            followBtn = itemView.findViewById(R.id.followBtn);
            storeImage = itemView.findViewById(R.id.storeImage);
        }
    }
}
