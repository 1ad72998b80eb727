/*
 * Posts, edits and deletes a logged-in user's own comments on a deal, checking both the rendered
 * comment list and the server's "comments" records. commentRow finds a rendered row by its text,
 * descending into nested reply rows; serverText looks a comment's stored text up by id. The edit
 * runs in its own activity, after which the deal screen is paused and resumed and the edited text
 * is awaited.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.Deals.DealDetail;
import com.norribex.Deals.ReplyComment;
import com.norribex.Utility.AppConstants;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CommentFlowTest extends AppTestBase {

    /** The comment row (comment_row) whose own text holds the words; replies are rows inside rows. */
    private static View commentRow(View view, String words) {
        // A match needs a comment root whose commentText contains the words; otherwise children
        // are searched depth-first, so the first match in layout order wins.
        if (view.getId() == R.id.commentRootLayout
                && ((TextView) view.findViewById(R.id.commentText)).getText().toString().contains(words)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = commentRow(((ViewGroup) view).getChildAt(i), words);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static String comments(Activity deal) {
        return visibleText(deal.findViewById(R.id.commentList));
    }

    /**
     * Returns null when no record carries the id, which is how the test proves a deletion.
     */
    private String serverText(String id) throws Exception {
        JSONArray all = server.records("comments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i).getString("text");
            }
        }
        return null;
    }

    @Test
    public void ownCommentsAreEditedAndDeletedAndTheListRefreshes() throws Exception {
        logIn("asha@mail.example", "asha1234");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DealDetail.class)
                .putExtra(AppConstants.dealSlugKey, DealFlowTest.AIRDOPES).putExtra(AppConstants.dealTypeKey, "1");
        ActivityController<DealDetail> controller = Robolectric.buildActivity(DealDetail.class, open).setup();
        DealDetail deal = controller.get();
        waitFor(() -> comments(deal).contains("Glad it worked"));
        type(deal, R.id.cmntText, "Ordered two");
        click(deal, R.id.sendCmnt);
        waitFor(() -> commentRow(deal.findViewById(R.id.commentList), "Ordered two") != null);
        // Another user's comment shows no edit icon.
        assertEquals(View.GONE, commentRow(deal.findViewById(R.id.commentList), "Got it for").findViewById(R.id.editIcon).getVisibility());

        commentRow(deal.findViewById(R.id.commentList), "Ordered two").findViewById(R.id.editIcon).performClick();
        // The edit icon starts ReplyComment, prefilled with the comment's current text.
        ReplyComment edit = Robolectric.buildActivity(ReplyComment.class, shadowOf(deal).getNextStartedActivity()).setup().get();
        assertEquals("Edit Comment...", edit.getSupportActionBar().getTitle());
        assertEquals("Ordered two", ((TextView) edit.findViewById(R.id.cmntText)).getText().toString());
        type(edit, R.id.cmntText, "Ordered three");
        click(edit, R.id.sendCmnt);
        waitFor(edit::isFinishing);
        // The new comment is stored under id 9004 on the test server.
        assertEquals("Ordered three", serverText("9004"));
        // Pausing and resuming the deal screen leads to the refetch that shows the edited text.
        controller.pause().resume();
        waitFor(() -> comments(deal).contains("Ordered three"));

        commentRow(deal.findViewById(R.id.commentList), "Ordered three").findViewById(R.id.deleteIcon).performClick();
        // the deletion hides the row, then the screen reloads the deal behind its progress dialog
        waitFor(() -> !comments(deal).contains("Ordered three") && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(comments(deal).contains("Got it for"));
        assertNull(serverText("9004"));

        // Deleting a reply hides just that row; its parent comment stays in the list.
        View reply = commentRow(deal.findViewById(R.id.commentList), "Glad it worked");
        reply.findViewById(R.id.deleteIcon).performClick();
        waitFor(() -> reply.getVisibility() == View.GONE);
        assertNull(serverText("9002"));
        assertTrue(comments(deal).contains("Got it for"));
        assertFalse(comments(deal).contains("Glad it worked"));
    }
}
