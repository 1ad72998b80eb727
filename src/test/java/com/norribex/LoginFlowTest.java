/*
 * Tests sign-in, sign-up and password reset against the test server from the shared base class.
 * Email, Facebook and Google sign-ins must each reach Hamburger and leave session values in the
 * app's preferences. Failed or incomplete attempts must stay on their screen and, where checked,
 * send no request. Sign-up runs through an OTP dialog and then a confirmation dialog before the
 * new account logs in like any other. Social sign-ins are driven by setting the SDKs' current
 * token or account for the test and, for Google, by feeding a result to the sign-in intent that
 * was launched.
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
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norribex.Login.ForgotPassword;
import com.norribex.Login.LoginActivity;
import com.norribex.Login.SignUp;
import com.norribex.Utility.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends AppTestBase {

    /**
     * Compares class names because waitForNextActivity hands back the started intent, not an
     * activity.
     */
    private static void assertOpens(Class<?> screen, Activity from) {
        assertEquals(screen.getName(), waitForNextActivity(from).getComponent().getClassName());
    }

    @Test
    public void emailLoginStoresTheSessionAndHamburgerShowsTheUser() {
        assertOpens(Hamburger.class, submitLogIn("asha@mail.example", "asha1234"));
        assertTrue(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        // The five preferences hold the values returned for this account; the last one is "1"
        // here, and the tests below expect "2" after a Facebook login and "3" after a Google one.
        assertEquals("101", prefs().getPref("sdfsajfgafjgasflas"));
        assertEquals("Asha Verma", prefs().getPref("adfhfauafgadufasja"));
        assertEquals("asha@mail.example", prefs().getPref("qrqwr2r2rfqr"));
        assertEquals("1250", prefs().getPref("flafhlajfzkjqoeriuqeriqwgeur"));
        assertEquals("1", prefs().getPref("sshsakjashfjasfhsa"));

        Hamburger home = launch(Hamburger.class);
        assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.navUserName)).getText().toString());
        // goldIcon is read through Hamburger's static field rather than from the home instance.
        assertEquals(View.VISIBLE, Hamburger.goldIcon.getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = submitLogIn("asha@mail.example", "wrong");
        // The toast carries the message text for the failed login, and no screen is started or
        // closed.
        assertEquals("Invalid email or password", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isLoggedIn(login));
        // A failed login leaves this preference at "0".
        assertEquals("0", prefs().getPref("sdfsajfgafjgasflas"));
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        LoginActivity login = submitLogIn("", "asha1234");
        // Each empty field is flagged on its own EditText, and the request count of zero shows
        // that neither attempt reached the server.
        assertEquals(login.getString(R.string.generror), ((EditText) login.findViewById(R.id.emailText)).getError().toString());

        login = submitLogIn("asha@mail.example", "");
        assertEquals(login.getString(R.string.enter_pwd), ((EditText) login.findViewById(R.id.pwdText)).getError().toString());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void facebookLoginSendsTypeTwoAndReachesHamburger() {
        // With a current access token already set, tapping the Facebook button goes on to the
        // app's own login request.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-asha-7c1e", "app", "fb-101"));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.fbBtn);
        assertOpens(Hamburger.class, login);
        assertEquals("2", prefs().getPref("sshsakjashfjasfhsa"));
        assertEquals("Asha Verma", prefs().getPref("adfhfauafgadufasja"));
        // The login leaves no current Facebook token behind.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googleLoginSendsTypeThreeAndReachesHamburger() {
        GoogleSignIn.setSignedInAccountForTest(new GoogleSignInAccount("Kiran Rao", "kiran@mail.example", "g-77", null));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_sign_in);
        // getNextStartedActivity hands back and removes the sign-in intent the button started, and
        // receiveResult delivers RESULT_OK to the activity as if sign-in had finished.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertOpens(Hamburger.class, login);
        assertEquals("3", prefs().getPref("sshsakjashfjasfhsa"));
        assertEquals("Kiran Rao", prefs().getPref("adfhfauafgadufasja"));
    }

    @Test
    public void cancelledSocialSignInsSendNothing() {
        LoginActivity login = launch(LoginActivity.class);
        // No access token is set here, so the Facebook tap must not reach the server.
        click(login, R.id.fbBtn);
        click(login, R.id.btn_sign_in);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        // A cancelled Google result must clear the requested flag and start no further screen, and
        // together with the Facebook tap it must leave the request count at zero.
        assertFalse(login.googleSignInRequested);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, server.requestCount());
    }

    /**
     * Fills all four sign-up fields and taps register without waiting, so callers wait for the
     * toast or dialog they expect.
     */
    private SignUp fillSignUp(String email, String mobile) {
        SignUp signUp = launch(SignUp.class);
        type(signUp, R.id.emailmobText, email);
        type(signUp, R.id.userText, "Nila Das");
        type(signUp, R.id.pwdText, "nila1234");
        type(signUp, R.id.mobileText, mobile);
        click(signUp, R.id.regbtn);
        return signUp;
    }

    @Test
    public void signUpWithOtpThenTheNewUserLogsIn() {
        SignUp signUp = fillSignUp("nila@mail.example", "9000011111");
        assertEquals("OTP sent to 9000011111", waitForToast());
        // The server supplies the OTP it generated for this mobile number, which is then typed
        // into the dialog as a user would.
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        ((EditText) otpDialog.findViewById(R.id.otpEdit)).setText(server.otpFor("9000011111"));
        otpDialog.findViewById(R.id.otpBtn).performClick();

        // Waits until the newest dialog is the confirmation one, which has the okay button that
        // the OTP dialog lacks.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okaybtn) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // By then the OTP dialog must be dismissed.
        assertFalse(otpDialog.isShowing());
        confirm.findViewById(R.id.okaybtn).performClick();
        assertOpens(LoginActivity.class, signUp);
        assertTrue(signUp.isFinishing());

        // The new account's credentials must work at once and store its name.
        assertOpens(Hamburger.class, submitLogIn("nila@mail.example", "nila1234"));
        assertEquals("Nila Das", prefs().getPref("adfhfauafgadufasja"));
    }

    @Test
    public void signUpChecksEmailMobileAndOtp() {
        SignUp signUp = fillSignUp("nila@", "9000011111");
        // A malformed email is reported by toast, while a short mobile number is reported as a
        // field error, and neither sends a request.
        assertEquals(signUp.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());

        signUp = fillSignUp("nila@mail.example", "90000");
        assertEquals(signUp.getString(R.string.mobile_length), ((EditText) signUp.findViewById(R.id.mobileText)).getError().toString());
        assertEquals(0, server.requestCount());

        fillSignUp("nila@mail.example", "9000011111");
        // Only the valid form opens the OTP dialog. Tapping its button with nothing typed gives a
        // toast, and the single request counted is the one the valid form made.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.otpBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.otpBtn).performClick();
        assertEquals("Please enter OTP.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requestCount());
    }

    @Test
    public void resetPasswordClosesForAKnownEmailAndStaysForAnUnknownOne() {
        ForgotPassword forgot = launch(ForgotPassword.class);
        // An unknown email keeps the screen open so the user can retype it; a known one finishes
        // the screen and names the address in the toast.
        type(forgot, R.id.emailforgotText, "nobody@mail.example");
        click(forgot, R.id.confirmBtn);
        assertEquals("No account is registered with this email", waitForToast());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.emailforgotText, "ravi@mail.example");
        click(forgot, R.id.confirmBtn);
        waitFor(forgot::isFinishing);
        assertEquals("A link to reset your password has been sent to ravi@mail.example", ShadowToast.getTextOfLatestToast());
    }
}
