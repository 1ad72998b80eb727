package com.norribex.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;

/**
 * Draws a line under each attached child, including the last visible one.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    public LineDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * Runs after the items are drawn, so the divider sits on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            // Divider height is the drawable's intrinsic height.
            int bottom = top + divider.getIntrinsicHeight();

            // Only the left edge shifts by 10 px. With parent width 500 and no padding, left is 10
            // and right 500, so the line starts indented, ends at the right content edge and sits
            // directly below the child.
            divider.setBounds(left+10, top, right, bottom);
            divider.draw(c);
        }
    }
}
