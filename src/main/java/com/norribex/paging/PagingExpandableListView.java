package com.norribex.paging;

import android.widget.ExpandableListView;

public class PagingExpandableListView extends ExpandableListView {
  private FooterView footerView;
  private boolean hasMoreItems, loading = false;
  private PagingListener pagingListener;
  private OnScrollListener scrollListener;
  
  protected PagingExpandableListView() {
    super(null);
  }

  /**
   * Set visibility of footer
   */
  public void setFooterInvisible(boolean hidden) {
    throw null;
  }

  /**
   * If there are still some items remaining, set this to true
   */
  public void setHasMoreItems(boolean value) {
    hasMoreItems = value;
    // The footer is only ever removed here; setting the flag back to true does not add it again.
    if (!hasMoreItems) {
      removeFooterView(footerView);
    }
  }

  /**
   * Marks whether a page is currently loading.
   */
  public void setIsLoading(boolean bool) {
    loading = bool;
  }

  @Override
  public void setOnScrollListener(OnScrollListener l) {
    scrollListener = l;
    super.setOnScrollListener(l);
  }

  public void setPagingableListener(PagingListener listener) {
    pagingListener = listener;
  }

  public interface PagingListener {

  }
}
