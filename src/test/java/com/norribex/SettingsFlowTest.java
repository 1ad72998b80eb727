/*
 * Opens Settings from the home drawer as a logged-in user and checks its main flows. These are the
 * profile fields, photo upload, the name save, the two-step OTP check to change the mobile number,
 * account deactivation and the chat-head switch. Each test starts with openSettings(), so the
 * server's first user record is the one the screen edits, and asha() reads that record back.
 * Dialog checks read Robolectric's latest alert or dialog, so each check follows the action that
 * opens it.
 */
package com.norribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norribex.Login.LoginActivity;
import com.norribex.Settings.Settings;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.paging.ChatHeadService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class SettingsFlowTest extends AppTestBase {

    /** Logs in as Asha, then opens Settings from Hamburger's drawer row 4 and waits for her data. */
    private Settings openSettings() {
        logIn("asha@mail.example", "asha1234");
        // The drawer opens Settings by starting an activity, which is read from the home screen's
        // started activities and built separately.
        Hamburger home = launchHome();
        ((ExpandableListView) home.findViewById(R.id.menuList)).performItemClick(null, 4, 4);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
        // The name field fills only after the profile response arrives.
        waitFor(() -> text(settings, R.id.nameVal).length() > 0);
        return settings;
    }

    private static String latestAlert() {
        // Reads the message of the most recent AlertDialog, whichever action produced it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private JSONObject asha() throws Exception {
        return server.records("users").getJSONObject(0);
    }

    @Test
    public void settingsShowTheUserSaveNameKeepingGenderAndUploadAPickedPhoto() throws Exception {
        Settings settings = openSettings();
        assertEquals("asha@mail.example", text(settings, R.id.emailVal));
        assertEquals("9876543210", text(settings, R.id.mobileVal));
        // The stored gender selects the female radio button.
        assertTrue(((CompoundButton) settings.findViewById(R.id.femaleBtn)).isChecked());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a real 8×8 PNG under the content URI, so reading the picked image through the
        // ContentResolver yields decodable bytes.
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        click(settings, R.id.changeImage);
        assertEquals("Storage permission is necessary to pick a profile image!!!", latestAlert());
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Hands the picked URI back as if the chooser had returned it, which starts the upload.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> server.records("uploads").length() == 1);
        assertFalse(server.records("uploads").getJSONObject(0).getString("img_bytes").isEmpty());
        // After the upload, the pref under that key holds the image URL the server returned.
        waitFor(() -> prefs().getPref("egfahfgkGFAHGFKdA").equals("https://img.example/users/101-1.jpg"));

        type(settings, R.id.nameVal, "Asha V");
        shadowOf(settings).clickMenuItem(R.id.action_apply);
        // Applying saves and then finishes the screen.
        waitFor(settings::isFinishing);
        assertEquals("Your settings have been saved", latestAlert());
        assertEquals("Asha V", asha().getString("name"));
        // Only the name was typed, and the stored gender stays "F".
        assertEquals("F", asha().getString("gender"));
    }

    private static Dialog verifyOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.etOTP)).setText(otp);
        dialog.findViewById(R.id.btnVerify).performClick();
        return dialog;
    }

    private static Dialog verifyOtp(String otp) {
        return verifyOtp(ShadowDialog.getLatestDialog(), otp);
    }

    private static void waitForDialogSaying(String text) {
        // A dialog without tvOTPMessage is skipped until one with the expected message text is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOTPMessage) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvOTPMessage)).getText().toString().contains(text));
    }

    @Test
    public void mobileNumberChangesOnlyWithTheOtpsOfBothNumbers() throws Exception {
        Settings settings = openSettings();
        click(settings, R.id.mobiletitle);
        waitForDialogSaying("9876543210");
        // An empty code keeps the dialog open and shows "Please enter OTP".
        Dialog otpDialog = verifyOtp("");
        assertTrue(otpDialog.isShowing());
        assertEquals("Please enter OTP", latestAlert());
        // A wrong code closes the dialog first. The "Invalid OTP" alert comes when the server
        // answers.
        assertFalse(verifyOtp(otpDialog, "0000").isShowing());
        waitFor(() -> "Invalid OTP".equals(latestAlert()));

        click(settings, R.id.mobiletitle);
        waitForDialogSaying("9876543210");
        // Step one: the OTP sent to the current number.
        verifyOtp(server.otpFor("9876543210"));
        waitForDialogSaying("new mobile number");
        // Step two: the new number is entered in the same dialog field.
        verifyOtp("9000022222");
        waitForDialogSaying("9000022222");
        // Step three: the OTP sent to the new number. Only then do the screen and the server
        // record change.
        verifyOtp(server.otpFor("9000022222"));
        waitFor(() -> text(settings, R.id.mobileVal).equals("9000022222"));
        assertEquals("9000022222", asha().getString("mob"));
    }

    @Test
    public void deactivatingClearsTheSessionAndReturnsToLogin() throws Exception {
        Settings settings = openSettings();
        // Sets a registration token so the test can check that deactivation leaves it in place.
        prefs().setPref(AppConstants.registerIdKey, "fcm-token-1");
        click(settings, R.id.tvdelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = waitForNextActivity(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppUtils.isLoggedIn(settings));
        // The pref under that key is reset to "0".
        assertEquals("0", prefs().getPref("sdfsajfgafjgasflas"));
        assertEquals("fcm-token-1", prefs().getPref(AppConstants.registerIdKey));
        // The server's user record no longer has a key field.
        assertFalse(asha().has("key"));
    }

    @Test
    public void genieSwitchStartsTheChatHeadServiceAndTurnsItOff() {
        Settings settings = openSettings();
        // Overlay permission is granted up front, so turning the switch on does not send the user
        // to the overlay settings.
        ShadowSettings.setCanDrawOverlays(true);
        CompoundButton genie = settings.findViewById(R.id.genieSwitch);
        genie.setChecked(true);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.FLAG_ON, prefs().getPref(AppConstants.configKeyChatHead));
        // After the service starts, the usage-access settings screen is opened too.
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        genie.setChecked(false);
        // Turning the switch off saves FLAG_OFF with no dialog.
        assertEquals(Settings.FLAG_OFF, prefs().getPref(AppConstants.configKeyChatHead));
    }
}
