package com.norribex.models;

import org.json.JSONArray;

/**
 * A comment: id, text, author image, time, author name (given twice), type ("1" = reply), reply
 * count, the replies as the server sent them, and the owner flag ("1" = the user may edit it).
 */
public class Comment {
    private String commentId;
    private String commentText;
    private String userImage;
    private String commentTime;
    private String userName;
    private String userSlug;
    private String type;
    private String replyCount;
    private JSONArray replies;
    private String isOwner;

    public Comment(String commentId, String commentText, String userImage, String commentTime, String userName,
                   String userSlug, String type, String replyCount, JSONArray replies, String isOwner) {
        this.commentId = commentId;
        this.commentText = commentText;
        this.userImage = userImage;
        this.commentTime = commentTime;
        this.userName = userName;
        this.userSlug = userSlug;
        this.type = type;
        this.replyCount = replyCount;
        this.replies = replies;
        this.isOwner = isOwner;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getUserName() {
        return userName;
    }

    /** The type: "1" for a reply. */
    public String getType() {
        return type;
    }

    public JSONArray getReplies() {
        return replies;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getIsOwner() {
        return isOwner;
    }
}
