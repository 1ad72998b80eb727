/*
 * Shows a list of CategoryItem2 entries as row_cat_home rows, each with a name, an image and a
 * selection marker. The selection is held in the items themselves as the string flag
 * getSelected(). A tap clears every item to "0", sets the tapped item to "1" and calls
 * notifyDataSetChanged. When the selected row is bound again, it calls showSubCategories with that
 * item's getDeals() array and slug. The "0001" entry is the exception: it opens CategoriesList and
 * leaves the selection as it was.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Categories.CategoriesList;
import com.norribex.R;
import com.norribex.models.CategoryItem2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Category strip whose click handler sets setSelected("1") on exactly one item and "0" on the rest.
 * Subclasses receive sub-categories through showSubCategories.
 */
public abstract class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.CategoryHomeViewHolder> {

    /**
     * Used to start CategoriesList. It is also cast to Activity for the transition animation, so
     * it must be an Activity for the "more" tap to work.
     */
    private Context context;
    /**
     * The list is the caller's own reference, and the click handler changes the items' selected
     * flags in it directly.
     */
    private ArrayList<CategoryItem2> categories;

    public CategoryHomeAdapter(Context context, ArrayList<CategoryItem2> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Looks up the row's views once for each inflated row, so binding only has to set their
     * content.
     */
    public class CategoryHomeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout catRoot;
        private ImageView catImage;
        private TextView catText;
        private View selectView;
        private FrameLayout selectFrame;

        public CategoryHomeViewHolder(View itemView) {
            super(itemView);
            catRoot = itemView.findViewById(R.id.catRoot);
            catImage = itemView.findViewById(R.id.catImage);
            catText = itemView.findViewById(R.id.catText);
            selectView = itemView.findViewById(R.id.selectView);
            selectFrame = itemView.findViewById(R.id.selectFrame);
        }
    }

    /**
     * Called from binding whenever a row whose getSelected() is "1" is bound. It can therefore run
     * again for the same category each time that row rebinds.
     */
    public abstract void showSubCategories(JSONArray array, String catId);

    @Override
    public void onBindViewHolder(CategoryHomeViewHolder holder, final int position) {
        // The item is captured as a final local, so the click listener made below always acts on
        // the item bound here.
        final CategoryItem2 item = categories.get(position);

        holder.catText.setText(item.getName());
        // "0001" is the "more" entry that opens the full category list
        if (item.getSlug().equalsIgnoreCase("0001")) {
            Picasso.get().load(R.mipmap.more_btn).into(holder.catImage);
        } else {
            Picasso.get().load(item.getImage()).into(holder.catImage);
        }

        // Both branches set both markers, so a recycled row never keeps the previous row's
        // highlight.
        if (item.getSelected().equalsIgnoreCase("1")) {
            showSubCategories(item.getDeals(), item.getSlug());
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectFrame.setVisibility(View.VISIBLE);
        } else {
            // GONE takes selectView out of the layout, while INVISIBLE hides selectFrame but keeps
            // its space, so rows stay the same size whether or not they are selected.
            holder.selectView.setVisibility(View.GONE);
            holder.selectFrame.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind and replaces the one from the row's previous
        // item.
        holder.catRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After opening CategoriesList, the "more" entry returns without changing the
                // selection below.
                if (item.getSlug().equalsIgnoreCase("0001")) {

                    // The intent carries no extras, so CategoriesList opens with no category
                    // preselected.
                    Intent ss = new Intent(context, CategoriesList.class);
                    context.startActivity(ss);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    return;

                }
                // Clearing every flag first means at most one item holds "1" after the tap.
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setSelected("0");
                }
                item.setSelected("1");
                // Rebinding every row redraws both the old and the new marker. It also triggers
                // showSubCategories for the new selection. For example, with item 0 selected, a
                // tap on item 2 sets item 0 to "0" and item 2 to "1", and binding item 2 calls
                // showSubCategories(item2.getDeals(), item2.getSlug()).
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public CategoryHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because the RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cat_home, parent, false);

        return new CategoryHomeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

}
