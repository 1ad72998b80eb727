/*
 * Shows a list of message fragments as tappable quick-reply buttons in a RecyclerView.
 * onCreateViewHolder inflates a button layout into a ButtonViewHolder, which looks up its text,
 * parent frame and card views once; onBindViewHolder fills in the label and attaches a click
 * listener that passes the full label to OnQuickActionListener, plus a touch listener that
 * recolors the card while it is pressed. Only QuickReplyButtonFragment items get text and
 * listeners, so a holder bound to any other fragment type keeps whatever it showed before. The
 * item count follows the list passed to the constructor, which the adapter holds by reference
 * rather than copying.
 */
package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.beans.fragment.QuickReplyButtonFragment;

import java.util.List;

public class QuickActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<MessageFragment> items;
  final OnQuickActionListener listener;
  /**
   * Package-visible so ButtonTouchListener can read color resources through it; it is also used
   * here to inflate button layouts.
   */
  final Context context;

  public QuickActionsAdapter(Context context, List<MessageFragment> items, OnQuickActionListener listener) {
    this.items = items;
    this.listener = listener;
    this.context = context;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns a ButtonViewHolder.
    bindButton((ButtonViewHolder) holder, position);
  }

  public void bindButton(final ButtonViewHolder holder, int position) {
    TextView buttonText = holder.getText();

    if (!items.isEmpty()) {
      MessageFragment messageFragment = items.get(position);
      if (messageFragment instanceof QuickReplyButtonFragment) {
        final String label = ((QuickReplyButtonFragment) messageFragment).getLabel();
        // Labels longer than 30 characters show their first 30 plus "...", so a 42-character label
        // appears as 33 characters, while the click still sends the full label.
        if (label.length() > 30) {
          buttonText.setText(label.substring(0, 30) + "...");
        } else {
          buttonText.setText(label);
        }
        holder.getParentView().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onQuickActionClick(label);
          }
        });
        // ButtonTouchListener returns false, so the click listener set above still fires after the
        // press color is restored.
        holder.getParentView().setOnTouchListener(new ButtonTouchListener(QuickActionsAdapter.this, holder));
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createButton(parent, viewType);
  }

  public ButtonViewHolder createButton(ViewGroup parent, int viewType) {
    // Passing parent applies the XML layout params, and attachToRoot is false because RecyclerView
    // attaches the view itself.
    View layoutView = LayoutInflater.from(context).inflate(R.layout.freshchat_quick_actions_button, parent, false);
    return new ButtonViewHolder(layoutView);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class ButtonViewHolder extends RecyclerView.ViewHolder {
    private final TextView text;
    private final FrameLayout parentView;
    private final CardView cardView;


    public ButtonViewHolder(View v) {
      super(v);
      text = v.findViewById(R.id.quick_action_button_text);
      parentView = v.findViewById(R.id.freshchat_quick_action_button_parent_view);
      cardView = v.findViewById(R.id.freshchat_quick_action_button);
    }

    private TextView getText() {
      return text;
    }

    private FrameLayout getParentView() {
      return parentView;
    }

    /**
     * Package-visible, unlike the other getters, so ButtonTouchListener can change the card
     * background on touch.
     */
    final CardView getCardView() {
      return cardView;
    }
  }

  public interface OnQuickActionListener {
    void onQuickActionClick(String action);
  }
}
