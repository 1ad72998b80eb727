/*
 * Types queries into the search screen and checks the results screen. Its two tabs carry deal and
 * store counts, and their rows open the deal and store pages. Ends by relaunching search to find
 * the query kept as a recent search. The tab() helper finds the fragment of a given class among
 * the results screen's fragments and lays out its list so rows can be read and clicked.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norribex.Deals.DealDetail;
import com.norribex.Settings.SearchActivity;
import com.norribex.Settings.SearchResultFragment;
import com.norribex.Settings.SearchResults;
import com.norribex.Settings.SearchStoresFragment;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchFlowTest extends AppTestBase {

    /** The list of the results tab held by the fragment of that class, laid out. */
    private static RecyclerView tab(SearchResults results, Class<? extends Fragment> fragment) {
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists can give its list. Fragments that have not built
            // their view are skipped.
            if (fragment.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.resultfrag);
                // Both measure specs of 0 are UNSPECIFIED. The fixed layout then binds the rows.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
                return list;
            }
        }
        // Fails the test when no fragment of that class has a view.
        throw new AssertionError("no tab " + fragment.getSimpleName());
    }

    @Test
    public void typedWordsShowMatchingDealsAndStoresThatOpenTheirPagesAndAreKeptAsRecent() {
        // Sets the pref under that key to "LOGGED" before the search screen opens.
        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        SearchActivity search = launch(SearchActivity.class);
        EditText input = search.findViewById(R.id.searchtext);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty field is rejected with a toast and starts no activity. The limit is 3
        // characters.
        assertEquals("Please enter minimum 3 characters to perform search.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        input.setText("shopkart");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = waitForNextActivity(search);
        // The query goes to the results screen in the SEARCHSTRING extra.
        assertEquals("shopkart", next.getStringExtra("SEARCHSTRING"));
        // The results screen is built from the intent search started.
        SearchResults results = Robolectric.buildActivity(SearchResults.class, next).setup().get();
        TabLayout tabs = results.findViewById(R.id.tabLayout);
        // Tab titles fill in with counts after the results arrive, so the first one is waited for.
        waitFor(() -> "Deals (2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("Stores (1)", tabs.getTabAt(1).getText().toString());

        RecyclerView deals = tab(results, SearchResultFragment.class);
        assertEquals("boAt Airdopes 141 earbuds at Rs.999\n", visibleText(deals.getChildAt(0)));
        assertEquals("Philips BT3221 beard trimmer at Rs.1,299\n", visibleText(deals.getChildAt(1)));
        deals.getChildAt(0).performClick();
        Intent deal = shadowOf(results).getNextStartedActivity();
        assertEquals(DealDetail.class.getName(), deal.getComponent().getClassName());
        // A deal row opens DealDetail with the deal's slug.
        assertEquals("boat-airdopes-141-at-rs-999", deal.getStringExtra(AppConstants.dealSlugKey));

        RecyclerView stores = tab(results, SearchStoresFragment.class);
        assertEquals("ShopKart\n6%\nCashback\n", visibleText(stores.getChildAt(0)));
        stores.getChildAt(0).performClick();
        Intent store = shadowOf(results).getNextStartedActivity();
        assertEquals(StoreDetails.class.getName(), store.getComponent().getClassName());
        // A store row opens StoreDetails with the store name in the slugKey extra.
        assertEquals("ShopKart", store.getStringExtra(AppConstants.slugKey));

        SearchActivity again = launch(SearchActivity.class);
        // A fresh search screen lists the earlier query under recent searches.
        waitFor(() -> visibleText(again.findViewById(R.id.recentSearch)).equals("shopkart\n"));
    }
}
