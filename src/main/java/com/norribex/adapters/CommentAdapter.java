/*
 * Shows comments in a RecyclerView. Each row shows the commenter's name as a tinted, clickable
 * span, then the comment text, the time and two Picasso-loaded images. During binding, the mode
 * string decides whether the edit, delete and reply controls appear. Outside the active mode, edit
 * and delete also depend on the row's owner flag. Delete posts a JSON request through the shared
 * Volley queue; on success it hides the row and calls the abstract refresh() that a subclass
 * supplies. Edit and reply open the same reply screen, but each first sets a different value on
 * AppUtils.defaultFlag.
 */
package com.norribex.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.Comment;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract only because of refresh(), which runs after the server accepts a delete.
 */
public abstract class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Compared case-insensitively with AppConstants.statusActive. Any other value, including the
     * empty default, turns the action controls on.
     */
    String mode = "";
    private ArrayList<Comment> comments;

    private ArrayList<Comment> pending;

    public abstract void refresh();
    private Context context;
    private PreferenceStore session;

    /**
     * The list is kept as the same reference the caller passes, so bindings read whatever that
     * list holds at the time.
     */
    public CommentAdapter(Context context, ArrayList<Comment> comments, String mode) {
        this.context = context;
        this.comments = comments;
        this.pending = new ArrayList<>();
        session = new PreferenceStore(context);
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {



        final Comment comment = comments.get(position);
        // A successful delete sets this layout to GONE, and a recycled holder would carry that
        // state into another row. Resetting it on every bind prevents that.
        holder.rootLayout.setVisibility(View.VISIBLE);

        // In active mode, all three controls are hidden whatever the owner flag says.
        if (mode.equalsIgnoreCase(AppConstants.statusActive)) {
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);


        } else {


            // All three controls are shown first, then edit and delete are narrowed by ownership
            // below.
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.replyText.setVisibility(View.VISIBLE);

            // getIsOwner() must not be null here. Only "1", in any case, keeps edit and delete;
            // every other value hides them, and reply stays visible.
            if (comment.getIsOwner().equalsIgnoreCase("1")) {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {


                holder.editIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
            }

        }


        // The name is wrapped so that the colour and click spans below can both cover its whole
        // range, from 0 to its length.
        Spannable word = new SpannableString(comment.getUserName());

        Log.d("WORD", "WORD" + word.toString());


        // Hidden on every bind; nothing here ever shows it.
        holder.moreReplyText.setVisibility(View.GONE);
        word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.btncolor)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.commentTime.setText(comment.getCommentTime());


        // Tapping the name opens the public profile, the same action as tapping the avatar.
        word.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                AppUtils.openPublicProfile(context, comment.getUserName());
            }
        }, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The name goes in first, then LinkMovementMethod so the ClickableSpan receives taps, and
        // only then is the comment appended.
        holder.commentText.setText(word);
        holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.commentText.setHighlightColor(context.getResources().getColor(R.color.btncolor));
        // The HTML is parsed and joined to a leading space as a plain String. The appended part
        // therefore carries the characters but none of the parsed styling.
        holder.commentText.append(" " + Html.fromHtml(comment.getCommentText()));


        // The avatar is resized to 60x60 pixels and shows the default user drawable while loading.
        Picasso.get().load(comment.getUserImage()).resize(60, 60).placeholder(R.drawable.userdefault).into(holder.userImage);

        // userIcon is only loaded when this stored preference is non-empty. Otherwise the view
        // keeps whatever the layout or an earlier bind gave it.
        if (session.getPref("egfahfgkGFAHGFKdA").length() > 0)
            Picasso.get().load(session.getPref("egfahfgkGFAHGFKdA")).resize(60, 60).placeholder(R.drawable.userdefault).into(holder.userIcon);


        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "1" here and "23" in the reply listener are the only difference between the edit
                // and reply taps, since both pass the same comment fields.
                AppUtils.defaultFlag = "1";
                AppUtils.openReplyComment(context, comment.getUserName(), comment.getCommentText(), comment.getUserImage(), comment.getCommentTime(), comment.getCommentId());
            }
        });


        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every response, error and parse-failure path in deleteComment dismisses this
                // dialog.
                AppUtils.showProgressDialog(context);
                // rootLayout is passed along so the success path can hide this row straight away,
                // before refresh() runs.
                deleteComment(comment.getCommentId(), holder.rootLayout);
            }


        });


        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AppUtils.defaultFlag = "23";
                AppUtils.openReplyComment(context, comment.getUserName(), comment.getCommentText(), comment.getUserImage(), comment.getCommentTime(), comment.getCommentId());
            }
        });


        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.openPublicProfile(context, comment.getUserName());
            }
        });


    }


    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_row, parent, false);
        return new CommentViewHolder(itemView);
    }

    /**
     * This is an inner class rather than a static one so it can use the adapter's context for
     * fonts.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView commentText, commentTime, moreReplyText, replyText;
        private LinearLayout rootLayout;
        private CircleImageView userIcon, userImage;
        private ImageView editIcon, deleteIcon;

        public CommentViewHolder(View view) {
            super(view);


            rootLayout = view.findViewById(R.id.commentRootLayout);
            deleteIcon = view.findViewById(R.id.deleteIcon);
            editIcon = view.findViewById(R.id.editIcon);
            moreReplyText = view.findViewById(R.id.moreReply);
            replyText = view.findViewById(R.id.replyText);

            userIcon = view.findViewById(R.id.userIcon);
            userImage = view.findViewById(R.id.userimage);


            commentText = view.findViewById(R.id.commentText);
            commentTime = view.findViewById(R.id.commentTime);

            // Fonts are set once per holder at creation, not on each bind.
            AppUtils.setFont(context, context.getString(R.string.robotoregular), moreReplyText);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), replyText);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), commentText);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), commentTime);


        }
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }


    /**
     * The POST body holds two stored preference values and the comment id. The callbacks then
     * report back through toasts, the row layout and refresh().
     */
    public void deleteComment(String cmtId, final LinearLayout layout) {


        JSONObject deleteObject = new JSONObject();
        // If put fails, the trace is printed and the request is still sent with whatever keys were
        // added.
        try {
            deleteObject.put("id", session.getPref("sdfsajfgafjgasflas"));
            deleteObject.put("key", session.getPref("fahfjkagfaskjgfsakjfka"));
            deleteObject.put("cmt_id",cmtId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDeleteCommentUrl(context), deleteObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String status, message;

                        try {
                            status = response.getString("status");
                            message = response.getString("message");

                            // A status of "0", in any case, is a failure: the server message is
                            // shown and the row stays. Any other status counts as success.
                            if (status.equalsIgnoreCase("0")) {

                                AppUtils.dismissProgressDialog();
                                AppUtils.showShortToast(context, message);


                            } else {

                                layout.setVisibility(View.GONE);
                                AppUtils.dismissProgressDialog();
                                refresh();
                                AppUtils.showShortToast(context, message);


                            }
                        } catch (Exception e) {
                            // A missing status or message key makes getString throw. The request
                            // then ends here with the dialog closed and no toast.
                            AppUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the dialog is closed and the user is not told
                // anything.
                AppUtils.dismissProgressDialog();
            }
        }) {
            // Declares the body as UTF-8 JSON.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };

        // The request is queued with an empty tag.
        AppController.getInstance().addToRequestQueue(req, "");
    }


}
