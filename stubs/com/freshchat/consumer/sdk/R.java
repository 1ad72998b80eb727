// Stand-in for the Freshchat SDK's R: this build carries none of the SDK's resources, so each id
// here is 0 (no resource). Only the SDK-internal classes in com.freshchat.consumer.sdk.a name
// them, and nothing in the app uses those classes.
package com.freshchat.consumer.sdk;

public final class R {

    public static final class color {
        public static int freshchat_quick_actions_button_background = 0;
        public static int freshchat_quick_actions_button_touch = 0;
    }

    public static final class id {
        public static int freshchat_quick_action_button = 0;
        public static int freshchat_quick_action_button_parent_view = 0;
        public static int quick_action_button_text = 0;
    }

    public static final class layout {
        public static int freshchat_quick_actions_button = 0;
    }
}
