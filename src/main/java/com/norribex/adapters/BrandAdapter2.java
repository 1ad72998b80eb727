/*
 * Shows brands in a RecyclerView that can be narrowed by name, with counts, a colored circle
 * holding an initial, and a follow button styled by follow status. Rows are drawn from
 * filteredBrands, while brands stays the full list. filter builds the matches on a worker thread
 * and swaps them in on the UI thread, and a generation counter drops results that a later call has
 * superseded. Follow taps go to the subclass through onFollowClick, and name taps open
 * BrandDetails. filter and openStoreDetails cast context to Activity, so the adapter must be built
 * with one.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Brands.BrandDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Brand;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class BrandAdapter2 extends RecyclerView.Adapter<BrandAdapter2.BrandViewHolder> {

    private Context context;
    /**
     * The caller's list, held without copying. The filter thread scans it and indexOf searches it,
     * so edits to it show up in the rows only after the next filter call.
     */
    private ArrayList<Brand> brands;
    /**
     * The rows actually displayed; getItemCount and onBindViewHolder read only this list, and
     * after construction it is replaced only inside the UI-thread runnable in filter.
     */
    private ArrayList<Brand> filteredBrands;
    /**
     * Raised once per filter call on the calling thread and read on the UI thread, hence volatile.
     * It lets only the newest call's result be applied.
     */
    private volatile int filterGeneration;

    public BrandAdapter2(Context context, ArrayList<Brand> brands){
        this.context=context;
        this.brands=brands;
        filteredBrands=new ArrayList<>();
        // Starts as a copy of every brand, so rows appear before filter is ever called.
        filteredBrands.addAll(brands);
    }

    /**
     * Keeps the brands whose name contains the query, ignoring case. The matches are gathered on a
     * new thread and swapped into the list on the main thread, where RecyclerView must be
     * notified.
     */
    public void filter(final String query){
        // Example: filter("n") takes generation 1 and filter("ni") takes 2. If the "n" thread
        // finishes last, its check sees 1 != 2 and discards its result.
        final int generation=++filterGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Brand> result=new ArrayList<>();
                // TextUtils.isEmpty is true for both null and "", so either restores the full
                // list.
                if(TextUtils.isEmpty(query))
                    result.addAll(brands);
                else{
                    for(Brand b:brands){
                        // Case-insensitive substring test: query "IK" lowercases to "ik" and
                        // matches a name such as "Nike" through "nike".
                        if(b.getName().toLowerCase().contains(query.toLowerCase()) || b.getName().toLowerCase().contains(query.toLowerCase()))
                            result.add(b);
                    }
                }
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer filter call has started since this one, so its result would
                        // overwrite fresher matches.
                        if(generation!=filterGeneration)
                            return;
                        // The list is cleared and refilled in place rather than replaced, and
                        // notifyDataSetChanged then rebinds every visible row.
                        filteredBrands.clear();
                        filteredBrands.addAll(result);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * The subclass carries out the follow or unfollow. The adapter changes neither the brand's
     * status nor the row by itself.
     */
    public abstract void onFollowClick(int pos,String id,String list);

    @Override
    public BrandAdapter2.BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_public_row, parent, false);
        return new BrandAdapter2.BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandAdapter2.BrandViewHolder holder, final int position) {
        final Brand brand=filteredBrands.get(position);
        holder.brandName.setText(brand.getName());
        // Builds text such as "12 " followed by the deals string resource; the follower line below
        // uses the same pattern.
        holder.dealCount.setText(String.valueOf(brand.getDealCount())+" "+context.getString(R.string.deals));
        holder.followCount.setText(String.valueOf(brand.getFollowerCount())+" "+context.getString(R.string.followers));
        // Color.parseColor throws IllegalArgumentException when getColor is not a colour string it
        // accepts, such as "#RRGGBB".
        holder.storeImage.setImageDrawable(new ColorDrawable(Color.parseColor(brand.getColor())));
        holder.brandChar.setText(brand.getInitial());

        // Status "1" in any case means following, and any other value shows Follow. Both branches
        // set background, text colour and text, so a recycled holder never keeps the previous
        // brand's style.
        if(brand.getFollowStatus().equalsIgnoreCase("1")){
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
            holder.followButton.setText("Following");
        }else{
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
            holder.followButton.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.followButton.setText("Follow");
        }

        // Listeners are set again on every bind so they capture this row's brand rather than the
        // one the holder showed before.
        holder.brandName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreDetails(brand.getName());
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand's index in the full list, which the subclass updates, not its row in
                // filteredBrands. The brand name is passed as the id, together with the current
                // following flag.
                onFollowClick(brands.indexOf(brand),brand.getName(),brand.getFollowStatus());
            }
        });

        AppUtils.setFont(context,context.getString(R.string.robotoregular),holder.brandName);
    }

    @Override
    public int getItemCount() {
        return filteredBrands.size();
    }

    /**
     * Finds the row's views once per inflated layout, so binding only sets their content.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder{
        private TextView brandName,dealCount,followCount,brandChar;
        private Button followButton;
        private CircleImageView storeImage;
        public BrandViewHolder(View view){
            super(view);
            brandChar=view.findViewById(R.id.brandChar);
            brandName=view.findViewById(R.id.brandName);
            dealCount=view.findViewById(R.id.dealCount);
            followCount=view.findViewById(R.id.followCount);
            followButton=view.findViewById(R.id.followBtn);
            storeImage=view.findViewById(R.id.storeImage);
        }
    }
    /**
     * The slug is sent under AppConstants.slugKey. From a name tap it is the brand name. The
     * transition call needs context to be an Activity.
     */
    public void openStoreDetails(String slug){
        Intent intent=new Intent(context, BrandDetails.class);
        intent.putExtra(AppConstants.slugKey,slug);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
    }
}
