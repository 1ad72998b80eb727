/*
 * Builds the home screen's scrolling list. Each entry in deals gets its own row, and four section
 * rows sit at fixed positions once enough deals exist: cashback deals, cashback stores, featured
 * stores and trending coupons. A final row holds blogs and a category browser. getItemCount and
 * getItemViewType derive the layout from the deal count alone through rowCount and dealIndex,
 * onCreateViewHolder turns each type number into a holder, and onBindViewHolder fills it, mostly
 * by giving each section its own nested RecyclerView and adapter. Clicks either start other
 * activities directly or go to the four abstract methods the host subclass implements, and the
 * category strip, the all-deals button and parseSimilarDeals share state through
 * selectedCategoryId and the reused similarDeals list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.Blogs.AllBlogs;
import com.norribex.Categories.CategoriesList;
import com.norribex.Categories.CategoryDetail;
import com.norribex.Coupons.Coupons;
import com.norribex.Deals.CashbackDeals;
import com.norribex.Deals.DealDetail;
import com.norribex.R;
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.StoresStartScreen;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.WebActivity;
import com.norribex.Wallet.CashbackStores;
import com.norribex.models.BlogItem;
import com.norribex.models.CategoryItem2;
import com.norribex.models.CouponItem;
import com.norribex.models.Deal;
import com.norribex.models.HotDealItem;
import com.norribex.models.Notice;
import com.norribex.models.StoreItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host subclass supplies onMoreDealsClicked, onStoreSelected, onToggleLayout and onLoadMore,
 * which the bound rows call from their click handlers.
 */
public abstract class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, nested adapters and starting activities; several click handlers cast it
     * to Activity to call overridePendingTransition or show a dialog, so it has to be an Activity
     * for those taps to work.
     */
    private Context ctx;
    private ArrayList<Deal> deals;
    /**
     * Read on every deal-row bind for the listItemType setting, which decides which of the list
     * and grid buttons is drawn red.
     */
    private PreferenceStore preferences;
    /**
     * Feeds the three-column CashbackStoreAdapter grid in the row at position 20.
     */
    private ArrayList<Notice> topCategories;
    /**
     * Shown by the horizontal CouponListAdapter in the row at position 50.
     */
    ArrayList<CouponItem> trendingCoupons;
    ArrayList<CouponItem> coupons;
    /**
     * Shown as a three-column grid in the row at position 44.
     */
    private ArrayList<StoreItem> featuredStores;
    private ArrayList<BlogItem> blogs;
    private ArrayList<CategoryItem2> categoryList;
    /**
     * Shown in the row at position 9; when it is empty that row's list area is hidden but its
     * view-all button stays visible.
     */
    private ArrayList<CouponItem> cashbackDeals;
    /**
     * One list object, created in the constructor and cleared and refilled by every
     * parseSimilarDeals call, so every DealCategoryAdapter built from it holds the same contents.
     */
    private ArrayList<HotDealItem> similarDeals;
    /**
     * Set when a category in the last row's strip is chosen and read by the all-deals button; the
     * value "0001" sends that button to the full category list instead of a single category.
     */
    private String selectedCategoryId = "";

    /**
     * Keeps the caller's lists by reference, so items added to them later appear only once the
     * host notifies the adapter; getItemCount reads deals.size() on each call.
     */
    public HomeFeedAdapter(Context context, ArrayList<Deal> deals, ArrayList<CouponItem> coupons,
                           ArrayList<CouponItem> trendingCoupons,
                           ArrayList<StoreItem> featuredStores, ArrayList<BlogItem> blogs,
                           ArrayList<CategoryItem2> categoryItem2s, ArrayList<Notice> topCategories,
                           ArrayList<CouponItem> cashbackDeals){
        this.ctx = context;
        this.deals = deals;
        this.coupons = coupons;
        this.trendingCoupons = trendingCoupons;
        this.cashbackDeals = cashbackDeals;
        this.topCategories = topCategories;
        preferences = new PreferenceStore(ctx);
        this.featuredStores = featuredStores;
        this.blogs = blogs;
        this.categoryList = categoryItem2s;

        similarDeals = new ArrayList<>();
    }

    /**
     * The fixed positions of the section rows, which sit between the deals. HomeFeedAdapter2 counts
     * its rows through rowCount and dealIndex too.
     */
    private static final int[] SECTION_POSITIONS = {9, 20, 44, 50};

    @Override
    public int getItemCount() {
        // The count depends only on the number of deals; the other lists never add or remove rows,
        // so an empty section list still keeps its slot.
        return rowCount(deals.size());
    }

    /** One row per deal, one per section row that has a deal after it, and the blog row. */
    static int rowCount(int dealCount) {
        // The + 1 is the blog row, which exists even with no deals: rowCount(0) returns 1.
        int count = dealCount + 1;
        for (int section : SECTION_POSITIONS) {
            // A section row counts only if a deal follows it. With 10 deals, dealIndex(9) is 9,
            // below 10, so row 9 counts, while dealIndex(20) is 19 and does not; the total is 10 +
            // 1 + 1 = 12 rows: deals at 0 to 8 and 10, the cashback row at 9, the blog row at 11.
            // With 60 deals all four sections count (9, 19, 42 and 47 are all below 60), giving 65
            // rows.
            if (dealIndex(section) < dealCount) {
                count++;
            }
        }
        return count;
    }

    /** The deal a deal row shows: its position less the section rows above it. */
    static int dealIndex(int position) {
        // Example: position 25 has two sections above it, 9 and 20, so it shows deals.get(23). The
        // test is strict, so a section position maps to the same index as the deal row right after
        // it, which is what rowCount relies on.
        int index = position;
        for (int section : SECTION_POSITIONS) {
            if (section < position) {
                index--;
            }
        }
        return index;
    }

    // Fixed positions host the section rows; the row after the last deal is the blog section.
    @Override
    public int getItemViewType(int position) {

        // position + 1 == getItemCount() means position is the extra row. This test runs first, so
        // it wins over a fixed position: with 9 deals, row 9 is the blog section, not the cashback
        // row.
        if (isLastPosition(position + 1)) {
            // Each number returned here must match a branch in onCreateViewHolder: 10 is the blog
            // section, 3 a coupon section, 12 the cashback-store grid, 5 the featured-store grid
            // and 1 a deal row.
            return 10;
        }
        else if (position == 9){
            return 3;
        }
        else if (position == 20){
            return 12;
        }
        else if (position == 44){
            return 5;
        }
        else if (position == 50){
            // Positions 9 and 50 share type 3 and one holder class; onBindViewHolder tells them
            // apart by position to show cashback deals or trending coupons.
            return 3;
        }
        else {
            return 1;
        }
    }

    /**
     * Takes a one-based row number, which is why callers pass position + 1.
     */
    private boolean isLastPosition(int position) {
        return position == getItemCount();
    }

    /**
     * Called from the blog section's view-more button.
     */
    public abstract void onMoreDealsClicked();

    /**
     * Called from a deal row's share button with that deal's store name.
     */
    public abstract void onStoreSelected(String storeId);

    /**
     * Receives a deal row's list and grid buttons when its grid button is tapped.
     */
    public abstract void onToggleLayout(ImageView listBtn, ImageView gridBtn);
    /**
     * Called by the cashback-store grid when its adapter reports that login is required.
     */
    public abstract void onLoadMore();

    /**
     * Exactly one block runs per holder, picked by its class; section rows build a new layout
     * manager and adapter for their nested list on every bind, so a section scrolled back into
     * view starts its inner list afresh.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponHolder) {
            final CouponHolder couponHolder = (CouponHolder) holder;
            if (position == 9) {
                if (cashbackDeals.size() > 0) {
                    couponHolder.relatedRootLayout.setVisibility(View.VISIBLE);
                    couponHolder.relatedCouponTitle.setText("Cashback Deals");
                    LinearLayoutManager topCouponManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                    couponHolder.topCouponsRecycler.setLayoutManager(topCouponManager);
                    couponHolder.topCouponsRecycler.setClipToPadding(true);
                    // Holders are recycled, so the divider is added only when the nested list has
                    // none; adding it on each bind would stack one more divider per rebind.
                    if (couponHolder.topCouponsRecycler.getItemDecorationCount() == 0) {
                        couponHolder.topCouponsRecycler.addItemDecoration(new LineDividerDecoration(ctx));
                    }
                    DealCashbackAdapter dealCashbackAdapter = new DealCashbackAdapter(ctx, cashbackDeals, 1) {
                        @Override
                        public void openDeal(String dealID, String offTag) {
                            // Cards in this strip open through AppUtils.openDealDetail with the
                            // deal id alone; offTag is not used.
                            AppUtils.openDealDetail(ctx, dealID);
                        }
                    };
                    couponHolder.topCouponsRecycler.setAdapter(dealCashbackAdapter);
                } else {
                    couponHolder.relatedRootLayout.setVisibility(View.GONE);
                }
                // Set VISIBLE here because the row at position 50 hides this same button and one
                // holder can be bound to either row.
                couponHolder.viewAllButton.setVisibility(View.VISIBLE);

                couponHolder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, CashbackDeals.class);
                        ctx.startActivity(intent);
                    }
                });
            }
            // Row 50 shows its list area whether or not trendingCoupons has items.
            if (position == 50) {
                couponHolder.viewAllButton.setVisibility(View.GONE);
                couponHolder.relatedRootLayout.setVisibility(View.VISIBLE);
                couponHolder.relatedCouponTitle.setText("Trending Coupons");
                LinearLayoutManager topCouponManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                couponHolder.topCouponsRecycler.setLayoutManager(topCouponManager);
                couponHolder.topCouponsRecycler.setClipToPadding(true);
                if (couponHolder.topCouponsRecycler.getItemDecorationCount() == 0) {
                    couponHolder.topCouponsRecycler.addItemDecoration(new LineDividerDecoration(ctx));
                }
                CouponListAdapter couponListAdapter = new CouponListAdapter(ctx, trendingCoupons, 1) {
                    @Override
                    public void onDealClick(String couponCode, String offTag) {
                        // A code equal to the coupon_tag string opens the store start screen; any
                        // other code opens Coupons with the code and offTag as extras. Both paths
                        // then play the slide-in transition.
                        if (ctx.getString(R.string.coupon_tag).equalsIgnoreCase(couponCode)) {
                            Intent intent = new Intent(ctx, StoresStartScreen.class);
                            ctx.startActivity(intent);
                        } else {
                            Intent intent = new Intent(ctx, Coupons.class);
                            intent.putExtra("COUPONID", couponCode);
                            intent.putExtra("ISCOUPON", offTag);
                            ctx.startActivity(intent);
                        }
                        ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }

                    @Override
                    public void onShareClick(String deal_link, String offType) {
                        // Here the coupon_tag check is made on offType rather than on the link.
                        if (ctx.getString(R.string.coupon_tag).equalsIgnoreCase(offType)) {
                            Intent intent = new Intent(ctx, StoresStartScreen.class);
                            ctx.startActivity(intent);
                        } else {
                            // An empty link returns before the transition call, so nothing opens
                            // and no animation runs; otherwise the shared cashbackAmount is
                            // cleared and the link opens in WebActivity titled with offType.
                            if (deal_link.length() <= 0) {
                                return;
                            }
                            AppConstants.cashbackAmount = "";
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("WEBTITLE", offType);
                            intent.putExtra("WEBURL", deal_link);
                            ctx.startActivity(intent);
                        }
                        ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                };
                couponHolder.topCouponsRecycler.setAdapter(couponListAdapter);
            }
        }

        // Row 20 shows topCategories in a three-column grid; nested scrolling is switched off so
        // the grid moves with the outer list instead of scrolling on its own.
        if (holder instanceof CashbackStoreHolder) {
            final CashbackStoreHolder storeHolder = (CashbackStoreHolder) holder;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3);
            storeHolder.cashbackRecycler.setLayoutManager(gridLayoutManager);
            storeHolder.cashbackRecycler.setClipToPadding(true);
            if (storeHolder.cashbackRecycler.getItemDecorationCount() == 0) {
                storeHolder.cashbackRecycler.addItemDecoration(new LineDividerDecoration(ctx));
            }
            CashbackStoreAdapter storeFeatureAdapter = new CashbackStoreAdapter(ctx, topCategories) {
                @Override
                public void onLoginRequired() {
                    // A login request from the grid is forwarded to the host's onLoadMore.
                    onLoadMore();
                }
            };
            storeHolder.cashbackRecycler.setAdapter(storeFeatureAdapter);
            storeHolder.cashbackRecycler.setNestedScrollingEnabled(false);
            storeHolder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, CashbackStores.class);
                    ctx.startActivity(intent);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }

        // Row 44 is set up like the cashback grid, but with no view-all button and no callbacks
        // overridden.
        if (holder instanceof FeaturedStoreHolder) {
            final FeaturedStoreHolder sholder = (FeaturedStoreHolder) holder;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 3);
            sholder.featureRecycler.setLayoutManager(gridLayoutManager);
            sholder.featureRecycler.setClipToPadding(true);
            if (sholder.featureRecycler.getItemDecorationCount() == 0) {
                sholder.featureRecycler.addItemDecoration(new LineDividerDecoration(ctx));
            }
            StoreFeatureAdapter storeFeatureAdapter = new StoreFeatureAdapter(ctx, featuredStores);
            sholder.featureRecycler.setAdapter(storeFeatureAdapter);
            sholder.featureRecycler.setNestedScrollingEnabled(false);

        }

        // The last row holds three nested lists: a vertical blog list, a horizontal category
        // strip, and a category-deal list that only gets an adapter once a category is chosen.
        if (holder instanceof BlogSectionHolder) {
            final BlogSectionHolder blogHolder = (BlogSectionHolder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            blogHolder.blogRecycler.setLayoutManager(layoutManager);
            blogHolder.blogRecycler.setClipToPadding(true);
            if (blogHolder.blogRecycler.getItemDecorationCount() == 0) {
                blogHolder.blogRecycler.addItemDecoration(new LineDividerDecoration(ctx));
            }
            BlogAdapter couponListAdapter = new BlogAdapter(ctx, blogs);
            blogHolder.blogRecycler.setAdapter(couponListAdapter);
            blogHolder.blogRecycler.setNestedScrollingEnabled(false);

            LinearLayoutManager topCatManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            blogHolder.topCatRecycler.setLayoutManager(topCatManager);
            blogHolder.topCatRecycler.setClipToPadding(false);
            if (blogHolder.topCatRecycler.getItemDecorationCount() == 0) {
                blogHolder.topCatRecycler.addItemDecoration(new LineDividerDecoration(ctx));
            }
            // Each category that CategoryHomeAdapter reports through showSubCategories is stored
            // as the selected id, and the deal list under the strip is rebuilt from the JSON array
            // it passes.
            CategoryHomeAdapter categoryHomeAdapter = new CategoryHomeAdapter(ctx, categoryList) {
                @Override
                public void showSubCategories(JSONArray subLinks, String categoryID) {
                    selectedCategoryId = categoryID;
                    LinearLayoutManager topCatManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
                    blogHolder.catDealRecycler.setLayoutManager(topCatManager);
                    blogHolder.catDealRecycler.setClipToPadding(false);
                    if (blogHolder.catDealRecycler.getItemDecorationCount() == 0) {
                        blogHolder.catDealRecycler.addItemDecoration(new LineDividerDecoration(ctx));
                    }
                    // parseSimilarDeals hands back the shared similarDeals list, so this adapter
                    // and any earlier one point at the same, now refilled, list.
                    DealCategoryAdapter dealCategoryAdapter = new DealCategoryAdapter(ctx, parseSimilarDeals(subLinks));
                    blogHolder.catDealRecycler.setAdapter(dealCategoryAdapter);
                    blogHolder.catDealRecycler.setNestedScrollingEnabled(false);
                }
            };
            blogHolder.topCatRecycler.setAdapter(categoryHomeAdapter);
            blogHolder.topCatRecycler.setNestedScrollingEnabled(false);
            blogHolder.allBlogsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, AllBlogs.class);
                    ctx.startActivity(intent);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            blogHolder.viewMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreDealsClicked();
                }
            });
            blogHolder.allDealsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Until a category is chosen, or for any id other than "0001", the stored id
                    // goes to CategoryDetail as the slug extra.
                    if (selectedCategoryId.equalsIgnoreCase("0001")){
                        intent = new Intent(ctx, CategoriesList.class);
                    } else {
                        intent = new Intent(ctx, CategoryDetail.class);
                        intent.putExtra(AppConstants.slugKey, selectedCategoryId);
                    }
                    ctx.startActivity(intent);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        } else if (holder instanceof DealHolder) {
            // Only type 1 rows reach here, and those never include the last row, so the deal index
            // stays below deals.size().
            final Deal deal = deals.get(dealIndex(position));
            final DealHolder dealHolder = (DealHolder) holder;
            // Only the first row shows the option bar; the else branch hides it again on a holder
            // last bound at position 0.
            if (position == 0) {
                dealHolder.dealOptionLayout.setVisibility(View.VISIBLE);
            } else {
                dealHolder.dealOptionLayout.setVisibility(View.GONE);
            }

            // A stored value of "2" draws the grid button red and the list button black; any other
            // value draws them the other way round.
            if (preferences.getPref(AppConstants.listItemType).equalsIgnoreCase("2")) {
                dealHolder.listButton.setImageResource(R.drawable.listbtn_black);
                dealHolder.gridButton.setImageResource(R.drawable.gridbtn_red);
            } else {
                dealHolder.listButton.setImageResource(R.drawable.listbtn_red);
                dealHolder.gridButton.setImageResource(R.drawable.gridbtn_black);
            }

            // The tap hands both buttons to the host through onToggleLayout.
            dealHolder.gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleLayout(dealHolder.listButton, dealHolder.gridButton);
                }
            });

            // The span covers only the label's own characters, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // it from growing, so the poster name appended next keeps the view's default colour.
            Spannable spannable = new SpannableString(ctx.getString(R.string.posted_by));
            spannable.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.col_000000)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dealHolder.postedByText.setText(spannable);
            dealHolder.postedByText.append(" " + deal.getPostedBy());
            dealHolder.postedTimeText.setText(" " + deal.getPostedTime());
            dealHolder.newPriceText.setText(ctx.getString(R.string.Rs) + " " + deal.getNewPrice());
            dealHolder.oldPriceText.setText(ctx.getString(R.string.Rs) + " " + deal.getOldPrice());
            // OR-ing in the strike-through flag keeps whatever other paint flags the view already
            // has.
            dealHolder.oldPriceText.setPaintFlags(dealHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            dealHolder.titleText.setText(deal.getTitle());
            Picasso.get().load(deal.getDealImage()).placeholder(R.drawable.dealdefault).into(dealHolder.dealImage);
            // A store image URL containing "store-default" shows the store name as text instead of
            // loading the image; both views get their visibility set either way because holders
            // are reused.
            if (deal.getStoreImage().contains("store-default")) {
                dealHolder.catImage.setVisibility(View.GONE);
                dealHolder.storeNameText.setVisibility(View.VISIBLE);
                dealHolder.storeNameText.setText(deal.getStoreName());
            } else {
                dealHolder.storeNameText.setVisibility(View.GONE);
                dealHolder.catImage.setVisibility(View.VISIBLE);
                Picasso.get().load(deal.getStoreImage()).into(dealHolder.catImage);
            }
            // The share button shows the similar icon and, when tapped, passes the store name to
            // onStoreSelected.
            dealHolder.shareButton.setVisibility(View.VISIBLE);
            dealHolder.shareButton.setImageResource(R.mipmap.similar_icon);

            // "1" marks a cashback deal; the status is "1" for sponsored and "2" for expired deals
            if (deal.getCashback().equalsIgnoreCase("1")) {
                // The cashback flag is checked before the status, so a cashback deal gets the
                // cashback badge and background whatever its status is.
                dealHolder.dealRootLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorslot));
                dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                dealHolder.sponsorIcon.setImageResource(R.drawable.cashback_left);
                dealHolder.expireLayout.setVisibility(View.GONE);
            }else if (deal.getDealStatus().equalsIgnoreCase("1")) {
                dealHolder.expireLayout.setVisibility(View.GONE);
                dealHolder.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_left);
                dealHolder.dealRootLayout.setBackgroundColor(ctx.getResources().getColor(R.color.grad_top));
                dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
            }
            else {
                if (deal.getDealStatus().equalsIgnoreCase("2")) {
                    dealHolder.expireLayout.setVisibility(View.VISIBLE);
                    dealHolder.dealRootLayout.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
                    dealHolder.sponsorIcon.setVisibility(View.VISIBLE);
                    dealHolder.sponsorIcon.setImageResource(R.mipmap.expired_left);
                }
                else{
                    // Every branch sets the background, the badge visibility and the expiry bar,
                    // since a recycled holder keeps what the previous deal left; INVISIBLE here
                    // keeps the badge's space in the layout.
                    dealHolder.expireLayout.setVisibility(View.GONE);
                    dealHolder.dealRootLayout.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
                    dealHolder.sponsorIcon.setVisibility(View.INVISIBLE);
                }
            }
            dealHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a dialog with the poster's image and name, which needs ctx to be an
                    // Activity.
                    AppUtils.showImageDialog((Activity) ctx, deal.getUserImage(), deal.getPostedBy());
                }
            });
            dealHolder.catImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(ctx, StoreDetails.class);
                    intent2.putExtra(AppConstants.slugKey, deal.getStoreName());
                    ctx.startActivity(intent2);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            // Logo and name both open StoreDetails with the store name as the slug extra; only a
            // tap on the name logs an analytics event.
            dealHolder.storeNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "HotDeal - StoreDetails");
                    Intent intent2 = new Intent(ctx, StoreDetails.class);
                    intent2.putExtra(AppConstants.slugKey, deal.getStoreName());
                    ctx.startActivity(intent2);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            // The detail screen gets the row's fields as extras with deal type "1", and two static
            // AppConstants fields are set just before it starts, which makes them global state
            // left behind by the last tap.
            dealHolder.dealRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "HotDeal - DealDetail");
                    Intent intent3 = new Intent(ctx, DealDetail.class);
                    intent3.putExtra(AppConstants.dealTitleKey, deal.getTitle());
                    intent3.putExtra(AppConstants.dealNewPriceKey, deal.getNewPrice());
                    intent3.putExtra(AppConstants.dealOldPriceKey, deal.getOldPrice());
                    intent3.putExtra(AppConstants.dealImageKey, deal.getDealImage());
                    intent3.putExtra(AppConstants.postedByKey, deal.getPostedBy());
                    intent3.putExtra(AppConstants.postedTimeKey, deal.getPostedTime());
                    intent3.putExtra(AppConstants.userImageKey, deal.getUserImage());
                    intent3.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                    intent3.putExtra(AppConstants.dealTypeKey, "1");
                    AppConstants.enabledFlag = "1";
                    AppConstants.hotTag = "hot";
                    ctx.startActivity(intent3);
                    ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            dealHolder.postedByText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openPublicProfile(ctx, deal.getPostedBy());
                }
            });
            dealHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStoreSelected(deal.getStoreName());
                }
            });
            // Fonts are reapplied on every bind; the new price uses the medium face and the other
            // texts the regular one.
            AppUtils.setFont(ctx, ctx.getString(R.string.robotoregular), dealHolder.oldPriceText);
            AppUtils.setFont(ctx, ctx.getString(R.string.robotoregular), dealHolder.postedTimeText);
            AppUtils.setFont(ctx, ctx.getString(R.string.robotoregular), dealHolder.postedByText);
            AppUtils.setFont(ctx, ctx.getString(R.string.robotoregular), dealHolder.titleText);
            AppUtils.setFont(ctx, ctx.getString(R.string.robotomedium), dealHolder.newPriceText);
        }
    }

    /**
     * Inflates with the parent's context and attachToRoot false, as RecyclerView attaches the
     * returned view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_new_row, parent, false);
            viewHolder = new DealHolder(itemView);
        }  else if (viewType == 3){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hot_coupons, parent, false);
            viewHolder = new CouponHolder(itemView);
        }
        else if (viewType == 5){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_featurestore, parent, false);
            viewHolder = new FeaturedStoreHolder(itemView);
        }
        else if (viewType == 12){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cashbackstore, parent, false);
            viewHolder = new CashbackStoreHolder(itemView);
        }
        else if (viewType == 10){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_blog, parent, false);
            viewHolder = new BlogSectionHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Looks up one deal row's views by id once, when the holder is created; onBindViewHolder sets
     * their content and listeners on every bind.
     */
    public class DealHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public ImageView catImage;
        public ImageView shareButton;
        private TextView storeNameText;
        public TextView postedTimeText, postedByText;
        public ImageView dealImage;
        public ImageView sponsorIcon;
        public TextView  newPriceText, oldPriceText;
        public TextView titleText;
        private LinearLayout dealOptionLayout, dealRootLayout, expireLayout;
        private ImageView listButton, gridButton;
        public DealHolder(View view) {
            super(view);
            dealOptionLayout = view.findViewById(R.id.lldealoption);
            listButton = view.findViewById(R.id.listbtn);
            gridButton = view.findViewById(R.id.gridbtn);
            expireLayout = view.findViewById(R.id.expireLayout);
            storeNameText = view.findViewById(R.id.storename);
            shareButton = view.findViewById(R.id.shareDeal);
            sponsorIcon = view.findViewById(R.id.sponsorIcon);
            userImage = view.findViewById(R.id.userimage);
            dealRootLayout = view.findViewById(R.id.dealRootRow);
            postedTimeText = view.findViewById(R.id.postedTime);
            postedByText = view.findViewById(R.id.postedby);
            catImage = view.findViewById(R.id.catImage);
            newPriceText = view.findViewById(R.id.newPrice);
            oldPriceText = view.findViewById(R.id.oldPrice);
            titleText = view.findViewById(R.id.title);
            dealImage = view.findViewById(R.id.dealImage);
        }

    }

    /**
     * Serves both coupon-style rows, 9 and 50, so each bind sets the title, visibilities and
     * adapter afresh.
     */
    public class CouponHolder extends RecyclerView.ViewHolder {
        private TextView viewAllButton, relatedCouponTitle;
        private LinearLayout relatedRootLayout;
        private RecyclerView topCouponsRecycler;

        public CouponHolder(View view) {
            super(view);

            viewAllButton = view.findViewById(R.id.viewallBtn);
            relatedRootLayout = view.findViewById(R.id.relateRootLayout);
            relatedCouponTitle = view.findViewById(R.id.relatedcoupon);
            topCouponsRecycler = view.findViewById(R.id.topcoupons);
        }
    }

    public class FeaturedStoreHolder extends RecyclerView.ViewHolder {
        private RecyclerView featureRecycler;

        public FeaturedStoreHolder(View view) {
            super(view);

            featureRecycler = view.findViewById(R.id.featureRecycle);
        }

    }

    /**
     * Its viewAllButton opens CashbackStores with the slide-in transition.
     */
    public class CashbackStoreHolder extends RecyclerView.ViewHolder {
        private RecyclerView cashbackRecycler;
        private TextView viewAllButton;

        public CashbackStoreHolder(View view) {
            super(view);

            viewAllButton = view.findViewById(R.id.viewallBtn);
            cashbackRecycler = view.findViewById(R.id.cashbackRecycle);
        }

    }

    /**
     * Holds the last row's three nested lists and its three buttons.
     */
    public class BlogSectionHolder extends RecyclerView.ViewHolder {
        private RecyclerView topCatRecycler, catDealRecycler, blogRecycler;
        private Button allBlogsButton, viewMoreButton, allDealsButton;

        public BlogSectionHolder(View view) {
            super(view);

            catDealRecycler = view.findViewById(R.id.catdealRecycler);
            topCatRecycler = view.findViewById(R.id.topcatRecycle);
            blogRecycler = view.findViewById(R.id.blogRecycler);
            allBlogsButton = view.findViewById(R.id.allBlogBtn);
            viewMoreButton = view.findViewById(R.id.viewmoredeal);
            allDealsButton = view.findViewById(R.id.allDealBtn);
        }

    }

    /**
     * Turns the JSON array from the category strip into HotDealItem rows, reading deal_title,
     * deal_slug_url, store_img_url, store_name and deal_time from each object and leaving the last
     * two fields empty.
     */
    public ArrayList<HotDealItem> parseSimilarDeals(JSONArray subCategories){
        // Clearing first drops the previous category's items before the new ones are added.
        if (similarDeals != null){
            similarDeals.clear();
        }
        // Any exception, such as a missing key or a null array, ends the loop: items parsed before
        // it stay in the list and the list is still returned, so a null array gives an empty list.
        try {
            int subcategoryLength = subCategories.length();
            for (int i=0; i<subcategoryLength; i++){
                JSONObject obj = subCategories.getJSONObject(i);
                HotDealItem subCategory = null;
                subCategory = new HotDealItem(obj.getString("deal_title"),
                        obj.getString("deal_slug_url"), obj.getString("store_img_url"),
                        obj.getString("store_name"), obj.getString("deal_time"),
                        "", "");
                similarDeals.add(subCategory);
            }
        } catch (Exception e){

        }

        return similarDeals;
    }

}
