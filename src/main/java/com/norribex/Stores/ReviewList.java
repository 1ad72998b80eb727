/*
 * Lists store reviews in a RecyclerView with a divider between rows, and opens a review dialog
 * from a floating button. onCreate sets the layout and calls initViews, which finds the views and
 * then calls loadReviews. loadReviews fills the list with three reviews built in code and attaches
 * the adapter. All three share one status, product id, title, text and image. The button's click
 * handler is set in onResume, so it is set again each time the screen resumes.
 */
package com.norribex.Stores;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.ReviewDialog;
import com.norribex.adapters.ReviewStoreAdapter;
import com.norribex.models.Product;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ReviewList extends AppCompatActivity {

    private RecyclerView reviewRecycler;
    private ArrayList<Product> reviews;
    private FloatingActionButton addReviewButton;

    public void initViews()
    {
        // The list must exist before loadReviews adds to it, and the views must be found first
        // because loadReviews sets up the RecyclerView.
        reviews = new ArrayList<>();
        reviewRecycler = findViewById(R.id.reviewList);
        addReviewButton = findViewById(R.id.addreview);
        loadReviews();
    }

    public void loadReviews()
    {
        String status = "1";
        String productID = "10";
        String desc = "Nice brought to buy , pure value for money";
        Product dummyReview1 = new Product(status,"Nice Thought",desc,"10 mins ago",productID,"Alex Doe","https://lh5.ggpht.com/8H6eF-i2csoeuCebCx8vjaxH7XZ37DkXTgujkNBn9RrbWo_6p_pM79wsvDjCjIM5mpUG=h310");
        Product dummyReview2 = new Product(status,"Nice Thought",desc,"10 mins ago",productID,"Sam Roe","https://lh5.ggpht.com/8H6eF-i2csoeuCebCx8vjaxH7XZ37DkXTgujkNBn9RrbWo_6p_pM79wsvDjCjIM5mpUG=h310");
        Product dummyReview3 = new Product(status,"Nice Thought",desc,"10 mins ago",productID,"Jo Poe","https://lh5.ggpht.com/8H6eF-i2csoeuCebCx8vjaxH7XZ37DkXTgujkNBn9RrbWo_6p_pM79wsvDjCjIM5mpUG=h310");
        reviews.add(dummyReview1);
        reviews.add(dummyReview2);
        reviews.add(dummyReview3);

        ReviewStoreAdapter reviewListAdapter = new ReviewStoreAdapter(this,reviews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reviewRecycler.setLayoutManager(layoutManager);
        // loadReviews runs once per onCreate, so one divider is added. A second call would add
        // another decoration to the same RecyclerView.
        reviewRecycler.addItemDecoration(new LineDividerDecoration(this));
        reviewRecycler.setAdapter(reviewListAdapter);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The progress dialog is dismissed after the back press is handled, so it does not outlive
        // this screen.
        AppUtils.dismissProgressDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviewlist);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReviewDialog dialog = new ReviewDialog(ReviewList.this);
                dialog.showReviewDialog();
            }
        });
    }
}
