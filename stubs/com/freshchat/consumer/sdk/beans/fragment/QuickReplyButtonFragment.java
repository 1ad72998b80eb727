// Stand-in for the Freshchat SDK's QuickReplyButtonFragment: a quick-reply button's label.
package com.freshchat.consumer.sdk.beans.fragment;

public class QuickReplyButtonFragment extends MessageFragment {

    private String label;

    public String getLabel() {
        return label;
    }
}
