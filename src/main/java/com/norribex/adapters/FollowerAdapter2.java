/*
 * Lists users with deal count, follow count, name, avatar and a follow button. Tapping the avatar
 * or the name opens PublicProfile with the user's name under AppConstants.profileUserKey. Tapping
 * the button passes the trimmed name, row position, following flag and follow count to the
 * subclass through onFollowClick, which does the follow work. filterType is fixed at construction,
 * and "3" hides the button on every row. Both navigation handlers cast context to Activity.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Profile.PublicProfile;
import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.models.FollowUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class FollowerAdapter2 extends RecyclerView.Adapter<FollowerAdapter2.FollowerViewHolder> {

    private Context context;
    private ArrayList<FollowUser> items;
    /**
     * Compared only against "3" in onBindViewHolder; the constructor always replaces this default.
     */
    private String filterType="";

    public FollowerAdapter2(Context context,ArrayList<FollowUser> items,String filterType){
        this.context=context;
        this.filterType=filterType;
        this.items=items;
    }

    /**
     * id is the user's trimmed name, pos the bound position, and following and followCount the
     * user's values as read at tap time.
     */
    public abstract void onFollowClick(String id,int pos,String following,String followCount);

    @Override
    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_row, parent, false);
        return new FollowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowerViewHolder holder, final int position) {
        final FollowUser user=items.get(position);
        holder.dealCount.setText(user.getDealCount());
        holder.followCount.setText(user.getFollowCount());
        holder.followName.setText(user.getName());
        // The image is scaled to 100x100 pixels before display, with userdefault shown while it
        // loads or if it fails.
        Picasso.get().load(user.getImageUrl()).resize(100,100).placeholder(R.drawable.userdefault).into(holder.followImage);
        // The avatar and the name below run the same navigation, so the profile opens from either.
        holder.followImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PublicProfile.class);
                intent.putExtra(AppConstants.profileUserKey,user.getName());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
        holder.followName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PublicProfile.class);
                intent.putExtra(AppConstants.profileUserKey,user.getName());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });
        // filterType never changes, so for a given adapter every row either hides the button or
        // leaves it as the layout inflated it.
        if(filterType.equalsIgnoreCase("3"))
            holder.followButton.setVisibility(View.GONE);
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at this bind, not looked up again when the button
                // is tapped.
                onFollowClick(user.getName().trim(),position,user.getFollowing(),user.getFollowCount());
            }
        });
        // "1" in any case shows Following. Both branches set background, text colour and text, so
        // recycled rows do not keep a stale style.
        if(user.getFollowing().equalsIgnoreCase("1")){
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_transgrey_back));
            holder.followButton.setTextColor(context.getResources().getColor(R.color.col_2a2a2a));
            holder.followButton.setText("Following");
        }else{
            holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.button_blue_background));
            holder.followButton.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.followButton.setText("Follow");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FollowerViewHolder extends RecyclerView.ViewHolder{
        private TextView dealCount,followCount,followName;
        private CircleImageView followImage;
        private Button followButton;
        public FollowerViewHolder(View view){
            super(view);
            dealCount=view.findViewById(R.id.dealCount);
            followName=view.findViewById(R.id.followName);
            followCount=view.findViewById(R.id.followCount);
            followButton=view.findViewById(R.id.followBtn);
            followImage=view.findViewById(R.id.followImage);
        }
    }
}
