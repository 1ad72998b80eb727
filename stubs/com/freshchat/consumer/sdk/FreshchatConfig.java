// Stand-in for the Freshchat SDK's FreshchatConfig: there is no chat service here, so the
// settings are accepted and not kept.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    public FreshchatConfig(String appId, String appKey) {
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        return this;
    }

    public FreshchatConfig setResponseExpectationEnabled(boolean enabled) {
        return this;
    }

    public FreshchatConfig setTeamMemberInfoVisible(boolean visible) {
        return this;
    }
}
