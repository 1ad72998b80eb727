/*
 * Checks the consent screen: Agree only toasts until the checkbox is ticked and leaves the stored
 * pref unchanged, while accepting stores a value under the privacy-policy pref and starts the next
 * screen. The first acceptance leads to WelcomeScreen, a later one to LoginActivity, and one made
 * while logged in to Hamburger.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.norribex.Login.ConsentAcceptance;
import com.norribex.Login.LoginActivity;
import com.norribex.Utility.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConsentFlowTest extends AppTestBase {

    private static String accept(ConsentAcceptance consent) {
        ((CheckBox) consent.findViewById(R.id.checktnc)).setChecked(true);
        click(consent, R.id.agreeBtn);
        // Returns the class name of the activity started by agreeing.
        return shadowOf(consent).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theConsentNeedsTheTickThenIsStoredAndLeadsOn() {
        prefs().setPref(AppConstants.privacyPolicyKey, "");
        ConsentAcceptance consent = launch(ConsentAcceptance.class);
        click(consent, R.id.agreeBtn);
        assertEquals("Please select the checkbox and accept terms and conditions to use the app.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertFalse(consent.isFinishing());
        // Without the tick the pref keeps the value it had before the tap.
        assertEquals("", prefs().getPref(AppConstants.privacyPolicyKey));

        assertEquals(WelcomeScreen.class.getName(), accept(consent));
        assertEquals("998823", prefs().getPref(AppConstants.privacyPolicyKey));
        assertEquals(LoginActivity.class.getName(), accept(launch(ConsentAcceptance.class)));
        logIn("asha@mail.example", "asha1234");
        assertEquals(Hamburger.class.getName(), accept(launch(ConsentAcceptance.class)));
    }
}
