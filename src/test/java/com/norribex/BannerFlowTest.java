package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** Opens the banner with the extras AppUtils.openBannerBranding gives it. */
    private static BannerBranding openBanner(String id, String title, String page) {
        Intent intent = new Intent().putExtra("brandid", id).putExtra("title", title).putExtra("slug_url", page)
                .putExtra("banner_img", "https://img.example/banners/" + id + ".jpg");
        return Robolectric.buildActivity(BannerBranding.class, intent).setup().get();
    }

    private String ignoredBy(int banner) throws Exception {
        return server.records("brandings").getJSONObject(banner).getJSONArray("ignored_by").toString();
    }

    @Test
    public void theBannerOpensItsPageOrTheLeagueAndClosingItTellsTheServer() throws Exception {
        prefs().setPref(AppConstants.configKeyS, "fcm-device-1");
        String page = "https://shop.example/shopkart/big-saving-days";
        BannerBranding sale = openBanner("7", "ShopKart Big Saving Days", page);
        ShadowDialog.getLatestDialog().findViewById(R.id.brandBanner).performClick();
        Intent web = waitForNextActivity(sale);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page + " ShopKart Big Saving Days", web.getStringExtra("WEBURL") + " " + web.getStringExtra("WEBTITLE"));
        waitFor(sale::isFinishing);
        assertEquals("[\"fcm-device-1\"]", ignoredBy(0));

        BannerBranding league = openBanner("32", "Fantasy League", "");
        Dialog banner = ShadowDialog.getLatestDialog();
        int sent = server.requestCount();
        banner.findViewById(R.id.brandBanner).performClick();
        assertEquals(IplRules.class.getName(), waitForNextActivity(league).getComponent().getClassName());
        assertEquals(sent, server.requestCount());
        banner.findViewById(R.id.cancelImage).performClick();
        waitFor(league::isFinishing);
        assertEquals("[\"fcm-device-1\"]", ignoredBy(1));
    }

    @Test
    public void theUpdateScreenAsksForTheUpdate() {
        launch(UpdateApp.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("A new version of the app is available. Please update."));
    }
}
