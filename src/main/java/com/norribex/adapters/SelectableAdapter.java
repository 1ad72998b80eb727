package com.norribex.adapters;

import android.content.Context;

import com.norribex.models.BrandItem;
import com.norribex.models.CategoryItem;

import java.util.ArrayList;

/**
 * Multi-select grid of categories: PrefAdapter's rows, each built from a category's slug, name,
 * image URL and follower count when the adapter is made. The selected values are the category
 * slugs, read by callers through getSelectedValues and getSelectedCount.
 */
public abstract class SelectableAdapter extends PrefAdapter {

    public SelectableAdapter(Context context, ArrayList<CategoryItem> items) {
        super(context, toRows(items));
    }

    private static ArrayList<BrandItem> toRows(ArrayList<CategoryItem> categories) {
        ArrayList<BrandItem> rows = new ArrayList<BrandItem>();
        for (CategoryItem category : categories) {
            rows.add(new BrandItem(category.getId(), category.getName(), category.getImage(),
                    category.getFollowerCount()));
        }
        return rows;
    }

    public ArrayList<String> getSelectedValues() {
        return getSelectedItems();
    }
}
