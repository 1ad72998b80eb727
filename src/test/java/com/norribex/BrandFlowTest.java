/*
 * Exercises the brands screen against the test server: a logged-in user reaches it from the home
 * drawer, a toolbar search narrows the list, and the follow controls on a list row and on the
 * brand details page each post a follow record and change their label. Every test but the last
 * starts from brandsFromTheDrawer, which logs in, opens the drawer entry and waits for the three
 * brand rows. The last test points the API base at an unreachable port so the search runs before
 * any data has arrived.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Brands.BrandDetails;
import com.norribex.Brands.Brands;
import com.norribex.Utility.ApiUrls;

import org.junit.Test;

public class BrandFlowTest extends AppTestBase {

    /**
     * The follow record expected for user 101 following Puma; tests look for it as a substring of
     * the stored records' string form.
     */
    private static final String ASHA_FOLLOWS_PUMA = "{\"user\":\"101\",\"target\":\"brands:puma\"}";

    @Test
    public void brandsFromTheDrawerFilterByNameAndFollowTheFilteredBrand() {
        Brands brands = brandsFromTheDrawer();
        RecyclerView list = brands.findViewById(R.id.brandlist);

        Toolbar toolbar = brands.findViewById(R.id.toolbrand);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("PU", false);
        // "PU" matches only one of the three loaded brands, so the list shrinks to a single row.
        waitFor(() -> list.getChildCount() == 1);
        // A row's visible text begins with the letter avatar, then the brand name, each on its own
        // line.
        assertTrue(visibleText(list.getChildAt(0)).startsWith("P\nPuma\n"));
        list.getChildAt(0).findViewById(R.id.followBtn).performClick();
        waitFor(() -> server.records("follows").toString().contains(ASHA_FOLLOWS_PUMA));
        // The label is checked on the same filtered row, which must still be the only child after
        // the follow.
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.followBtn)).getText().toString().equals("Following"));
    }

    @Test
    public void brandDetailsListsItsDealsAndTheFollowButtonMovesTheCount() {
        Brands brands = brandsFromTheDrawer();
        RecyclerView list = brands.findViewById(R.id.brandlist);
        View puma = null;
        // Scans the laid-out rows; if none is Puma, puma stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).startsWith("P\nPuma\n")) puma = list.getChildAt(i);
        }
        puma.findViewById(R.id.brandName).performClick();
        BrandDetails brand = follow(brands, BrandDetails.class);
        RecyclerView deals = brand.findViewById(R.id.catDealList);
        waitFor(() -> deals.getChildCount() == 1);
        assertTrue(visibleText(deals.getChildAt(0)).contains("Puma running shoes at flat 60% off"));
        TextView followers = brand.findViewById(R.id.followcount);
        TextView follow = brand.findViewById(R.id.followText);
        // Before the click the page counts one existing follower; following raises it to 2 and a
        // second click brings it back to 1.
        assertEquals("1 Followers", followers.getText().toString());
        assertEquals("Follow", follow.getText().toString());

        click(brand, R.id.followlayout);
        waitFor(() -> follow.getText().toString().equals("Following"));
        assertEquals("2 Followers", followers.getText().toString());
        assertTrue(server.records("follows").toString().contains(ASHA_FOLLOWS_PUMA));
        click(brand, R.id.followlayout);
        waitFor(() -> follow.getText().toString().equals("Follow"));
        assertEquals("1 Followers", followers.getText().toString());
    }

    @Test
    public void searchingBeforeTheBrandsHaveLoadedKeepsTheScreenOpen() {
        // Port 1 on localhost is not expected to answer, so the brand request fails and the search
        // acts on an empty list.
        ApiUrls.baseUrl = "http://127.0.0.1:1/";
        Brands brands = launch(Brands.class);
        Toolbar toolbar = brands.findViewById(R.id.toolbrand);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("PU", false);
        // The test passes as long as settling pending work throws nothing, i.e. the screen
        // survives the early search.
        WalletFlowTest.settle();
    }

    private Brands brandsFromTheDrawer() {
        logIn("asha@mail.example", "asha1234");
        Hamburger home = launchHome();
        ExpandableListView menu = home.findViewById(R.id.menuList);
        // Position 3 of the drawer menu is the entry that opens Brands.
        menu.performItemClick(menu.getChildAt(3), 3, menu.getItemIdAtPosition(3));
        Brands brands = follow(home, Brands.class);
        RecyclerView list = brands.findViewById(R.id.brandlist);
        // Three rows is the full brand list the test server returns.
        waitFor(() -> list.getChildCount() == 3);
        return brands;
    }
}
