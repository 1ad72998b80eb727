/*
 * Robolectric tests of the store page (StoreDetails) run against the test server. They cover the
 * deals and coupons tabs, liking and sharing a coupon, following the store, the failed-load path
 * and posting a review. openStore and firstRow wait for the page's asynchronous loads, and the
 * other tests build on them. StoresFlowTest.route redirects one endpoint to a failing one for the
 * load-failure test.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norribex.Stores.StoreDetails;
import com.norribex.Stores.WriteReview;
import com.norribex.Utility.AppConstants;
import com.norribex.fragments.CouponsFragment;
import com.norribex.fragments.StoreDealsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StoreFlowTest extends AppTestBase {

    /** Opens the store page as the store rows do, once its tabs have loaded. */
    static StoreDetails openStore(String slug) {
        // The slug extra is the only input the page reads from the intent here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetails.class)
                .putExtra(AppConstants.slugKey, slug);
        StoreDetails store = Robolectric.buildActivity(StoreDetails.class, intent).setup().get();
        // The ViewPager's adapter is the readiness signal, so callers can look up tab fragments as
        // soon as this returns.
        waitFor(() -> ((ViewPager) store.findViewById(R.id.resultpager)).getAdapter() != null);
        return store;
    }

    /** The first row of the tab's list, once it has loaded. */
    static View firstRow(StoreDetails store, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda keep the found list, since captured locals must be
        // effectively final. All fragments are rescanned on each poll because a tab's view may not
        // exist yet, and the last matching fragment with a view wins.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.resultfrag);
                }
            }
            // Polling ends only once a row is laid out, so getChildAt(0) below returns a view.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0].getChildAt(0);
    }

    /**
     * Logged in, the deals tab's first row shows a known deal and the coupons tab starts with the
     * electronics coupon. The follower line reads "2 Followers" before any tap.
     */
    @Test
    public void storeTabsListDealsAndCouponsACouponIsLikedOnceSharedAndTheStoreFollowToggles() {
        logIn("asha@mail.example", "asha1234");
        StoreDetails store = openStore("shopkart");
        assertTrue(visibleText(firstRow(store, StoreDealsFragment.class)).contains("boAt Airdopes 141 earbuds at Rs.999"));
        View coupon = firstRow(store, CouponsFragment.class);
        assertTrue(visibleText(coupon).startsWith("10% off on electronics\n"));
        TextView followers = store.findViewById(R.id.followCount);
        assertEquals("2 Followers", followers.getText().toString());

        coupon.findViewById(R.id.likeLayout).performClick();
        waitForToast("Thanks! Glad the coupon worked.");
        // The first row is looked up again rather than reusing coupon, so the checks read the row
        // the list currently shows.
        TextView likes = firstRow(store, CouponsFragment.class).findViewById(R.id.likeCount);
        waitFor(() -> likes.getText().toString().equals("  2 Likes"));
        // If the count stays unchanged after the second like, that tap sent no request, so a
        // coupon is liked once from this page.
        int sent = server.requestCount();
        firstRow(store, CouponsFragment.class).findViewById(R.id.likeLayout).performClick();
        assertEquals(sent, server.requestCount());

        firstRow(store, CouponsFragment.class).findViewById(R.id.shareLayout).performClick();
        // The share tap starts a chooser, and the actual share intent with the coupon text sits in
        // its EXTRA_INTENT.
        Intent share = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Get 10% off on electronics above Rs.1,999"));

        // The first tap unfollows: followers drop from 2 to 1 and the server's follows record no
        // longer holds this user and store pair. The second tap brings the count back to 2.
        click(store, R.id.followIcon);
        waitFor(() -> followers.getText().toString().equals("1 Followers"));
        assertFalse(server.records("follows").toString().contains("{\"user\":\"101\",\"target\":\"stores:shopkart\"}"));
        click(store, R.id.followIcon);
        waitFor(() -> followers.getText().toString().equals("2 Followers"));
    }

    /**
     * The store-details request is rerouted to the nostoredetails path, so the page shows its
     * failure toast. Following still works on the empty page and counts up from zero to "1
     * Followers".
     */
    @Test
    public void aStorePageThatFailsToLoadSaysSoAndStillCountsAFollow() throws Exception {
        logIn("asha@mail.example", "asha1234");
        StoresFlowTest.route(server.url() + "storedetails", server.url() + "nostoredetails");
        StoreDetails store = Robolectric.buildActivity(StoreDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreDetails.class).putExtra(AppConstants.slugKey, "fashionhub")).setup().get();
        waitForToast("Unable to load store details. Please try again.");
        click(store, R.id.followIcon);
        waitFor(() -> text(store, R.id.followCount).equals("1 Followers"));
    }

    /**
     * The add button is visible for a logged-in user and opens WriteReview. A whitespace-only
     * comment is refused with a toast before anything is sent. After the valid text, the screen
     * finishes with the store's name in the toast, and one review record is appended.
     */
    @Test
    public void aReviewFromTheStorePageNeedsItsTextAndIsThenListedByTheServer() throws Exception {
        logIn("asha@mail.example", "asha1234");
        StoreDetails store = openStore("gadgetbay");
        assertEquals(View.VISIBLE, store.findViewById(R.id.addBtn).getVisibility());
        click(store, R.id.addBtn);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(WriteReview.class.getName(), next.getComponent().getClassName());
        WriteReview review = Robolectric.buildActivity(WriteReview.class, next).setup().get();
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
        type(review, R.id.titleText, "Genuine watches");
        type(review, R.id.commentText, "  ");
        shadowOf(review).clickMenuItem(R.id.action_apply);
        assertEquals("Please enter review comments.", ShadowToast.getTextOfLatestToast());
        // The review count taken before the valid submit doubles as the index of the record that
        // submit appends.
        int sent = server.records("reviews").length();

        type(review, R.id.commentText, "Delivered in two days, cashback not offered.");
        shadowOf(review).clickMenuItem(R.id.action_apply);
        waitFor(review::isFinishing);
        assertEquals("Thanks! Your review of GadgetBay is posted.", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, server.records("reviews").length());
        JSONObject posted = server.records("reviews").getJSONObject(sent);
        assertEquals("gadgetbay", posted.getString("store"));
        assertEquals("101", posted.getString("user"));
        // The rating is set as 4 and stored as "4.0", the float's string form.
        assertEquals("4.0", posted.getString("rating"));
        assertEquals("Delivered in two days, cashback not offered.", posted.getString("review"));
    }
}
