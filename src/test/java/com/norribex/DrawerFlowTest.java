/*
 * Checks routing from the home drawer. `open` taps a flat row of the expandable menu, and `opened`
 * turns the next started intent into the screen's short class name (or the action, for an implicit
 * intent) plus its WEBURL extra or data URI. Rows that need an account go to login while logged
 * out and to their own screens once two prefs are set. The social icons, the category children and
 * the last row's logout are checked as well. The second test covers the consent gate, the update
 * prompt and toolbar search.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.norribex.Utility.AppConstants;
import com.norribex.Utility.UpdateApp;
import com.norribex.models.Pair;

import org.junit.Test;

public class DrawerFlowTest extends AppTestBase {

    /** Taps drawer row `row` and returns "Screen" or "Screen url" for what it opened. */
    private static String open(Hamburger home, int row) {
        ExpandableListView menu = home.findViewById(R.id.menuList);
        // Position and id are both the row. With every group collapsed, a flat position equals its
        // group index, so row 26 is group 26.
        menu.performItemClick(null, row, row);
        return opened(home);
    }

    private static String opened(Hamburger home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // An implicit intent has no component, so its action stands in for the screen. The
        // telegram icon, for example, yields ACTION_VIEW followed by its URL.
        String screen = next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
        return next.hasExtra("WEBURL") ? screen + " " + next.getStringExtra("WEBURL") : next.getData() != null ? screen + " " + next.getData() : screen;
    }

    @Test
    public void drawerRowsAndSocialIconsOpenTheirScreens() {
        // The static category lists are seeded so that groups 26 and 27 have known children: child
        // 1 of group 26 is "fashion" and child 0 of group 27 is "Electronics".
        SplashScreen.categories.clear();
        SplashScreen.categories.add(new Pair("mobiles", "Mobiles"));
        SplashScreen.categories.add(new Pair("fashion", "Fashion"));
        SplashScreen.offerCategories.clear();
        SplashScreen.offerCategories.add(new Pair("electronics", "Electronics"));
        Hamburger home = launchHome();
        assertEquals(".Login.LoginActivity", open(home, 1));
        assertEquals(".Login.LoginActivity", open(home, 4));
        assertEquals(".Login.LoginActivity", open(home, 9));
        assertEquals(".Login.LoginActivity", open(home, 11));
        for (int row : new int[] {12, 21, 22, 23, 25, 28, 29, 30}) {
            assertEquals(".Login.LoginActivity", open(home, row));
        }
        assertEquals(".Login.Leaderboard", open(home, 2));
        assertEquals(".Brands.Brands", open(home, 3));
        assertEquals(".Utility.WebActivity https://exampledeals.example/how-cashback-works", open(home, 5));
        assertEquals(".Utility.WebActivity https://exampledeals.example/faq", open(home, 6));
        assertEquals(".Utility.WebActivity https://exampledeals.example/terms", open(home, 7));
        assertEquals(".Utility.WebActivity https://exampledeals.example/about-us", open(home, 8));

        // The same `home` is reused without relaunching, so the drawer reads these prefs at tap
        // time. Rows that went to login now open their own screens.
        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        prefs().setPref("sdfsajfgafjgasflas", "101");
        assertEquals(".Profile.PublicProfile", open(home, 1));
        assertEquals(".Settings.Settings", open(home, 4));
        assertEquals(".Settings.ChangePassword", open(home, 9));
        assertEquals(".Wallet.MyWallet", open(home, 11));
        String[] screens = {".Deals.SavedDeals", ".Deals.TrendingDeals", ".Deals.FlashDealsActivity", ".Deals.CashbackDeals",
                ".Stores.StoresStartScreen", ".Cashbackstores.CashStoresMain", ".Categories.CategoriesList",
                ".Branding.DealsListing", ".Blogs.AllBlogs", ".Settings.Configuration", ".Settings.ReferActivity",
                ".Referral.ReferrralSummaryActivity", ".IPLLeague.IplRules", ".Preferences.CatPreferences"};
        // Rows 12 to 25 map in order onto the array. For example, row 20 gives index 8, which is
        // ".Blogs.AllBlogs".
        for (int row = 12; row <= 25; row++) {
            assertEquals(screens[row - 12], open(home, row));
        }
        assertEquals(".Wallet.BalanceHistory", open(home, 28));
        assertEquals(".Wallet.CashbackClaimForm", open(home, 29));

        ExpandableListView menu = home.findViewById(R.id.menuList);
        // The social icons live in group 10's header view, so that view is built straight from the
        // adapter and its icons are clicked directly.
        View social = menu.getExpandableListAdapter().getGroupView(10, false, null, menu);
        social.findViewById(R.id.fbicon).performClick();
        assertEquals(".Utility.WebActivity " + AppConstants.facebookUrl, opened(home));
        social.findViewById(R.id.tweeticon).performClick();
        assertEquals(".Utility.WebActivity " + AppConstants.twitterUrl, opened(home));
        social.findViewById(R.id.googleicon).performClick();
        assertEquals(".Utility.WebActivity " + AppConstants.googlePageUrl, opened(home));
        social.findViewById(R.id.youicon).performClick();
        assertEquals(".Utility.WebActivity " + AppConstants.youtubeUrl, opened(home));
        social.findViewById(R.id.linkicon).performClick();
        assertEquals(".Utility.WebActivity " + AppConstants.linkedinUrl, opened(home));
        social.findViewById(R.id.telegram).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + AppConstants.telegramUrl, opened(home));

        ExpandableListView list = home.findViewById(R.id.menuList);
        list.expandGroup(26);
        // A child has a flat position only while its group is expanded. The packed position for
        // (26, 1) is converted first, and collapsing afterwards restores the all-collapsed layout
        // that `open` relies on.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(26, 1)), 0);
        assertEquals("fashion", shadowOf(home).getNextStartedActivity().getStringExtra("Slugurl"));
        list.collapseGroup(26);
        list.expandGroup(27);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(27, 0)), 0);
        assertEquals("Electronics", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
        list.collapseGroup(27);

        // Row 30 logs out. The user pref drops to "0", the register id set here survives, and home
        // finishes after starting StartScreen.
        prefs().setPref(AppConstants.registerIdKey, "device-1");
        assertEquals(".StartScreen", open(home, 30));
        assertEquals("0", prefs().getPref("sdfsajfgafjgasflas"));
        assertEquals("device-1", prefs().getPref(AppConstants.registerIdKey));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeAsksForTheConsentThenForAnUpdateAndItsToolbarOpensSearch() {
        prefs().setPref(AppConstants.privacyPolicyKey, "");
        Hamburger first = launch(Hamburger.class);
        // With the privacy-policy pref blank, home starts ConsentAcceptance and finishes itself.
        assertEquals(".Login.ConsentAcceptance", opened(first));
        assertTrue(first.isFinishing());

        prefs().setPref(AppConstants.privacyPolicyKey, "998823");
        server.publishVersion("91026");
        Hamburger home = launch(Hamburger.class);
        // the feed's banner may open before or after UpdateApp
        waitFor(() -> {
            // `getNextStartedActivity` consumes each intent, so repeated polling discards any
            // banner screens until UpdateApp turns up.
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && UpdateApp.class.getName().equals(next.getComponent().getClassName());
        });
        shadowOf(home).clickMenuItem(R.id.action_msg);
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(".Settings.SearchActivity", opened(home));
    }
}
