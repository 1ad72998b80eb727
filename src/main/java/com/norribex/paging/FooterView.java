package com.norribex.paging;

import android.widget.LinearLayout;

/**
 * Footer view shown at the end of the paging list.
 */
public class FooterView extends LinearLayout {
  /**
   * setHasMoreItems(false) in PagingExpandableListView removes this footer.
   */
  protected FooterView() {
    super(null);
  }


}
