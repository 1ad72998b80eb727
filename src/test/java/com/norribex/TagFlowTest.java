/*
 * A single Robolectric test opens the tag screen (MyTag) for the "cashback" tag as a logged-in
 * user. It checks the deal and discussion tabs, then likes, saves and comments on the one
 * discussion, and compares the server's stored records. rows forces a layout so the RecyclerView's
 * rows exist before their text is read. discussion reads the discussion's record from the server's
 * deals.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.MyTag;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TagFlowTest extends AppTestBase {

    /**
     * The discussion's slug, checked against the deal field of the posted comment.
     */
    private static final String DISCUSSION = "which-credit-card-gives-best-cashback-on-shopkart";

    /** Lays the list out so its rows exist, and returns what it shows. */
    private static String rows(RecyclerView list) {
        // The fixed 1080 px width and 6000 px layout height give room for every row, so
        // visibleText sees them all and not only those that fit. A height spec of 0 is
        // MeasureSpec.UNSPECIFIED.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 6000);
        return visibleText(list);
    }

    private JSONObject discussion() throws Exception {
        // Index 4 is this discussion's position among the server's deal records, and liked_by and
        // saved_by are read from it.
        return server.records("deals").getJSONObject(4);
    }

    @Test
    public void aTagListsItsDealsAndDiscussionsWhichCanBeLikedCommentedAndSaved() throws Exception {
        logIn("meera@mail.example", "meera1234");

        // The tag screen takes its slug from the TAGSLUG extra. Its two tabs count 3 deals and 1
        // discussion in their titles.
        MyTag tag = Robolectric.buildActivity(MyTag.class, new Intent().putExtra("TAGSLUG", "cashback")).setup().get();
        TabLayout tabs = tag.findViewById(R.id.storetabs);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("#cashback", ((TextView) tag.findViewById(R.id.catname)).getText().toString());
        assertEquals(tag.getString(R.string.dealcaps) + " (3)", tabs.getTabAt(0).getText().toString());
        assertEquals(tag.getString(R.string.discussioncaps) + " (1)", tabs.getTabAt(1).getText().toString());
        RecyclerView list = tag.findViewById(R.id.catDealList);
        String deals = rows(list);
        assertTrue(deals, deals.contains("boAt Airdopes 141 earbuds at Rs.999") && deals.contains("Philips BT3221 beard trimmer at Rs.1,299")
                && deals.contains("Puma running shoes at flat 60% off"));

        tabs.getTabAt(1).select();
        // Laid out again after switching tabs, because the same list now holds the discussions.
        rows(list);
        View row = list.getChildAt(0);
        assertTrue(visibleText(row).contains("Which credit card gives the best cashback on ShopKart?"));
        // Tapping the poster's name starts a profile screen with that name under profileUserKey.
        row.findViewById(R.id.postedby).performClick();
        assertEquals("Ravi Kumar", shadowOf(tag).getNextStartedActivity().getStringExtra(AppConstants.profileUserKey));
        TextView like = row.findViewById(R.id.likeText);
        like.performClick();
        waitFor(() -> rows(list).contains("2 Likes"));
        TextView save = list.getChildAt(0).findViewById(R.id.saveText);
        save.performClick();
        waitFor(() -> rows(list).contains("1 Save"));
        // Liking adds the user's id "103" after the existing "101", and saving starts saved_by
        // with "103". The comment record below confirms "103" is the logged-in user.
        assertEquals("[\"101\",\"103\"]", discussion().getJSONArray("liked_by").toString());
        assertEquals("[\"103\"]", discussion().getJSONArray("saved_by").toString());

        // The row is looked up again after the relayouts, so the comment goes into the row now
        // shown.
        row = list.getChildAt(0);
        ((EditText) row.findViewById(R.id.cmntText)).setText("The fuel card gives 4% on ShopKart too.");
        row.findViewById(R.id.sendCmnt).performClick();
        waitFor(() -> rows(list).contains("The fuel card gives 4% on ShopKart too."));
        // The new comment is the fourth comment record, at index 3. Its deal, user and text are
        // joined into one string so a single assertion checks all three.
        JSONObject posted = server.records("comments").getJSONObject(3);
        assertEquals(DISCUSSION + " 103 The fuel card gives 4% on ShopKart too.",
                posted.getString("deal") + " " + posted.getString("user") + " " + posted.getString("text"));
    }
}
