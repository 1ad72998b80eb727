/*
 * Drives a home feed RecyclerView in which ordinary deal rows are mixed with full-width section
 * rows: cashback deals, cashback stores, feature stores, trending coupons and, as the last row, a
 * blog section that also holds top categories and their deals. getItemViewType maps fixed
 * positions to view types, onCreateViewHolder inflates a matching holder, and onBindViewHolder
 * dispatches on the holder's class, building a fresh nested adapter for each section it binds.
 * Deal rows reach their Deal through HomeFeedAdapter.dealIndex. Most taps start an activity from
 * the stored context, which is then cast to Activity for the slide transition. A host subclass
 * supplies the three abstract callbacks for loading more cashback stores, viewing more deals and
 * toggling list/grid mode.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
 * Abstract so the hosting screen can answer the three callbacks below. Every list shown comes from
 * the constructor and is kept by reference, not copied here.
 */
public abstract class HomeFeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<CouponItem> relatedCoupons;
    /**
     * Feeds the trending coupons section at position 50.
     */
    ArrayList<CouponItem> trendingCoupons;
    /**
     * Feeds the section at position 9; when it is empty, that section's root layout is hidden.
     */
    private ArrayList<CouponItem> cashbackDeals;
    /**
     * Read on every deal bind to decide which of the list/grid buttons is highlighted.
     */
    private PreferenceStore prefs;
    private ArrayList<Deal> deals;
    private Context context;
    private ArrayList<StoreItem> featureStores;
    private ArrayList<BlogItem> blogs;
    private ArrayList<CategoryItem2> topCategories;
    /**
     * Scratch list reused by parseDeals: created once in the constructor and cleared at the start
     * of every parse.
     */
    private ArrayList<HotDealItem> parsedDeals;
    /**
     * Notice items shown in the three-column grid of the cashback stores section at position 20.
     */
    private ArrayList<Notice> cashbackStores;
    /**
     * Id from the most recent showSubCategories call; the blog footer's all-deals button reads it
     * to choose its target screen.
     */
    private String selectedCategoryId = "";

    /**
     * The context also starts activities and is cast to Activity for transitions, so anything
     * other than an Activity here makes those taps throw ClassCastException.
     */
    public HomeFeedAdapter2(Context context, ArrayList<Deal> deals, ArrayList<CouponItem> relatedCoupons, ArrayList<CouponItem> trendingCoupons, ArrayList<StoreItem> storeItems, ArrayList<BlogItem> blogItems, ArrayList<CategoryItem2> categoryItems, ArrayList<Notice> notices, ArrayList<CouponItem> cashback) {
        this.context = context;
        this.deals = deals;
        this.relatedCoupons = relatedCoupons;
        this.trendingCoupons = trendingCoupons;
        this.cashbackDeals = cashback;
        this.prefs = new PreferenceStore(context);
        this.featureStores = storeItems;
        this.blogs = blogItems;
        this.topCategories = categoryItems;
        this.parsedDeals = new ArrayList<HotDealItem>();
        this.cashbackStores = notices;
    }

    /**
     * Called whenever the cashback store grid's adapter reports onLoginRequired; the subclass
     * decides what that does.
     */
    public abstract void loadMoreCashbackStores();

    /**
     * Run when the view-more-deals button in the blog footer is tapped.
     */
    public abstract void onViewMoreDeals();

    /**
     * True only when pos equals the row count. getItemViewType passes position + 1, so only the
     * last row matches: with 33 rows, position 32 gives 33 and is the footer.
     */
    private boolean isFooter(int pos) {
        return pos == getItemCount();
    }

    @Override
    public int getItemCount() {
        // The blog footer follows the deals. Section rows are inserted between them, as in
        // HomeFeedAdapter. For example, 30 deals give 33 rows, with sections at positions 9 and
        // 20 and the footer at position 32.
        return HomeFeedAdapter.rowCount(deals.size());
    }

    // the last item is the blog section; a few fixed positions host the coupon, cashback store and feature store sections
    @Override
    public int getItemViewType(int position) {
        // The footer check runs before the fixed positions, so a short feed whose last row lands
        // on 9, 20, 44 or 50 shows the blog footer there instead of that section. With 10 rows,
        // position 9 gets type 10, not 3.
        if (isFooter(position + 1)) {
            return 10;
        } else {
            // Type 3 serves both position 9 (cashback deals) and position 50 (trending coupons).
            // Type 12 is cashback stores, type 5 is feature stores and type 1 is a deal row.
            if (position == 9) {
                return 3;
            } else if (position == 20) {
                return 12;
            } else if (position == 44) {
                return 5;
            } else if (position == 50) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // deal row
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.deal_small_layout, parent, false);
            return new DealViewHolder(v);
        } else if (viewType == 4) {
            // add fb ads view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_smallfbads, parent, false);
            return new NativeAdViewHolder(v);
        } else if (viewType == 3) {
            // related coupons view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_hot_coupons, parent, false);
            return new CouponSectionViewHolder(v);
        } else if (viewType == 5) {
            // feature store view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_featurestore, parent, false);
            return new FeatureStoreViewHolder(v);
        } else if (viewType == 12) {
            // cashback store view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_cashbackstore, parent, false);
            return new CashbackSectionViewHolder(v);
        } else if (viewType == 10) {
            // blog view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_blog, parent, false);
            return new BlogSectionViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches on the holder's class, not the view type. The section chain here and
        // the deal/ad chain below are separate if chains, and each holder class matches only one
        // branch.
        if (holder instanceof CouponSectionViewHolder) {
            CouponSectionViewHolder couponSectionViewHolder = (CouponSectionViewHolder) holder;
            // One holder type serves both position 9 and position 50, so each branch sets root
            // visibility and view-all visibility itself. A holder recycled from position 50 would
            // otherwise keep its hidden view-all button, and one from position 9 would keep a
            // hidden root.
            if (position == 9) {
                //Set Cashback Deal  data to adapter
                if (cashbackDeals.size() > 0) {
                    couponSectionViewHolder.relatedRootLayout.setVisibility(View.VISIBLE);
                    couponSectionViewHolder.relatedCouponTitle.setText("Cashback Deals");
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    couponSectionViewHolder.topCouponsRecycler.setLayoutManager(layoutManager2);
                    couponSectionViewHolder.topCouponsRecycler.setClipToPadding(true);
                    // The divider is added only when the inner list has none. The same
                    // RecyclerView is bound again every time its holder is recycled, and it would
                    // otherwise gain one more divider per bind. The other sections use the same
                    // guard.
                    if (couponSectionViewHolder.topCouponsRecycler.getItemDecorationCount() == 0) {
                        couponSectionViewHolder.topCouponsRecycler.addItemDecoration(new LineDividerDecoration(context));
                    }
                    // A tap passes only the id on to AppUtils.openDealDetail; the slug URL
                    // argument is ignored.
                    DealCashbackAdapter dealCashbackAdapter = new DealCashbackAdapter(context, cashbackDeals, 1) {
                        @Override
                        public void openDeal(String id, String dealSlugUrl) {
                            AppUtils.openDealDetail(HomeFeedAdapter2.this.context, id);
                        }
                    };
                    couponSectionViewHolder.topCouponsRecycler.setAdapter(dealCashbackAdapter);
                } else {
                    couponSectionViewHolder.relatedRootLayout.setVisibility(View.GONE);
                }
                // The button is set visible again here because the position 50 branch hides it on
                // this same holder type. Its screen opens without the slide animation that the
                // other buttons apply.
                couponSectionViewHolder.viewAllButton.setVisibility(View.VISIBLE);
                couponSectionViewHolder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CashbackDeals.class);
                        context.startActivity(intent);
                    }
                });
            }
            // This branch has no size check, so the trending section is shown even when
            // trendingCoupons is empty.
            if (position == 50) {
                couponSectionViewHolder.relatedRootLayout.setVisibility(View.VISIBLE);
                couponSectionViewHolder.viewAllButton.setVisibility(View.GONE);
                couponSectionViewHolder.relatedCouponTitle.setText("Trending Coupons");
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                couponSectionViewHolder.topCouponsRecycler.setLayoutManager(layoutManager2);
                couponSectionViewHolder.topCouponsRecycler.setClipToPadding(true);
                if (couponSectionViewHolder.topCouponsRecycler.getItemDecorationCount() == 0) {
                    couponSectionViewHolder.topCouponsRecycler.addItemDecoration(new LineDividerDecoration(context));
                }
                CouponListAdapter couponListAdapter = new CouponListAdapter(context, trendingCoupons, 1) {

                    @Override
                    public void onDealClick(String id, String isCoupon) {
                        // An id equal to the coupon_tag string, ignoring case, sends the user to
                        // the stores start screen. Any other id opens the Coupons screen with the
                        // id and the coupon flag as extras. Both paths then apply the slide
                        // transition.
                        if (HomeFeedAdapter2.this.context.getString(R.string.coupon_tag).equalsIgnoreCase(id)) {
                            // start stores
                            Intent intent = new Intent(HomeFeedAdapter2.this.context, StoresStartScreen.class);
                            HomeFeedAdapter2.this.context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeFeedAdapter2.this.context, com.norribex.Coupons.Coupons.class);
                            intent.putExtra("COUPONID", id);
                            intent.putExtra("ISCOUPON", isCoupon);
                            HomeFeedAdapter2.this.context.startActivity(intent);
                        }

                        ((Activity) HomeFeedAdapter2.this.context).overridePendingTransition(R.anim.left_in,
                                R.anim.left_out);
                    }

                    @Override
                    public void onShareClick(String id, String title) {
                        // Here the tag is compared with the title, not the id. Otherwise the id
                        // serves as the web URL, and an empty id returns before anything starts,
                        // so no transition runs either.
                        if (HomeFeedAdapter2.this.context.getString(R.string.coupon_tag).equalsIgnoreCase(title)) {
                            // start stores
                            Intent intent = new Intent(HomeFeedAdapter2.this.context, StoresStartScreen.class);
                            HomeFeedAdapter2.this.context.startActivity(intent);
                        } else {
                            if (id.length() <= 0) {
                                return;
                            }

                            // AppConstants.cashbackAmount is static, so clearing it here changes
                            // the value every other screen sees, before each web page opened from
                            // this row.
                            AppConstants.cashbackAmount = "";
                            Intent intent = new Intent(HomeFeedAdapter2.this.context, WebActivity.class);
                            intent.putExtra("WEBTITLE", title);
                            intent.putExtra("WEBURL", id);
                            HomeFeedAdapter2.this.context.startActivity(intent);
                        }

                        ((Activity) HomeFeedAdapter2.this.context).overridePendingTransition(R.anim.left_in,
                                R.anim.left_out);

                    }
                };
                couponSectionViewHolder.topCouponsRecycler.setAdapter(couponListAdapter);
            }
        } else if (holder instanceof FeatureStoreViewHolder) {
            FeatureStoreViewHolder featureStoreViewHolder = (FeatureStoreViewHolder) holder;
            // Feature stores use a three-column grid. Nested scrolling is turned off below so the
            // grid takes no part in nested scrolling with the outer feed.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            featureStoreViewHolder.featureRecycler.setLayoutManager(layoutManager);
            featureStoreViewHolder.featureRecycler.setClipToPadding(true);
            if (featureStoreViewHolder.featureRecycler.getItemDecorationCount() == 0) {
                featureStoreViewHolder.featureRecycler.addItemDecoration(new LineDividerDecoration(context));
            }
            // A new adapter is built on every bind, always over the same featureStores list.
            StoreFeatureAdapter storeFeatureAdapter = new StoreFeatureAdapter(context, featureStores);
            featureStoreViewHolder.featureRecycler.setAdapter(storeFeatureAdapter);
            featureStoreViewHolder.featureRecycler.setNestedScrollingEnabled(false);
        } else if (holder instanceof CashbackSectionViewHolder) {
            CashbackSectionViewHolder cashbackSectionViewHolder = (CashbackSectionViewHolder) holder;
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            cashbackSectionViewHolder.cashbackRecycler.setLayoutManager(layoutManager);
            cashbackSectionViewHolder.cashbackRecycler.setClipToPadding(true);
            if (cashbackSectionViewHolder.cashbackRecycler.getItemDecorationCount() == 0) {
                cashbackSectionViewHolder.cashbackRecycler.addItemDecoration(new LineDividerDecoration(context));
            }
            // The inner adapter's onLoginRequired hook is routed to the host's
            // loadMoreCashbackStores.
            CashbackStoreAdapter cashbackStoreAdapter = new CashbackStoreAdapter(context, cashbackStores) {
                @Override
                public void onLoginRequired() {
                    HomeFeedAdapter2.this.loadMoreCashbackStores();
                }

            };
            cashbackSectionViewHolder.cashbackRecycler.setAdapter(cashbackStoreAdapter);
            cashbackSectionViewHolder.cashbackRecycler.setNestedScrollingEnabled(false);
            cashbackSectionViewHolder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //start activity
                    Intent intent = new Intent(context, CashbackStores.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
        } else if (holder instanceof BlogSectionViewHolder) {
            final BlogSectionViewHolder blogSectionViewHolder = (BlogSectionViewHolder) holder;
            // The footer holds three inner lists: blogs stacked vertically, top categories in a
            // horizontal row, and the chosen category's deals stacked vertically below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            blogSectionViewHolder.blogRecycler.setLayoutManager(layoutManager);
            blogSectionViewHolder.blogRecycler.setClipToPadding(true);
            if (blogSectionViewHolder.blogRecycler.getItemDecorationCount() == 0) {
                blogSectionViewHolder.blogRecycler.addItemDecoration(new LineDividerDecoration(context));
            }
            BlogAdapter blogListAdapter = new BlogAdapter(context, blogs);
            blogSectionViewHolder.blogRecycler.setAdapter(blogListAdapter);
            blogSectionViewHolder.blogRecycler.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            blogSectionViewHolder.topCatRecycler.setLayoutManager(layoutManager2);
            // Unlike the other inner lists, the category row keeps clipToPadding false, so its
            // items can draw into the padding while scrolling.
            blogSectionViewHolder.topCatRecycler.setClipToPadding(false);
            if (blogSectionViewHolder.topCatRecycler.getItemDecorationCount() == 0) {
                blogSectionViewHolder.topCatRecycler.addItemDecoration(new LineDividerDecoration(context));
            }
            // A category pick arrives through showSubCategories with that category's deal JSON.
            // The id is stored first, then the deal list is rebuilt.
            CategoryHomeAdapter categoryHomeAdapter = new CategoryHomeAdapter(context, topCategories) {

                @Override
                public void showSubCategories(JSONArray dealsArr, String id) {
                    HomeFeedAdapter2.this.selectedCategoryId = id;
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(HomeFeedAdapter2.this.context, LinearLayoutManager.VERTICAL, false);
                    blogSectionViewHolder.catDealRecycler.setLayoutManager(layoutManager2);
                    blogSectionViewHolder.catDealRecycler.setClipToPadding(false);
                    // catDealRecycler gets its layout manager, divider and adapter only here, so
                    // it stays empty until a category is picked.
                    if (blogSectionViewHolder.catDealRecycler.getItemDecorationCount() == 0) {
                        blogSectionViewHolder.catDealRecycler.addItemDecoration(new LineDividerDecoration(HomeFeedAdapter2.this.context));
                    }
                    // parseDeals returns the shared parsedDeals field, so every
                    // DealCategoryAdapter built here receives the same list instance, cleared and
                    // refilled on each pick.
                    DealCategoryAdapter dealCategoryAdapter = new DealCategoryAdapter(HomeFeedAdapter2.this.context, HomeFeedAdapter2.this.parseDeals(dealsArr));
                    blogSectionViewHolder.catDealRecycler.setAdapter(dealCategoryAdapter);
                    blogSectionViewHolder.catDealRecycler.setNestedScrollingEnabled(false);
                }
            };
            blogSectionViewHolder.topCatRecycler.setAdapter(categoryHomeAdapter);
            blogSectionViewHolder.topCatRecycler.setNestedScrollingEnabled(false);
            blogSectionViewHolder.allBlogsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AllBlogs.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
            blogSectionViewHolder.viewMoreDealsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewMoreDeals();
                }
            });

            blogSectionViewHolder.allDealsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // An id of exactly "0001" opens the full category list. Any other id opens
                    // CategoryDetail with that id as the slug extra.
                    if (selectedCategoryId.equalsIgnoreCase("0001")) {
                        intent = new Intent(context, CategoriesList.class);
                    } else {
                        intent = new Intent(context, CategoryDetail.class);
                        intent.putExtra(AppConstants.slugKey, selectedCategoryId);
                    }
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
        }


        // The ad holder needs nothing at bind time, because its ad is created and loaded when the
        // holder is constructed.
        if (holder instanceof NativeAdViewHolder) {

        } else if (holder instanceof DealViewHolder) {
            final DealViewHolder dealViewHolder = (DealViewHolder) holder;
            // The position also counts section rows, so it goes through HomeFeedAdapter.dealIndex
            // before it indexes deals.
            final Deal deal = deals.get(HomeFeedAdapter.dealIndex(position));

            // Only the very first row shows the list/grid options. Every other row hides them
            // explicitly, which also resets a recycled first-row holder.
            if (position == 0) {
                dealViewHolder.dealOptionLayout.setVisibility(View.VISIBLE);
            } else {
                dealViewHolder.dealOptionLayout.setVisibility(View.GONE);
            }

            // A preference value of "2" highlights the grid button in red; any other value
            // highlights the list button. Both images are set every time, so a recycled row
            // matches the current preference.
            final String itemStatus = prefs.getPref(AppConstants.listItemType);
            if (itemStatus.equalsIgnoreCase("2")) {
                dealViewHolder.listButton.setImageResource(R.drawable.listbtn_black);
                dealViewHolder.gridButton.setImageResource(R.drawable.gridbtn_red);
            } else {
                dealViewHolder.listButton.setImageResource(R.drawable.listbtn_red);
                dealViewHolder.gridButton.setImageResource(R.drawable.gridbtn_black);
            }

            // Only the list button gets a listener here; it hands both buttons to toggleViewMode.
            dealViewHolder.listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleViewMode(dealViewHolder.listButton, dealViewHolder.gridButton);
                }
            });

            dealViewHolder.postedTimeView.setText(" " + deal.getPostedTime());
            dealViewHolder.newPriceView.setText(context.getString(R.string.Rs) + " " + deal.getNewPrice());
            dealViewHolder.oldPriceView.setText(context.getString(R.string.Rs) + " " + deal.getOldPrice());
            // OR-ing in the strike-through bit keeps the view's other paint flags, and repeated
            // binds leave the bit set once.
            dealViewHolder.oldPriceView.setPaintFlags(dealViewHolder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            dealViewHolder.dealTitleView.setText(deal.getTitle());
            Picasso.get().load(deal.getDealImage()).placeholder(R.drawable.dealdefault).into(dealViewHolder.dealImage);

            // When the store image URL contains "store-default", the name is shown as text and the
            // logo view is hidden. Otherwise the logo loads and the name is hidden. Each case sets
            // both visibilities, which recycled holders need.
            if (deal.getStoreImage().contains("store-default")) {
                dealViewHolder.catImage.setVisibility(View.GONE);
                dealViewHolder.storeNameView.setVisibility(View.VISIBLE);
                dealViewHolder.storeNameView.setText(deal.getStoreName());
            } else {
                dealViewHolder.storeNameView.setVisibility(View.GONE);
                dealViewHolder.catImage.setVisibility(View.VISIBLE);
                Picasso.get().load(deal.getStoreImage()).into(dealViewHolder.catImage);
            }

            // Badge precedence: cashback "1" wins over any deal status, then status "1", then
            // status "2". A deal with cashback "1" and status "2" shows the cashback badge and no
            // expiry layout. Each branch sets expiry visibility, background and badge visibility,
            // so no state carries over between recycled rows.
            if (deal.getCashback().equalsIgnoreCase("1")) {
                // for cashback
                dealViewHolder.expireLayout.setVisibility(View.GONE);
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.colorslot));
                dealViewHolder.sponsorIcon.setVisibility(View.VISIBLE);
                dealViewHolder.sponsorIcon.setImageResource(R.drawable.cashback_right);
            } else if (deal.getDealStatus().equalsIgnoreCase("1")) {
                dealViewHolder.expireLayout.setVisibility(View.GONE);
                dealViewHolder.sponsorIcon.setImageResource(R.mipmap.sponsoreddeal_right);
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(R.color.grad_top));
                dealViewHolder.sponsorIcon.setVisibility(View.VISIBLE);
            } else if (deal.getDealStatus().equalsIgnoreCase("2")) {
                dealViewHolder.expireLayout.setVisibility(View.VISIBLE);
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                dealViewHolder.sponsorIcon.setVisibility(View.VISIBLE);
                dealViewHolder.sponsorIcon.setImageResource(R.mipmap.expired_left);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                dealViewHolder.expireLayout.setVisibility(View.GONE);
                dealViewHolder.dealRootRow.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                dealViewHolder.sponsorIcon.setVisibility(View.INVISIBLE);
            }

            // The logo and the name both open StoreDetails with the store name as the slug; only
            // the name tap also logs a select-content event.
            dealViewHolder.catImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
            dealViewHolder.storeNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // log click event
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "HotDeal - StoreDetails");
                    Intent intent = new Intent(context, StoreDetails.class);
                    intent.putExtra(AppConstants.slugKey, deal.getStoreName());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });


            // A tap anywhere on the row logs an event and opens DealDetail with the deal's fields
            // as extras and deal type "1".
            dealViewHolder.dealRootRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // log click event
                    AppController.getInstance().logSelectContent("Deals", "Click Event", "HotDeal - DealDetail");

                    Intent intent = new Intent(context, DealDetail.class);
                    intent.putExtra(AppConstants.dealTitleKey, deal.getTitle());
                    intent.putExtra(AppConstants.dealNewPriceKey, deal.getNewPrice());
                    intent.putExtra(AppConstants.dealOldPriceKey, deal.getOldPrice());
                    intent.putExtra(AppConstants.dealImageKey, deal.getDealImage());
                    intent.putExtra(AppConstants.postedByKey, deal.getUserImage());
                    intent.putExtra(AppConstants.postedTimeKey, deal.getPostedTime());
                    intent.putExtra(AppConstants.userImageKey, deal.getPostedBy());
                    intent.putExtra(AppConstants.dealSlugKey, deal.getDealId());
                    intent.putExtra(AppConstants.dealTypeKey, "1");

                    // These two static flags are set before startActivity and keep their values
                    // for any later screen that reads them, until something else changes them.
                    AppConstants.enabledFlag = "1";
                    AppConstants.hotTag = "hot";
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            });
            // Fonts are applied again on every bind: the new price uses the medium face, the other
            // three texts the regular one.
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealViewHolder.oldPriceView);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealViewHolder.postedTimeView);
            AppUtils.setFont(context, context.getString(R.string.robotoregular), dealViewHolder.dealTitleView);
            AppUtils.setFont(context, context.getString(R.string.robotomedium), dealViewHolder.newPriceView);

        }
    }

    public abstract void toggleViewMode(ImageView listBtn, ImageView gridBtn);

    /**
     * Builds one HotDealItem per JSON object from five string keys, and refills and returns the
     * shared parsedDeals list. Any exception, such as a missing key, quietly ends the loop and the
     * items built so far are returned. If the second of three objects lacks deal_time, only the
     * first item comes back.
     */
    public ArrayList<HotDealItem> parseDeals(JSONArray dealObjArr) {
        if (parsedDeals != null) {
            parsedDeals.clear();
        }
        try {
            JSONObject j;
            // A null array throws here inside the try, and an empty one skips the loop; either way
            // the cleared list comes back empty.
            int sz = dealObjArr.length();
            String dealTitle, dealSlugUrl, imgUrl, storeName, postTime;
            for (int i = 0; i < sz; i++) {
                j = dealObjArr.getJSONObject(i);
                dealTitle = j.getString("deal_title");
                dealSlugUrl = j.getString("deal_slug_url");
                imgUrl = j.getString("store_img_url");
                storeName = j.getString("store_name");
                postTime = j.getString("deal_time");

                HotDealItem hotDeal = new HotDealItem(dealTitle, dealSlugUrl, imgUrl, storeName, postTime, "", "");
                parsedDeals.add(hotDeal);
            }
        } catch (Exception ex) {

        }
        return parsedDeals;
    }

    /**
     * Holds the grid used by the feature stores section at position 44.
     */
    public class FeatureStoreViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView featureRecycler;

        public FeatureStoreViewHolder(View itemView) {
            super(itemView);
            featureRecycler = itemView.findViewById(R.id.featureRecycle);
        }
    }

    /**
     * Cashback stores section: a grid plus a view-all link to the full CashbackStores screen.
     */
    public class CashbackSectionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView cashbackRecycler;
        private TextView viewAllButton;

        public CashbackSectionViewHolder(View itemView) {
            super(itemView);
            viewAllButton = itemView.findViewById(R.id.viewallBtn);
            cashbackRecycler = itemView.findViewById(R.id.cashbackRecycle);
        }
    }

    /**
     * Shared by the cashback deals section at position 9 and the trending coupons section at
     * position 50; onBindViewHolder resets it for whichever one it is showing.
     */
    public class CouponSectionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView topCouponsRecycler;
        private LinearLayout relatedRootLayout;
        private TextView relatedCouponTitle;
        private TextView viewAllButton;

        public CouponSectionViewHolder(View itemView) {
            super(itemView);
            viewAllButton = itemView.findViewById(R.id.viewallBtn);

            relatedRootLayout = itemView.findViewById(R.id.relateRootLayout);
            relatedCouponTitle = itemView.findViewById(R.id.relatedcoupon);

            topCouponsRecycler = itemView.findViewById(R.id.topcoupons);
        }
    }

    /**
     * Last-row footer holding the blog list, the category row, the category deal list and three
     * buttons.
     */
    public class BlogSectionViewHolder extends RecyclerView.ViewHolder {
        private Button viewMoreDealsButton;
        private Button allDealsButton;
        private RecyclerView topCatRecycler;
        private RecyclerView catDealRecycler;
        private RecyclerView blogRecycler;
        private Button allBlogsButton;


        public BlogSectionViewHolder(View itemView) {
            super(itemView);
            catDealRecycler = itemView.findViewById(R.id.catdealRecycler);
            topCatRecycler = itemView.findViewById(R.id.topcatRecycle);
            blogRecycler = itemView.findViewById(R.id.blogRecycler);
            allBlogsButton = itemView.findViewById(R.id.allBlogBtn);
            viewMoreDealsButton = itemView.findViewById(R.id.viewmoredeal);
            allDealsButton = itemView.findViewById(R.id.allDealBtn);
        }
    }

    /**
     * A single deal row; every view is looked up once here and reused across binds.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {
        public TextView postedTimeView, newPriceView, oldPriceView, dealTitleView;
        public ImageView dealImage, catImage, sponsorIcon;
        private ImageView gridButton, listButton;
        private LinearLayout dealRootRow, dealOptionLayout, expireLayout;
        private TextView storeNameView;

        public DealViewHolder(View itemView) {
            super(itemView);
            dealOptionLayout = itemView.findViewById(R.id.lldealoption);
            listButton = itemView.findViewById(R.id.listbtn);
            gridButton = itemView.findViewById(R.id.gridbtn);
            expireLayout = itemView.findViewById(R.id.expireLayout);
            storeNameView = itemView.findViewById(R.id.storename);
            sponsorIcon = itemView.findViewById(R.id.sponsorIcon);
            dealRootRow = itemView.findViewById(R.id.dealRootRow);
            postedTimeView = itemView.findViewById(R.id.postedTime);
            catImage = itemView.findViewById(R.id.catImage);
            newPriceView = itemView.findViewById(R.id.newprice);
            oldPriceView = itemView.findViewById(R.id.oldprice);
            dealTitleView = itemView.findViewById(R.id.dealtitle);
            dealImage = itemView.findViewById(R.id.dealImage);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout nativeAdContainer;
        private com.facebook.ads.NativeAd nativeAds;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            // Every new holder creates its own NativeAd from the context and the fb_ads string
            // resource and starts loading it at once, before any bind.
            nativeAds = new com.facebook.ads.NativeAd(context, context.getString(R.string.fb_ads));
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
            nativeAds.loadAd();
        }
    }
}
