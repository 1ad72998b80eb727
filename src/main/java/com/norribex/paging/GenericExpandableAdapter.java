package com.norribex.paging;

import android.widget.BaseExpandableListAdapter;

/**
 * Generic wrapper to ExpandableListAdapter, be sure your adapter implements
 * requested methods.
 */
public abstract class GenericExpandableAdapter<T>extends BaseExpandableListAdapter {
}
