/*
 * Lists chat users from ChatUser2 records, showing each user's image, name and message text, and
 * opens ChattingScreen for a tapped row. onBindViewHolder fills the cached views, applies the
 * robotomedium and robotoregular fonts through AppUtils.setFont, and installs a click listener
 * that captures that row's record. The date view is hidden once when each holder is created, so it
 * stays hidden for every row.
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

import com.norribex.R;
import com.norribex.Settings.ChattingScreen;
import com.norribex.Settings.CreateMessage;
import com.norribex.Utility.AppUtils;
import com.norribex.models.ChatUser2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private Context context;
    private ArrayList<ChatUser2> items;

    public MessageAdapter(Context context, ArrayList<ChatUser2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {

        final ChatUser2 item = items.get(position);

        Picasso.get().load(item.getImage()).into(holder.userImage);

        holder.userName.setText(item.getName());
        holder.userMsg.setText(item.getMessage());

        holder.msgRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before each launch, the static CreateMessage.NO_USER_ID is set to "1". Being
                // static, it stays set after the chat screen closes.
                CreateMessage.NO_USER_ID = "1";

                Intent intent=new Intent(context, ChattingScreen.class);

                intent.putExtra("CHATUSERNAME", item.getName());
                intent.putExtra("CHATUSERIMAGE", item.getImage());
                // CHATUSERID is filled with the name as well, so ChattingScreen gets the same
                // string under both keys.
                intent.putExtra("CHATUSERID", item.getName());

                // The slide animation that follows casts context to Activity, so the adapter must
                // be built with an Activity context.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });


        // Fonts are applied on every bind rather than once in the holder, so each rebind sets them
        // again.
        AppUtils.setFont(context, context.getString(R.string.robotomedium), holder.userName);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), holder.userMsg);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MessageHolder extends RecyclerView.ViewHolder{

        private ImageView userImage;
        private TextView userName,userMsg,date;
        private LinearLayout msgRootLayout;

        public MessageHolder(View itemView) {
            super(itemView);

            msgRootLayout = itemView.findViewById(R.id.msgRootLayout);
            userImage = itemView.findViewById(R.id.userimage);
            userName = itemView.findViewById(R.id.username);
            userMsg = itemView.findViewById(R.id.usermsg);
            date = itemView.findViewById(R.id.date);

            date.setVisibility(View.GONE);
        }
    }
}
