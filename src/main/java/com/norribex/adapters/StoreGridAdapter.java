/*
 * Shows Order objects as store tiles in stores_grid_row. The Order fields carry store data: the
 * customer is the store id, the total and note fill the two texts, the status is the image URL and
 * a date of "1" marks a followed store. A customer value of "XXXXXX" marks a placeholder tile that
 * opens StoresHome. A tap on a normal tile opens StoreDetails through openStoreDetails. Follow
 * taps go to the abstract onFollowClick, which a subclass implements. Tiles are bound from
 * visibleStores, a list filled once from the constructor argument.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.StoresHome;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Order;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The type Store grid adapter.
 */
public abstract class StoreGridAdapter extends RecyclerView.Adapter<StoreGridAdapter.StoreViewHolder> {
    /**
     * Cast to Activity when starting screens, so it must be an Activity.
     */
    private Context context;
    private ArrayList<Order> stores;
    /**
     * Binding and getItemCount read only this list, which is filled once in the constructor, so
     * later changes to the list passed in do not reach the grid through this adapter.
     */
    private ArrayList<Order> visibleStores;

    /**
     * Instantiates a new Store grid adapter.
     *
     * @param context the context
     * @param stores  the stores
     */
    public StoreGridAdapter(Context context, ArrayList<Order> stores) {
        this.context = context;
        this.stores = stores;
        visibleStores = new ArrayList<>();
        // Copies the references, so both lists share the same Order objects.
        visibleStores.addAll(stores);
    }

    public abstract void onFollowClick(String storeId , int pos , String status , String followStatus);

    @Override
    public void onBindViewHolder(StoreViewHolder holder, final int position) {
        final Order order = visibleStores.get(position);
        // Placeholder entry shown when there is no store
        if (order.getCustomer().equalsIgnoreCase("XXXXXX")) {
            // Hides the follow button, divider and counters, and shows a local coupon image
            // without a placeholder or an error drawable.
            holder.noStoreText.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
            holder.viewsLine.setVisibility(View.GONE);
            Picasso.get()
                    .load(R.drawable.coupon).into(holder.storeImage);
            holder.counterLayout.setVisibility(View.GONE);

            // A placeholder tile opens StoresHome with no extras instead of a store page.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context , StoresHome.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });


        } else {
            // Each view the placeholder branch hides is shown again here, because a recycled
            // holder may have held the placeholder before.
            holder.noStoreText.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.viewsLine.setVisibility(View.VISIBLE);
            holder.followText.setVisibility(View.VISIBLE);
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.dealText.setText(order.getTotal());
            holder.followText.setText(order.getNote());
            // getStatus is loaded as the tile image URL; dealdefault covers both loading and
            // failure.
            Picasso.get()
                    .load(order.getStatus())
                    .placeholder(R.drawable.dealdefault)
                    .error(R.drawable.dealdefault)
                    .into(holder.storeImage);

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the store id, the position captured at bind, the current follow state
                    // from getDate and the note text.
                    onFollowClick(order.getCustomer(), position, order.getDate() , order.getNote());
                }
            });
            // A date of "1" (ignoring case) means followed and gives a grey "Unfollow" button. Any
            // other value gives a blue "Follow" button. Both styles are set explicitly so recycled
            // holders never keep the old look.
            if (order.getDate().equalsIgnoreCase("1")) {
                holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
                holder.followButton.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
                holder.followButton.setText("Unfollow");
            } else {
                holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
                holder.followButton.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.followButton.setText("Follow");
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStoreDetails(order.getCustomer());
                }
            });
        }
        // Fonts are applied on every bind, in both branches.
        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.dealText);
        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.followText);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.dealCount);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.followCount);

    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stores_grid_row, parent, false);
        return new StoreViewHolder(view);
    }

    /**
     * Open store details.
     *
     * @param storeId the store id
     */
    public void openStoreDetails(String storeId) {
        // Public, so a subclass can open a store page the same way a tile tap does.
        Intent intent = new Intent(context, StoreDetails.class);
        // The store id is sent under AppConstants.slugKey. The context must be an Activity
        // because of the cast below.
        intent.putExtra(AppConstants.slugKey, storeId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_in,
                R.anim.left_out);
    }

    @Override
    public int getItemCount() {
        // Counts the constructor-time copy, not the list passed in.
        return visibleStores.size();
    }

    /**
     * The type Store view holder.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private View viewsLine;
        private TextView noStoreText;
        private CoordinatorLayout rootView;
        private ImageView storeImage;
        private TextView dealText;
        private TextView followText;
        private TextView followCount;
        private TextView dealCount;
        private ImageView cancelImage;
        private Button followButton;
        private LinearLayout counterLayout;


        /**
         * Instantiates a new Store view holder.
         *
         * @param view the view
         */
        public StoreViewHolder(View view) {
            // Views are looked up once per holder and then reused for every store bound to it.
            super(view);
            viewsLine = view.findViewById(R.id.viewsline);
            noStoreText = view.findViewById(R.id.nostoretext);
            counterLayout = view.findViewById(R.id.counterLayout);
            rootView = view.findViewById(R.id.rootStoreView);
            followCount = view.findViewById(R.id.followCount);
            dealCount = view.findViewById(R.id.dealCount);
            followText = view.findViewById(R.id.followText);
            dealText = view.findViewById(R.id.dealText);
            storeImage = view.findViewById(R.id.storeImage);
            followButton = view.findViewById(R.id.followBtn);
            cancelImage = view.findViewById(R.id.cancelImage);
        }

    }
}
