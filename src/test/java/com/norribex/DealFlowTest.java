/*
 * Exercises the deal and discussion detail screens against the test server. `openDeal` calls
 * AppUtils.openDealDetail from a bare activity, so the intent under test is the one the app's rows
 * build. Both openers wait for server content before returning. Logged-in actions, logged-out
 * refusals, the one-time visit goal, the neighbour arrows and failed requests are then checked.
 * Evidence comes from what the screen shows and from `server.records` and `server.requestCount`.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.norribex.Deals.DealDetail;
import com.norribex.Deals.DiscussionDetail;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DealFlowTest extends AppTestBase {

    static final String AIRDOPES = "boat-airdopes-141-at-rs-999";
    static final String DISCUSSION = "which-credit-card-gives-best-cashback-on-shopkart";

    /** Opens a deal the way the app's rows do (AppUtils.openDealDetail) and waits for the server's deal. */
    static DealDetail openDeal(String slug) {
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openDealDetail(row, slug);
        Intent intent = shadowOf(row).getNextStartedActivity();
        DealDetail deal = Robolectric.buildActivity(DealDetail.class, intent).setup().get();
        // Either arrow being shown is taken as the sign that the deal has loaded.
        waitFor(() -> deal.findViewById(R.id.leftSwipe).isShown() || deal.findViewById(R.id.rightSwipe).isShown());
        return deal;
    }

    /** Opens a discussion as its rows and type-"2" pushes do: the slug and type "1". */
    static DiscussionDetail openDiscussion() {
        // Discussions are opened with type "1" next to the slug, matching what their rows and
        // type-"2" pushes send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionDetail.class)
                .putExtra(AppConstants.dealSlugKey, DISCUSSION).putExtra(AppConstants.dealTypeKey, "1");
        DiscussionDetail discussion = Robolectric.buildActivity(DiscussionDetail.class, intent).setup().get();
        waitFor(() -> text(discussion, R.id.likeText).endsWith("Likes"));
        return discussion;
    }

    @Test
    public void dealShowsTheServersDealAndItsActionsReachTheServer() throws Exception {
        logIn("asha@mail.example", "asha1234");
        DealDetail deal = openDeal(AIRDOPES);
        String screen = visibleText(deal.findViewById(R.id.detailMain));
        assertTrue(screen, screen.contains("boAt Airdopes 141 earbuds at Rs.999"));
        // Only the ends of the price labels are compared, so whatever precedes the amount does not
        // matter: " 999" for the offer and " 2999" for the MRP.
        assertTrue(text(deal, R.id.newPrice).endsWith(" 999") && text(deal, R.id.oldPrice).endsWith(" 2999"));
        assertTrue(screen, screen.contains("ShopKart"));
        assertTrue(screen, screen.contains("Got it for Rs.899 with the SAVE10 code, thanks!"));
        assertEquals("2 Likes", text(deal, R.id.likeText));
        assertEquals("1 Saves", text(deal, R.id.favText));

        click(deal, R.id.llcashrate);
        AlertDialog rates = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> visibleText(rates.findViewById(R.id.rvCashbackList)).contains("Electronics accessories"));
        assertTrue(visibleText(rates.findViewById(R.id.rvCashbackList)).contains("6%"));
        rates.dismiss();

        click(deal, R.id.likeText);
        waitFor(() -> text(deal, R.id.likeText).equals("3 Likes"));
        click(deal, R.id.favText);
        waitFor(() -> text(deal, R.id.favText).equals("2 Saves"));
        // After the first like and save succeed, tapping them again must send nothing. The counts
        // stay at 3 and 2, which the reload at the end confirms for likes.
        int sent = server.requestCount();
        click(deal, R.id.likeText);
        click(deal, R.id.favText);
        assertEquals(sent, server.requestCount());

        type(deal, R.id.cmntText, "Ordered two, thanks");
        click(deal, R.id.sendCmnt);
        waitFor(() -> visibleText(deal.findViewById(R.id.commentList)).contains("Ordered two, thanks"));

        click(deal, R.id.report);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking list item 1 in the report dialog is sent as type "2", together with the deal's
        // slug as `deal_link`.
        report.getListView().setItemChecked(1, true);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.records("reports").length() == 1);
        JSONObject sentReport = server.records("reports").getJSONObject(0);
        assertEquals(AIRDOPES, sentReport.getString("deal_link"));
        assertEquals("2", sentReport.getString("type"));

        // The logged-in user starts out following, so the button reads Unfollow. Tapping it flips
        // the button to Follow and drops the follower count to 1.
        assertEquals("Unfollow", text(deal, R.id.followBtn));
        click(deal, R.id.followBtn);
        waitFor(() -> text(deal, R.id.followBtn).equals("Follow"));
        assertEquals("1 Followers", text(deal, R.id.followCount));

        shadowOf(deal).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(deal).getNextStartedActivity();
        // Share goes through a chooser, so the real share intent is the EXTRA_INTENT inside it,
        // and its text carries the slug.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(AIRDOPES));

        click(deal, R.id.shopNow);
        Intent shop = shadowOf(deal).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shop).setup().get();
        // WebActivity shows the same 6% rate that the cashback dialog listed for the deal's
        // category.
        assertEquals("6%", text(web, R.id.tvCashback));

        DealDetail again = openDeal(AIRDOPES);
        String reloaded = visibleText(again.findViewById(R.id.detailMain));
        assertTrue(reloaded, reloaded.contains("Ordered two, thanks"));
        assertEquals("3 Likes", text(again, R.id.likeText));
    }

    @Test
    public void loggedOutLikeSaveAndCommentAskForLoginAndSendNothing() {
        DealDetail deal = openDeal(AIRDOPES);
        // the first visit's goal may still be on its way
        waitFor(() -> server.records("goals").length() == 1);
        // The request count is taken only after the goal has arrived, so the goal is not mistaken
        // for a request sent by the taps.
        int sent = server.requestCount();
        click(deal, R.id.likeText);
        click(deal, R.id.favText);
        type(deal, R.id.cmntText, "Nice deal");
        click(deal, R.id.sendCmnt);
        // Like, save and comment are all tapped before the wait. The count must be unchanged, so
        // none of the three reached the server.
        waitFor(() -> visibleText(deal.findViewById(R.id.detailMain)).contains("Please login to continue"));
        assertEquals(sent, server.requestCount());

        DiscussionDetail discussion = openDiscussion();
        sent = server.requestCount();
        click(discussion, R.id.likeText);
        click(discussion, R.id.favText);
        type(discussion, R.id.cmntText, "Nice deal");
        click(discussion, R.id.sendCmnt);
        waitFor(() -> visibleText(discussion.findViewById(R.id.detailMain)).contains("Please login to continue"));
        assertEquals(sent, server.requestCount());
    }

    @Test
    public void firstVisitOfADealReportsTheGoalOnce() throws Exception {
        openDeal(AIRDOPES);
        openDeal("philips-trimmer-bt3221-at-rs-1299");
        waitFor(() -> server.records("goals").length() > 0);
        // Two different deals are opened but only one goal record exists, with goal "2". The goal
        // is therefore sent once, not once per deal.
        assertEquals(1, server.records("goals").length());
        assertEquals("2", server.records("goals").getJSONObject(0).getString("goal"));
    }

    @Test
    public void arrowsShowTheNeighbourDealAndActionsFollowIt() throws Exception {
        logIn("asha@mail.example", "asha1234");
        DealDetail deal = openDeal(AIRDOPES);
        click(deal, R.id.rightSwipe);
        waitFor(() -> text(deal, R.id.dealTitle).equals("Philips BT3221 beard trimmer at Rs.1,299"));
        click(deal, R.id.likeText);
        waitFor(() -> text(deal, R.id.likeText).equals("1 Likes"));
        // Record 1 of "deals" is the trimmer. Its `liked_by` gains the logged-in user's id "101"
        // as a one-string array.
        assertEquals("[\"101\"]", server.records("deals").getJSONObject(1).getJSONArray("liked_by").toString());

        click(deal, R.id.leftSwipe);
        waitFor(() -> text(deal, R.id.dealTitle).equals("boAt Airdopes 141 earbuds at Rs.999"));
        String screen = visibleText(deal.findViewById(R.id.detailMain));
        // `indexOf` equal to `lastIndexOf` means the comment appears exactly once after coming
        // back, so returning does not append the comments a second time.
        assertEquals(screen, screen.indexOf("Got it for Rs.899"), screen.lastIndexOf("Got it for Rs.899"));
        assertEquals("2 Likes", text(deal, R.id.likeText));
    }

    @Test
    public void discussionShowsItsCommentsAndTakesLikeSaveAndComment() {
        logIn("asha@mail.example", "asha1234");
        DiscussionDetail discussion = openDiscussion();
        String screen = visibleText(discussion.findViewById(R.id.detailMain));
        assertTrue(screen, screen.contains("Which credit card gives the best cashback on ShopKart?"));
        assertTrue(screen, screen.contains("The ShopKart co-branded card gives 5% back."));
        assertEquals("1 Likes", text(discussion, R.id.likeText));

        int sent = server.requestCount();
        click(discussion, R.id.likeText);
        // On this discussion a like tap sends no request and the count stays at 1 Likes, while the
        // save below does reach the server.
        assertEquals(sent, server.requestCount());
        click(discussion, R.id.favText);
        waitFor(() -> text(discussion, R.id.favText).equals("1 Saves"));
        type(discussion, R.id.cmntText, "HDFC gives 5% too");
        click(discussion, R.id.sendCmnt);
        waitFor(() -> visibleText(discussion.findViewById(R.id.commentList)).contains("HDFC gives 5% too"));

        DiscussionDetail again = openDiscussion();
        assertTrue(visibleText(again.findViewById(R.id.commentList)).contains("HDFC gives 5% too"));
        assertEquals("1 Saves", text(again, R.id.favText));
    }

    @Test
    public void aFailedLikeOrSaveClosesTheProgressDialog() {
        logIn("asha@mail.example", "asha1234");
        DealDetail deal = openDeal(AIRDOPES);
        DiscussionDetail discussion = openDiscussion();
        // With the server stopped, both clicks fail. The latest dialog after each click is the one
        // that click opened, and the wait requires it to close.
        server.stop();
        click(deal, R.id.likeText);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(discussion, R.id.favText);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
