package com.freshchat.consumer.sdk.a;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.freshchat.consumer.sdk.R;

/**
 * Gives a quick-action button pressed feedback by switching its card color while a finger is down.
 */
class ButtonTouchListener implements View.OnTouchListener {

    final QuickActionsAdapter adapter;
    final QuickActionsAdapter.ButtonViewHolder holder;

    ButtonTouchListener(QuickActionsAdapter adapter, QuickActionsAdapter.ButtonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getAction() is not masked, so a second finger's pointer events match no case and leave
        // the color as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //Touch is detected, change the color
                holder.getCardView().setCardBackgroundColor(ResourcesCompat.getColor(adapter.context.getResources(), R.color.freshchat_quick_actions_button_touch, null));
                break;
            // CANCEL also restores the color, so a gesture taken over by the parent does not leave
            // the button in the pressed color.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // User has removed the touch, restore the original color
                holder.getCardView().setCardBackgroundColor
                        (ResourcesCompat.getColor(adapter.context.getResources(), R.color.freshchat_quick_actions_button_background, null));
                break;
        }
        // Indicate that event was not handled so that click also work
        // if View is clickable
        return false;
    }
}
