/*
 * Shows brands in RecyclerView rows with the brand name, deal and follower counts, a coloured
 * circle holding the brand's initial, and a follow button styled by follow status. The class is
 * abstract: a subclass implements onFollowClick, which binding wires to the button, so the
 * subclass decides how following changes and how the row refreshes. Taps on the initial, the
 * circle or the name all call openBrandDetails, which starts the brand detail screen keyed by the
 * brand name. Row views are created in onCreateViewHolder and filled per position in
 * onBindViewHolder.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Brands.BrandDetails;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Brand;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    //Context
    private Context context;
    //Items
    private ArrayList<Brand> items;

    public BrandAdapter(Context context, ArrayList<Brand> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position) {
        final Brand item = items.get(position);
        holder.brandName.setText(item.getName());
        // Each count is followed by a space and a localised label. For example, a deal count of 12
        // shows as "12 " plus the deals string.
        holder.dealCount.setText(item.getDealCount()+" "+context.getString(R.string.deals));
        holder.followCount.setText(item.getFollowerCount() +" "+context.getString(R.string.followers));
        // Color.parseColor throws IllegalArgumentException for any text it cannot parse as a
        // colour, such as "#RRGGBB", so every brand needs a valid colour value.
        ColorDrawable cd = new ColorDrawable(Color.parseColor(item.getColor()));
        holder.storeImage.setImageDrawable(cd);
        holder.brandChar.setText(item.getInitial());
        // Only a status equal to "1" counts as following; any other value gets the blue Follow
        // style. Both branches set the background, the text colour and the text, so a recycled
        // holder never keeps the previous row's button look.
        if (item.getFollowStatus().equalsIgnoreCase("1")) {
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
            holder.followButton.setText("Following");
        } else {
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
            holder.followButton.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.followButton.setText("Follow");
        }
        holder.brandChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The brand name, not a separate slug, is what reaches the detail screen as its
                // key.
                openBrandDetails(item.getName());
            }
        });
        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBrandDetails(item.getName());
            }
        });
        holder.brandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBrandDetails(item.getName());
            }
        });
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the row is bound. The name, status and count are read
                // from the item object at click time, so changes the subclass makes to that same
                // object are seen on the next click.
                onFollowClick(position, item.getName(), item.getFollowStatus(), item.getFollowerCount());
            }
        });
        // The font is applied on every bind, including to recycled holders.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.brandName);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.brand_public_row, parent, false);
        return new BrandViewHolder(itemView);
    }

    /**
     * Receives the row position, brand name, current follow status and follower count, in that
     * order.
     */
    public abstract void onFollowClick(int position, String item, String type, String count);

    /**
     * The argument is stored under slugKey, and callers in this class pass the brand name. The
     * cast after startActivity requires an Activity context.
     */
    public void openBrandDetails(String slug) {
        Intent storeIntent = new Intent(context, BrandDetails.class);
        storeIntent.putExtra(AppConstants.slugKey, slug);
        context.startActivity(storeIntent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once at creation; binding then only updates these references.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView brandName, dealCount, followCount, brandChar;
        private CircleImageView storeImage;
        private Button followButton;

        public BrandViewHolder(View view) {
            super(view);
            brandChar = view.findViewById(R.id.brandChar);
            brandName = view.findViewById(R.id.brandName);
            dealCount = view.findViewById(R.id.dealCount);
            followCount = view.findViewById(R.id.followCount);
            followButton = view.findViewById(R.id.followBtn);
            storeImage = view.findViewById(R.id.storeImage);
        }
    }

}
