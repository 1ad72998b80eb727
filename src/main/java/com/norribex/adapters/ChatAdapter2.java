/*
 * Shows a searchable list of chat conversations in a RecyclerView. The constructor keeps the
 * caller's list in messages and copies it into filteredMessages, and filteredMessages is the only
 * list that getItemCount and onBindViewHolder read. filter rebuilds the result off the UI thread
 * and hands the swap back to the UI thread before notifying. Each row is filled from a ChatUser,
 * and tapping a row starts ChattingScreen with that user's name, image and id.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Settings.ChattingScreen;
import com.norribex.Utility.AppUtils;
import com.norribex.models.ChatUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.MessageViewHolder> {
    /**
     * Held by reference, not copied, so entries the caller adds to this list are seen by the next
     * filter call.
     */
    private ArrayList<ChatUser> messages;
    private Context context;
    /**
     * Rows actually displayed; it starts as a full copy of messages so the list is populated
     * before any search.
     */
    private ArrayList<ChatUser> filteredMessages;

    public ChatAdapter2(Context context, ArrayList<ChatUser> messages) {
        this.context = context;
        this.messages = messages;
        this.filteredMessages = new ArrayList<ChatUser>();
        this.filteredMessages.addAll(this.messages);
    }

    /**
     * Filters a copy of messages on a new thread, then posts the result into filteredMessages and
     * notifyDataSetChanged to the UI thread. A null or empty query restores every entry. Any other query keeps users whose
     * name contains it, ignoring case. context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void filter(final String query) {
        // The snapshot is taken on the calling thread, so the background loop iterates its own
        // copy instead of messages itself.
        final ArrayList<ChatUser> source = new ArrayList<ChatUser>(messages);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChatUser> results = new ArrayList<ChatUser>();
                if (TextUtils.isEmpty(query)) {
                    results.addAll(source);
                } else {
                    for (ChatUser user : source) {
                        if (user.getName().toLowerCase().contains(query.toLowerCase()) || user.getName().toLowerCase().contains(query.toLowerCase())) {
                            results.add(user);
                        }
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // filteredMessages is only replaced here on the UI thread, directly before
                        // notifyDataSetChanged, so binding always sees a complete list.
                        filteredMessages.clear();
                        filteredMessages.addAll(results);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // Positions index filteredMessages, which matches getItemCount.
        final ChatUser user=filteredMessages.get(position);
        holder.userName.setText(user.getName());
        holder.date.setText(user.getDate());
        holder.userMessage.setText(user.getMessage());
        // Loads the avatar scaled to 70 by 70 pixels and shows userdefault until the image
        // arrives.
        Picasso.get()
                .load(user.getImage())
                .resize(70, 70)
                .placeholder(R.drawable.userdefault)
                .into(holder.userImage);
        // A status of "1" gets a transparent background and any other value gets the tinted one.
        // Both branches set a color because a recycled holder keeps the previous row's background.
        // getStatus must not return null, or equalsIgnoreCase throws.
        if(user.getStatus().equalsIgnoreCase("1")){
            holder.rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }else{
            holder.rootLayout.setBackgroundColor(Color.parseColor("#f8dfd0"));
        }
        holder.userMessage.setTextColor(context.getResources().getColor(R.color.col_000000));

        // A new listener is set on each bind, so it captures this row's user and not the user a
        // recycled holder showed before.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChattingScreen.class);
                intent.putExtra("CHATUSERNAME", user.getName());
                intent.putExtra("CHATUSERIMAGE", user.getImage());
                intent.putExtra("CHATUSERID", user.getId());
                // The transition override comes after startActivity so it applies to this launch,
                // and the cast requires context to be an Activity.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Fonts are applied on every bind: regular for the message and date, medium for the name.
        AppUtils.setFont(context,context.getString(R.string.robotoregular),holder.userMessage);
        AppUtils.setFont(context,context.getString(R.string.robotomedium),holder.userName);
        AppUtils.setFont(context,context.getString(R.string.robotoregular),holder.date);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return filteredMessages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView userName,userMessage,date;
        private ImageView userImage;
        private LinearLayout rootLayout;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            userName=itemView.findViewById(R.id.username);
            userMessage=itemView.findViewById(R.id.usermsg);
            date=itemView.findViewById(R.id.date);
            userImage=itemView.findViewById(R.id.userimage);
            rootLayout=itemView.findViewById(R.id.msgRootLayout);
        }
    }
}
