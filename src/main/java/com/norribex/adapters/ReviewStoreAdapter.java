/*
 * Binds Product records into store review rows, taking each review field from a Product getter and
 * setting fonts on every bind.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Product;

import java.util.ArrayList;

public class ReviewStoreAdapter extends RecyclerView.Adapter<ReviewStoreAdapter.ReviewViewHolder> {
    private Context context;
    private ArrayList<Product> reviews;

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView title, text, rating, datetime, reviewUser;

        public ReviewViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.rtitle);
            text = view.findViewById(R.id.rtext);
            rating = view.findViewById(R.id.rating);
            datetime = view.findViewById(R.id.datetime);
            reviewUser = view.findViewById(R.id.reviewuser);
        }
    }


    public ReviewStoreAdapter(Context context, ArrayList<Product> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_store_row, parent, false);

        return new ReviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        final Product review = reviews.get(position);
        // The body comes from getPrice, the date from getBrand, the author from getStock with a
        // "by " prefix, and the rating from getImage followed by a space.
        holder.text.setText(review.getPrice());
        holder.title.setText(review.getTitle());
        holder.datetime.setText(review.getBrand());
        holder.reviewUser.setText("by " + review.getStock());
        holder.rating.setText(review.getImage() + " ");
        // The title uses din_medium and the other texts use robotoregular. Fonts are reapplied on
        // each bind, so recycled rows keep them.
        AppUtils.setFont(context, context.getString(R.string.din_medium), holder.title);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.text);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.datetime);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.reviewUser);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the review list.
        return reviews.size();
    }
}
