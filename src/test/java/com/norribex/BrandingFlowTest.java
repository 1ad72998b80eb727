/*
 * Walks the offer screens (offer listing, deal of the day, festival page, live deals, saving
 * tips), then the genie offer dialog and comment home, launching each directly with the extras its
 * starter would set. Three helpers carry the work: open builds an activity from alternating
 * key/value extras, list waits until a RecyclerView's adapter holds an exact row count and has
 * laid out rows, and opened checks the class of the next started activity and returns one of its
 * string extras. Request counts on the test server show which scrolls trigger another page load.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Branding.DealsListing;
import com.norribex.Branding.Dodpage;
import com.norribex.Branding.FestivalBrandPage;
import com.norribex.Branding.LiveDealActivity;
import com.norribex.Branding.MyDialog;
import com.norribex.Comments.CommentHome;
import com.norribex.Deals.DealDetail;
import com.norribex.Drawer.SavingTips;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrandingFlowTest extends AppTestBase {

    /** Opens the screen with the extras its starter would put, e.g. "DODSLUG", "shopkart". */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        // Extras alternate key, value; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(Activity screen, int id, int rows) {
        RecyclerView list = screen.findViewById(id);
        // Checking both the adapter count and that children exist avoids acting on a list whose
        // data arrived but whose rows are not yet laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** The screen this activity started, and the extra under key. */
    private static String opened(Activity from, Class<?> screen, String key) {
        Intent next = waitForNextActivity(from);
        // Fails unless the next activity is exactly the expected class; the returned extra is null
        // when the key is absent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra(key);
    }

    @Test
    public void offersDealOfTheDayFestivalLiveDealsAndSavingTips() {
        DealsListing offers = launch(DealsListing.class);
        RecyclerView pages = list(offers, R.id.dealsList, 2);
        // A listing row shows title, offer count and button label, one per line.
        assertTrue(visibleText(pages.getChildAt(0)).startsWith("Big Electronics Sale\nOffers: 3\nView Offers"));
        pages.getChildAt(0).findViewById(R.id.offerBtn).performClick();
        assertEquals("https://shop.example/offers/big-electronics-sale", opened(offers, WebActivity.class, "WEBURL"));

        Dodpage dod = open(Dodpage.class, "DODSLUG", "shopkart");
        RecyclerView grid = list(dod, R.id.catDealList, 2);
        assertEquals("ShopKart Deal of the Day", ((TextView) dod.findViewById(R.id.catname)).getText().toString());
        // The countdown is only checked for shape: a leading space, two-digit hours, minutes and
        // seconds 00 to 59, then " Left".
        assertTrue(((TextView) dod.findViewById(R.id.dodtime)).getText().toString().matches(" \\d\\d:[0-5]\\d:[0-5]\\d Left"));
        grid.getChildAt(1).performClick();
        assertEquals("https://shop.example/shopkart/philips-bt3221", opened(dod, WebActivity.class, "WEBURL"));

        FestivalBrandPage festival = open(FestivalBrandPage.class, "OFFERSLUG", "big-electronics-sale", "OFFERTITLE", "Big Electronics Sale");
        list(festival, R.id.catDealList, 3);
        assertEquals("Big Electronics Sale", ((TextView) festival.findViewById(R.id.catname)).getText().toString());
        NestedScrollView scroll = festival.findViewById(R.id.nestedscroll);
        // Count saved before paging so later assertions can tell how many requests the scrolls
        // caused.
        int sent = server.requestCount();
        // Scrolling far past the end asks for page 2, which the server answers with nothing, hence
        // the toast; scrolling up and down again must not send another request, as the sent + 2
        // check shows.
        scroll.scrollTo(0, 100000);
        waitFor(() -> "Sorry no more deals to display.".equals(ShadowToast.getTextOfLatestToast()));
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);

        LiveDealActivity live = open(LiveDealActivity.class, "Slugurl", "mobiles");
        RecyclerView stores = list(live, R.id.rvLiveStores, 2);
        RecyclerView feed = list(live, R.id.rvLiveDeals, 6);
        // Two requests since the save: the festival's page 2 and the live feed; the second
        // festival scroll sent none.
        assertEquals("the festival's page 2, then the live feed only", sent + 2, server.requestCount());
        assertEquals(View.VISIBLE, live.findViewById(R.id.cvLiveDeals).getVisibility());
        assertEquals("Live Mobile Deals", ((TextView) live.findViewById(R.id.tvTitleSale)).getText().toString());
        ((NestedScrollView) live.findViewById(R.id.nestedScrollLive)).scrollTo(0, 100000);
        // Scrolling the live page sends exactly one more request, the feed's next page.
        waitFor(() -> server.requestCount() == sent + 3);
        WalletFlowTest.settle();
        // Page 2 is appended to the feed only; the store strip keeps its 2 stores.
        assertEquals("page 2 keeps the store strip as it was", 2, stores.getAdapter().getItemCount());
        stores.getChildAt(0).findViewById(R.id.ivlivestore).performClick();
        assertEquals("shopkart", opened(live, StoreDetails.class, AppConstants.slugKey));
        feed.getChildAt(0).findViewById(R.id.llshopnow).performClick();
        assertEquals("boat-airdopes-141-at-rs-999", opened(live, DealDetail.class, AppConstants.dealSlugKey));
        feed.scrollToPosition(3);
        waitFor(() -> feed.findViewHolderForAdapterPosition(3) != null);
        feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.llshopnow).performClick();
        // The fourth feed row's shop button starts an activity with the URL as intent data, unlike
        // the first row, which opens DealDetail.
        assertEquals("https://shop.example/shopkart/offers/save10", waitForNextActivity(live).getDataString());

        SavingTips tips = open(SavingTips.class, "slug", "electronics", "title", "Electronics");
        RecyclerView rows = list(tips, R.id.rvSavingModel, 2);
        assertEquals("Save more on electronics", ((TextView) tips.findViewById(R.id.tvOfferTitle)).getText().toString());
        View first = rows.getChildAt(0);
        first.findViewById(R.id.tvlearnmore).performClick();
        // Learn more expands the row so the tip body becomes visible text.
        assertTrue(visibleText(first).contains("Cashback tracks within 72 hours when you start from the app."));
        first.findViewById(R.id.btnDeal).performClick();
        assertEquals("boat-airdopes-141-at-rs-999", opened(tips, DealDetail.class, AppConstants.dealSlugKey));

        open(SavingTips.class, "slug", "food-dining", "title", "Food & Dining");
        // A category without tips shows a toast instead of rows.
        waitForToast("No tips here yet");
    }

    @Test
    public void genieDialogListsTheStoredAppsOffersAndCommentHomeOpensEmpty() {
        // With a watched app package stored, the dialog lists that app's offers; four are
        // expected.
        prefs().setPref(AppConstants.watchedAppPackageKey, "com.shopkart.example");
        MyDialog genie = launch(MyDialog.class);
        RecyclerView offers = list(genie, R.id.dealList, 4);
        assertEquals(View.GONE, genie.findViewById(R.id.loading).getVisibility());
        assertTrue(visibleText(offers).startsWith("Get 10% off on electronics above Rs.1,999\n Valid till 31 Dec 2030\nGet Code\n"));
        assertTrue(visibleText(offers).contains("Activate Deal"));

        // Unreachable base: the loading label must move off "Loading..." once the request fails,
        // then the real base is restored so later launches reach the server.
        ApiUrls.baseUrl = "http://127.0.0.1:1/";
        MyDialog offline = launch(MyDialog.class);
        waitFor(() -> !text(offline, R.id.loading).equals("Loading..."));
        ApiUrls.baseUrl = server.url();

        CommentHome comments = launch(CommentHome.class);
        // Comment home opens with an empty adapter.
        assertEquals(0, ((RecyclerView) comments.findViewById(R.id.commentlist)).getAdapter().getItemCount());
    }
}
