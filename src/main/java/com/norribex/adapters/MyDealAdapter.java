/*
 * Binds Discussion entries, both deals and discussions, into mydeal_row rows. Each row shows
 * prices, the poster label, a store logo or name, a sponsor icon, like and save counts with their
 * icons, and an inline list of comments. Each bind parses the row's getComments() JSON into
 * Comment objects, stores that list in the comments field and builds a new CommentsAdapter on the
 * row's RecyclerView through setupComments. Taps on the row, the store, the poster and share open
 * other screens or AppUtils helpers. Like, save and send go to the abstract onLike, onSave and
 * onComment, and the adapter itself never changes like, save or comment state.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Deals.DiscussionDetail;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.models.Comment;
import com.norribex.models.Discussion;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract adapter for the user's own deal and discussion rows. Subclasses implement onLike,
 * onSave and onComment, which the row click handlers call with the row id from getSlug() and the
 * values the row shows.
 */
public abstract class MyDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, starting activities and the transition animation. The click handlers
     * cast it to Activity, so it must be an Activity.
     */
    private Context context;
    private ArrayList<Discussion> deals;
    /**
     * Replaced by every setupComments call, so it holds the adapter of whichever row was set up
     * last.
     */
    private CommentsAdapter commentAdapter;
    /**
     * The list that setupComments hands to the new CommentsAdapter. Each bind and each send sets
     * it to that row's own list just before it is read.
     */
    private ArrayList<Comment> comments;
    private PreferenceStore sessionManager;

    public MyDealAdapter(Context context, ArrayList<Discussion> deals) {
        this.context = context;
        this.deals = deals;
        sessionManager=new PreferenceStore(context);

    }


    /**
     * Looks up every view of a row once, when the row is inflated.
     */
    public class MyDealViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName;
        private ImageView shareButton;
        private EditText commentInput;
        private ImageView sendButton;
        public TextView saveButton;
        public TextView likeButton;
        private View commentBorder;
        private LinearLayout commentSection;
        public TextView commentText;
        public ImageView sponsorIcon;
        public ImageView userImage;
        private LinearLayout dealRoot;
        public TextView postedTime;
        public TextView postedBy;
        public ImageView categoryImage;
        public TextView newPrice;
        public TextView oldPrice;
        public TextView title;
        public ImageView dealImage;
        private RecyclerView commentList;
        public TextView viewAllButton;

        public MyDealViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.storename);
            shareButton = itemView.findViewById(R.id.shareDeal);
            commentInput = itemView.findViewById(R.id.cmntText);
            sendButton = itemView.findViewById(R.id.sendCmnt);
            saveButton = itemView.findViewById(R.id.saveText);
            likeButton = itemView.findViewById(R.id.likeText);
            commentBorder = itemView.findViewById(R.id.commentBorder);
            commentSection = itemView.findViewById(R.id.commentSection);
            commentText = itemView.findViewById(R.id.commentText);
            sponsorIcon = itemView.findViewById(R.id.sponsorIcon);
            userImage = itemView.findViewById(R.id.userimage);
            dealRoot = itemView.findViewById(R.id.dealRootRow);
            postedTime = itemView.findViewById(R.id.postedTime);
            postedBy = itemView.findViewById(R.id.postedby);
            categoryImage = itemView.findViewById(R.id.catImage);
            newPrice = itemView.findViewById(R.id.newPrice);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            title = itemView.findViewById(R.id.title);
            dealImage = itemView.findViewById(R.id.dealImage);
            commentList = itemView.findViewById(R.id.commentList);
            viewAllButton=itemView.findViewById(R.id.viewAll);
        }
    }


    /**
     * The comparison ignores case. "1" sets the active drawable and "0" the inactive one, each as
     * the left compound drawable. Any other string leaves the current drawable.
     */
    public void updateLikeIcon(String like, TextView likeIcon) {

        if (like.equalsIgnoreCase("1")) {
            likeIcon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_active), null, null, null);
        }
        if (like.equalsIgnoreCase("0")) {
            likeIcon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_unactive), null, null, null);
        }
    }

    /**
     * Same rules as updateLikeIcon. The parameter named like holds the save flag, because
     * onBindViewHolder passes getSaveStatus().
     */
    public void updateSaveIcon(String like, TextView saveIcon) {

        if (like.equalsIgnoreCase("1")) {
            saveIcon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.saved_active), null, null, null);
        }
        if (like.equalsIgnoreCase("0")) {
            saveIcon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.saved_unactive), null, null, null);
        }
    }

    /**
     * Gets the row's slug, its position at bind time, and the like count and like flag as they
     * stood at that bind.
     */
    public abstract void onLike(String did, int pos, String likeCount, String likeOrNot);

    /**
     * Gets the row's slug, its position at bind time, and the save count and save flag as they
     * stood at that bind.
     */
    public abstract void onSave(String did, int pos, String saveCount, String saveOrNot);

    /**
     * Gets the trimmed comment text with the row's own comment list, RecyclerView and input field,
     * so the implementation can add to the list and refresh that row directly.
     */
    public abstract void onComment(String did, String cmnt, ArrayList<Comment> comments, RecyclerView commentList, EditText commentInput);


    @Override
    public int getItemCount() {
        return deals.size();
    }


    @Override
    public int getItemViewType(int position) {
        // There is a single view type, which is why onBindViewHolder can cast every holder to
        // MyDealViewHolder.
        return 1;
    }

    /**
     * Reads the comments field, so the caller has to point it at the right row's list first. Each
     * call attaches a new LinearLayoutManager and a new CommentsAdapter, and the adapter's refresh
     * is overridden to do nothing.
     */
    public void setupComments( RecyclerView commentList) {
        {
            commentList.setLayoutManager(new LinearLayoutManager(context));
            commentAdapter = new CommentsAdapter(context, comments, AppConstants.statusActive) {
                @Override
                public void refresh() {

                }
            };
            commentList.setAdapter(commentAdapter);
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Discussion deal = deals.get(position);
        // The cast holds because onCreateViewHolder only returns MyDealViewHolder.
        MyDealViewHolder newsFeedsViewHolder = (MyDealViewHolder) holder;

        // discussions carry no prices
        if (deal.getType().equalsIgnoreCase("1")) {
            newsFeedsViewHolder.oldPrice.setVisibility(View.GONE);
            newsFeedsViewHolder.newPrice.setVisibility(View.GONE);
        } else {
            newsFeedsViewHolder.oldPrice.setVisibility(View.VISIBLE);
            newsFeedsViewHolder.newPrice.setVisibility(View.VISIBLE);
        }

        // The label from R.string.posted_by is coloured col_000000 over its whole length. It is
        // the only text postedBy shows, and the poster's identity is used only by the click below.
        Spannable word = new SpannableString(context.getString(R.string.posted_by));
        word.setSpan(new ForegroundColorSpan((context.getResources().getColor(R.color.col_000000))), 0, word.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newsFeedsViewHolder.postedBy.setText(word);

        newsFeedsViewHolder.postedTime.setText(" " + deal.getTime());
        // Each price is the R.string.Rs text, a space, then the raw value. For example,
        // getNewPrice() "499" shows that text followed by " 499".
        newsFeedsViewHolder.newPrice.setText(context.getString(R.string.Rs) + " " + deal.getNewPrice());
        newsFeedsViewHolder.oldPrice.setText(context.getString(R.string.Rs) + " " + deal.getOldPrice());
        // The strike-through flag is OR-ed into the existing flags, so other paint flags stay set,
        // and setting it again on a recycled row changes nothing.
        newsFeedsViewHolder.oldPrice.setPaintFlags(newsFeedsViewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        newsFeedsViewHolder.title.setText(deal.getTitle());
        // The dealdefault drawable shows until the image loads, and it also replaces the previous
        // row's image at once.
        Picasso.get().load(deal.getImage()).placeholder(R.drawable.dealdefault).into(newsFeedsViewHolder.dealImage);

        // A URL from getStoreImage() containing "store-default" means the store name getStoreName()
        // is shown as text instead of the logo. Both visibilities are set in each branch so that
        // recycled rows switch cleanly.
        if (deal.getStoreImage().contains("store-default")) {
            newsFeedsViewHolder.categoryImage.setVisibility(View.GONE);
            newsFeedsViewHolder.storeName.setVisibility(View.VISIBLE);
            newsFeedsViewHolder.storeName.setText(deal.getStoreName());
        } else {
            newsFeedsViewHolder.storeName.setVisibility(View.GONE);
            newsFeedsViewHolder.categoryImage.setVisibility(View.VISIBLE);
            Picasso.get().load(deal.getStoreImage()).into(newsFeedsViewHolder.categoryImage);
        }

        // INVISIBLE keeps the icon's space, so the layout looks the same with or without a
        // sponsor.
        if(deal.getSponsored().equalsIgnoreCase("1")){
            newsFeedsViewHolder.sponsorIcon.setVisibility(View.VISIBLE);
        }else{
            newsFeedsViewHolder.sponsorIcon.setVisibility(View.INVISIBLE);
        }

        // Tapping the comment label shows the comment section and its border and puts focus in the
        // input.
        newsFeedsViewHolder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsFeedsViewHolder.commentSection.setVisibility(View.VISIBLE);
                newsFeedsViewHolder.commentBorder.setVisibility(View.VISIBLE);
                newsFeedsViewHolder.commentInput.requestFocus();
            }
        });

        newsFeedsViewHolder.postedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opened is the one for getPostedBy().
                AppUtils.openPublicProfile(context, deal.getPostedBy());
            }
        });

        // The counts are raw strings. For example, getLikeCount() "3" shows "3 Likes".
        newsFeedsViewHolder.saveButton.setText(deal.getSaveCount() + " Save");
        newsFeedsViewHolder.likeButton.setText(deal.getLikeCount() + " Likes");

        // This is a new list for every bind. The send listener captures it as a final local, so a
        // later send still uses this row's list after other binds have replaced the comments
        // field.
        final ArrayList<Comment> rowComments = new ArrayList<>();
        try {
            // The field is pointed at this row's list before anything is added, because
            // setupComments reads the field.
            comments = rowComments;
            JSONArray commentsArray = deal.getComments();
            int commentCounter = commentsArray.length();
            // setupComments runs on every bind, so a row with zero comments shows an empty list.
            if (commentCounter > 0) {
                for (int i = 0; i < commentCounter; i++) {
                    JSONObject commentObject = commentsArray.getJSONObject(i);
                    // Every comment object must have a "replies" array and the string keys read
                    // below. A missing key throws, the empty catch ends the loop, and
                    // setupComments is skipped for this bind.
                    JSONArray replyObject = commentObject.getJSONArray("replies");
                    // The reply count is passed as a string. For example, two replies give "2".
                    Comment url = new Comment(commentObject.getString("comment_id"), commentObject.getString("comment"), commentObject.getString("user_img_url"), commentObject.getString("comment_time"), commentObject.getString("username"), commentObject.getString("username"), commentObject.getString("type"), "" + replyObject.length(), replyObject, commentObject.getString("edit"));
                    comments.add(url);
                }
            }
            setupComments(newsFeedsViewHolder.commentList);

        } catch (Exception e) {
        }

        // If getType() is "0", the deal detail screen opens. Any other value opens DiscussionDetail
        // with the discussion flag "1".
        newsFeedsViewHolder.dealRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deal.getType().equalsIgnoreCase("0")) {
                    // These shared static values are set before the detail screen opens, and
                    // "mydeal" marks where the open came from.
                    AppConstants.enabledFlag = "2";
                    AppConstants.hotTag="mydeal";
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - DealDetail");
                    AppUtils.openDealDetail(context, deal.getSlug());
                } else {
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - DiscussionDetail");
                    Intent i = new Intent(context, DiscussionDetail.class);
                    i.putExtra(AppConstants.dealSlugKey, deal.getSlug());
                    // Any type other than "0" reaches this branch, and the screen always opens
                    // with type "1".
                    i.putExtra(AppConstants.dealTypeKey, "1");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        newsFeedsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - Share");
                // shareDeal takes only the context, so the title and link have to be stored in
                // these static fields before it is called.
                AppConstants.shareDealTitleKey = deal.getTitle();
                // The share link is the fixed deal path with getSlug() appended. For example,
                // getSlug() "42" ends the link in "/deals/42".
                AppConstants.shareDealUrlKey = "https://deals.example/deals/" + deal.getSlug();
                AppUtils.shareDeal(context);
            }
        });

        newsFeedsViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - Save");
                // The slug, count and flag are the ones read from the Discussion captured at this
                // bind.
                onSave(deal.getSlug(), position, deal.getSaveCount(), deal.getSaveStatus());
            }
        });

        newsFeedsViewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - Like");
                // As with save, the count and flag passed are the ones shown at this bind.
                onLike(deal.getSlug(), position, deal.getLikeCount(), deal.getLikeStatus());
            }
        });


        newsFeedsViewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the check, so whitespace-only text such as "   " becomes
                // length 0 and shows the toast without calling onComment.
                if (newsFeedsViewHolder.commentInput.getText().toString().trim().length() > 0) {
                    // setupComments, which the caller runs after a first comment, reads the field.
                    comments = rowComments;
                    onComment(deal.getSlug(), newsFeedsViewHolder.commentInput.getText().toString().trim(), rowComments, newsFeedsViewHolder.commentList, newsFeedsViewHolder.commentInput);

                } else {
                    AppUtils.showShortToast(context, "Please enter your comment.");
                }
            }
        });

        // The logo and the store-name text both open StoreDetails, keyed by the store name
        // getStoreName().
        newsFeedsViewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - StoreDetail");
                    Intent ss = new Intent(context, StoreDetails.class);
                    // The store name, not a store slug, is sent under slugKey.
                    ss.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(ss);
                    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        newsFeedsViewHolder.storeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().logSelectContent("Deals", "Click Event", "MyDeal - StoreDetail");
                Intent ss = new Intent(context, StoreDetails.class);
                ss.putExtra(AppConstants.slugKey, deal.getStoreName());
                context.startActivity(ss);
                ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // The icons follow the like and save flags. Values other than "0" and "1" leave the icon in
        // place.
        updateLikeIcon(deal.getLikeStatus(), newsFeedsViewHolder.likeButton);
        updateSaveIcon(deal.getSaveStatus(), newsFeedsViewHolder.saveButton);

        // The fonts are applied again on every bind: regular for the secondary texts and the
        // title, medium for the new price.
        AppUtils.setFont(context, context.getString(R.string.robotoregular), newsFeedsViewHolder.oldPrice);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), newsFeedsViewHolder.postedTime);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), newsFeedsViewHolder.postedBy);
        AppUtils.setFont(context, context.getString(R.string.robotoregular), newsFeedsViewHolder.title);
        AppUtils.setFont(context, context.getString(R.string.robotomedium), newsFeedsViewHolder.newPrice);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType is ignored because every row uses mydeal_row, and attachToRoot is false because
        // the RecyclerView adds the row itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mydeal_row, parent, false);
        return new MyDealViewHolder(view);

    }
}
