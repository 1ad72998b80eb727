/*
 * Tests the four onboarding screens (categories, stores, brands, people) against the test server;
 * each shows its choices in a list with the same view id. A screen moves on only when at least
 * three rows are picked. With fewer it shows a popup whose okay button keeps the screen and whose
 * skip button carries on with what was picked. The first test checks what reached the server after
 * all four screens, and the second checks that a refused save reports it and closes the popup.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norribex.Login.LoginActivity;
import com.norribex.Preferences.BrandPreferences;
import com.norribex.Preferences.CatPreferences;
import com.norribex.Preferences.StorePreferences;
import com.norribex.Preferences.UserPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PreferencesFlowTest extends AppTestBase {

    /** A first Google sign-in makes a new account, the user the onboarding is for. */
    private static void signInAsNewUser() {
        // The later checks expect the saved records under user "104", the account this Google
        // sign-in makes.
        GoogleSignIn.setSignedInAccountForTest(new GoogleSignInAccount("Kiran Rao", "kiran@mail.example", "g-77", null));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_sign_in);
        // Feeds RESULT_OK to the sign-in intent the button started, then waits for the next screen
        // so login is done before the test goes on.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitForNextActivity(login);
    }

    /** Waits for the screen's list and lays it out so its rows exist. */
    private static RecyclerView loaded(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.catPrefList);
        waitFor(() -> list.getAdapter() != null);
        // Exact sizing gives the list room to lay out all its rows as child views, so the row
        // indexes callers pass reach every choice.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void pick(RecyclerView list, int... rows) {
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
    }

    private static String popupText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rectext)).getText().toString();
    }

    @Test
    public void picksOnTheFourScreensAreFollowedAndHamburgerOpens() throws Exception {
        signInAsNewUser();
        CatPreferences cats = launch(CatPreferences.class);
        RecyclerView categories = loaded(cats);
        // Five categories are laid out, and rows 0 and 3 make only two picks, one short of the
        // minimum.
        assertEquals(5, categories.getChildCount());
        pick(categories, 0, 3);
        click(cats, R.id.nextBtn);
        assertEquals("Please select at least 3 catgories for awesome deals.", popupText());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Okay closes the popup and leaves the user on the same screen.
        assertNull(shadowOf(cats).getNextStartedActivity());
        // A third pick lets next go on.
        pick(categories, 4);
        click(cats, R.id.nextBtn);

        StorePreferences stores = follow(cats, StorePreferences.class);
        pick(loaded(stores), 0, 1, 2);
        click(stores, R.id.nextBtn);
        BrandPreferences brands = follow(stores, BrandPreferences.class);
        pick(loaded(brands), 1);
        click(brands, R.id.nextBtn);
        assertEquals("Please select at least 3 brands for awesome deals.", popupText());
        Dialog skippable = ShadowDialog.getLatestDialog();
        // Skip goes on with the single brand picked.
        skippable.findViewById(R.id.skipBtn).performClick();
        UserPreferences people = follow(brands, UserPreferences.class);
        pick(loaded(people), 0, 1, 2);
        click(people, R.id.nextBtn);
        assertEquals(Hamburger.class.getName(), waitForNextActivity(people).getComponent().getClassName());

        JSONObject saved = server.records("preferences").getJSONObject(0);
        assertEquals("104", saved.getString("user"));
        // Each of the three category strings must appear somewhere in the saved cats array.
        for (String category : new String[] {"offer_categories:electronics", "livefeed_categories:fashion", "livefeed_categories:travel"}) {
            assertTrue(saved.getJSONArray("cats").toString().contains(category));
        }
        assertEquals(3, saved.getJSONArray("stores").length());
        assertEquals("[\"brands:puma\"]", saved.getJSONArray("brands").toString());
        assertEquals(3, saved.getJSONArray("users").length());
        // A follow of one picked store must also appear in the follows records for this user.
        assertTrue(server.records("follows").toString().contains("{\"user\":\"104\",\"target\":\"stores:fashionhub\"}"));
    }

    @Test
    public void savingFewerPeopleWithAnEndedSessionShowsWhyAndFreesTheScreen() {
        logIn("asha@mail.example", "asha1234");
        // Replaces a stored preference value with "ended-session" before the people screen saves,
        // and the save that follows is then refused with a toast.
        prefs().setPref("fahfjkagfaskjgfsakjfka", "ended-session");
        UserPreferences people = launch(UserPreferences.class);
        pick(loaded(people), 0, 1);
        click(people, R.id.nextBtn);
        assertEquals("Please select at least 3 people for awesome deals.", popupText());
        ShadowDialog.getLatestDialog().findViewById(R.id.skipBtn).performClick();
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // The popup must be dismissed and no screen started, which leaves the user where they
        // were.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(people).getNextStartedActivity());
    }
}
