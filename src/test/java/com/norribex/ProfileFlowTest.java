/*
 * Drives the public profile screen, its follow button, the following and followers list and the
 * leaderboard through Robolectric, and checks each screen's visible text against what the server
 * returns. The helpers start an activity, wait until the profile's tab strip holds five tabs, lay
 * a RecyclerView out at a fixed size so its rows get bound, and idle the main looper before
 * reading the toolbar menu. Tests that need a signed-in user log in before opening a screen. The
 * follow test also checks that a guest's tap sends no request. The leaderboard test empties the
 * server's points log through reflection, so its empty-period check comes last.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norribex.Login.Leaderboard;
import com.norribex.Profile.FollowingList;
import com.norribex.Profile.PublicProfile;
import com.norribex.Settings.Settings;
import com.norribex.Utility.AppConstants;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The server, logIn, waitFor, visibleText, text, click, follow and waitForNextActivity used below
 * come from AppTestBase.
 */
public class ProfileFlowTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist and its first requests are sent before the caller reads anything.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static PublicProfile openProfile(String user) {
        // The slug travels in the profileUserKey extra, which is the same extra the row clicks
        // below are checked against.
        return loaded(start(PublicProfile.class, new Intent().putExtra(AppConstants.profileUserKey, user)));
    }

    private static PublicProfile loaded(PublicProfile profile) {
        // The tests index tabs 0 to 4. Waiting for exactly five tabs keeps getTabAt from returning
        // null while the strip is still being filled.
        waitFor(() -> ((TabLayout) profile.findViewById(R.id.optionTabs)).getTabCount() == 5);
        return profile;
    }

    /** Lays the list out so its rows exist, and returns what it shows. */
    private static String rows(RecyclerView list) {
        // A RecyclerView creates no child rows until it is measured and laid out. The width is
        // fixed at 1080 px. A height spec of 0 is UNSPECIFIED, and the 4000 px layout leaves room
        // for every row these small lists hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return visibleText(list);
    }

    /** Chooses the tab and returns the texts of the list, or of the empty view. */
    private static String tab(PublicProfile profile, int index) {
        ((TabLayout) profile.findViewById(R.id.optionTabs)).getTabAt(index).select();
        // Joins the list's text with the empty view's text, so whichever one is showing supplies
        // the result. For an empty tab the list adds nothing and the result is "No data found\n",
        // as tabs 2 and 4 show for the first profile.
        return rows(profile.findViewById(R.id.dealRecycle)) + visibleText(profile.findViewById(R.id.nodatafound));
    }

    private static Toolbar toolbar(Activity activity, int id) {
        // Idling runs any posted work, such as menu inflation, so findItem sees the current menu.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private static void tapFollow(PublicProfile profile) {
        // The follow item is a custom action view, so the click goes to that view rather than
        // through the menu item.
        toolbar(profile, R.id.toolbar).getMenu().findItem(R.id.action_follow).getActionView().performClick();
        // Runs the work the click posted before the caller checks icons or counts.
        shadowOf(getMainLooper()).idle();
    }

    private static int followIcon(PublicProfile profile) {
        ImageView icon = toolbar(profile, R.id.toolbar).getMenu().findItem(R.id.action_follow).getActionView()
                .findViewById(R.id.followuser);
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so callers
        // compare it with R.drawable.follow or R.drawable.unfollow.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView followRows(FollowingList list) {
        RecyclerView rows = list.findViewById(R.id.followList);
        // The adapter is attached and filled only after the list response arrives, so the wait
        // needs both a non-null adapter and a non-zero count before laying out.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows(rows);
        return rows;
    }

    @Test
    public void publicProfileShowsTheHeaderAndFiveTabsAndOpensItsLinks() {
        logIn("asha@mail.example", "asha1234");
        PublicProfile profile = openProfile("ravi_kumar");
        // The name view keeps a leading space as the screen renders it.
        assertEquals(" Ravi Kumar", text(profile, R.id.userName));
        assertEquals("340", text(profile, R.id.points));
        assertEquals("1", text(profile, R.id.following));
        assertEquals("0", text(profile, R.id.followers));
        assertTrue(tab(profile, 1).contains("GadgetBay\n1 Deals\n1 Followers\nFollow"));
        // This user has nothing under tab 2, so only the empty view's text comes back.
        assertEquals("No data found\n", tab(profile, 2));
        assertTrue(tab(profile, 3).contains("Which credit card gives the best cashback on ShopKart?"));
        // A discussion row's poster opens the poster's profile, as a deal row's does below.
        ((RecyclerView) profile.findViewById(R.id.dealRecycle)).getChildAt(0).findViewById(R.id.postedby).performClick();
        // Posts on this profile were made by the profile's own user, so the poster's link reopens
        // the same slug.
        assertEquals("ravi_kumar", waitForNextActivity(profile).getStringExtra(AppConstants.profileUserKey));
        assertEquals("No data found\n", tab(profile, 4));
        assertTrue(tab(profile, 0).contains("Samsung Galaxy Watch 4 at Rs.9,999"));
        // A deal row's poster opens the poster's profile.
        ((RecyclerView) profile.findViewById(R.id.dealRecycle)).getChildAt(0).findViewById(R.id.postedby).performClick();
        assertEquals("ravi_kumar", waitForNextActivity(profile).getStringExtra(AppConstants.profileUserKey));

        // The logged-in user's own slug opened as a public profile, whose tabs 2 and 4 have
        // entries where the other user's were empty.
        PublicProfile asha = openProfile("asha_verma");
        assertTrue(tab(asha, 2).contains("boAt"));
        assertTrue(tab(asha, 4).contains("Samsung Galaxy Watch 4 at Rs.9,999"));
        click(asha, R.id.followingLayout);
        // follow() yields the screen the click started, as a FollowingList.
        FollowingList following = follow(asha, FollowingList.class);
        assertEquals(following.getString(R.string.following_title), following.getSupportActionBar().getTitle());
        // One followed user, whose button reads "Following" because the viewer already follows
        // them.
        assertEquals("meera_shah\n2\n1\nFollowing\n", visibleText(followRows(following)));
        click(asha, R.id.followerLayout);
        FollowingList followers = follow(asha, FollowingList.class);
        // The following and followers lists are both FollowingList. Only the title string resource
        // tells them apart.
        assertEquals(followers.getString(R.string.follower_title), followers.getSupportActionBar().getTitle());
        click(asha, R.id.leaderboard);
        follow(asha, Leaderboard.class);
    }

    @Test
    public void followAndUnfollowAUserFlipTheIconAndTheCountLoggedOutAsksToLogIn() {
        // No logIn call, so the profile is viewed as a guest.
        PublicProfile guest = openProfile("ravi_kumar");
        int sent = server.requestCount();
        tapFollow(guest);
        waitFor(() -> visibleText(guest.findViewById(R.id.profileMain)).contains("Please login to continue"));
        // An unchanged request count shows that the guest's tap prompted a login and reached the
        // server with nothing.
        assertEquals(sent, server.requestCount());

        logIn("asha@mail.example", "asha1234");
        PublicProfile profile = openProfile("ravi_kumar");
        // Before the tap, the icon shows the follow drawable because the viewer does not yet
        // follow this user.
        assertEquals(R.drawable.follow, followIcon(profile));
        tapFollow(profile);
        waitFor(() -> text(profile, R.id.followers).equals("1"));
        assertEquals(R.drawable.unfollow, followIcon(profile));
        // A fresh profile reads the count from the server, which shows that the follow was stored
        // and not only drawn on screen.
        assertEquals("1", text(openProfile("ravi_kumar"), R.id.followers));

        // The same button now unfollows: the count returns to 0 and the icon to follow.
        tapFollow(profile);
        waitFor(() -> text(profile, R.id.followers).equals("0"));
        assertEquals(R.drawable.follow, followIcon(profile));
        assertEquals("0", text(openProfile("ravi_kumar"), R.id.followers));
    }

    @Test
    public void followOnAProfileThatDidNotLoadSendsNothing() {
        logIn("asha@mail.example", "asha1234");
        // No loaded() here: the slug does not exist, so the tab strip never reaches five tabs.
        PublicProfile profile = start(PublicProfile.class, new Intent().putExtra(AppConstants.profileUserKey, "left_user"));
        waitForToast("This user does not exist");
        int sent = server.requestCount();
        tapFollow(profile);
        // A failed load leaves the follow button sending nothing.
        assertEquals(sent, server.requestCount());
    }

    @Test
    public void ownProfileFromTheDrawerHasAnEditMenuThatOpensSettings() {
        logIn("asha@mail.example", "asha1234");
        Hamburger home = launchHome();
        ExpandableListView menu = home.findViewById(R.id.menuList);
        // Row 1 of the drawer opens the user's own profile.
        menu.performItemClick(null, 1, 1);
        PublicProfile own = loaded(follow(home, PublicProfile.class));
        assertEquals(" Asha Verma", text(own, R.id.userName));
        Toolbar bar = toolbar(own, R.id.toolbar);
        // The own profile has no follow item in its toolbar menu.
        assertEquals(null, bar.getMenu().findItem(R.id.action_follow));

        // Fires the edit item as if it had been chosen from the menu. It opens Settings.
        bar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        Settings settings = follow(own, Settings.class);
        waitFor(() -> text(settings, R.id.nameVal).equals("Asha Verma"));
    }

    @Test
    public void followersListOpensProfilesAndFollowsFromARow() {
        logIn("asha@mail.example", "asha1234");
        // With ISFOLLOW "2" the screen shows the followers title (checked on the next lines),
        // listing who follows the given slug.
        FollowingList list = start(FollowingList.class, new Intent()
                .putExtra("ISFOLLOW", "2").putExtra("USERSLUG", "asha_verma"));
        RecyclerView rows = followRows(list);
        assertEquals(list.getString(R.string.follower_title), list.getSupportActionBar().getTitle());
        // Each row is the slug, two counts and a button label: "Follow" where the viewer does not
        // follow that user and "Following" where they do.
        assertEquals("ravi_kumar\n2\n0\nFollow\nmeera_shah\n2\n1\nFollowing\n", visibleText(rows));

        rows.getChildAt(0).findViewById(R.id.followName).performClick();
        assertEquals("ravi_kumar", waitForNextActivity(list).getStringExtra(AppConstants.profileUserKey));

        // rows keeps the children bound for the name click above, so child 0 is still the first
        // row here.
        rows.getChildAt(0).findViewById(R.id.followBtn).performClick();
        // rows(rows) lays the list out again on each check, so a rebound row with the raised count
        // and the "Following" label shows up.
        waitFor(() -> rows(rows).startsWith("ravi_kumar\n2\n1\nFollowing\n"));
        // The follows record is checked as JSON text, with the ids exactly as the server stores
        // them.
        assertTrue(server.records("follows").toString().contains("{\"user\":\"101\",\"target\":\"users:102\"}"));
    }

    private static void choosePeriod(Leaderboard board, int item) {
        // The period menu opens as a popup whose content is a ListView of MenuItems. It has to be
        // read from the latest popup window rather than from the toolbar.
        toolbar(board, R.id.toolBarLeader).getMenu().performIdentifierAction(R.id.action_url, 0);
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < periods.getCount(); i++) {
            // The whole list is scanned with no break, so every row whose item id matches gets
            // clicked.
            if (((MenuItem) periods.getItemAtPosition(i)).getItemId() == item) {
                periods.performItemClick(null, i, periods.getItemIdAtPosition(i));
            }
        }
        // Lets the chosen period's reload start before leaders() waits on it.
        shadowOf(getMainLooper()).idle();
    }

    private static String leaders(Leaderboard board, String first) {
        RecyclerView list = board.findViewById(R.id.leaderList);
        // The previous period's rows stay on screen until the new response arrives. Waiting for
        // the expected first row, not only for visibility, avoids reading stale rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).startsWith(first));
        return rows(list);
    }

    @Test
    public void leaderboardPeriodsReloadTheListAndARowOpensTheProfile() throws Exception {
        Leaderboard board = launch(Leaderboard.class);
        // With no login and no period chosen, the default list has two ranked rows.
        assertEquals("1\nasha_verma\n40\n2\nmeera_shah\n25\n", leaders(board, "1\nasha_verma\n40"));

        // Each period gives different totals for the same users. For example, "all" ranks three
        // users, with the last on 340, the same number the profile header showed.
        choosePeriod(board, R.id.all);
        assertEquals("1\nasha_verma\n1250\n2\nmeera_shah\n720\n3\nravi_kumar\n340\n", leaders(board, "1\nasha_verma\n1250"));
        choosePeriod(board, R.id.week);
        assertTrue(leaders(board, "1\nasha_verma\n40").endsWith("3\nravi_kumar\n15\n"));
        choosePeriod(board, R.id.month);
        assertTrue(leaders(board, "1\nasha_verma\n100").contains("2\nravi_kumar\n45\n"));

        RecyclerView list = board.findViewById(R.id.leaderList);
        // In the month list the second row is "ravi_kumar", so its name opens that profile.
        list.getChildAt(1).findViewById(R.id.leaderName).performClick();
        assertEquals("ravi_kumar", waitForNextActivity(board).getStringExtra(AppConstants.profileUserKey));

        // A period nobody earned points in shows the no-data view.
        Field seed = BackendServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((JSONObject) seed.get(server)).put("points_log", new JSONArray());
        choosePeriod(board, R.id.today);
        waitFor(() -> board.findViewById(R.id.nodatafound).getVisibility() == View.VISIBLE);
        // The empty view appears and the list is hidden (GONE), not just emptied.
        assertEquals(View.GONE, list.getVisibility());
    }
}
