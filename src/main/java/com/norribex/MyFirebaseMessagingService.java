/*
 * Receives push data messages, passes chat-service pushes to the Freshchat SDK, and turns the rest
 * into system notifications when they carry a title. onMessageReceived chooses the path: a
 * non-empty "image" value goes to showImageNotification, which downloads the picture and posts one
 * notification per push; anything else goes to showNotification. The text path appends the message
 * to a per-type history in PreferenceStore, bumps a per-type counter through buildTitle, and
 * reposts one notification per type listing the stored messages. Each show method fills the shared
 * PendingIntent fields for the message type before its builder reads them, and onNewToken
 * publishes refreshed tokens.
 */
package com.norribex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norribex.Deals.DealDetail;
import com.norribex.Deals.DiscussionDetail;
import com.norribex.Profile.PublicProfile;
import com.norribex.Settings.Messages;
import com.norribex.Settings.NotificationScreen;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * One service instance can handle many messages in turn, so the fields below carry state from one
 * message to the next; a message whose type matches no branch picks up whatever PendingIntents the
 * previous message left behind.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every builder in this class sets this channel id, and each show method creates the channel
     * under it with IMPORTANCE_HIGH before posting on API 26 and later.
     */
    String channelId = "freekaamaal_deals";
    /**
     * Replaced on each message: by the type number for text notifications, by the current time in
     * seconds for image ones. It is the id the notification is posted under and the NOTIFID extra
     * of its Dismiss and Settings broadcasts.
     */
    int notificationId = 1;
    /**
     * showNotification writes only detailIntent; showImageNotification writes dealDetailIntent,
     * discussionIntent, profileIntent and homeIntent for types 1 to 4 and detailIntent for 5 to
     * 11. Each is rebuilt per message, and only the PendingIntent wrapping it is read afterwards.
     */
    private Intent detailIntent, profileIntent, homeIntent, discussionIntent, dealDetailIntent;
    /**
     * Written by the type branch and, on the text path, written again with the summary target
     * before showSmallNotification runs; showGroupedNotification reads the value left by the type
     * 4 branch. No branch writes it for a type outside 1 to 11, so the previous message's value,
     * or null before any, stays.
     */
    private PendingIntent contentPendingIntent;
    /**
     * Holds the image notification built by showImageNotification; showSmallNotification builds
     * into a local of the same name and leaves this field alone.
     */
    Notification notification;
    /**
     * Broadcast intents behind the Dismiss and Settings buttons. Their PendingIntents share the
     * content target's request code, but because the two actions differ they still resolve to
     * separate PendingIntents.
     */
    Intent dismissIntent, settingsIntent;
    private PendingIntent dismissPendingIntent, settingsPendingIntent;
    /**
     * The Intent actions of the Settings and Dismiss broadcasts. These broadcasts name no
     * component, so they reach only receivers whose filter matches one of these strings; since the
     * fields are public and static, other code can filter on the same values.
     */
    public static String settingsAction = "121";
    public static String dismissAction = "100";
    /**
     * Created again in onMessageReceived. storeUserMessages and buildTitle dereference it, so
     * they, and the show methods that call them, need a message to have arrived through
     * onMessageReceived first.
     */
    private PreferenceStore prefs;
    /**
     * History of the current message's type, split on "~~~", oldest first. storeUserMessages sets
     * it; showSmallNotification and showGroupedNotification walk it backwards, so they must run
     * after storeUserMessages for the same message. Arrays.asList makes it a fixed-size list.
     */
    private List<String> messages;
    /**
     * Kept across calls on this service instance; showGroupedNotification clears it and then
     * refills it.
     */
    private String bodyText = "";
    /**
     * Set from buildTitle in showNotification just before the summary is posted, and passed on as
     * its title.
     */
    private String title = "";

    /**
     * Posts the per-type summary. The passed builder already carries the actions, sound, priority,
     * icons and channel set by showNotification; this call swaps its style for an inbox list and
     * replaces its title, text and tap target. Posting under the type number replaces the previous
     * summary of that type, so one entry per type stays in the shade and grows with the stored
     * history.
     */
    private void showSmallNotification(String type, RemoteMessage remoteMessage, NotificationCompat.Builder mBuilder,
                                       int icon, String title, String message, PendingIntent resultPendingIntent,
                                       Uri alarmSound) {


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        Log.i("MyFirebaseMsgService", "showSmallNotification " + messages);
        // Lines are added newest first: history [A, B, C] lists C, then B, then A. Each entry goes
        // through Html.fromHtml, so markup in pushed messages is rendered rather than shown as
        // text.
        for (int i = messages.size() - 1; i >= 0; i--) {
            inboxStyle.addLine(Html.fromHtml(messages.get(i)));
        }


        // The channel name comes from resources and is the label shown for this channel in the
        // system's app notification settings.
        String channelName = getString(R.string.notification_channel);

        Notification notification;

        // A builder keeps the last value set, so the second setSmallIcon decides the icon. The
        // content text is the count line, for example "3 New messages", shown when collapsed; the
        // inbox lines appear when the notification is expanded.
        notification = mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound).
                        setStyle(inboxStyle)
                .setSmallIcon(R.mipmap.notification)
                .setChannelId(channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26. Creating a channel that already exists keeps the importance
        // the user chose for it, so repeating this before each post does not undo user changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(mChannel);
        }

        // The type was already parsed as an int at the top of showNotification, so this parse gets
        // the same number that notificationId holds.
        mNotifyManager.notify(Integer.parseInt(type), notification);
    }

    /**
     * Builds and posts the text notification. It first fills the PendingIntent fields through one
     * branch per type from 1 to 11, then sets up a big-text builder from the payload's title and
     * message with optional Dismiss and Settings buttons. Only when the title is non-empty does it
     * record the message and hand off: type 4 to showGroupedNotification, all others to
     * showSmallNotification with a summary tap target. The payload is expected to carry "type",
     * "title", "message" and "dismiss", plus "slug_url" for types that open a slug.
     */
    private void showNotification(RemoteMessage message) {
        // Text notifications are posted under the type number, so the buttons cancel that id.
        notificationId = Integer.parseInt((message.getData().get("type")).toString());

        // The Context-only constructor sets no channel, so setChannelId further down supplies it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        String channelName = getString(R.string.notification_channel);

        // Type 1 opens DealDetail with the payload's slug_url. Every branch follows the same
        // layout: a random request code, a one-shot activity PendingIntent, then Settings and
        // Dismiss broadcasts sharing that code. For every type except 4, this branch's tap target
        // is replaced by the summary target before posting, so only its Settings and Dismiss
        // broadcasts reach the posted notification.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("1")) {

            Random r = new Random();
            // Gives a code from 0 to 99989999. Without FLAG_UPDATE_CURRENT, getActivity with an
            // equal Intent and the same code returns the existing PendingIntent with its old
            // extras, because Intent matching ignores extras; a repeated code would therefore open
            // the earlier slug.
            int no = r.nextInt(99990000);
            int absoluteValue = Math.abs(no);
            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // From API 31 every PendingIntent has to declare its mutability, so FLAG_IMMUTABLE is
            // added there. FLAG_ONE_SHOT lets the tap fire only once.
            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);

            // The intent carries no component; NOTIFID tells a matching receiver which
            // notification the button belongs to.
            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                // Below API 31 the broadcasts get no flags, so unlike on 31 and later they are not
                // one-shot and can fire more than once.
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );

            }
        }


        // Type 2 differs from type 1 only in opening DiscussionDetail; it still puts "1" under
        // dealTypeKey.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("2")) {
            Random r = new Random();
            int no = r.nextInt(199993339);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DiscussionDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Type 3 opens PublicProfile. The slug goes under profileUserKey instead of dealSlugKey, and
        // no dealTypeKey extra is set.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("3")) {

            Random r = new Random();
            int no = r.nextInt(81391839);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, PublicProfile.class);
            detailIntent.putExtra(AppConstants.profileUserKey, (message.getData().get("slug_url")).toString());
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Type 4 opens the Hamburger activity with no extras. On the text path this is the only
        // branch whose tap target is actually posted, because showGroupedNotification keeps
        // contentPendingIntent as it is.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("4")) {

            Random r = new Random();
            int no = r.nextInt(125712517);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, Hamburger.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Type 5 opens Messages with no extras; each of these branches draws its request code from
        // a different bound.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("5")) {
            Random r = new Random();
            int no = r.nextInt(11221124);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, Messages.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Types 6, 7, 8, 10 and 11 each build the same DealDetail target as type 1 and differ only
        // in the random bound.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("6")) {
            Random r = new Random();
            int no = r.nextInt(657823462);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        if ((message.getData().get("type")).toString().equalsIgnoreCase("7")) {

            Random r = new Random();
            int no = r.nextInt(792738301);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        if ((message.getData().get("type")).toString().equalsIgnoreCase("8")) {

            Random r = new Random();
            int no = r.nextInt(777774748);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Type 9 opens PublicProfile with the slug under profileUserKey, as type 3 does.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("9")) {

            Random r = new Random();
            int no = r.nextInt(12222222);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, PublicProfile.class);
            detailIntent.putExtra(AppConstants.profileUserKey, (message.getData().get("slug_url")).toString());
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );

            }
        }


        if ((message.getData().get("type")).toString().equalsIgnoreCase("10")) {

            Random r = new Random();
            int no = r.nextInt(6660000);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );

            }
        }

        if ((message.getData().get("type")).toString().equalsIgnoreCase("11")) {

            Random r = new Random();
            int no = r.nextInt(84278923);
            int absoluteValue = Math.abs(no);

            detailIntent = new Intent(this, DealDetail.class);
            detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // On API 26 and later the channel's sound governs and this builder value is not used;
        // below that it plays the default notification tone.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSmallIcon(R.mipmap.notification);
        // The big-text style and the raw title set here do not reach the screen:
        // showSmallNotification swaps in an inbox style and the built title, and
        // showGroupedNotification starts a new builder. For non-4 types the actions, sound,
        // priority, icons, auto-cancel and channel carry over into the summary.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(Html.fromHtml((message.getData().get("message")).toString())));
        mBuilder.setContentTitle((message.getData().get("title")).toString());
        mBuilder.setContentText((message.getData().get("message")).toString());
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(channelId);
        // PRIORITY_MAX matters below API 26; from 26 on, the channel's IMPORTANCE_HIGH decides how
        // the notification is shown.
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        // The payload is expected to contain "dismiss", because it is read with no presence check;
        // "settings" is checked for presence first and may be left out. Example: dismiss "1" with
        // no settings key gives only the Dismiss button.
        if ((message.getData().get("dismiss")).equalsIgnoreCase("1")) {
            mBuilder.addAction(R.mipmap.clear, "Dismiss", dismissPendingIntent);
        }
        if (message.getData().containsKey("settings")) {
            if ((message.getData().get("settings")).equalsIgnoreCase("1")) {
                mBuilder.addAction(R.mipmap.setting_noti, "Settings", settingsPendingIntent);
            }
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setSound(alarmSound);
        mBuilder.setContentIntent(contentPendingIntent);

        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(mChannel);
        }

        // With an empty title nothing is posted, and neither the history nor the counter changes.
        if ((message.getData().get("title")).toString().length() > 0) {
            // storeUserMessages runs before either show method so that messages and the count
            // already include this message when they are read.
            int count = storeUserMessages((message.getData().get("type")).toString(), message);
            if ((message.getData().get("type")).equalsIgnoreCase("4")) {
                showGroupedNotification(message);
            } else {
                // Tapping the summary opens the notification list for logged-in users, the home screen otherwise
                if (AppUtils.isLoggedIn(getApplicationContext())) {
                    detailIntent = new Intent(this, NotificationScreen.class);
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT < 31) {
                        // Fixed request codes, unlike the random ones above: the summary targets
                        // carry no extras, so summaries can share one PendingIntent per screen.
                        // These are also not one-shot, so a later summary's tap still works.
                        contentPendingIntent = PendingIntent.getActivity(this, 893323, detailIntent, 0);
                    } else
                        contentPendingIntent = PendingIntent.getActivity(this, 893323, detailIntent, PendingIntent.FLAG_IMMUTABLE);

                } else {
                    detailIntent = new Intent(this, Hamburger.class);
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT < 31) {
                        contentPendingIntent = PendingIntent.getActivity(this, 893328, detailIntent, 0);
                    } else
                        contentPendingIntent = PendingIntent.getActivity(this, 893328, detailIntent, PendingIntent.FLAG_IMMUTABLE);

                }

                if ((message.getData().get("type")).toString().length() > 0) {
                    // buildTitle raises the stored counter for the type on every call, so it has
                    // to run exactly once per message; its result replaces the raw title on the
                    // builder.
                    title = buildTitle((message.getData().get("type")).toString(), message);
                }
                // The two numbers come from different stores: the count line from the length of
                // the history, the number in the title from the USERCOUNT counter. Example: the
                // third stored message of a type gives the text "3 New messages".
                showSmallNotification((message.getData().get("type")).toString(), message, mBuilder, R.mipmap.notification, title, String.valueOf(count) + " New messages", contentPendingIntent, alarmSound);
            }
        }
    }

    /**
     * Posts the type 4 deal digest. It joins the stored history into one HTML body, titles it with
     * the running deal total from buildTitle, and posts under the type number so each digest
     * replaces the previous one. Its tap target and Dismiss and Settings PendingIntents are
     * whatever the fields hold, normally those set by the type 4 branch of showNotification, and
     * messages must already be filled by storeUserMessages.
     */
    public void showGroupedNotification(RemoteMessage message) {

        // Entries are joined with no separator into bodyText, which is cleared first. Example:
        // history [A, B] gives "BA".
        bodyText = "";
        for (int i = messages.size() - 1; i >= 0; i--) {
            bodyText += messages.get(i);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        String channelName = getString(R.string.notification_channel);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String type = (message.getData().get("type")).toString();

        mBuilder.setSmallIcon(R.mipmap.notification);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(Html.fromHtml(bodyText + " <br /> Tap to view more deals.")));
        // buildTitle adds the payload's deal_count to the stored type 4 total, so the payload has
        // to carry a numeric deal_count. Example: stored 5, deal_count 3 and title "Deals" give "8
        // Deals".
        mBuilder.setContentTitle(buildTitle(type, message));
        mBuilder.setContentText(Html.fromHtml(bodyText));
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(channelId);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        // As on the text path, "dismiss" is read with no presence check, while "settings" is
        // optional.
        if ((message.getData().get("dismiss")).equalsIgnoreCase("1")) {
            mBuilder.addAction(R.mipmap.clear, "Dismiss", dismissPendingIntent);
        }
        if (message.getData().containsKey("settings")) {
            if ((message.getData().get("settings")).equalsIgnoreCase("1")) {
                mBuilder.addAction(R.mipmap.setting_noti, "Settings", settingsPendingIntent);
            }
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setSound(alarmSound);
        mBuilder.setContentIntent(contentPendingIntent);
        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(mChannel);
        }
        // Posted under id 4, replacing the previous digest.
        mNotifyManager.notify(Integer.parseInt(type), mBuilder.build());
    }

    /**
     * Runs for each data message. prefs is created here before anything reads it. Freshchat pushes
     * are handed to the SDK and post nothing from this class. An "image" value that is present but
     * empty counts as no image, so it takes the text path with its history and counter.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        prefs = new PreferenceStore(getApplicationContext());
        Log.d("MyFirebaseMsgService", "From: " + message.getData());

        if (Freshchat.isFreshchatNotification(message)) {
            Freshchat.handleFcmMessage(getApplicationContext(), message);
        } else {
            if ((message.getData().containsKey("image"))) {
                if ((message.getData().get("image")).length() > 0) {
                    showImageNotification(message);
                } else {
                    showNotification(message);
                }
            } else {
                showNotification(message);
            }
        }
    }

    /**
     * Saves the new token in AppConstants.fcmToken and registers it with Freshchat. The getToken
     * request runs asynchronously and only logs its result; the stored value always comes from the
     * parameter, not from that task.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.w("SignInActivity new ", " " + token);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                Log.w("SignInActivity task ", " " + task.getResult());
            }
        });
        AppConstants.fcmToken = token;
        Freshchat.getInstance(
                        getApplicationContext())
                .setPushRegistrationToken(token);
    }

    // Appends the message to the stored history of this type ("~~~"-separated) and returns the number of entries
    public int storeUserMessages(String type, RemoteMessage message) {
        // Histories are kept under "USERNOTIFICATION" plus the type, so each type has its own
        // list. trim is called on the result, so getPref is expected to return a string, not null,
        // for an unset key.
        String oldDatas = prefs.getPref("USERNOTIFICATION" + type);
        String newMessage;
        // Example: stored "A~~~B" and message "C" give "A~~~B~~~C" and a count of 3; nothing
        // stored and message "C" give "C" and a count of 1.
        if (oldDatas.trim().length() > 0) {
            newMessage = oldDatas + "~~~" + (message.getData().get("message")).toString();
        } else {
            newMessage = (message.getData().get("message")).toString();
        }
        Log.d("SAVEDDATA", "SAVEDDATA" + newMessage);
        // A blank result is not saved, yet messages is still set from it, so nothing stored plus
        // an empty message gives [""] and a count of 1. split drops trailing empty strings: an
        // empty message appended to "A" saves "A~~~" but counts 1.
        if (!newMessage.trim().equalsIgnoreCase("~~~") && !newMessage.trim().equalsIgnoreCase(""))
            prefs.setPref("USERNOTIFICATION" + type, newMessage);
        // The history only grows; no code in this class trims it, so the inbox and the digest list
        // every stored entry.
        messages = Arrays.asList(newMessage.split("~~~"));
        return messages.size();
    }

    /**
     * Fetches the URL synchronously on the calling thread and decodes the body as a bitmap. It
     * returns null on any IOException, which includes a malformed URL, and BitmapFactory also
     * gives null for data it cannot decode. The connection is cast to HttpURLConnection, so http
     * and https URLs are expected.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL urlConnection = new URL(url);
            connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // The inner finally closes the stream before the outer one disconnects, whether
            // decoding succeeds or not.
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Raises and stores the counter for the type, then renders the title from it. Types 1 to 11
     * except 4 add one to "USERCOUNT" plus the type; type 4 adds the payload's deal_count to the
     * "CHPOCOUNT" key; any other number leaves count at 1 and stores nothing. This class only
     * increases these counters, so calling this twice for one message counts that message twice.
     */
    public String buildTitle(String type, RemoteMessage message) {
        int count = 1;
        switch (Integer.parseInt(type)) {
            case 1:
                String oldDatas = prefs.getPref("USERCOUNT" + type);
                // A blank stored value counts as 0. Example: stored "2" gives count 3, which is
                // written back.
                count = Integer.parseInt(oldDatas.trim().equalsIgnoreCase("") ? "0" : oldDatas) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 2:
                String oldDatas2 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas2.trim().equalsIgnoreCase("") ? "0" : oldDatas2) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 3:
                String oldDatas3 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas3.trim().equalsIgnoreCase("") ? "0" : oldDatas3) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 4:
                // Grouped deals add the pushed deal count instead of one
                String oldDatas4 = prefs.getPref("CHPOCOUNT" + type);
                // Example: stored "5" and deal_count "3" give 8. A non-numeric deal_count makes
                // parseInt throw, and in that case nothing is saved.
                count = Integer.parseInt(oldDatas4.trim().equalsIgnoreCase("") ? "0" : oldDatas4)
                        + Integer.parseInt(((message.getData().get("deal_count")).toString()));
                prefs.setPref("CHPOCOUNT" + type, String.valueOf(count));
                break;
            case 5:
                String oldDatas5 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas5.trim().equalsIgnoreCase("") ? "0" : oldDatas5) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 6:
                String oldDatas6 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas6.trim().equalsIgnoreCase("") ? "0" : oldDatas6) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 7:
                String oldDatas7 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas7.trim().equalsIgnoreCase("") ? "0" : oldDatas7) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 8:
                String oldDatas8 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas8.trim().equalsIgnoreCase("") ? "0" : oldDatas8) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 9:
                String oldDatas9 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas9.trim().equalsIgnoreCase("") ? "0" : oldDatas9) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 10:
                String oldDatas10 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas10.trim().equalsIgnoreCase("") ? "0" : oldDatas10) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            case 11:
                String oldDatas11 = prefs.getPref("USERCOUNT" + type);
                count = Integer.parseInt(oldDatas11.trim().equalsIgnoreCase("") ? "0" : oldDatas11) + 1;
                prefs.setPref("USERCOUNT" + type, String.valueOf(count));
                break;
            default:
                break;
        }

        // Type 4 puts the count in front of the title. Other types replace every "####" in the
        // title with the count, and a title without it comes back unchanged, though the counter
        // has still advanced. Example: count 3 and title "#### new replies" give "3 new replies".
        if (type.equalsIgnoreCase("4")) {
            return count + " " + ((message.getData().get("title")).toString());
        } else {
            return (message.getData().get("title")).toString().contains("####") ? (message.getData().get("title")).toString().replace("####", String.valueOf(count)) : (message.getData().get("title")).toString();
        }
    }


    /**
     * Posts a picture notification, building tap targets for types 1 to 11 only; other types reuse
     * the PendingIntent fields from the previous message. The image path stores no history, bumps
     * no counter and posts under notificationId, so each image push stays a separate notification.
     */
    public void showImageNotification(RemoteMessage message) {
        // Assigned before the branches so the NOTIFID extras carry it. Two pushes in the same
        // second get the same id, and the later one replaces the earlier; parseInt throws once the
        // seconds count exceeds Integer.MAX_VALUE.
        notificationId = Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000L));
        // Builds the same DealDetail target as the text path, held in its own field,
        // dealDetailIntent.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("1")) {

            Random r = new Random();
            int no = r.nextInt(1000000);
            int absoluteValue = Math.abs(no);

            dealDetailIntent = new Intent(this, DealDetail.class);
            dealDetailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            dealDetailIntent.putExtra(AppConstants.dealTypeKey, "1");
            dealDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, dealDetailIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, dealDetailIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Below API 31 the tap target for types 2, 3 and 4 on this path gets no flags, so unlike
        // type 1 it is not one-shot.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("2")) {


            Random r = new Random();
            int no = r.nextInt(102420000);
            int absoluteValue = Math.abs(no);

            discussionIntent = new Intent(this, DiscussionDetail.class);
            discussionIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
            discussionIntent.putExtra(AppConstants.dealTypeKey, "1");
            discussionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, discussionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, discussionIntent, 0);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Type 3 opens PublicProfile, with the slug under profileUserKey.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("3")) {

            Random r = new Random();
            int no = r.nextInt(102422323);
            int absoluteValue = Math.abs(no);

            profileIntent = new Intent(this, PublicProfile.class);
            profileIntent.putExtra(AppConstants.profileUserKey, (message.getData().get("slug_url")).toString());
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, profileIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, profileIntent, 0);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }

        // Image pushes of type 4 also open the Hamburger activity, but they are posted directly
        // and never pass through showGroupedNotification or the deal counter.
        if ((message.getData().get("type")).toString().equalsIgnoreCase("4")) {

            Random r = new Random();
            int no = r.nextInt(109999323);
            int absoluteValue = Math.abs(no);

            homeIntent = new Intent(this, Hamburger.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= 31) {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, homeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, homeIntent, 0);
            }

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);
            settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, absoluteValue, settingsIntent, PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= 31) {
                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, settingsIntent, 0
                );
            }

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);

            if (Build.VERSION.SDK_INT >= 31) {
                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {

                dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this,
                        absoluteValue, dismissIntent, 0
                );
            }
        }
        // Types 5 to 11 open the same screens as in showNotification.
        String imageType = (message.getData().get("type")).toString();
        if (Arrays.asList("5", "6", "7", "8", "9", "10", "11").contains(imageType)) {
            // This bound gives codes from 0 to Integer.MAX_VALUE minus 1, shared by the tap target
            // and both broadcasts.
            int absoluteValue = new Random().nextInt(Integer.MAX_VALUE);
            if (imageType.equals("5")) {
                detailIntent = new Intent(this, Messages.class);
            } else if (imageType.equals("9")) {
                detailIntent = new Intent(this, PublicProfile.class);
                detailIntent.putExtra(AppConstants.profileUserKey, (message.getData().get("slug_url")).toString());
            } else {
                detailIntent = new Intent(this, DealDetail.class);
                detailIntent.putExtra(AppConstants.dealSlugKey, (message.getData().get("slug_url")).toString());
                detailIntent.putExtra(AppConstants.dealTypeKey, "1");
            }
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same flags as the per-type blocks: one-shot and immutable on API 31 and later;
            // below that, one-shot for the tap and no flags for the broadcasts.
            int activityFlags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
            int broadcastFlags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : 0;
            contentPendingIntent = PendingIntent.getActivity(this, absoluteValue, detailIntent, activityFlags);

            settingsIntent = new Intent();
            settingsIntent.setAction(settingsAction);
            settingsIntent.putExtra("NOTIFID", notificationId);
            settingsPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, absoluteValue, settingsIntent, broadcastFlags);

            dismissIntent = new Intent();
            dismissIntent.setAction(dismissAction);
            dismissIntent.putExtra("NOTIFID", notificationId);
            dismissPendingIntent = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, absoluteValue, dismissIntent, broadcastFlags);
        }
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        String channelName = getString(R.string.notification_channel);

        // Passing the builder to the BigPictureStyle constructor attaches the style to it, so no
        // setStyle call follows. The download runs here on the calling thread, before the title
        // check, so it happens even when nothing will be posted.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(mBuilder);
        bigPictureStyle.bigPicture(downloadBitmap((message.getData().get("image")).toString())).setBigContentTitle((message.getData().get("title")).toString()).setSummaryText((message.getData().get("message")).toString()
        );

        // Buttons are added only when the payload has "settings". Example: dismiss "1" and
        // settings "1" give both buttons, "0" and "1" give Settings, "1" and "0" give Dismiss, and
        // any other pair gives none. Unlike the text path, the Dismiss button here needs the
        // settings key to be present.
        if (message.getData().containsKey("settings")) {
            if ((message.getData().get("dismiss")).equalsIgnoreCase("1") && (message.getData().get("settings")).equalsIgnoreCase("1")) {
                notification = mBuilder.setContentTitle((message.getData().get("title")).toString())
                        .setContentText((message.getData().get("message")).toString())
                        .setSmallIcon(R.mipmap.notification)
                        .setContentIntent(contentPendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound)
                        .addAction(R.mipmap.clear, "Dismiss", dismissPendingIntent)
                        .addAction(R.mipmap.setting_noti, "Settings", settingsPendingIntent)
                        .build();
            } else if ((message.getData().get("dismiss")).equalsIgnoreCase("0") && (message.getData().get("settings")).equalsIgnoreCase("1")) {
                notification = mBuilder.setContentTitle((message.getData().get("title")).toString())
                        .setContentText((message.getData().get("message")).toString())
                        .setSmallIcon(R.mipmap.notification)
                        .setContentIntent(contentPendingIntent)
                        .setChannelId(channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound)
                        .addAction(R.mipmap.setting_noti, "Settings", settingsPendingIntent)
                        .build();
            } else if ((message.getData().get("dismiss")).equalsIgnoreCase("1") && (message.getData().get("settings")).equalsIgnoreCase("0")) {
                notification = mBuilder.setContentTitle((message.getData().get("title")).toString())
                        .setContentText((message.getData().get("message")).toString())
                        .setSmallIcon(R.mipmap.notification)
                        .setContentIntent(contentPendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound)
                        .addAction(R.mipmap.clear, "Dismiss", dismissPendingIntent)
                        .build();
            } else {
                // Reached for any pair other than the three above, for example dismiss "2" or an
                // empty settings value.
                notification = mBuilder.setContentTitle((message.getData().get("title")).toString())
                        .setContentText((message.getData().get("message")).toString())
                        .setSmallIcon(R.mipmap.notification)
                        .setContentIntent(contentPendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound)
                        .build();
            }
        } else {
            // Without a settings key, "dismiss" is never read, so it may be absent, and no buttons
            // are added whatever it holds.
            notification = mBuilder.setContentTitle((message.getData().get("title")).toString())
                    .setContentText((message.getData().get("message")).toString())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentIntent(contentPendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(alarmSound)
                    .build();
        }

        NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(mChannel);
        }
        // An empty title stops the post, but by this point the bitmap has been downloaded and the
        // PendingIntents created.
        if ((message.getData().get("title")).toString().length() > 0) {
            // Posted under the seconds-based id rather than the type, so text summaries of the
            // same type stay as they are.
            mNotifyManager.notify(notificationId, notification);
        }
    }
}
