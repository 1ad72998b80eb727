package com.norribex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.models.NotificationItem;

import java.util.ArrayList;

/**
 * Each row shows the bold name getName() followed by the plain text getText().
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


    private Context context;

    private ArrayList<NotificationItem> notifications;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout notifRoot;
        private TextView notifText;
        private TextView notifDate;
        private ImageView userImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            notifRoot = itemView.findViewById(R.id.notifRootRow);
            notifText = itemView.findViewById(R.id.notitext);
            notifDate = itemView.findViewById(R.id.notidate);
            userImage = itemView.findViewById(R.id.userimage);

        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        final NotificationItem item = notifications.get(position);


        Spannable styledName = new SpannableString(item.getName());
        // The bold span covers only getName(). Text added later by append falls outside a
        // SPAN_EXCLUSIVE_EXCLUSIVE span, so getText() stays regular weight.
        styledName.setSpan(new StyleSpan(Typeface.BOLD), 0, styledName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.notifDate.setText(item.getDate());
        holder.notifText.setText(styledName);
        holder.notifText.append(item.getText());

        // If getReadFlag() is "1", the row gets a fully transparent background, with alpha 00. Any
        // other value gives a solid tint. Both branches set the background so recycled rows don't
        // keep the old one.
        if (item.getReadFlag().equalsIgnoreCase("1")) {
            holder.notifRoot.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            holder.notifRoot.setBackgroundColor(Color.parseColor("#f8dfd0"));
        }

        // The text colour is reset on every bind, so recycled rows always use col_000000.
        holder.notifText.setTextColor(context.getResources().getColor(R.color.col_000000));

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.notifRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notif_row, parent, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
