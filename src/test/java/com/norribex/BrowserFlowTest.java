/*
 * Follows a logged-in user from a deal's Shop button into the in-app browser, checking that the
 * store page loads with its cashback rate, the loading label moves from activating to activated, a
 * tip popup and confetti appear, the page menu copies or externally opens the link, and back steps
 * through page history before closing. The WebView's Robolectric shadow lets the test call the
 * registered chrome and page clients by hand and seed the history.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.Deals.DealDetail;
import com.norribex.Login.LoginActivity;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.WebActivity;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class BrowserFlowTest extends AppTestBase {
    /**
     * The store link for the airdopes deal; expected as the loaded URL, the copied text and the
     * external intent's data.
     */
    private static final String SHOP_URL = "https://shop.example/shopkart/boat-airdopes-141";

    /**
     * Depth-first search returning the first ListView in the tree, or null, since the popup's
     * content view need not be the list itself.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Opens the page's menu (the three dots) and picks the item at this position. */
    private static void pickMenuItem(WebActivity browser, int position) {
        click(browser, R.id.ivMenu);
        // The page menu shows as a popup window, reached through the application shadow's latest
        // popup.
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // No row view is passed; the position alone selects the item.
        items.performItemClick(null, position, position);
    }

    @Test
    public void shopOpensTheStoreWithItsCashbackActivatedAndBackWalksThePageHistory() {
        LoginActivity login = logIn("ravi@mail.example", "ravi1234");
        AppUtils.openDealDetail(login, "boat-airdopes-141-at-rs-999");
        // openDealDetail starts DealDetail from the login screen; the test builds the activity
        // from that started intent.
        DealDetail deal = Robolectric.buildActivity(DealDetail.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> text(deal, R.id.soldBy).contains("ShopKart"));
        click(deal, R.id.shopNow);

        WebActivity browser = Robolectric.buildActivity(WebActivity.class, waitForNextActivity(deal)).setup().get();
        WebView page = browser.findViewById(R.id.webview);
        ShadowWebView pageShadow = shadowOf(page);
        assertEquals(SHOP_URL, pageShadow.getLastLoadedUrl());
        assertEquals("6%", text(browser, R.id.tvCashback));
        // Progress 40 is mid-load, so the label reads activating; onPageFinished then switches it
        // to activated. The trailing double spaces belong to the expected text.
        pageShadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals("Activating Cashback  ", text(browser, R.id.tvloadingtext));
        pageShadow.getWebViewClient().onPageFinished(page, SHOP_URL);
        assertEquals("Cashback Activated  ", text(browser, R.id.tvloadingtext));
        // Idling the main looper runs the posted work that shows the cashback tip popup.
        shadowOf(getMainLooper()).idle();
        assertEquals("Tap here to check the cashback\nT&C for this store.", ((TextView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getText().toString());
        assertTrue(((KonfettiView) browser.findViewById(R.id.konfettiView)).isActive());

        // Menu item 0 copies the URL and toasts; item 1 starts an ACTION_VIEW intent for the same
        // URL.
        pickMenuItem(browser, 0);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHOP_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
        pickMenuItem(browser, 1);
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(SHOP_URL, outside.getDataString());

        // Two history entries let the first back press go back within the page rather than finish.
        pageShadow.pushEntryToHistory(SHOP_URL);
        pageShadow.pushEntryToHistory(SHOP_URL + "/reviews");
        browser.onBackPressed();
        assertEquals(1, pageShadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // With history used up after one goBack, the second back press finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
