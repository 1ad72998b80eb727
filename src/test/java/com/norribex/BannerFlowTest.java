/*
 * Drives the home screen's branding banner and the update screen under Robolectric, checking both
 * the screens opened and what the server records. The banner test runs its steps in order on
 * shared server state. Each close adds the device's registration id to that branding's ignored_by
 * list, so the next home launch gets the next branding, and once both are ignored none is opened.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.norribex.IPLLeague.IplRules;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.BannerBranding;
import com.norribex.Utility.UpdateApp;
import com.norribex.Utility.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BannerFlowTest extends AppTestBase {

    /** The banner that the home feed opens, as it opens it. */
    private static BannerBranding bannerFromHome() {
        // Launches a fresh home screen on each call, so every call sends a new feed request that
        // reflects the server's current ignore lists.
        Intent banner = waitForNextActivity(launch(Hamburger.class));
        assertEquals(BannerBranding.class.getName(), banner.getComponent().getClassName());
        return Robolectric.buildActivity(BannerBranding.class, banner).setup().get();
    }

    private String ignoredBy(int banner) throws Exception {
        // Returns the ignore list of the branding at that index as JSON text, so it compares as a
        // plain string such as ["fcm-device-1"].
        return server.records("brandings").getJSONObject(banner).getJSONArray("ignored_by").toString();
    }

    @Test
    public void homeOpensTheBannerItsTapOpensThePageOrTheLeagueAndAClosedOneIsNotShownAgain() throws Exception {
        // The registration id is the value the server stores in ignored_by, so it has to be set
        // before the home screen loads.
        prefs().setPref(AppConstants.registerIdKey, "fcm-device-1");
        BannerBranding sale = bannerFromHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.brandBanner).performClick();
        Intent web = waitForNextActivity(sale);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/shopkart/big-saving-days ShopKart Big Saving Days",
                web.getStringExtra("WEBURL") + " " + web.getStringExtra("WEBTITLE"));
        // Tapping the sale banner both opens the page and closes the banner, which is why its id
        // is already in the ignore list once it finishes.
        waitFor(sale::isFinishing);
        assertEquals("[\"fcm-device-1\"]", ignoredBy(0));

        BannerBranding league = bannerFromHome();
        Dialog banner = ShadowDialog.getLatestDialog();
        banner.findViewById(R.id.brandBanner).performClick();
        assertEquals(IplRules.class.getName(), waitForNextActivity(league).getComponent().getClassName());
        // Opening the league does not count as closing; the list stays empty until the cancel
        // image is tapped.
        assertEquals("[]", ignoredBy(1));
        banner.findViewById(R.id.cancelImage).performClick();
        waitFor(league::isFinishing);
        assertEquals("[\"fcm-device-1\"]", ignoredBy(1));

        prefs().setPref(AppConstants.listItemType, "1");
        Hamburger home = launch(Hamburger.class);
        // Waiting for the deal list to show an item makes sure the feed has answered before the
        // started activities are checked, since an empty queue would otherwise pass too early.
        waitFor(() -> visibleText(home.findViewById(R.id.deallist)).contains("Samsung Galaxy Watch 4"));
        // Drains every intent the home screen started, and none of them may be the banner.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(BannerBranding.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theUpdateScreenAsksForTheUpdate() {
        launch(UpdateApp.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The update screen shows its prompt in a dialog, so the text is read from the dialog's
        // window rather than the activity.
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("A new version of the app is available. Please update."));
    }
}
