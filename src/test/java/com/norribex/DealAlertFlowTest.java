/*
 * Checks the deal-alert keywords on Configuration for a logged-in user. The screen's keyword list
 * is read back as one keyword per line through MessagesFlowTest.laidOut. The flow refuses an empty
 * entry with a toast and adds a padded keyword in trimmed form ahead of the existing one. It then
 * deletes the other keyword by its row and reopens the screen to confirm the result survives a
 * fresh load.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.Settings.Configuration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DealAlertFlowTest extends AppTestBase {

    /** The saved keywords shown, one per line. */
    private static String keywords(Configuration alerts) {
        RecyclerView list = MessagesFlowTest.laidOut(alerts, R.id.keywordList);
        StringBuilder out = new StringBuilder();
        // Only rows that are currently attached are counted, which is enough for the two-keyword
        // lists used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.keyname)).getText()).append('\n');
        }
        return out.toString();
    }

    private static Configuration open() {
        Configuration alerts = launch(Configuration.class);
        // `open` waits for a non-empty list, so it cannot return for a user whose keyword list is
        // empty.
        waitFor(() -> keywords(alerts).length() > 0);
        return alerts;
    }

    @Test
    public void addAKeywordSeeItListedThenDeleteAnother() {
        logIn("asha@mail.example", "asha1234");
        Configuration alerts = open();
        assertEquals("earbuds\n", keywords(alerts));

        click(alerts, R.id.addkey);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.doneBtn).performClick();
        assertEquals("Please enter keyword.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.keywordText)).setText(" Air fryer ");
        dialog.findViewById(R.id.doneBtn).performClick();
        waitFor(() -> keywords(alerts).equals("Air fryer\nearbuds\n"));
        assertFalse(dialog.isShowing());

        // Child 1 is "earbuds", because the newly added keyword is listed first.
        MessagesFlowTest.laidOut(alerts, R.id.keywordList).getChildAt(1).findViewById(R.id.cancelBtn).performClick();
        waitFor(() -> keywords(alerts).equals("Air fryer\n"));
        assertEquals("Air fryer\n", keywords(open()));
    }
}
