/*
 * Drives the floating coupon head end to end against ChatHeadService. Each test turns on the
 * chat-head config flag and the notification flag in "FKM_FILE", fakes a watched package in the
 * foreground, then builds the service. Overlay windows are found through the shadow window manager
 * by a view id they contain. The first test walks the head tap, both kinds of offer row, the
 * 15-minute snooze and its expiry, and a switch to another watched package; the second destroys
 * the service. The `service` field is kept so that @After can cancel the poll timer the service
 * owns.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Coupons.Coupons;
import com.norribex.Settings.Settings;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.WebActivity;
import com.norribex.paging.ChatHeadService;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class CouponGenieFlowTest extends AppTestBase {
    private ChatHeadService service;

    /** The service's poll timer is a real thread; it is stopped so it cannot tick into the next test. */
    @After
    public void stopPolling() throws Exception {
        // The timer is reached only through reflection. The field lookup runs even when no service
        // was built, so renaming the field in ChatHeadService makes every test here fail at
        // teardown with NoSuchFieldException.
        Field timer = ChatHeadService.class.getDeclaredField("pollTimer");
        timer.setAccessible(true);
        if (service != null) {
            ((Timer) timer.get(service)).cancel();
        }
    }

    /** What UsageStatsManager reports once the user has the app open. */
    private static void inForeground(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // The daily stats span from a minute before now to an hour after, with last use at now, so
        // a usage query around the current time finds this package just used. A later call for
        // another package adds a newer entry rather than replacing this one.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 60000).setLastTimeStamp(now + 3600000)
                .setLastTimeUsed(now).build());
    }

    /** The overlay window holding the view with this id, or null. */
    private View window(int id) {
        // Overlays are added through WindowManager and not through an activity, so they can only
        // be reached through the shadow's list of added views. A removed overlay leaves that list,
        // which is what the null assertions rely on.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Button rowButton(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The row is created and bound straight from the adapter, without layout, so position 2
        // can be reached without scrolling. View type 0 is passed for every position, so this fits
        // only an adapter whose rows share one layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        return row.itemView.findViewById(R.id.activedeal);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events use the same timestamp and the same point, which gives zero movement and
        // zero duration between down and up.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void watchedAppShowsTheHeadWithItsCouponsAndSnoozeHidesItFor15Minutes() {
        prefs().setPref(AppConstants.configKeyChatHead, Settings.FLAG_ON);
        SharedPreferences genie = RuntimeEnvironment.getApplication().getSharedPreferences("FKM_FILE", 0);
        genie.edit().putBoolean("CHAT_HEAD_NOTIFICATION", true).commit();
        inForeground("com.shopkart.example");
        service = Robolectric.buildService(ChatHeadService.class).create().get();

        waitFor(() -> window(R.id.chathead_img) != null);
        tap(window(R.id.chathead_img));
        RecyclerView offers = window(R.id.dealList).findViewById(R.id.dealList);
        waitFor(() -> offers.getAdapter() != null);
        // The first package's offers give four rows. Row 0 is a coupon that opens Coupons with id
        // "501", and row 2 is a deal that opens WebActivity on its product URL.
        assertEquals(4, offers.getAdapter().getItemCount());

        Button getCode = rowButton(offers, 0);
        assertEquals("Get Code", getCode.getText().toString());
        getCode.performClick();
        Intent coupon = nextStarted();
        assertEquals(Coupons.class.getName(), coupon.getComponent().getClassName());
        assertEquals("501", coupon.getStringExtra("COUPONID"));
        Button activate = rowButton(offers, 2);
        assertEquals("Activate Deal", activate.getText().toString());
        activate.performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/shopkart/boat-airdopes-141", web.getStringExtra("WEBURL"));

        window(R.id.dealList).findViewById(R.id.settings).performClick();
        Dialog snooze = ShadowDialog.getLatestDialog();
        snooze.findViewById(R.id.radio_snooze_15_mint).performClick();
        assertNull(window(R.id.chathead_img));
        assertNull(window(R.id.dealList));
        // `waitedUntil` is captured once, so the condition turns true two wall-clock seconds
        // later. This gives the poll timer time to tick while the snooze is active, and the head
        // must still be absent afterwards.
        long waitedUntil = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > waitedUntil);
        assertNull(window(R.id.chathead_img));

        // Back-dating the snooze stamp by exactly 15 minutes lets the next poll treat the snooze
        // as over, without waiting a real quarter hour.
        genie.edit().putLong("SERVICE_OF_FOR_15_MINT", System.currentTimeMillis() - 15 * 60 * 1000).commit();
        waitFor(() -> window(R.id.chathead_img) != null);
        tap(window(R.id.chathead_img));
        waitFor(() -> window(R.id.dealList) != null);

        window(R.id.dealList).findViewById(R.id.genieicon).performClick();
        // The head is captured before the foreground package changes. The wait below therefore
        // succeeds only once the service puts up a different head view for the new package, not
        // while the old one stays.
        View head = window(R.id.chathead_img);
        inForeground("com.myntra.android");
        waitFor(() -> window(R.id.chathead_img) != head);
        tap(window(R.id.chathead_img));
        RecyclerView fashion = window(R.id.dealList).findViewById(R.id.dealList);
        waitFor(() -> fashion.getAdapter() != null);
        // The second package yields two rows instead of four, so the offer list is loaded again
        // for each package.
        assertEquals(2, fashion.getAdapter().getItemCount());

        window(R.id.dealList).findViewById(R.id.settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_snooze_15_mint).performClick();
        assertNull(window(R.id.chathead_img));
    }

    @Test
    public void stoppingTheServiceRemovesTheHead() {
        prefs().setPref(AppConstants.configKeyChatHead, Settings.FLAG_ON);
        RuntimeEnvironment.getApplication().getSharedPreferences("FKM_FILE", 0).edit().putBoolean("CHAT_HEAD_NOTIFICATION", true).commit();
        inForeground("com.shopkart.example");
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class).create();
        service = controller.get();
        waitFor(() -> window(R.id.chathead_img) != null);

        controller.destroy();
        // Two seconds pass after destroy, so any timer tick still pending has had the chance to
        // run before the head is checked.
        long waitedUntil = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > waitedUntil);
        assertNull(window(R.id.chathead_img));
    }
}
