/*
 * Shows a list of Comment rows, each with its author, text, time and a nested list of replies,
 * with edit, delete and reply controls. onBindViewHolder fills a row, wires its click handlers and
 * builds the reply list through loadReplies, which gives each row its own nested RecyclerView and
 * adapter. Deleting goes through deleteComment, which posts to the server. On success it hides the
 * row and calls the abstract refresh(), so a subclass decides how the list reloads. The delete
 * click handler shows the progress dialog, and every path of the request's callbacks dismisses it.
 */
package com.norribex.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.recyclerview.widget.LinearLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances must subclass this to supply refresh(), which runs only after a delete succeeds.
 */
public abstract class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    private Context context;
    private ArrayList<Comment> comments;
    private PreferenceStore prefs;
    /**
     * onBindViewHolder compares screenType with AppConstants.statusOn to make the rows read-only,
     * and loadReplies passes it on to every nested reply adapter.
     */
    String screenType="";
    public CommentsAdapter(Context context, ArrayList<Comment> commentList,String screenType){
        this.context=context;
        this.comments=commentList;
        this.prefs=new PreferenceStore(context);
        this.screenType=screenType;
    }

    /**
     * Sends a POST whose body holds two stored preference values under "id" and "key" plus the
     * comment id. A "0" status counts as a failure and only shows the server's message. Any other
     * status hides commentLayout, calls refresh() and shows the message. The caller must show the
     * progress dialog first, because each outcome dismisses it.
     */
    public void deleteComment(String commentId, final LinearLayout commentLayout){
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("id",prefs.getPref("sdfsajfgafjgasflas"));
            jsonObject.put("key",prefs.getPref("fahfjkagfaskjgfsakjfka"));
            jsonObject.put("cmt_id",commentId);
        }catch (JSONException je){
            je.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDeleteCommentUrl(context), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    String status=response.getString("status");
                    String message=response.getString("message");

                    if(status.equalsIgnoreCase("0")){
                        AppUtils.dismissProgressDialog();
                        AppUtils.showShortToast(context,message);
                    }else{
                        // The row is hidden at once, and refresh() then decides how the list
                        // itself is rebuilt.
                        commentLayout.setVisibility(View.GONE);
                        AppUtils.dismissProgressDialog();
                        refresh();
                        AppUtils.showShortToast(context,message);
                    }

                }catch (Exception e){
                    AppUtils.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Only the JSON content type is set as a header; the body is the jsonObject passed
                // to the constructor.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row,parent,false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final Comment comment=comments.get(position);
        // Visibility is reset to VISIBLE on every bind because deleteComment hides the root
        // layout, and a recycled holder would otherwise stay hidden.
        holder.commentRootLayout.setVisibility(View.VISIBLE);

        // In read-only mode all three controls are hidden. Otherwise reply always shows, and edit
        // and delete show only when getIsOwner() is "1".
        if(screenType.equalsIgnoreCase(AppConstants.statusOn)){
            holder.deleteIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);

        }else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.replyText.setVisibility(View.VISIBLE);

            if (comment.getIsOwner().equalsIgnoreCase("1")) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.GONE);
            }
        }
        // The user name becomes a colored prefix that opens its public profile. The comment text is
        // appended after it.
        Spannable word = new SpannableString(comment.getUserName());
        Log.d("WORD","WORD"+word.toString());
        word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.btncolor)), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.commentTime.setText(comment.getCommentTime());
        if(comment.getReplyCount().equalsIgnoreCase("0") || comment.getType().equalsIgnoreCase("1")){
            holder.moreReply.setVisibility(View.GONE);
        }else{
            holder.moreReply.setVisibility(View.GONE);
            // Label is the viewreply string plus the count, e.g. getReplyCount() = "3" gives
            // "<viewreply> (3)".
            holder.moreReply.setText(context.getString(R.string.viewreply)+" ("+comment.getReplyCount()+")");
        }


        // Tapping the name opens that user's public profile. The LinkMovementMethod set below is
        // what lets the span receive taps.
        word.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openPublicProfile(context,comment.getUserName());

            }
        }, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.commentText.setText(word);
        holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.commentText.setHighlightColor(context.getResources().getColor(R.color.btncolor));
        // append keeps the spans already set on the name, so only the name stays colored and
        // clickable. The comment text is parsed as HTML and added after one space.
        holder.commentText.append(" "+Html.fromHtml(comment.getCommentText()));


        Picasso.get().load(comment.getUserImage()).resize(60, 60).placeholder(R.drawable.userdefault).into(holder.userImage);
        // userIcon loads a stored preference URL only when that value is non-empty; otherwise
        // userIcon is left as it was.
        if(prefs.getPref("egfahfgkGFAHGFKdA").length()>0) {
            Picasso.get().load(prefs.getPref("egfahfgkGFAHGFKdA")).resize(60,60).placeholder(R.drawable.userdefault).into(holder.userIcon);
        }
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and reply make the same openReplyComment call with the same comment fields.
                // They differ only in the AppUtils.defaultFlag value set first: "1" here and "23"
                // for reply.
                AppUtils.defaultFlag="1";
                AppUtils.openReplyComment(context,comment.getUserName(),comment.getCommentText(),comment.getUserImage(),comment.getCommentTime(),comment.getCommentId());
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens here and deleteComment's callbacks close it.
                // holder.commentRootLayout is the row that is hidden when the delete succeeds.
                AppUtils.showProgressDialog(context);
                deleteComment(comment.getCommentId(),holder.commentRootLayout);
            }
        });

        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.defaultFlag="23";
                AppUtils.openReplyComment(context,comment.getUserName(),comment.getCommentText(),comment.getUserImage(),comment.getCommentTime(),comment.getCommentId());
            }
        });

        holder.replyRecycler.setVisibility(View.VISIBLE);
        // A fresh list on each bind keeps the replies of a recycled holder's previous comment out
        // of this row.
        holder.replies=new ArrayList<>();
        loadReplies(holder.replyRecycler,comment.getReplies(),holder.replies);

        holder.moreReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPublicProfile(context,comment.getUserName());
            }
        });

    }

    public abstract void refresh();

    /**
     * Turns each JSON object in commentData into a Comment added to replyList, then gives
     * replyRecycler a vertical LinearLayoutManager and a new adapter. Each reply gets type "1" and
     * the array's length as its reply count, and the "username" field fills two constructor
     * arguments. Any exception ends the loop, but the recycler is still set up with the replies
     * added before it; a null commentData gives an empty list.
     */
    public void loadReplies(RecyclerView replyRecycler, JSONArray commentData, ArrayList<Comment> replyList){

        try {
            for (int i = 0; i <= commentData.length(); i++) {
                JSONObject temp1Obj = commentData.getJSONObject(i);
                replyList.add(new Comment(temp1Obj.getString("comment_id"), temp1Obj.getString("comment"),
                        temp1Obj.getString("user_img_url"), temp1Obj.getString("comment_time"),
                        temp1Obj.getString("username"), temp1Obj.getString("username"),
                        "1",""+commentData.length(),commentData,temp1Obj.getString("edit")
                ));
            }
        }catch (Exception e){}
        replyRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The nested adapter gets the same screenType and an empty refresh().
        replyRecycler.setAdapter(new CommentAdapter(context,replyList,screenType) {
            @Override
            public void refresh() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder{
        private ImageView deleteIcon,editIcon;
        public TextView commentTime,moreReply,commentText,replyText;
        private LinearLayout commentRootLayout;
        private CircleImageView userImage, userIcon;

        private RecyclerView replyRecycler;
        private ArrayList<Comment> replies;
        /**
         * Fonts are applied once here, when the holder is created, not on each bind.
         */
        public CommentViewHolder(View view){
            super(view);
            commentRootLayout=view.findViewById(R.id.commentRootLayout);
            deleteIcon=view.findViewById(R.id.deleteIcon);
            editIcon=view.findViewById(R.id.editIcon);
            moreReply=view.findViewById(R.id.moreReply);
            replyRecycler=view.findViewById(R.id.replyrow);
            replyText=view.findViewById(R.id.replyText);
            userIcon=view.findViewById(R.id.userIcon);
            userImage=view.findViewById(R.id.userimage);
            commentText=view.findViewById(R.id.commentText);
            commentTime=view.findViewById(R.id.commentTime);

            AppUtils.setFont(context, context.getString(R.string.robotoregular), moreReply);
            AppUtils.setFont(context,context.getString(R.string.robotoregular),replyText);
            AppUtils.setFont(context,context.getString(R.string.robotoregular),commentText);
            AppUtils.setFont(context,context.getString(R.string.robotoregular),commentTime);

        }
    }
}
