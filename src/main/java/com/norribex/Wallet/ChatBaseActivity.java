/*
 * Gives subclasses a floating chat button: after the layout is set, setupChatFab finds the button
 * in it and makes each tap open the Freshchat conversation list for the given context.
 */
package com.norribex.Wallet;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.R;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatBaseActivity extends AppCompatActivity {

    /**
     * Stays null until setupChatFab runs; subclasses must call it only after setContentView.
     */
    public FloatingActionButton chatFab;

    public void setupChatFab(final Context context) {

        chatFab = findViewById(R.id.fChatFAB);
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(context);
            }
        });
    }
}
