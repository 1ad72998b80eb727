/*
 * Feeds data messages straight into the app's Firebase messaging service, then checks what
 * NotificationManager holds: titles, counts, where a tap leads and what the action buttons do.
 * push() turns alternating key and value strings into a RemoteMessage. tapTarget() turns a
 * notification's content intent into the target class's short name plus any slug it carries. A
 * last test sends the install-referrer broadcast, then checks the stored referral code and the
 * install record the server receives.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.norribex.Utility.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushFlowTest extends AppTestBase {

    /**
     * JUnit builds a new test instance per test, so each test gets a freshly created service.
     * create() runs the service's onCreate.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a data push, as the push host would, given as key, value, key, value … */
    private void push(String... data) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time, so ("type","1","title","x") becomes {type=1, title=x}. An
        // odd count fails on the last key with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example").setData(map).build());
    }

    /** The screen the notification's tap opens, with the slug it carries, if any. */
    private static String tapTarget(Notification notification) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The deal slug is preferred and the profile user extra is the fallback. A tap with
        // neither shows no slug, as the type 4 case does.
        String slug = tap.hasExtra(AppConstants.dealSlugKey) ? tap.getStringExtra(AppConstants.dealSlugKey) : tap.getStringExtra(AppConstants.profileUserKey);
        // getShortClassName is relative to the package and starts with a dot, for example
        // ".Hamburger".
        return tap.getComponent().getShortClassName() + (slug == null ? "" : " " + slug);
    }

    @Test
    public void textPushPostsASummaryWhoseButtonsReachTheReceiver() throws Exception {
        push("type", "1", "title", "#### price drops", "message", "Phone now 999", "dismiss", "1", "settings", "1", "slug_url", "phone-deal");
        push("type", "1", "title", "#### price drops", "message", "Shoes now 499", "dismiss", "1", "settings", "1", "slug_url", "shoe-deal");
        // Two type-1 pushes end up under id 1 as one summary. Its title's #### becomes the count,
        // so "#### price drops" reads "2 price drops".
        Notification summary = notifications().getNotification(1);
        assertEquals("2 price drops", summary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 New messages", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(".Hamburger", tapTarget(summary));

        push("type", "5", "title", "", "message", "Hi", "dismiss", "1");
        // A type-5 push with an empty title adds no notification; only the summary remains.
        assertEquals(1, notifications().size());

        // The summary's first action is sent like a real button press, and idling runs the
        // receiver that clears every notification.
        summary.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, notifications().size());

        // Sets the pref under that key to "LOGGED" for the next push, whose tap leads to the
        // notification screen.
        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        push("type", "5", "title", "New message", "message", "Hi", "dismiss", "0", "settings", "1");
        Notification message = notifications().getNotification(5);
        // With dismiss "0", the first action is the Settings button and not a dismiss.
        assertEquals(".Settings.NotificationScreen", tapTarget(message));
        assertEquals("Settings", message.actions[0].title);
        message.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The full name is needed because android.provider.Settings is imported as Settings.
        assertEquals(com.norribex.Settings.Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications().size());
    }

    @Test
    public void imagePushTapOpensTheScreenForItsType() {
        // Index type-1 holds the expected target for each type. Types 1 to 3 carry their slug and
        // type 4 goes to the home screen with none.
        String[] expected = {".Deals.DealDetail slug-1", ".Deals.DiscussionDetail slug-2", ".Profile.PublicProfile slug-3", ".Hamburger"};
        for (int type = 1; type <= 4; type++) {
            push("type", String.valueOf(type), "title", "Look", "message", "Pic", "dismiss", "1", "settings", "1",
                    "slug_url", "slug-" + type, "image", server.url() + "pic.png");
            // The service's notificationId field holds the id of the notification it just posted.
            assertEquals(expected[type - 1], tapTarget(notifications().getNotification(service.notificationId)));
        }
    }

    @Test
    public void installReferrerPostsItsFieldsAndKeepsTheReferralCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives ANDROID_ID a known value so it can be checked in the install record.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=play&utm_medium=banner&utm_campaign=diwali&referral_code=ASHA50"));
        shadowOf(getMainLooper()).idle();
        assertEquals("ASHA50", prefs().getPref(AppConstants.referralCodeKey));
        waitFor(() -> server.records("installs").length() == 1);
        JSONObject install = server.records("installs").getJSONObject(0);
        // Fields missing from the referrer come back as empty strings, which is why "banner
        // diwali " has a double space and ends with one; the IMEI field reads "NA".
        assertEquals("a1b2c3 NA play banner  diwali ", install.getString("androidid") + " " + install.getString("imei_number") + " "
                + install.getString("utm_source") + " " + install.getString("utm_medium") + " " + install.getString("utm_term") + " "
                + install.getString("utm_campaign") + " " + install.getString("utm_content"));
    }
}
