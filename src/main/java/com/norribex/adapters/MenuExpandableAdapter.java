/*
 * Feeds an ExpandableListView that is used as a menu. Each group is a Counter with a title and an
 * icon, and its children come from a map keyed by that group Counter. Group rows are styled by
 * fixed position: some show a divider line, position 10 also shows the social icons and the
 * version block, and position 2 never reports children, so it cannot expand. Child rows show a
 * title and an icon in the same font. The static sendEmail helper builds a plain-text send intent,
 * and the rating listener calls it for low ratings.
 */
package com.norribex.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Counter;

import java.util.HashMap;
import java.util.List;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    //Context
    private Context context;

    //Lists
    private List<Counter> groups;
    /**
     * Lookups use a Counter as the HashMap key, so they depend on Counter's equals and hashCode
     * matching the instances held in groups.
     */
    private HashMap<Counter, List<Counter>> childrenMap;

    //List View
    ExpandableListView listView;

    //Font
    private Typeface typeface;

    public MenuExpandableAdapter(Context context, List<Counter> groups, HashMap<Counter, List<Counter>> childrenMap, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.listView = listView;
        // The font is loaded once here and reused by every group and child row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
    }

    /**
     * With ACTION_SEND and type text/plain, any app that accepts plain text can handle the intent.
     * EXTRA_EMAIL takes an array of addresses.
     */
    public static void sendEmail(Context context, String[] emails, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);

        // prefer the Gmail app when it is installed
        ResolveInfo best = null;
        // The loop keeps the last match, so when several activities match, the last one listed is
        // used. When none matches, the intent stays implicit and the system chooses how to resolve
        // it.
        for (final ResolveInfo info : resInfo)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        context.startActivity(emailIntent);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group with no entry in the map would throw NullPointerException here. getChildrenCount
        // reports 0 for such groups, so the list never asks for their children.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final Counter child = (Counter) getChild(groupPosition, childPosition);
        // A recycled view is reused when one is passed in. Inflating with a null root means the
        // layout's own root layout parameters are not applied.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_submenu, null);
        }
        TextView child_text = view.findViewById(R.id.submenu);
        child_text.setTypeface(typeface);
        child_text.setText(child.getTitle());

        ImageView subIcon = view.findViewById(R.id.subiconimage);
        subIcon.setImageResource(child.getIcon());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position 2 always reports no children, even if the map holds some, so it shows no arrow
        // and does not expand.
        if (groupPosition != 2) {
            if (childrenMap.get(groups.get(groupPosition)) != null) {
                return childrenMap.get(groups.get(groupPosition)).size();
            } else {
                return 0;
            }
        } else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        Counter group_title = (Counter) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.listheader, null);
            // Layout parameters are set here because inflating with a null root leaves the view
            // without any.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        View loutLine = view.findViewById(R.id.lineview);

        ImageView indicator = view.findViewById(R.id.indicator);
        TextView group_text = view.findViewById(R.id.submenu);
        ImageView mainIcon = view.findViewById(R.id.iconimage);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        LinearLayout shareLayout = view.findViewById(R.id.sharLayout);
        LinearLayout versionLayout = view.findViewById(R.id.llversionlayout);


        //Social icons
        ImageView fbIcon = view.findViewById(R.id.fbicon);
        ImageView tweetIcon = view.findViewById(R.id.tweeticon);
        ImageView googleIcon = view.findViewById(R.id.googleicon);
        ImageView youIcon = view.findViewById(R.id.youicon);
        ImageView linkIcon = view.findViewById(R.id.linkicon);
        ImageView telegramIcon = view.findViewById(R.id.telegram);

        //Version
        TextView tvVersion = view.findViewById(R.id.tvversion);

        group_text.setTypeface(typeface);
        group_text.setText(group_title.getTitle());
        mainIcon.setImageResource(group_title.getIcon());
        tvVersion.setText("App Version v9.10.25");
        // The divider is visible for positions 5, 6, 7, 8, 10 and 11 and hidden for the rest.
        // Every path sets it, so recycled views carry no leftover state.
        if (groupPosition == 7) {
            loutLine.setVisibility(View.VISIBLE);
        } else if (groupPosition == 5 || groupPosition == 6 || groupPosition == 8 || groupPosition == 11 || groupPosition == 10) {
            loutLine.setVisibility(View.VISIBLE);
        } else {
            loutLine.setVisibility(View.GONE);
        }
        if (groupPosition == 7 || groupPosition == 8) {
            mainIcon.setVisibility(View.GONE);
        }
        // The rating bar is hidden for every group, although its change listener is still attached
        // below.
        ratingBar.setVisibility(View.GONE);
        // Only position 10 shows the social icons and the version text. Both are set on every path
        // so that recycled views reset.
        if (groupPosition == 10) {
            shareLayout.setVisibility(View.VISIBLE);
            versionLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
            versionLayout.setVisibility(View.GONE);
        }
        if (groupPosition == 9) {
            group_text.setTextColor(Color.parseColor("#000000"));
        } else {
            group_text.setTextColor(Color.parseColor("#000000"));
            mainIcon.setVisibility(View.VISIBLE);
        }
        // The arrow follows getChildrenCount, so position 2 and groups without children show none.
        // INVISIBLE, unlike GONE, keeps the arrow's space, so titles stay aligned.
        if (getChildrenCount(groupPosition) == 0) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(isExpanded ? R.drawable.uparwmenu : R.drawable.downarwmenu);
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating under 4, such as 3.5, opens an email draft. A rating of 4 or more opens
                // the app's store listing.
                if (rating < 4) {
                    sendEmail(context, new String[]{"support@dealhub.example"}, "Feedback for DealHub Mobile App", "");
                } else {
                    final String appPackageName = context.getPackageName();
                    // The market scheme is tried first. If no activity handles it, the
                    // ActivityNotFoundException leads to the web listing instead.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });

        fbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each social icon clears the shared static cashbackAmount before opening its page
                // through openWebActivity.
                AppConstants.cashbackAmount = "";
                AppUtils.openWebActivity(context, "DealHub", AppConstants.facebookUrl);
            }
        });
        tweetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.cashbackAmount = "";
                AppUtils.openWebActivity(context, "DealHub", AppConstants.twitterUrl);
            }
        });
        youIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.cashbackAmount = "";
                AppUtils.openWebActivity(context, "DealHub", AppConstants.youtubeUrl);
            }
        });
        telegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.cashbackAmount = "";
                // The Telegram icon uses openUrl rather than openWebActivity, though it still
                // clears cashbackAmount first.
                AppUtils.openUrl(context, AppConstants.telegramUrl);
            }
        });

        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.cashbackAmount = "";
                AppUtils.openWebActivity(context, "DealHub", AppConstants.googlePageUrl);
            }
        });
        linkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.cashbackAmount = "";
                AppUtils.openWebActivity(context, "DealHub", AppConstants.linkedinUrl);
            }
        });
        return view;
    }

    /**
     * False because the ids are just positions, which change whenever the lists change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child is selectable, so child click listeners on the ExpandableListView receive taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
