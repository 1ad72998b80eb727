/*
 * Drives paged loading and reports scroll direction for a RecyclerView. Each onScrolled call first
 * reports direction through onScrollDown or onScrollUp. It then calls onLoadMore with the next
 * page number once the last visible item is within three of the end. The loading flag blocks
 * repeat requests until the item count grows, and a shrinking count resets paging to page 0.
 */
package com.norribex.Utility;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class ScrollPaginationListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 3;

    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so the first request waits until the first batch of items is in the list.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    RecyclerView.LayoutManager layoutManager;

    public ScrollPaginationListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the largest last-visible position over the staggered spans. An empty array gives 0.
     */
    public int findMax(int[] lastVisibleItemPositions) {
        int max = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                max = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // A dy of 0, which RecyclerView sends after layout changes, also goes to onScrollUp.
        if (dy > 0) //check for scroll down
        {
            onScrollDown();
        } else {
            onScrollUp();
        }
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            firstVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // The count dropped, for example because the adapter was cleared for a new query. Paging
        // restarts at page 0, and with zero items loading stays true so nothing fires until data
        // comes back.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // The previous request's items arrived, so the new total is recorded and the next request
        // is allowed.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // The check uses the last visible position. For example, with 20 items, position 18 gives
        // 18 + 3 = 21 > 20, so page 1 is requested with a total of 20.
        if (!loading
                && (firstVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
