/*
 * Robolectric tests walk the coupon start screen, the store lists and their search tab, the coupon
 * tabs and review list, and the cashback store tabs, each against the test server. list, rows and
 * openedStore wait for asynchronous loads, flatten rows into text and read what an opened
 * StoreDetails intent carries. route replaces AppController's private Volley queue with one whose
 * HurlStack rewrites URLs. That lets a test send a screen's request to a failing path, or move a
 * fixed host onto the test server. StoreFlowTest uses route as well.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.norribex.Cashbackstores.AllStoresFragment;
import com.norribex.Cashbackstores.CashStoresMain;
import com.norribex.Cashbackstores.CashbackDealsFragment;
import com.norribex.Cashbackstores.CashbackStoresFragment;
import com.norribex.Cashbackstores.CashbackStoresFragment2;
import com.norribex.Coupons.Coupons;
import com.norribex.Stores.AtoZStoresFragment;
import com.norribex.Stores.AtoZStoresSearchFragment;
import com.norribex.Stores.CouponsFragment;
import com.norribex.Stores.CouponsFragment2;
import com.norribex.Stores.ReviewList;
import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.StoresHome;
import com.norribex.Stores.StoresStartScreen;
import com.norribex.Utility.AppConstants;
import com.synnapps.carouselview.CarouselView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The coupons start screen, the store lists and the cashback stores, opened as HotDealsFragment's footer does. */
public class StoresFlowTest extends AppTestBase {

    /** The list of the fragment's page once it has rows. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page, int listId) {
        // A one-element array lets the lambda hold the match. Every poll rescans the fragments and
        // keeps the last instance of the page class that has a view.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(listId);
                }
            }
            // Waits for laid-out rows, not just an adapter, so callers can read children at once.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The rows' texts, one row a line. */
    private static String rows(RecyclerView list) {
        // Only laid-out children are read, so rows the list has not laid out are absent even when
        // the adapter counts them. Each row's line breaks become spaces and the row is trimmed: a
        // row reading "A\nB" gives the line "A B".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(visibleText(list.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
        }
        return out.toString();
    }

    private static String openedStore(Activity from) {
        // Fails unless the next activity is StoreDetails, then returns its slugKey extra.
        // Depending on the screen, this holds a display name such as "ShopKart" or a lowercase
        // slug such as "fashionhub".
        Intent next = waitForNextActivity(from);
        assertEquals(StoreDetails.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(AppConstants.slugKey);
    }

    /** Sends the app's requests whose URL starts with from (even entries) to the URL starting with to (odd ones) instead. */
    static void route(String... fromTo) throws Exception {
        // Reflection reaches AppController's private requestQueue field. Only requests added after
        // the swap go through the rewriting stack, so route is called before the screen under test
        // launches.
        Field queue = AppController.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(AppController.getInstance(), Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(url -> {
            // Pairs are tried in order and the first matching prefix wins. Only that prefix is
            // replaced and the rest of the URL is kept, so base+"storemain?x" becomes
            // base+"nostoremain?x". A URL that matches nothing passes through unchanged.
            for (int i = 0; i < fromTo.length; i += 2) {
                if (url.startsWith(fromTo[i])) {
                    return fromTo[i + 1] + url.substring(fromTo[i].length());
                }
            }
            return url;
        })));
    }

    /**
     * Logged in, the featured list's first row shows 3 deals, 2 followers and an Unfollow button,
     * and the adapter holds 4 stores. The carousel card is visible.
     */
    @Test
    public void couponStartScreenShowsFeaturedStoresFollowsOneAndOpensAStoreAndAllStores() {
        logIn("asha@mail.example", "asha1234");
        StoresStartScreen screen = launch(StoresStartScreen.class);
        RecyclerView stores = screen.findViewById(R.id.storeslist);
        waitFor(() -> stores.getChildCount() > 0);
        assertEquals("3 Deals 2 Followers Unfollow", rows(stores).split("\n")[0]);
        assertEquals(4, stores.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.carouselcard).getVisibility());

        View shopKart = stores.getChildAt(0);
        // One tap unfollows: the button turns to Follow, the count drops to "1", and the server no
        // longer records this user following that store.
        shopKart.findViewById(R.id.followBtn).performClick();
        waitFor(() -> ((Button) shopKart.findViewById(R.id.followBtn)).getText().toString().equals("Follow"));
        assertEquals("1", ((TextView) shopKart.findViewById(R.id.followText)).getText().toString());
        assertFalse(server.records("follows").toString().contains("{\"user\":\"101\",\"target\":\"stores:shopkart\"}"));

        // Tapping the row opens StoreDetails, whose slug extra here is the display name. viewAll
        // opens StoresHome.
        shopKart.performClick();
        assertEquals("ShopKart", openedStore(screen));
        click(screen, R.id.viewAll);
        assertEquals(StoresHome.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
    }

    /**
     * StoresHome's first tab lists the top stores in server order, and the search tab lists all
     * stores alphabetically. Both lists share one view id, so list() tells them apart by fragment
     * class. The query "bay" narrows the search tab to one row, and tapping its name opens that
     * store.
     */
    @Test
    public void storesHomeListsTopAndAllStoresAndTheSearchTabFiltersAndOpensAStore() {
        StoresHome home = launch(StoresHome.class);
        assertEquals("ShopKart\nGadgetBay\nFashionHub\n", rows(list(home, AtoZStoresFragment.class, R.id.allstoreslist)));
        RecyclerView all = list(home, AtoZStoresSearchFragment.class, R.id.allstoreslist);
        assertEquals("FashionHub\nGadgetBay\nShopKart\n", rows(all));

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // The search item may not be in the toolbar menu right after the page change, so the test
        // waits for it.
        waitFor(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        MenuItem search = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bay", false);
        waitFor(() -> rows(all).equals("GadgetBay\n"));
        all.getChildAt(0).findViewById(R.id.storename).performClick();
        assertEquals("GadgetBay", openedStore(home));
    }

    @Test
    public void storeListsWithoutAStatusCloseTheirDialogs() throws Exception {
        // Both list endpoints are rerouted to the allcashback response, which lacks the status
        // these lists expect. Each list shows its own progress dialog, so two appear. Both must
        // close once the server has answered both requests.
        route(server.url() + "topstores", server.url() + "allcashback", server.url() + "allstores", server.url() + "allcashback");
        launch(StoresHome.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        waitFor(() -> server.requestCount() == 2);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * The start screen's one request goes to the nostoremain path and fails, and its one progress
     * dialog must still close.
     */
    @Test
    public void couponStartScreenClosesItsDialogWhenTheServerFails() throws Exception {
        route(server.url() + "storemain", server.url() + "nostoremain");
        launch(StoresStartScreen.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> server.requestCount() == 1);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * The latest-coupons tab holds 4 coupons. The trending tab shows two, in the order the
     * assertion lists.
     */
    @Test
    public void couponTabsListLatestAndTrendingCouponsAndTheReviewListShowsEachReviewOnce() {
        StoresStartScreen screen = launch(StoresStartScreen.class);
        RecyclerView latest = list(screen, CouponsFragment.class, R.id.couponsList);
        assertEquals(4, latest.getAdapter().getItemCount());
        assertEquals("Extra 5% off on smart watches  Ends in 31 Dec 2030", rows(latest).split("\n")[0]);
        RecyclerView trending = list(screen, CouponsFragment2.class, R.id.couponsList);
        assertEquals("Extra 5% off on smart watches  Ends in 31 Dec 2030\n"
                + "Get 10% off on electronics above Rs.1,999  Ends in 31 Dec 2030\n", rows(trending));
        // The second trending coupon opens Coupons with COUPONID "501" and ISCOUPON "1".
        trending.getChildAt(1).performClick();
        Intent coupon = waitForNextActivity(screen);
        assertEquals(Coupons.class.getName(), coupon.getComponent().getClassName());
        assertEquals("501", coupon.getStringExtra("COUPONID"));
        assertEquals("1", coupon.getStringExtra("ISCOUPON"));

        // The review list holds 3 reviews, and each reviewer's byline appears. The add-review
        // button opens a dialog titled "Write a Review".
        ReviewList reviews = launch(ReviewList.class);
        RecyclerView reviewList = reviews.findViewById(R.id.reviewList);
        waitFor(() -> reviewList.getChildCount() > 0);
        assertEquals(3, reviewList.getAdapter().getItemCount());
        String shown = rows(reviewList);
        assertTrue(shown, shown.contains("by Alex Doe") && shown.contains("by Sam Roe") && shown.contains("by Jo Poe"));
        click(reviews, R.id.addreview);
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Write a Review"));
    }

    /**
     * Logged in, the cashback screen is checked after route moves the fixed app host onto the test
     * server, so every tab loads from it. Both store tabs list the same two stores in server
     * order, and the carousel shows 3 banners once visible.
     */
    @Test
    public void cashbackStoreTabsListStoresAndDealsAndALoggedInTapOpensTheStore() throws Exception {
        logIn("asha@mail.example", "asha1234");
        route("http://app.dealstore.example/", server.url());
        CashStoresMain cash = launch(CashStoresMain.class);
        RecyclerView full = list(cash, CashbackStoresFragment2.class, R.id.resultfrag);
        assertEquals("ShopKart 6% Cashback\nFashionHub Rs.100 Cashback\n", rows(full));
        assertEquals("ShopKart 6% Cashback\nFashionHub Rs.100 Cashback\n",
                rows(list(cash, CashbackStoresFragment.class, R.id.resultfrag)));
        waitFor(() -> CashStoresMain.carousel.getVisibility() == View.VISIBLE);
        // The carousel's first child is its ViewPager, and that pager's adapter count is the
        // number of banners.
        assertEquals(3, ((ViewPager) ((CarouselView) cash.findViewById(R.id.carouselView)).getChildAt(0)).getAdapter().getCount());

        ViewPager pager = cash.findViewById(R.id.cashPager);
        // Page 2 is the A-Z tab. It sorts the stores, and its fast scroller shows one letter per
        // first letter, F then S. Page 3 is the deals tab.
        pager.setCurrentItem(2);
        RecyclerView az = list(cash, AllStoresFragment.class, R.id.resultfrag);
        assertEquals("FashionHub Rs.100 Cashback\nShopKart 6% Cashback\n", rows(az));
        assertEquals("F\nS\n", visibleText(cash.findViewById(R.id.sample_basic_fastscroller)));
        pager.setCurrentItem(3);
        String deals = rows(list(cash, CashbackDealsFragment.class, R.id.resultfrag));
        assertTrue(deals, deals.contains("boAt Airdopes 141 earbuds at Rs.999"));

        // Tapping the second full-list row opens StoreDetails with the lowercase slug.
        full.getChildAt(1).performClick();
        assertEquals("fashionhub", openedStore(cash));
    }

    /**
     * Logged out, a follow tap shows the login prompt and sends no request. Tapping a cashback
     * store shows the same prompt and starts no activity.
     */
    @Test
    public void loggedOutTapsAskForLoginAndSendNothing() {
        StoresStartScreen screen = launch(StoresStartScreen.class);
        RecyclerView stores = screen.findViewById(R.id.storeslist);
        waitFor(() -> stores.getChildCount() > 0);
        int sent = server.requestCount();
        stores.getChildAt(0).findViewById(R.id.followBtn).performClick();
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Please login to continue"));
        assertEquals(sent, server.requestCount());

        CashStoresMain cash = launch(CashStoresMain.class);
        list(cash, CashbackStoresFragment2.class, R.id.resultfrag).getChildAt(0).performClick();
        waitFor(() -> visibleText(cash.getWindow().getDecorView()).contains("Please login to continue"));
        assertNull(shadowOf(cash).getNextStartedActivity());
    }
}
