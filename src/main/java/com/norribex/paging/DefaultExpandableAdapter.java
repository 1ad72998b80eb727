/*
 * Fills every adapter method with an empty answer: zero groups, zero children, null items and
 * views, and 0 ids. A list bound to it therefore has nothing to show.
 */
package com.norribex.paging;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter with no groups or children.
 */
public class DefaultExpandableAdapter extends GenericExpandableAdapter {
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    return null;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return 0;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return null;
  }

  @Override
  public int getGroupCount() {
    return 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    return null;
  }

  /**
   * Returning false tells the list not to treat the constant 0 ids as stable identifiers.
   */
  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }
}
