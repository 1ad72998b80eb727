// Stand-in for the Freshchat SDK's MessageFragment: one part of a chat message. There is no chat
// service here, so it holds nothing of its own.
package com.freshchat.consumer.sdk.beans.fragment;

public class MessageFragment {
}
