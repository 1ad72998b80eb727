/*
 * Shows offer rows with HTML-rendered description and a date, plus one action button whose role
 * depends on the event category. Category "1" rows show "Get Code", and a tap calls onGetCodeClick
 * with the event id. All other rows show "Activate Deal" in activateColor, and a tap calls
 * onActivateClick with the raw title and time. The title view is hidden on every bind even though
 * its text is set.
 */
package com.norribex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.Event;

import java.util.ArrayList;

public abstract class GenieAdapter extends RecyclerView.Adapter<GenieAdapter.GenieViewHolder> {

    private Context context;
    private ArrayList<Event> items;
    /**
     * Parsed by Color.parseColor on every non-coupon bind, so it must be a colour string that
     * parseColor accepts, such as "#RRGGBB", or binding throws.
     */
    private String activateColor="";

    public GenieAdapter(Context context,ArrayList<Event> items,String activateColor){
        this.context=context;
        this.items=items;
        this.activateColor=activateColor;
    }
    @Override
    public GenieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genie_row, parent, false);
        return new GenieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenieViewHolder holder, int position) {
        final Event event=items.get(position);
        // Hidden each bind; the text is still filled in, and the activate callback gets the
        // unrendered title string.
        holder.titleView.setVisibility(View.GONE);
        // Html.fromHtml turns markup into styled text, so tags in title and venue are rendered
        // rather than shown literally.
        holder.titleView.setText(Html.fromHtml(event.getTitle()));
        holder.descView.setText(Html.fromHtml(event.getVenue()));
        holder.timeView.setText(" "+event.getDate());

        // The click handler repeats this same category test on the same event, so the label and
        // the callback always match.
        if(event.getCategory().equalsIgnoreCase("1")) {
            holder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.coupon_bg));
            holder.actionButton.setText("Get Code");
        }else {
            holder.actionButton.setBackgroundColor(Color.parseColor(activateColor));
            holder.actionButton.setText("Activate Deal");
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(event.getCategory().equalsIgnoreCase("1")){
                    onGetCodeClick(event.getId());
                }else{
                    onActivateClick(event.getTitle(),event.getTime());
                }
            }
        });
    }

    public abstract void onGetCodeClick(String alertid);

    public abstract void onActivateClick(String title,String time);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GenieViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView,descView,timeView;
        private Button actionButton;
        public GenieViewHolder(View view){
            super(view);
            titleView=view.findViewById(R.id.ctitle);
            timeView=view.findViewById(R.id.ctime);
            descView=view.findViewById(R.id.cdesc);
            actionButton=view.findViewById(R.id.activedeal);
        }
    }
}
