/*
 * Builds the review form entirely in code and shows it in an AlertDialog owned by the activity
 * passed to the constructor. That activity sizes the padding, creates every view and hosts the
 * dialog, so it must still be running when showReviewDialog is called. Nothing reads the chosen
 * rating or the typed text after the dialog opens.
 */
package com.norribex.Utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog for writing a store review: a star rating, a title and the review text, with Submit and
 * Cancel. Nothing is sent; both buttons close the dialog.
 */
public class ReviewDialog {
    /**
     * Kept only as the Context for building views and the dialog; it is never replaced after
     * construction.
     */
    private Activity activity;

    public ReviewDialog(Activity activity) {
        this.activity = activity;
    }

    public void showReviewDialog() {
        // 16 dp is turned into pixels by AppUtils so the spacing scales with screen density; the
        // bottom edge is set to 0 because the dialog's buttons follow the content.
        int padding = AppUtils.dpToPx(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        RatingBar ratingBar = new RatingBar(activity);
        // Five stars with a step of 1, so the rating can only take whole values from 0 to 5.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        // WRAP_CONTENT keeps the bar at the width of its stars instead of stretching it across the
        // vertical layout.
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(ratingBar, ratingParams);

        EditText titleEdit = new EditText(activity);
        titleEdit.setHint("Title");
        titleEdit.setSingleLine(true);
        content.addView(titleEdit);

        EditText reviewEdit = new EditText(activity);
        reviewEdit.setHint("Write your review");
        reviewEdit.setMinLines(3);
        content.addView(reviewEdit);

        new AlertDialog.Builder(activity)
                .setTitle("Write a Review")
                .setView(content)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
