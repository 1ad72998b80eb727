/*
 * Shows chat messages in two row layouts chosen by each message's type. getItemViewType asks
 * receiverIndex whether a message is received, and onCreateViewHolder inflates the receiver or
 * sender layout for that view type. onBindViewHolder then fills text, time and a 70 by 70 avatar
 * according to the holder class. Received rows use the image URL given to the constructor, while
 * sent rows use a value read from PreferenceStore under a fixed key.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.ChatMessage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<ChatMessage> messages;
    private Context context;
    private String userImageUrl = "";
    private PreferenceStore prefs;

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, String userImageUrl) {
        this.context = context;
        this.messages = messages;
        this.userImageUrl = userImageUrl;
        prefs = new PreferenceStore(context);
    }


    // Returns the position for received ("r") messages, -1 otherwise
    private int receiverIndex(int position) {
        // Type matching ignores case, and a null type throws. An "r" message at position 0 returns
        // 0, so only -1 means the message was not received.
        int index = -1;
        ChatMessage chat = messages.get(position);

        if (chat.getType().equalsIgnoreCase("r"))
            index = position;

        return index;

    }



    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: type "R" at position 3 gives 3 and view type 0, the receiver layout, while "s"
        // gives -1 and view type 1, the sender layout. Every type other than "r" falls to 1.
        if (receiverIndex(position) == -1)
            return 1;
        else
            return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_sender_row, parent, false);
            return new SenderViewHolder(view1);
        } else if (viewType == 0) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_receiver_row, parent, false);
            return new ReceiverViewHolder(view1);
        }

        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is on the holder class, which onCreateViewHolder chose from this position's
        // view type, so it matches the message here.
        if (holder instanceof ReceiverViewHolder) {
            ChatMessage chat = messages.get(position);
            ReceiverViewHolder viewHolder = (ReceiverViewHolder) holder;

            viewHolder.receivedMessage.setText(chat.getMessage());
            viewHolder.timeView.setText(chat.getTime());
            Picasso.get().load(userImageUrl).resize(70, 70).placeholder(R.drawable.userdefault).into(viewHolder.receiverIcon);


        } else if (holder instanceof SenderViewHolder) {
            ChatMessage chat = messages.get(position);
            SenderViewHolder viewHolder = (SenderViewHolder) holder;

            viewHolder.sentMessage.setText(chat.getMessage());
            viewHolder.timeView.setText(chat.getTime());
            // The avatar URL is read from preferences on each bind, so a changed value shows up
            // when rows are rebound.
            Picasso.get().load(prefs.getPref("egfahfgkGFAHGFKdA")).resize(70, 70).placeholder(R.drawable.userdefault).into(viewHolder.userIcon);



        }
    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {

        private TextView sentMessage;
        private TextView timeView;
        private CircleImageView userIcon;

        public SenderViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.time);
            sentMessage = itemView.findViewById(R.id.sendchat);
            userIcon = itemView.findViewById(R.id.userChatIcon);

        }
    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {
        private TextView receivedMessage;
        private TextView timeView;
        private CircleImageView receiverIcon;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.posttime);
            receiverIcon = itemView.findViewById(R.id.receiveChatIcon);
            receivedMessage = itemView.findViewById(R.id.receivechat);

        }
    }
}
