/*
 * Binds a list of CategoryItem brands into rows inflated from cat_list_row_grid, showing name,
 * deal count, follower count, a circular image and a follow button. onCreateViewHolder inflates
 * the row, and BrandViewHolder looks up its views once. onBindViewHolder fills them for one
 * position and wires the clicks. Taps on the detail layout, the image or the name all go to
 * openBrandDetail, which starts CategoryDetail with the brand id. The follow button only reports
 * through the abstract onFollowToggle, so a subclass decides what following does and when rows are
 * refreshed.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Categories.CategoryDetail;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.CategoryItem;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class BrandFollowAdapter extends RecyclerView.Adapter<BrandFollowAdapter.BrandViewHolder> {


    /**
     * Held by reference, not copied, and getItemCount reads its size live, so a caller that
     * changes the list must notify the adapter.
     */
    private ArrayList<CategoryItem> brands;
    /**
     * Used for resources, fonts and starting activities, and openBrandDetail casts it to Activity.
     */
    private Context context;

    public BrandFollowAdapter(Context context, ArrayList<CategoryItem> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, final int position) {

        final CategoryItem brand = brands.get(position);

        // The span is SPAN_EXCLUSIVE_EXCLUSIVE over the whole label, so it does not cover the
        // count appended below. With a label reading "Deals" and a count of 12, the row shows
        // "Deals 12" with only "Deals" in col_2a2a2a.
        Spannable deals = new SpannableString(context.getString(R.string.deals));
        deals.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.col_2a2a2a)), 0, deals.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable followers = new SpannableString(context.getString(R.string.followers));
        followers.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.col_2a2a2a)), 0, followers.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.brandName.setText(brand.getName());
        holder.dealCount.setText(deals);
        holder.dealCount.append(" " + brand.getDealCount());
        holder.followCount.setText(followers);
        holder.followCount.append(" " + brand.getFollowerCount());

        Picasso.get().load(brand.getImage()).fit().into(holder.storeImage);
        // Style the follow button by the follow status
        if (brand.getFollowStatus().equalsIgnoreCase("1")) {
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
            holder.followButton.setText("Unfollow");
        } else {
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
            holder.followButton.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.followButton.setText("Follow");
        }

        // On Detail layout click open that brand's detail
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandDetail(brand.getId());
            }
        });

        holder.storeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandDetail(brand.getId());
            }
        });

        holder.brandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandDetail(brand.getId());
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state as bound now. The adapter does not flip the status or count
                // itself, so the button changes only after the subclass updates the item and the
                // row is bound again.
                onFollowToggle(position, brand.getId(), brand.getFollowStatus(), brand.getFollowerCount());
            }
        });

        // Fonts are reapplied on every bind rather than once in the holder.
        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.brandName);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.dealCount);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.followCount);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_list_row_grid, parent, false);
        return new BrandViewHolder(view);
    }

    /**
     * The brand id goes under slugKey. context must be an Activity, or the transition cast
     * throws ClassCastException.
     */
    public void openBrandDetail(String brand) {
        Intent intent = new Intent(context, CategoryDetail.class);
        intent.putExtra(AppConstants.slugKey, brand);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public abstract void onFollowToggle(int position, String id, String followStatus, String followerCount);

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * Finds the row's views once per inflated row, so each bind only sets content.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView brandName;
        private TextView dealCount;
        private TextView followCount;
        private LinearLayout detailLayout;
        private Button followButton;
        private CircleImageView storeImage; // Store image using circle imageview

        public BrandViewHolder(View itemView) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.detailLayout);
            brandName = itemView.findViewById(R.id.brandName);
            dealCount = itemView.findViewById(R.id.dealCount);
            followCount = itemView.findViewById(R.id.followCount);
            followButton = itemView.findViewById(R.id.followBtn);
            storeImage = itemView.findViewById(R.id.storeImage);

        }

    }

}
