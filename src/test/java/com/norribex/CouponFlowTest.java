/*
 * Opens ShopKart's store page, taps the first coupon's button and checks the coupon screen: its
 * code is copied to the clipboard with a toast, the title names the store, and the go-to-store
 * control opens the store's offer URL in the in-app browser, which loads it.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norribex.Coupons.Coupons;
import com.norribex.Stores.StoreDetails;
import com.norribex.Utility.WebActivity;
import com.norribex.fragments.CouponsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CouponFlowTest extends AppTestBase {

    @Test
    public void aStoreCouponShowsItsCopiedCodeAndActivateOpensTheStoreInTheApp() {
        StoreDetails store = StoreFlowTest.openStore("shopkart");
        StoreFlowTest.firstRow(store, CouponsFragment.class).findViewById(R.id.dealbtn).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        Coupons coupon = Robolectric.buildActivity(Coupons.class, next).setup().get();
        // No tap comes before the copy, so the toast is awaited as the coupon loads.
        waitFor(() -> "Coupon Copied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ShopKart Offer Details", coupon.getSupportActionBar().getTitle().toString());
        assertEquals("SAVE10", ((TextView) coupon.findViewById(R.id.couponVal)).getText().toString());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.couponActive).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) coupon.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAVE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(coupon, R.id.gotostore);
        Intent web = shadowOf(coupon).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL travels as the WEBURL extra and is then loaded unchanged by the WebView.
        assertEquals("https://shop.example/shopkart/offers/save10", web.getStringExtra("WEBURL"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("https://shop.example/shopkart/offers/save10",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
