/*
 * Checks the home feed and the other deal lists against the test server. Rows are located by view
 * id plus the words they show, using a recursive search. One test loads the feed in list type "1"
 * and checks its sections and drawer header. It then opens deals, pages, refreshes, shows the
 * similar-deals sheet and pages with the server down. Another builds both feed adapters on eleven
 * local deals to pin where section rows fall. The rest walk the saved, trending, flash, cashback
 * and deals-home lists, and send a reply under a comment.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.norribex.Deals.CashbackDeals;
import com.norribex.Deals.DealDetail;
import com.norribex.Deals.DealsHome;
import com.norribex.Deals.FlashDealsActivity;
import com.norribex.Deals.ReplyComment;
import com.norribex.Deals.SavedDeals;
import com.norribex.Deals.TrendingDeals;
import com.norribex.Utility.AppConstants;
import com.norribex.adapters.HomeFeedAdapter;
import com.norribex.adapters.HomeFeedAdapter2;
import com.norribex.models.Deal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFeedFlowTest extends AppTestBase {

    private static final String PHILIPS = "philips-trimmer-bt3221-at-rs-1299";

    /** The first view with this id under root whose visible text contains the words, or null. */
    private static View find(View root, int id, String words) {
        // The search is depth-first and checks a view before its children, so the outermost
        // matching view with that id is returned.
        if (root.getId() == id && visibleText(root).contains(words)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(String text, String words) {
        // Pattern.quote makes "₹" and the spaces literal, and limit -1 keeps trailing empty parts,
        // so a match at the very end still counts. For example, "a ₹ 26999 b ₹ 26999" splits into
        // 3 parts, giving 2.
        return text.split(java.util.regex.Pattern.quote(words), -1).length - 1;
    }

    /** Taps the deal row holding the words and returns the slug of the DealDetail it opened. */
    private static String openRow(Activity screen, int list, String words) {
        waitFor(() -> find(screen.findViewById(list), R.id.dealRootRow, words) != null);
        // The row is looked up again instead of reusing the one found in the wait, since the list
        // may rebind between the two calls.
        find(screen.findViewById(list), R.id.dealRootRow, words).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DealDetail.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(AppConstants.dealSlugKey);
    }

    private static boolean anyDialogShowing() {
        // Dialogs that were shown stay in this list after dismissal, so each one is checked for
        // whether it is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeFeedShowsTheServersSectionsPagesRefreshesAndFillsTheDrawerHeader() throws Exception {
        logIn("asha@mail.example", "asha1234");
        prefs().setPref(AppConstants.listItemType, "1");
        Hamburger home = launch(Hamburger.class);
        // Home counts as settled only once the flash-deal block is visible, no dialog is left
        // open, and the last feed deal has been drawn.
        waitFor(() -> home.findViewById(R.id.llflashdealLayout).isShown() && !anyDialogShowing()
                && visibleText(home.findViewById(R.id.deallist)).contains("Samsung Galaxy Watch 4"));
        String feed = visibleText(home.findViewById(R.id.deallist));
        assertTrue(feed, feed.indexOf("boAt Airdopes") < feed.indexOf("Philips BT3221"));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.flashdeallist)).getAdapter().getItemCount());
        assertTrue(visibleText(home.findViewById(R.id.livedeallist)).contains("1520"));
        assertEquals("Live now: Mobiles deals going fast", ((TextView) home.findViewById(R.id.tvBnrTitle)).getText().toString());
        // The drawer header's counters are static fields on Hamburger, filled from the logged-in
        // user's data: 450 available, 145 pending, 3 notifications and 1 message.
        assertEquals("Cashback Available: ₹450", Hamburger.cashbackAvailableText.getText().toString());
        assertEquals("Cashback Pending: ₹145", Hamburger.cashbackPendingText.getText().toString());
        assertEquals(View.VISIBLE, Hamburger.goldIcon.getVisibility());
        assertEquals(View.VISIBLE, Hamburger.notificationCountText.getVisibility());
        assertEquals("3", Hamburger.notificationCountText.getText().toString());
        assertEquals(View.VISIBLE, Hamburger.messageCountText.getVisibility());
        assertEquals("1", Hamburger.messageCountText.getText().toString());

        // The carousel's first child holds the slides, and slide 0 opens the earbuds deal.
        ViewGroup slides = (ViewGroup) ((ViewGroup) home.findViewById(R.id.carouselViewhotdeal)).getChildAt(0);
        slides.getChildAt(0).performClick();
        assertEquals(DealFlowTest.AIRDOPES, shadowOf(home).getNextStartedActivity().getStringExtra(AppConstants.dealSlugKey));
        assertEquals(PHILIPS, openRow(home, R.id.deallist, "Philips BT3221"));

        // "View More Deals" asks for the next page; the four deals are all on page 1, so none repeats
        int sent = server.requestCount();
        find(home.findViewById(R.id.deallist), R.id.viewmoredeal, "View More").performClick();
        // Waiting for the count to rise and for dialogs to close ensures the next-page request has
        // finished before refreshing.
        waitFor(() -> server.requestCount() > sent && !anyDialogShowing());
        // pull to refresh reloads page 1 (only) into the cleared list, rebuilding the feed and its sections
        RecyclerView.Adapter<?> before = ((RecyclerView) home.findViewById(R.id.deallist)).getAdapter();
        // SwipeRefreshLayout does not expose its listener, so the private `mListener` field is
        // read to trigger a refresh without a drag. This depends on that field's name in the
        // library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // A new adapter instance shows that the list was rebuilt, and "Food & Dining" shows that
        // the section rows came back.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.deallist)).getAdapter() != before
                && visibleText(home.findViewById(R.id.deallist)).contains("Food & Dining"));
        // The price appears exactly once, so the refresh did not append page 1 a second time.
        assertEquals(1, count(visibleText(home.findViewById(R.id.deallist)), "₹ 26999"));

        // the "similar" icon opens the store's deals in the bottom sheet: offer price, MRP struck out
        find(home.findViewById(R.id.deallist), R.id.dealRootRow, "boAt Airdopes").findViewById(R.id.shareDeal).performClick();
        waitFor(() -> visibleText(home.findViewById(R.id.rDealsRecycler)).contains("Philips BT3221"));
        View sheetRow = find(home.findViewById(R.id.rDealsRecycler), R.id.rootStoreView, "boAt Airdopes");
        assertEquals("₹ 999", ((TextView) sheetRow.findViewById(R.id.newPrice)).getText().toString());
        TextView mrp = sheetRow.findViewById(R.id.oldPrice);
        assertEquals("₹ 2999", mrp.getText().toString());
        // The MRP label must carry the strike-through paint flag, tested as a bit in the paint
        // flags.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse(visibleText(home.findViewById(R.id.rDealsRecycler)).contains("Puma"));

        // a next page that cannot be fetched leaves no dialog blocking the feed
        server.stop();
        find(home.findViewById(R.id.deallist), R.id.viewmoredeal, "View More").performClick();
        waitFor(() -> !anyDialogShowing());
    }

    @Test
    public void aFeedLongerThanItsFirstSectionShowsEveryDealBetweenTheSectionRows() {
        ArrayList<Deal> deals = new ArrayList<>();
        // Eleven deals put the first section row after deal 8. Position 9 is that section (type
        // 3), positions 10 and 11 hold deals 9 and 10, and position 12 is the blog section (type
        // 10), for 13 items in all.
        for (int i = 0; i < 11; i++) {
            deals.add(new Deal("deal-" + i, "https://img.example/deal.jpg", "Deal " + i, "", "Asha", "1 hour ago", "200", "100",
                    "https://img.example/store.png", "0", "ShopKart", "0", "0"));
        }
        Activity screen = launch(WelcomeScreen.class);
        // The callback methods get empty bodies so the adapters can be built outside their
        // screens. The empty lists leave every section without content.
        HomeFeedAdapter list = new HomeFeedAdapter(screen, deals, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) {
            public void onMoreDealsClicked() { }
            public void onStoreSelected(String storeId) { }
            public void onToggleLayout(ImageView listBtn, ImageView gridBtn) { }
            public void onLoadMore() { }
        };
        HomeFeedAdapter2 grid = new HomeFeedAdapter2(screen, deals, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) {
            public void loadMoreCashbackStores() { }
            public void onViewMoreDeals() { }
            public void toggleViewMode(ImageView listBtn, ImageView gridBtn) { }
        };
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> feed : Arrays.asList(list, grid)) {
            // deals 0-8, the cashback deals section, deals 9 and 10, the blog section
            assertEquals(13, feed.getItemCount());
            assertEquals(3, feed.getItemViewType(9));
            assertEquals(10, feed.getItemViewType(12));
            // A parent RecyclerView with a layout manager is given so the row can be inflated.
            // Binding position 10 must show "Deal 9", the deal just after the section row.
            RecyclerView parent = new RecyclerView(screen);
            parent.setLayoutManager(new LinearLayoutManager(screen));
            RecyclerView.ViewHolder row = feed.onCreateViewHolder(parent, feed.getItemViewType(10));
            feed.onBindViewHolder(row, 10);
            assertTrue(visibleText(row.itemView).contains("Deal 9"));
        }
    }

    @Test
    public void dealListsShowTheServersDealsAndARowOpensTheDeal() {
        logIn("asha@mail.example", "asha1234");
        prefs().setPref(AppConstants.listItemType, "1");
        DealDetail philips = DealFlowTest.openDeal(PHILIPS);
        // The trimmer is saved first so the saved list is sure to contain it.
        click(philips, R.id.favText);
        waitFor(() -> text(philips, R.id.favText).equals("1 Saves"));
        SavedDeals saved = launch(SavedDeals.class);
        assertEquals(PHILIPS, openRow(saved, R.id.savedList, "Philips BT3221"));
        assertTrue(visibleText(saved.findViewById(R.id.savedList)).contains("Samsung Galaxy Watch 4"));

        TrendingDeals trending = launch(TrendingDeals.class);
        waitFor(() -> visibleText(trending.findViewById(R.id.catDealList)).contains("Puma running shoes"));
        assertFalse(visibleText(trending.findViewById(R.id.catDealList)).contains("Samsung Galaxy Watch 4"));
        // two tabs tapped before either page arrives leave no dialog blocking the screen, and
        // only the last tab's deals, once each
        int[] answered = {0};
        // The listener counts finished requests, so the wait knows both tab loads are done before
        // checking the list.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered[0]++;
            }
        });
        TabLayout tabs = trending.findViewById(R.id.storetabs);
        // Tab 2 and then tab 1 are selected before either page can answer. The list must end with
        // tab 1's deals only.
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();
        waitFor(() -> answered[0] == 2);
        waitFor(() -> visibleText(trending.findViewById(R.id.catDealList)).contains("Samsung Galaxy Watch 4"));
        waitFor(() -> !anyDialogShowing());
        // Four rows means the last tab's page alone, with nothing duplicated from the earlier tab.
        assertEquals(4, ((RecyclerView) trending.findViewById(R.id.catDealList)).getAdapter().getItemCount());
        assertEquals(DealFlowTest.AIRDOPES, openRow(trending, R.id.catDealList, "boAt Airdopes"));

        FlashDealsActivity flash = launch(FlashDealsActivity.class);
        assertEquals(PHILIPS, openRow(flash, R.id.savedList, "Philips BT3221"));
        assertFalse(visibleText(flash.findViewById(R.id.savedList)).contains("Samsung Galaxy Watch 4"));
        CashbackDeals cashback = launch(CashbackDeals.class);
        assertEquals("puma-running-shoes-flat-60-off", openRow(cashback, R.id.savedList, "Puma running shoes"));

        DealsHome deals = launch(DealsHome.class);
        assertEquals(DealFlowTest.AIRDOPES, openRow(deals, R.id.deallist, "boAt Airdopes"));
        click(deals, R.id.mydeallayout);
        // Tapping the "my deals" block moves the pager to page 1.
        assertEquals(1, ((ViewPager) deals.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aReplyIsRefusedWhenEmptyAndOtherwiseShowsUnderItsComment() {
        logIn("asha@mail.example", "asha1234");
        DealDetail deal = DealFlowTest.openDeal(DealFlowTest.AIRDOPES);
        waitFor(() -> find(deal.findViewById(R.id.commentList), R.id.commentRootLayout, "Got it for") != null);
        find(deal.findViewById(R.id.commentList), R.id.commentRootLayout, "Got it for").findViewById(R.id.replyText).performClick();
        ReplyComment reply = Robolectric.buildActivity(ReplyComment.class, shadowOf(deal).getNextStartedActivity()).setup().get();
        assertEquals("Reply...", reply.getSupportActionBar().getTitle());
        int sent = server.requestCount();
        // A reply of only spaces is refused with a toast and sends no request.
        type(reply, R.id.cmntText, "   ");
        click(reply, R.id.sendCmnt);
        assertEquals("Please enter your reply before send..", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requestCount());
        type(reply, R.id.cmntText, "Same here, Rs.899 today");
        click(reply, R.id.sendCmnt);
        // ReplyComment finishes after the reply is accepted, and that is the signal to reload the
        // deal.
        waitFor(reply::isFinishing);

        DealDetail again = DealFlowTest.openDeal(DealFlowTest.AIRDOPES);
        waitFor(() -> find(again.findViewById(R.id.commentList), R.id.commentRootLayout, "Got it for") != null);
        View comment = find(again.findViewById(R.id.commentList), R.id.commentRootLayout, "Got it for");
        // The comment's reply row holds both the existing reply and the new one.
        String replies = visibleText(comment.findViewById(R.id.replyrow));
        assertTrue(replies, replies.contains("Glad it worked") && replies.contains("Same here, Rs.899 today"));
    }
}
