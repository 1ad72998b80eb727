/*
 * Binds a list of blog items into RecyclerView rows that show a title, a summary, a date and an
 * image loaded with Picasso, and opens the blog detail screen when a row is tapped.
 * onCreateViewHolder inflates the row layout, and the holder looks up its views once.
 * onBindViewHolder fills those views from the item at the given position and attaches the tap
 * handler. The tap handler reads the summary back from the bound TextView, so the extra it sends
 * is whatever binding wrote there.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Blogs.BlogDetails;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.BlogItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlogAdapter  extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder>{

    //Context
    private Context context;
    //Items
    private ArrayList<BlogItem> items;

    public BlogAdapter(Context context, ArrayList<BlogItem> items) {
        this.context = context;
        // The list is kept by reference. Any change the caller makes to it shows up in
        // getItemCount and in binding, but only once the adapter is notified.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final BlogViewHolder holder, final int position) {
        final BlogItem item = items.get(position);
        holder.title.setText(item.getTitle());
        String summary = item.getSummary();
        // A summary that is empty, or that is the literal text "null" in any letter case, is shown
        // as blank, so the row never prints the word null.
        if(summary.length()>0&&!summary.equalsIgnoreCase("null")&&!summary.equalsIgnoreCase(null)){
            holder.summary.setText(item.getSummary());
        }else {
            // The summary is set in both branches so that a recycled holder never keeps the
            // summary of an earlier row.
            holder.summary.setText("");
        }
        // Only the part before the first space is passed to formatDate. For a value shaped like
        // "<date> <time>", only "<date>" is formatted. The leading space pads the shown text.
        holder.dateTime.setText(" " + AppUtils.formatDate(item.getDateTime().split(" ")[0]));
        Picasso.get().load(item.getImage()).into(holder.image);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent blogIntent = new Intent(context, BlogDetails.class);
                blogIntent.putExtra(AppConstants.blogSlugKey,item.getSlug());
                blogIntent.putExtra(AppConstants.blogTitleKey,item.getTitle());
                blogIntent.putExtra(AppConstants.blogSummaryDateKey,AppUtils.formatDate(item.getDateTime().split(" ")[0]));
                // The summary extra is taken from the TextView rather than from the item, so empty
                // or "null" summaries arrive as an empty string.
                blogIntent.putExtra(AppConstants.blogSummaryKey,holder.summary.getText().toString().trim());
                // The slide animation is set right after startActivity so that it applies to this
                // transition. The cast on the next line requires the adapter's context to be an
                // Activity.
                context.startActivity(blogIntent);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_blog, parent, false);
        return new BlogViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views at creation so that each bind avoids repeated findViewById calls.
     */
    public class BlogViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private TextView title, summary, dateTime;
        private ImageView image;

        public BlogViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.blogRoot);
            title = view.findViewById(R.id.blogtitle);
            summary = view.findViewById(R.id.blogsummary);
            dateTime = view.findViewById(R.id.blogdatetime);
            image = view.findViewById(R.id.blogimage);
        }
    }

}
