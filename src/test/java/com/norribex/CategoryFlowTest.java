/*
 * Follows categories from the grid first as a guest and then as a user, opens a category's detail
 * page with deal and coupon tabs, unfollows from there, checks a second category with one deal and
 * one coupon, and opens the floating menu on category home. The grid activity stays alive while
 * detail pages are built from the intents it starts, so the same grid is scrolled again later.
 * Follow state is read back from the test server's "follows" records.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norribex.Categories.CategoriesList;
import com.norribex.Categories.CategoryDetail;
import com.norribex.Categories.CategoryHome;
import com.norribex.Coupons.Coupons;
import com.norribex.Utility.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryFlowTest extends AppTestBase {

    /**
     * The follow record expected for user 101 and the electronics category.
     */
    private static final String ASHA_FOLLOWS_ELECTRONICS = "{\"user\":\"101\",\"target\":\"offer_categories:electronics\"}";

    private static RecyclerView categoryGrid(CategoriesList screen) {
        RecyclerView grid = screen.findViewById(R.id.catlist);
        // At least two rows rather than an exact count, since only laid-out rows are children.
        waitFor(() -> grid.getChildCount() >= 2);
        return grid;
    }

    @Test
    public void followACategoryThenItsPageShowsDealsCouponsAndUnfollows() {
        CategoriesList guest = launch(CategoriesList.class);
        categoryGrid(guest).getChildAt(0).findViewById(R.id.followBtn).performClick();
        // A guest's follow tap shows a login prompt inside the screen's main layout instead of
        // posting.
        waitFor(() -> visibleText(guest.findViewById(R.id.catMain)).contains("Please login to continue"));
        // Count saved after the guest's attempt, so the later check proves the logged-in follow
        // sent a request.
        int sent = server.requestCount();

        logIn("asha@mail.example", "asha1234");
        CategoriesList list = launch(CategoriesList.class);
        RecyclerView grid = categoryGrid(list);
        // Row text is name, deal count, follower count and button label, one per line.
        assertTrue(visibleText(grid.getChildAt(0)).startsWith("Electronics\nDeals 3\nFollowers 1\nFollow\n"));
        grid.getChildAt(0).findViewById(R.id.followBtn).performClick();
        waitFor(() -> visibleText(grid.getChildAt(0)).contains("Followers 2\nUnfollow"));
        assertTrue(server.records("follows").toString().contains(ASHA_FOLLOWS_ELECTRONICS));
        assertTrue(server.requestCount() > sent);

        grid.getChildAt(0).findViewById(R.id.brandName).performClick();
        Intent open = waitForNextActivity(list);
        assertEquals("electronics", open.getStringExtra(AppConstants.slugKey));
        CategoryDetail detail = Robolectric.buildActivity(CategoryDetail.class, open).setup().get();
        RecyclerView items = detail.findViewById(R.id.catDealList);
        waitFor(() -> items.getChildCount() == 3);
        assertTrue(visibleText(items.getChildAt(0)).contains("boAt Airdopes 141 earbuds at Rs.999"));
        TabLayout tabs = detail.findViewById(R.id.storetabs);
        // Tab titles carry their item counts in brackets.
        assertEquals("DEALS (3)", tabs.getTabAt(0).getText().toString());
        assertEquals("COUPONS (3)", tabs.getTabAt(1).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.catdesc)).getText().toString()
                .startsWith("Earbuds, trimmers and smart watches from ShopKart and GadgetBay."));
        TextView follow = detail.findViewById(R.id.followText);
        TextView followers = detail.findViewById(R.id.followcount);
        // The detail page reflects the follow made on the grid.
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals("2 Followers", followers.getText().toString());

        tabs.getTabAt(1).select();
        // Switching to coupons keeps 3 rows, so the wait also checks that the text has changed to
        // coupon end dates.
        waitFor(() -> items.getChildCount() == 3 && visibleText(items).contains("Ends in 31 Dec 2030"));
        items.getChildAt(0).performClick();
        Intent coupon = waitForNextActivity(detail);
        assertEquals(Coupons.class.getName(), coupon.getComponent().getClassName());
        // The coupon row opens Coupons with its id as a string extra.
        assertEquals("501", coupon.getStringExtra("COUPONID"));

        click(detail, R.id.followlayout);
        waitFor(() -> follow.getText().toString().equals("Follow"));
        assertEquals("1 Followers", followers.getText().toString());
        // Unfollowing removes the record, so the substring is gone from the server's follows.
        assertFalse(server.records("follows").toString().contains(ASHA_FOLLOWS_ELECTRONICS));

        // Row 3 may be off screen, so the grid is scrolled and its holder awaited before clicking.
        grid.scrollToPosition(3);
        waitFor(() -> grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.brandName).performClick();
        CategoryDetail fashion = Robolectric.buildActivity(CategoryDetail.class, waitForNextActivity(list)).setup().get();
        TabLayout fashionTabs = fashion.findViewById(R.id.storetabs);
        waitFor(() -> fashionTabs.getTabCount() == 2);
        // The fashion category has one deal and one coupon.
        assertEquals("DEALS (1) COUPONS (1)", fashionTabs.getTabAt(0).getText() + " " + fashionTabs.getTabAt(1).getText());
        assertTrue(visibleText(fashion.findViewById(R.id.catDealList)).contains("Puma running shoes"));

        CategoryHome home = launch(CategoryHome.class);
        click(home, R.id.fabMain);
        // Tapping the main FAB starts an animation on the first child FAB.
        assertNotNull(home.findViewById(R.id.fab1).getAnimation());
    }
}
