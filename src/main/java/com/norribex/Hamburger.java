/*
 * Shows the home screen: a two-page deal pager under a toolbar, plus a navigation drawer with 31
 * fixed rows. onCreate finds the views and builds the drawer. It then either hands off to the
 * consent screen and finishes, or sets the pager adapter and posts a version check. onResume
 * refills the drawer header from preferences each time the screen returns. A tap on a drawer row
 * goes through openMenuRow, which closes the drawer, sends logged-out users to login for some
 * rows, and otherwise starts a screen. Two rows instead expand into categories taken from
 * SplashScreen's static lists.
 */
package com.norribex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.Blogs.AllBlogs;
import com.norribex.Branding.DealsListing;
import com.norribex.Branding.LiveDealActivity;
import com.norribex.Brands.Brands;
import com.norribex.Cashbackstores.CashStoresMain;
import com.norribex.Categories.CategoriesList;
import com.norribex.Deals.CashbackDeals;
import com.norribex.Deals.FlashDealsActivity;
import com.norribex.Deals.SavedDeals;
import com.norribex.Deals.TrendingDeals;
import com.norribex.Drawer.SavingTips;
import com.norribex.IPLLeague.IplRules;
import com.norribex.Login.ConsentAcceptance;
import com.norribex.Login.Leaderboard;
import com.norribex.Login.LoginActivity;
import com.norribex.Profile.PublicProfile;
import com.norribex.Preferences.CatPreferences;
import com.norribex.Referral.ReferrralSummaryActivity;
import com.norribex.Settings.ChangePassword;
import com.norribex.Settings.Configuration;
import com.norribex.Settings.Messages;
import com.norribex.Settings.NotificationScreen;
import com.norribex.Settings.ReferActivity;
import com.norribex.Settings.SearchActivity;
import com.norribex.Settings.Settings;
import com.norribex.Stores.StoresStartScreen;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.UpdateApp;
import com.norribex.Wallet.BalanceHistory;
import com.norribex.Wallet.CashbackClaimForm;
import com.norribex.Wallet.MyWallet;
import com.norribex.adapters.DealsPagerAdapter;
import com.norribex.adapters.MenuExpandableAdapter;
import com.norribex.models.Counter;
import com.norribex.models.Pair;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen every route ends in: a ViewPager under a toolbar, and a drawer whose header shows
 * the user. The header views are static so the home feed and the settings screens can update them.
 */
public class Hamburger extends AppCompatActivity {
    /**
     * Each onCreate overwrites these static views with the newest instance's views, so any code
     * that reads them reaches whichever Hamburger was created last.
     */
    public static ViewPager viewPager;
    public static View goldIcon;
    public static TextView cashbackAvailableText, cashbackPendingText;
    public static TextView notificationCountText, messageCountText;
    public static ImageView navUserImage;
    /**
     * These indices must match positions in the rows list built in setupDrawerMenu: 26 is live
     * deals, 27 saving tips, 30 log out. Adding or removing a row above them shifts these and
     * every numeric case in openMenuRow.
     */
    private static final int LIVE_DEALS_ROW = 26, SAVING_TIPS_ROW = 27, LOG_OUT_ROW = 30;
    private DrawerLayout drawerLayout;
    private TextView navUserName;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamburger);
        // The store is created before the consent check and before onResume, both of which read
        // it.
        prefs = new PreferenceStore(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState runs after the listener is added so the toolbar's drawer icon matches the
        // drawer's current open or closed state.
        toggle.syncState();

        viewPager = findViewById(R.id.viewPager);
        goldIcon = findViewById(R.id.goldIcon);
        cashbackAvailableText = findViewById(R.id.cashbackAvailable);
        cashbackPendingText = findViewById(R.id.cashbackPending);
        notificationCountText = findViewById(R.id.notificationCount);
        messageCountText = findViewById(R.id.messageCount);
        navUserImage = findViewById(R.id.navUserImage);
        navUserName = findViewById(R.id.navUserName);
        setupDrawerMenu();
        // The privacy policy is accepted once; until then the consent screen comes first and
        // routes on by itself, and the feed (with its branding banner) does not load behind it.
        if (!prefs.getPref(AppConstants.privacyPolicyKey).equals("998823")) {
            startActivity(new Intent(this, ConsentAcceptance.class));
            // Finishing inside onCreate skips onStart and onResume for this instance, so the
            // header is never filled and the pager never gets an adapter.
            finish();
        } else {
            // The pages (the hot-deals feed and the cashback stores) write the header views above,
            // so the adapter is set after they are found.
            viewPager.setAdapter(new DealsPagerAdapter(getSupportFragmentManager(), 2, getResources().getStringArray(R.array.dealtabs)));
            viewPager.setCurrentItem(0);
            // The version check sits on this branch only, so it runs once per creation of the
            // screen and not on every resume.
            checkVersion();
        }
    }

    /** Asks the server whether this version is current, and shows UpdateApp when it says "update". */
    private void checkVersion() {
        JSONObject params = new JSONObject();
        try {
            // If the package info cannot be read, the exception is printed and the request still
            // goes out, without a "version" field.
            params.put("version", String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getVersionUrl(this), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives "" for a missing key, so a missing field or any value
                        // other than "1" leaves the user on this screen.
                        if (response.optString("update").equals("1")) {
                            startActivity(new Intent(Hamburger.this, UpdateApp.class));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hamburger, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** Search for anyone; messages and notifications only when logged in, as DealsHome does. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_msg:
                // A logged-out tap on messages or notifications does nothing at all, unlike the
                // gated drawer rows, which open LoginActivity.
                if (AppUtils.isLoggedIn(this)) {
                    startActivity(new Intent(this, Messages.class));
                }
                break;
            case R.id.action_notif:
                if (AppUtils.isLoggedIn(this)) {
                    startActivity(new Intent(this, NotificationScreen.class));
                }
                break;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
        // All three items fall through to the superclass result, so handled items are not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The drawer rows in MenuExpandableAdapter's fixed order: row 2 never expands and row 10 holds
     * the social links and the version, so My Wallet follows it. Rows for the user's own data ask
     * for a login first.
     */
    private void setupDrawerMenu() {
        // A row's index in this list is the position that the click listeners and openMenuRow
        // switch on.
        final List<Counter> rows = new ArrayList<>();
        rows.add(new Counter(getString(R.string.menu_home), android.R.drawable.ic_menu_view));
        rows.add(new Counter(getString(R.string.menu_profile), android.R.drawable.ic_menu_myplaces));
        rows.add(new Counter(getString(R.string.leader_title), android.R.drawable.ic_menu_sort_by_size));
        rows.add(new Counter(getString(R.string.brands), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.setting), android.R.drawable.ic_menu_preferences));
        rows.add(new Counter(getString(R.string.menu_cashback_works), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.menu_faq), android.R.drawable.ic_menu_help));
        rows.add(new Counter(getString(R.string.menu_terms), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.menu_about), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.reset_pwd_ttle), android.R.drawable.ic_lock_lock));
        rows.add(new Counter(getString(R.string.menu_follow_us), android.R.drawable.ic_menu_share));
        rows.add(new Counter(getString(R.string.mywallet), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.saveddeal), android.R.drawable.btn_star_big_on));
        rows.add(new Counter(getString(R.string.menu_trending), android.R.drawable.ic_menu_recent_history));
        rows.add(new Counter(getString(R.string.menu_flash), android.R.drawable.ic_menu_recent_history));
        rows.add(new Counter(getString(R.string.menu_cashback_deals), android.R.drawable.ic_menu_recent_history));
        rows.add(new Counter(getString(R.string.menu_stores), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.cashback_stores), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.menu_categories), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.menu_offers), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.menu_blogs), android.R.drawable.ic_menu_edit));
        rows.add(new Counter(getString(R.string.menu_deal_alert), android.R.drawable.ic_popup_reminder));
        rows.add(new Counter(getString(R.string.menu_refer), android.R.drawable.ic_menu_share));
        rows.add(new Counter(getString(R.string.menu_referral_earnings), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.iplfantasy), android.R.drawable.ic_menu_sort_by_size));
        rows.add(new Counter(getString(R.string.select_interest), android.R.drawable.ic_menu_preferences));
        rows.add(new Counter(getString(R.string.menu_live_deals), android.R.drawable.ic_menu_view));
        rows.add(new Counter(getString(R.string.menu_saving_tips), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.balance_histry), android.R.drawable.ic_menu_recent_history));
        rows.add(new Counter(getString(R.string.cashback_claim_form), android.R.drawable.ic_menu_edit));
        rows.add(new Counter(getString(R.string.menu_logout), android.R.drawable.ic_lock_power_off));
        // The live-feed and offer categories the splash screen loaded expand under their rows.
        HashMap<Counter, List<Counter>> children = new HashMap<>();
        // The map is keyed by the row objects themselves. categoryRows keeps list order, so child
        // N of a row is element N of the matching SplashScreen list.
        children.put(rows.get(LIVE_DEALS_ROW), categoryRows(SplashScreen.categories));
        children.put(rows.get(SAVING_TIPS_ROW), categoryRows(SplashScreen.offerCategories));
        final ExpandableListView menuList = findViewById(R.id.menuList);
        menuList.setAdapter(new MenuExpandableAdapter(this, rows, children, menuList));
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
                // Returning false lets ExpandableListView expand or collapse these two rows
                // itself, so they never reach openMenuRow.
                if (position == LIVE_DEALS_ROW || position == SAVING_TIPS_ROW) {
                    return false;
                }
                openMenuRow(position);
                // Consuming the click keeps every other row from expanding, even if the adapter
                // reported children for it.
                return true;
            }
        });
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                // Only rows 26 and 27 are given children, so every other child click comes from
                // row 27. The child index goes straight into the static lists, which must keep the
                // order and length they had when the drawer was built, or get(child) can throw.
                if (group == LIVE_DEALS_ROW) {
                    startActivity(new Intent(Hamburger.this, LiveDealActivity.class)
                            .putExtra("Slugurl", SplashScreen.categories.get(child).getSlug()));
                } else {
                    Pair category = SplashScreen.offerCategories.get(child);
                    startActivity(new Intent(Hamburger.this, SavingTips.class)
                            .putExtra("slug", category.getSlug()).putExtra("title", category.getName()));
                }
                return true;
            }
        });
    }

    /**
     * Each category becomes a row with the same icon. An empty list gives a row that expands to
     * nothing.
     */
    private List<Counter> categoryRows(List<Pair> categories) {
        List<Counter> list = new ArrayList<>();
        for (Pair category : categories) {
            list.add(new Counter(category.getName(), android.R.drawable.ic_menu_view));
        }
        return list;
    }

    private void openMenuRow(int position) {
        // The drawer closes first, before any branch, including the login redirect.
        drawerLayout.closeDrawer(GravityCompat.START);
        // For example, position 11 (My Wallet) tapped while logged out opens LoginActivity and
        // returns. The ">= 25" also catches log-out row 30, so a logged-out user tapping log out
        // sees the login screen. Rows 26 and 27 never arrive here.
        if ((position == 1 || position == 4 || position == 9 || position == 11 || position == 12 || position == 21
                || position == 22 || position == 23 || position >= 25) && !AppUtils.isLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Position 10 has no case, so tapping it only closes the drawer. Row 24 opens without a
        // login check.
        switch (position) {
            // Home does not start a screen; it only moves this pager back to its first page.
            case 0: viewPager.setCurrentItem(0); break;
            case 1:
                // This value is set before PublicProfile starts. The user extra comes from the
                // store under its key as stored.
                AppConstants.profileMenuFlag = "23";
                startActivity(new Intent(this, PublicProfile.class)
                        .putExtra(AppConstants.profileUserKey, prefs.getPref("sdfsajfgafjgasflas")));
                break;
            case 2: startActivity(new Intent(this, Leaderboard.class)); break;
            case 3: startActivity(new Intent(this, Brands.class)); break;
            case 4: startActivity(new Intent(this, Settings.class)); break;
            case 5: AppUtils.openWebActivity(this, getString(R.string.menu_cashback_works), getString(R.string.cashback_works)); break;
            case 6: AppUtils.openWebActivity(this, getString(R.string.menu_faq), getString(R.string.faqurl)); break;
            case 7: AppUtils.openWebActivity(this, getString(R.string.menu_terms), getString(R.string.tncUrl)); break;
            case 8: AppUtils.openWebActivity(this, getString(R.string.menu_about), getString(R.string.aboutusurl)); break;
            case 9: startActivity(new Intent(this, ChangePassword.class)); break;
            case 11: startActivity(new Intent(this, MyWallet.class)); break;
            case 12: startActivity(new Intent(this, SavedDeals.class)); break;
            case 13: startActivity(new Intent(this, TrendingDeals.class)); break;
            case 14: startActivity(new Intent(this, FlashDealsActivity.class)); break;
            case 15: startActivity(new Intent(this, CashbackDeals.class)); break;
            case 16: startActivity(new Intent(this, StoresStartScreen.class)); break;
            case 17: startActivity(new Intent(this, CashStoresMain.class)); break;
            case 18: startActivity(new Intent(this, CategoriesList.class)); break;
            case 19: startActivity(new Intent(this, DealsListing.class)); break;
            case 20: startActivity(new Intent(this, AllBlogs.class)); break;
            case 21: startActivity(new Intent(this, Configuration.class)); break;
            case 22: startActivity(new Intent(this, ReferActivity.class)); break;
            case 23: startActivity(new Intent(this, ReferrralSummaryActivity.class)); break;
            case 24: startActivity(new Intent(this, IplRules.class)); break;
            case 25: startActivity(new Intent(this, CatPreferences.class)); break;
            case 28: startActivity(new Intent(this, BalanceHistory.class)); break;
            case 29: startActivity(new Intent(this, CashbackClaimForm.class)); break;
            case LOG_OUT_ROW: logOut(); break;
            default: break;
        }
    }

    /**
     * The header is filled on every resume, so a login or a profile change shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.isLoggedIn(this)) {
            // Both the name and the image URL are read fresh on each resume, so changes saved by
            // other screens appear when the user returns here.
            navUserName.setText(prefs.getPref("adfhfauafgadufasja"));
            String imageUrl = prefs.getPref("egfahfgkGFAHGFKdA");
            // The image loads only for a non-empty URL, with the placeholder shown while it loads.
            // When the URL is empty, the view keeps whatever it showed before.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(imageUrl).placeholder(R.drawable.user_placeholder).into(navUserImage);
            }
        } else {
            // A logged-out user sees the guest label in place of the name; the image is not reset
            // here.
            navUserName.setText(getString(R.string.guest));
        }

        // The gold icon shows only when the stored value is exactly "1". Any other value,
        // including empty, sets GONE, so the icon takes no space.
        goldIcon.setVisibility(prefs.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the session, keeping the device registration id and the welcome flag as Settings
     * does, and the accepted privacy policy, and returns to the start screen with the back stack
     * emptied.
     */
    private void logOut() {
        // Both values are read before clearAll, because clearing the store removes them too.
        String registerId = prefs.getPref(AppConstants.registerIdKey);
        String consent = prefs.getPref(AppConstants.privacyPolicyKey);
        prefs.clearAll();
        prefs.setPref(AppConstants.registerIdKey, registerId);
        prefs.setPref(AppConstants.privacyPolicyKey, consent);
        // This is written after clearAll, so it survives the logout that wipes everything else.
        prefs.setPref(AppConstants.altConfigKey, "12");
        Intent intent = new Intent(this, StartScreen.class);
        // CLEAR_TASK with NEW_TASK empties the whole task, so back from StartScreen leaves the app
        // instead of returning to a logged-in screen. finish also ends this activity right away.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press reaches the default handling and
        // leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
