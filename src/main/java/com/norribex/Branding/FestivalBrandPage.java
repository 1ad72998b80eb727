/*
 * Shows a header (title, description, banner image) above a paged list of deals fetched by JSON
 * POST. onCreate reads two intent extras, shows a progress dialog and calls initViews, which binds
 * views and requests page 1. The page-1 response binds the header, builds the list adapter over
 * the shared deals list and installs a scroll listener. Later pages append to the same list and
 * notify the adapter. The page field is shared by the scroll listener and the callbacks: it is
 * incremented before each request, set to -1 when the server reports status "0" to stop paging,
 * and decremented after a network error.
 */
package com.norribex.Branding;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.AppController;
import com.norribex.R;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.LineDividerDecoration;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.UnderlineClickableSpan;
import com.norribex.adapters.DealRowAdapter;
import com.norribex.models.Deal;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalBrandPage extends AppCompatActivity {
    private RecyclerView dealsRecycler;
    private DealRowAdapter dealsAdapter;
    private ArrayList<Deal> deals;
    private TextView categoryName, categoryDesc, followCount;
    private String slugUrl = "", offerTitle = "";
    private PreferenceStore sessionManager;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backdrop;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollView;
    private int page = 1;

    /**
     * Returns a copy of newText with a clickable span over the first occurrence of spanableText,
     * or an unspanned copy if the label is absent. A click restores the full text kept in the tag
     * and calls setExpandableText again. When showMore is true it expands to all lines with "View
     * Less"; otherwise it collapses to 3 lines with ".. View More". The label therefore toggles
     * between the two states.
     */
    private static SpannableStringBuilder buildToggleSpan(Spanned newText, final TextView textSwitch, final int maxLine, final String spanableText, final boolean showMore) {
        String fullText = newText.toString();
        SpannableStringBuilder spanText = new SpannableStringBuilder(newText);
        // This check keeps indexOf from returning -1, which would give setSpan an invalid range.
        if (fullText.contains(spanableText)) {
            spanText.setSpan(new UnderlineClickableSpan(false) {
                @Override
                public void onClick(View widget) {
                    if (showMore) {
                        textSwitch.setLayoutParams(textSwitch.getLayoutParams());
                        // The tag holds the untruncated original text, stored on the first
                        // setExpandableText call.
                        textSwitch.setText(textSwitch.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textSwitch.invalidate();
                        setExpandableText(textSwitch, -1, "View Less", false);
                    } else {
                        textSwitch.setLayoutParams(textSwitch.getLayoutParams());
                        textSwitch.setText(textSwitch.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textSwitch.invalidate();
                        setExpandableText(textSwitch, 3, ".. View More", true);
                    }
                }
            }, fullText.indexOf(spanableText), fullText.indexOf(spanableText) + spanableText.length(), 0);
        }
        return spanText;
    }

    // Cuts the text after maxline lines (or keeps it whole) and appends a clickable toggle label
    public static void setExpandableText(final TextView textSwitch, final int maxline, final String viewMore, final boolean showMore) {
        // Only the first call stores the text. This keeps the full original in the tag across
        // later truncations, which every toggle reads back.
        if (textSwitch.getTag() == null) {
            textSwitch.setTag(textSwitch.getText());
        }
        // The work waits for a layout pass because getLayout and getLineCount have no result until
        // the text has been laid out.
        ViewTreeObserver vto = textSwitch.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textSwitch.getViewTreeObserver();
                // The listener removes itself, so it runs once per call. Without this, the setText
                // calls below would trigger new layouts and re-run it each time.
                obs.removeGlobalOnLayoutListener(this);
                if (maxline == 0) {
                    int lineEndIndex = textSwitch.getLayout().getLineEnd(0);
                    // The cut leaves room for the label on the first line. For example, if the
                    // line ends at 40 and the label is "View More" (9 chars), 40 - 9 + 1 = 32
                    // chars are kept, then " View More" is appended.
                    String text = textSwitch.getText().subSequence(0, lineEndIndex - viewMore.length() + 1) + " " + viewMore;
                    textSwitch.setText(text);
                    // LinkMovementMethod is needed for the ClickableSpan added by buildToggleSpan
                    // to receive taps.
                    textSwitch.setMovementMethod(LinkMovementMethod.getInstance());
                    textSwitch.setText(
                            buildToggleSpan(Html.fromHtml(textSwitch.getText().toString()), textSwitch, maxline, viewMore, showMore),
                            TextView.BufferType.SPANNABLE);
                } else if (maxline > 0 && textSwitch.getLineCount() >= maxline) {
                    int lineEndIndex = textSwitch.getLayout().getLineEnd(maxline - 1);
                    // Math.max keeps the end index from going negative when the label is longer
                    // than the kept text.
                    String text = textSwitch.getText().subSequence(0, Math.max(0, lineEndIndex - viewMore.length() + 1))
                            + " " + viewMore;
                    textSwitch.setText(text);
                    textSwitch.setMovementMethod(LinkMovementMethod.getInstance());
                    textSwitch.setText(
                            buildToggleSpan(Html.fromHtml(textSwitch.getText().toString()), textSwitch, maxline, viewMore, showMore),
                            TextView.BufferType.SPANNABLE);
                } else {
                    // The collapse was asked for, but the text already fits within maxline lines,
                    // so it stays as is with no label.
                    if (maxline > 0) {
                        return;
                    }
                    // With a negative maxline (expanded state), the whole text is kept and the
                    // label is appended after its last line.
                    int lineEndIndex = textSwitch.getLayout().getLineEnd(textSwitch.getLayout().getLineCount() - 1);
                    String text = textSwitch.getText().subSequence(0, lineEndIndex) + " " + viewMore;
                    textSwitch.setText(text);
                    textSwitch.setMovementMethod(LinkMovementMethod.getInstance());
                    textSwitch.setText(
                            buildToggleSpan(Html.fromHtml(textSwitch.getText().toString()), textSwitch, lineEndIndex, viewMore, showMore),
                            TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Must run after setContentView. The preference store and the deals list are created before
     * loadDeals, which reads both.
     */
    public void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new PreferenceStore(this);
        backdrop = findViewById(R.id.backdrop);
        scrollView = findViewById(R.id.nestedscroll);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        dealsRecycler = findViewById(R.id.catDealList);
        categoryName = findViewById(R.id.catname);
        categoryDesc = findViewById(R.id.catdesc);
        followCount = findViewById(R.id.followcount);
        followCount.setVisibility(View.GONE);
        LinearLayout followLayout = findViewById(R.id.followlayout);
        followLayout.setVisibility(View.GONE);
        // The adapter built later wraps this same list instance, so deals appended in later
        // responses appear after notifyDataSetChanged.
        deals = new ArrayList<>();
        loadDeals(page);
    }

    /**
     * The body carries the page number, a stored preference value and the slug from the intent.
     * The response handler reads the page field, not pageNo, to tell the first page from later
     * ones.
     */
    public void loadDeals(int pageNo) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageNo);
            params.put("id", sessionManager.getPref("sdfsajfgafjgasflas"));
            params.put("slug_url", slugUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("CATDETAIL", "CATDETAIL " + params.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.getFestivalUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CATDETAIL", "CATDETAIL " + response.toString());
                        try {
                            String status = response.getString("status");
                            // The value is unused. A missing "message" still throws, and the catch
                            // below handles it.
                            response.getString("message");
                            if (status.equalsIgnoreCase("0")) {
                                AppUtils.dismissProgressDialog();
                                // Setting -1 disables paging, because the scroll listener loads
                                // only while page > 0.
                                page = -1;
                                AppUtils.showShortToast(FestivalBrandPage.this, "Sorry no more deals to display.");
                            } else {
                                JSONObject deObj = response.getJSONObject("data");
                                // Header info is bound only on the first page.
                                if (page == 1) {
                                    JSONObject infoObj = deObj.getJSONObject("info");
                                    bindCategoryInfo(infoObj);
                                }
                                JSONArray jArray = deObj.getJSONArray("deals");
                                Deal deal;
                                for (int i = 0, len1 = jArray.length(); i < len1; i++) {
                                    JSONObject galObj = jArray.getJSONObject(i);
                                    // getString throws on a missing key. One incomplete deal ends
                                    // parsing for the rest of the page, and the catch shows
                                    // what was parsed.
                                    deal = new Deal(galObj.getString("deal_slug_url"), galObj.getString("deal_image"),
                                            galObj.getString("deal_title"), galObj.getString("user_img_url"),
                                            galObj.getString("user_name"), galObj.getString("deal_time"), galObj.getString("price"),
                                            galObj.getString("offer_price"), galObj.getString("store_img_url"),
                                            galObj.getString("sponsered"), galObj.getString("store_name"), galObj.getString("hot_deal"), "0");
                                    deals.add(deal);
                                }
                                if (page == 1) {
                                    setupDealsList();
                                } else {
                                    dealsAdapter.notifyDataSetChanged();
                                    AppUtils.dismissProgressDialog();
                                }
                            }
                        } catch (Exception ex) {
                            AppUtils.dismissProgressDialog();
                            if (page == 1 && dealsAdapter == null) {
                                setupDealsList();
                            } else if (dealsAdapter != null) {
                                dealsAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the increment made by the scroll listener so the next bottom scroll
                // asks for the same page again. Page 1 and -1 are left unchanged.
                if (page > 1) {
                    page = page - 1;
                }
                AppUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }

    /**
     * Any exception, such as a missing "desc" or "banner_img", silently ends binding. A missing
     * "desc" therefore also skips loading the banner.
     */
    public void bindCategoryInfo(JSONObject info) {
        try {
            categoryName.setText(offerTitle);
            collapsingToolbar.setTitle(slugUrl);
            // A non-blank description is shown collapsed to 3 lines with a "View More" toggle. A
            // blank one hides the view.
            if (info.getString("desc").trim().length() > 0) {
                categoryDesc.setText(info.getString("desc"));
                setExpandableText(categoryDesc, 3, "View More", true);
            } else {
                categoryDesc.setVisibility(View.GONE);
            }
            Picasso.get().load(info.getString("banner_img")).placeholder(R.drawable.dealdefault).into(backdrop);
        } catch (Exception ex) {
        }
    }

    /**
     * Called once, for the first page, from the success or failure path of loadDeals.
     */
    public void setupDealsList() {
        layoutManager = new LinearLayoutManager(FestivalBrandPage.this);
        dealsRecycler.setLayoutManager(layoutManager);
        dealsRecycler.addItemDecoration(new LineDividerDecoration(FestivalBrandPage.this));
        dealsAdapter = new DealRowAdapter(FestivalBrandPage.this, deals);
        dealsRecycler.setAdapter(dealsAdapter);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, whose
        // scroll listener drives paging.
        dealsRecycler.setNestedScrollingEnabled(false);
        AppUtils.dismissProgressDialog();
        // Paging is enabled only after the first page is shown.
        setupScrollPaging();
    }

    public void setupScrollPaging() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // diff is the distance from the viewport bottom to the last child's bottom. For
                // example, a child bottom of 2400, height 1800 and scrollY 600 gives 0.
                View view = v.getChildAt(v.getChildCount() - 1);
                int diff = (view.getBottom() - (v.getHeight() + v
                        .getScrollY()));
                if (diff == 0) {
                    // if diff is zero, then the bottom has been reached
                    if (page > 0) {
                        // The page is incremented before the request. The error handler in
                        // loadDeals undoes it.
                        page = page + 1;
                        AppUtils.showProgressDialog(FestivalBrandPage.this);
                        loadDeals(page);
                    }
                }
            }
        });

    }

    /**
     * Also dismisses any progress dialog still showing from a pending request.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branddetail);
        // Read before initViews because loadDeals sends slugUrl and bindCategoryInfo shows both
        // values.
        slugUrl = getIntent().getStringExtra("OFFERSLUG");
        offerTitle = getIntent().getStringExtra("OFFERTITLE");
        // Dismissed by each response path of loadDeals.
        AppUtils.showProgressDialog(FestivalBrandPage.this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen with a slide-out animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
