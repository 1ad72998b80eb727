/*
 * Sets per-item offsets so a grid RecyclerView gets equal gaps between columns and rows. The
 * column comes from adapter position modulo spanCount, and left and right offsets are split so
 * that neighbouring items always add up to spacing; includeEdge also pads the outer edges.
 */
package com.norribex.Utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item fills exactly one span, placed in order row by row.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column 1 gets
            // 20 and 20, column 2 gets 10 and 30, so each outer edge and each inner gap (10+20,
            // 20+10) measures 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30: columns get left/right 0/20, 10/10 and 20/0, so the
            // outer edges are flush and each inner gap is 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, and no bottom is set, so there is no gap
            // above the first row or below the last.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
