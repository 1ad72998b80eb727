/*
 * Checks the refer screen, which shows the user's code and link, a video, terms and FAQs, and
 * copies and shares the code. Also checks the referral earnings summary and one bucket's paged
 * list of entries. The paging test scrolls a NestedScrollView to its bottom to pull the next page.
 * It then uses the server's request count to show that loading stops after the last page.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Referral.ReferralTypeActivity;
import com.norribex.Referral.ReferrralSummaryActivity;
import com.norribex.Settings.ReferActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReferralFlowTest extends AppTestBase {

    @Test
    public void referPageShowsTheUsersCodeSharesItAndCuesTheVideo() {
        logIn("asha@mail.example", "asha1234");
        ReferActivity refer = launch(ReferActivity.class);
        // The code arrives from the server after launch, so the test waits for the field to fill.
        waitFor(() -> text(refer, R.id.etCode).length() > 0);
        assertEquals("ASHA101", text(refer, R.id.etCode));
        assertEquals("https://deals.example/r/ASHA101", text(refer, R.id.etUrl));
        assertEquals("YouTube video: rEfEr2024vid\n", visibleText(refer.findViewById(R.id.youtube_player_view)));
        // Reuses MessagesFlowTest's laidOut helper to get the terms list's rows bound.
        RecyclerView terms = MessagesFlowTest.laidOut(refer, R.id.rvTnc);
        assertEquals("1\nThe bonus is paid only for new users.\n", visibleText(terms.getChildAt(0)));
        // Two FAQ rows are laid out.
        assertEquals(2, MessagesFlowTest.laidOut(refer, R.id.rvfaq).getChildCount());

        // A tap on the code copies it to the clipboard and shows a toast.
        click(refer, R.id.etCode);
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
        assertEquals("ASHA101", ((ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(refer, R.id.llWhatsApp);
        // The share button starts an ACTION_SEND whose text joins the code and the link.
        Intent share = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me on the deals app and get Rs.50 on your first cashback. Use my code ASHA101: "
                + "https://deals.example/r/ASHA101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The bucket's rows as "store date amount". */
    private static String rows(ReferralTypeActivity list) {
        RecyclerView rows = list.findViewById(R.id.referralRecycler);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Folds each row's text onto one line, so three lines of store, date and amount become
            // "store date amount". Only rows currently attached are counted.
            out.append(visibleText(rows.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
        }
        return out.toString();
    }

    private static void scrollToBottom(ReferralTypeActivity list) {
        NestedScrollView scroll = list.findViewById(R.id.nestedReferralView);
        // The child's height minus the viewport's is the bottom offset. For example, a 3000 px
        // child in a 1920 px view scrolls to 1080.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    @Test
    public void earningsSummaryAndABucketsEntriesPageByPage() {
        logIn("asha@mail.example", "asha1234");
        ReferrralSummaryActivity summary = launch(ReferrralSummaryActivity.class);
        // Waits for the first amount, then reads the six amounts together: confirmed, pending,
        // declined, withdrawn, withdrawal requested and withdrawal declined.
        waitFor(() -> text(summary, R.id.tvAvailAmt).equals("₹570"));
        assertEquals("₹570 ₹75 ₹40 ₹0 ₹0 ₹0", text(summary, R.id.tvConfirmAmt) + " " + text(summary, R.id.tvPendingAmt)
                + " " + text(summary, R.id.tvDeclinedAmt) + " " + text(summary, R.id.tvWithdrawAmt)
                + " " + text(summary, R.id.tvWithdrawReqAmt) + " " + text(summary, R.id.tvWithdrawDecAmt));

        click(summary, R.id.llRefConfirmed);
        Intent bucket = shadowOf(summary).getNextStartedActivity();
        // The row passes the bucket's title in the OrderTitle extra. The list screen is then built
        // from that same intent.
        assertEquals("Referral Confirmed", bucket.getStringExtra("OrderTitle"));
        ReferralTypeActivity list = Robolectric.buildActivity(ReferralTypeActivity.class, bucket).setup().get();
        // The first page fills 10 rows.
        waitFor(() -> rows(list).split("\n").length == 10);
        assertEquals("ShopKart 12 Mar 2024 ₹75", rows(list).split("\n")[0]);
        scrollToBottom(list);
        // The second page adds only 2 rows, for 12 in all.
        waitFor(() -> rows(list).split("\n").length == 12);
        assertEquals("FashionHub 02 Mar 2024 ₹25", rows(list).split("\n")[10]);
        int requests = server.requestCount();
        scrollToBottom(list);
        // One more scroll still sends exactly one request.
        waitFor(() -> server.requestCount() == requests + 1);
        scrollToBottom(list);
        // Once that request has returned, a further scroll sends nothing, so paging has stopped.
        assertEquals(requests + 1, server.requestCount());
    }
}
