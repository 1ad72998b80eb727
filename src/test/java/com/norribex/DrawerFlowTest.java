package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.norribex.Utility.AppConstants;

import org.junit.Test;

public class DrawerFlowTest extends AppTestBase {

    /** Taps drawer row `row` and returns "Screen" or "Screen url" for what it opened. */
    private static String open(Hamburger home, int row) {
        ExpandableListView menu = home.findViewById(R.id.menuList);
        menu.performItemClick(null, row, row);
        return opened(home);
    }

    private static String opened(Hamburger home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        String screen = next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
        return next.hasExtra("WEBURL") ? screen + " " + next.getStringExtra("WEBURL") : next.getData() != null ? screen + " " + next.getData() : screen;
    }

    @Test
    public void drawerRowsAndSocialIconsOpenTheirScreens() {
        Hamburger home = launch(Hamburger.class);
        assertEquals(".Login.LoginActivity", open(home, 1));
        assertEquals(".Login.LoginActivity", open(home, 4));
        assertEquals(".Login.LoginActivity", open(home, 9));
        assertEquals(".Login.LoginActivity", open(home, 11));
        assertEquals(".Login.Leaderboard", open(home, 2));
        assertEquals(".Brands.Brands", open(home, 3));
        assertEquals(".Utility.WebActivity https://exampledeals.example/how-cashback-works", open(home, 5));
        assertEquals(".Utility.WebActivity https://exampledeals.example/faq", open(home, 6));
        assertEquals(".Utility.WebActivity https://exampledeals.example/terms", open(home, 7));
        assertEquals(".Utility.WebActivity https://exampledeals.example/about-us", open(home, 8));

        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        prefs().setPref("sdfsajfgafjgasflas", "101");
        assertEquals(".Profile.PublicProfile", open(home, 1));
        assertEquals(".Settings.Settings", open(home, 4));
        assertEquals(".Settings.ChangePassword", open(home, 9));
        assertEquals(".Wallet.MyWallet", open(home, 11));

        ExpandableListView menu = home.findViewById(R.id.menuList);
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

        prefs().setPref(AppConstants.configKeyS, "device-1");
        assertEquals(".StartScreen", open(home, 12));
        assertEquals("0", prefs().getPref("sdfsajfgafjgasflas"));
        assertEquals("device-1", prefs().getPref(AppConstants.configKeyS));
        assertTrue(home.isFinishing());
    }
}
