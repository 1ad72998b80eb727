/*
 * Tests the chat inbox, new-chat creation, sending a message and the notifications list against
 * the test server, reading RecyclerView rows as plain text. inbox and thread turn the laid-out
 * rows into newline-joined strings that waits and assertions compare whole. A screen opened from
 * another screen is started with start, using the intent that screen launched, so its first server
 * reply can't arrive before setup finishes. Hamburger's badge views are static fields, so
 * openInbox launches Hamburger before Messages to have them in place.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Settings.ChattingScreen;
import com.norribex.Settings.CreateMessage;
import com.norribex.Settings.Messages;
import com.norribex.Settings.NotificationScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class MessagesFlowTest extends AppTestBase {

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A zero spec is UNSPECIFIED with no size, and the following layout pass at 1080 by 4000
        // is what creates the row views counted below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The inbox rows as "name: last message". */
    private static String inbox(Messages messages) {
        RecyclerView list = laidOut(messages, R.id.msgList);
        StringBuilder out = new StringBuilder();
        // A list that is not visible yields an empty string, so waiting for a non-empty result
        // waits for the list to show and fill.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.usermsg)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The chat as lines "< received" and "> sent". */
    private static String thread(ChattingScreen chat) {
        RecyclerView list = laidOut(chat, R.id.chatting);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView received = list.getChildAt(i).findViewById(R.id.receivechat);
            TextView sent = list.getChildAt(i).findViewById(R.id.sendchat);
            // Each row holds either a received or a sent text view, and a row with no received
            // view is read as sent.
            out.append(received != null ? "< " + received.getText() : "> " + sent.getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * A phone draws the first frame, and so makes the menu that ChattingScreen's first reply sets its
     * follow icon in, long before a reply comes. Here the server (whose answers are synchronized on
     * it) is held until the screen is up, and frame callbacks run at once.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        // With no frame delay, Choreographer callbacks run at once during setup.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Checks that the intent taken from the previous screen really targets the class about to
        // be built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        try {
            // Holding the server's lock keeps its synchronized answers waiting until setup has
            // returned.
            synchronized (server) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        } finally {
            // Restores the old frame delay even if building the activity throws.
            ShadowChoreographer.setFrameDelay(frameDelay);
        }
    }

    /**
     * Messages as Hamburger is to open it (its message badge or toolbar icon), after Hamburger has made
     * the badges Messages sets.
     */
    private static ActivityController<Messages> openInbox() {
        launch(Hamburger.class);
        ActivityController<Messages> inbox = Robolectric.buildActivity(Messages.class).setup();
        // Rows arrive from the server after setup, so this blocks until at least one shows.
        waitFor(() -> inbox(inbox.get()).length() > 0);
        return inbox;
    }

    @Test
    public void inboxBadgeNewChatReplyAndTheOtherUserSeesIt() {
        logIn("asha@mail.example", "asha1234");
        ActivityController<Messages> inbox = openInbox();
        assertEquals("ravi_kumar: Did your Airdopes cashback track?\nmeera_shah: Yes, all sizes are in stock.\n", inbox(inbox.get()));
        // Before anything is read, the message badge shows one and the notification badge shows
        // three for this account.
        assertEquals("1", Hamburger.messageCountText.getText().toString());
        assertEquals(View.VISIBLE, Hamburger.messageCountText.getVisibility());
        assertEquals("3", Hamburger.notificationCountText.getText().toString());

        click(inbox.get(), R.id.addmsg);
        CreateMessage create = start(CreateMessage.class, shadowOf(inbox.get()).getNextStartedActivity());
        // Waits for exactly two suggested users; the first is the one the inbox already has a chat
        // with.
        waitFor(() -> laidOut(create, R.id.suggestionlist).getChildCount() == 2);
        RecyclerView users = laidOut(create, R.id.suggestionlist);
        assertEquals("ravi_kumar", ((TextView) users.getChildAt(0).findViewById(R.id.username)).getText().toString());
        users.getChildAt(0).performClick();
        ChattingScreen chat = start(ChattingScreen.class, shadowOf(create).getNextStartedActivity());
        waitFor(() -> thread(chat).length() > 0);
        // Opening an existing chat shows its history, here one message received from that user.
        assertEquals("< Did your Airdopes cashback track?\n", thread(chat));

        type(chat, R.id.chatMsgEdit, "Yes, it tracked in 2 days");
        click(chat, R.id.sendIcon);
        waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("< Did your Airdopes cashback track?\n> Yes, it tracked in 2 days\n", thread(chat));

        // Pausing and resuming makes the inbox load again, after which the first row must carry
        // the reply and the message badge must be gone.
        inbox.pause().resume();
        waitFor(() -> inbox(inbox.get()).startsWith("ravi_kumar: Yes, it tracked"));
        assertEquals(View.GONE, Hamburger.messageCountText.getVisibility());

        // Logging in as the other user checks the same conversation from the far side, where the
        // directions are reversed.
        logIn("ravi@mail.example", "ravi1234");
        Messages raviInbox = openInbox().get();
        assertEquals("asha_verma: Yes, it tracked in 2 days\n", inbox(raviInbox));
        laidOut(raviInbox, R.id.msgList).getChildAt(0).performClick();
        ChattingScreen raviChat = start(ChattingScreen.class, shadowOf(raviInbox).getNextStartedActivity());
        waitFor(() -> thread(raviChat).length() > 0);
        assertEquals("> Did your Airdopes cashback track?\n< Yes, it tracked in 2 days\n", thread(raviChat));
    }

    @Test
    public void notificationsListTheServersRowsAndClearTheirBadge() {
        logIn("asha@mail.example", "asha1234");
        NotificationScreen notifications = launch(NotificationScreen.class);
        // A one-element array lets the lambda store the laid-out list while the variable stays
        // effectively final.
        RecyclerView[] rows = new RecyclerView[1];
        waitFor(() -> (rows[0] = laidOut(notifications, R.id.msgList)).getChildCount() > 0);
        assertEquals("You reached 1250 points. Keep posting deals!\n"
                + "Ravi Kumar commented on your post: boAt Airdopes 141 earbuds at Rs.999\n"
                + "Your cashback of Rs.60 from ShopKart is confirmed.\n", notificationTexts(rows[0]));

        // Opening the inbox after the notifications were shown must hide the notification badge.
        openInbox();
        assertEquals(View.GONE, Hamburger.notificationCountText.getVisibility());
    }

    private static String notificationTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.notitext)).getText()).append('\n');
        }
        return out.toString();
    }
}
