package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.Login.LoginActivity;
import com.norribex.Utility.AnalyticsManager;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.BannerBranding;
import com.norribex.Utility.PreferenceStore;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Starts the stand-in server for each test and points the app at it, as the start class does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    /**
     * Also installs Picasso's provider, which a phone creates from the library's manifest and
     * Robolectric does not. The user has accepted the privacy policy, which the home screen asks
     * for first.
     */
    @Before
    public void startServer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = BackendServer.start();
        ApiUrls.baseUrl = server.url();
        prefs().setPref(AppConstants.privacyPolicyKey, "998823");
    }

    /**
     * AppController.onCreate initialises AnalyticsManager once per process; each test here makes a
     * new application in the same process, so the singleton is cleared after every test. So is
     * Material's snackbar queue: a snackbar still being dismissed when a test ends would otherwise
     * hold back every later test's snackbars, as the looper's pending messages are dropped.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field instance = AnalyticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    protected PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; Volley
     * answers on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the home screen once its feed has opened the branding banner, which this device has not closed. */
    protected static Hamburger launchHome() {
        Hamburger home = launch(Hamburger.class);
        assertEquals(BannerBranding.class.getName(), waitForNextActivity(home).getComponent().getClassName());
        return home;
    }

    /** Starts the screen the activity opened, with the intent it sent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the email and password into a new login screen and taps log in. */
    protected static LoginActivity submitLogIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.emailText, email);
        type(login, R.id.pwdText, password);
        click(login, R.id.loginbtn);
        return login;
    }

    /** Logs the user in through the login screen, so the session key is the one the server gave. */
    protected static LoginActivity logIn(String email, String password) {
        LoginActivity login = submitLogIn(email, password);
        waitForNextActivity(login);
        return login;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A picture in the "gallery": the content Uri the picker hands back, readable through the resolver. */
    protected static Uri screenshot() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/41");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The texts a user sees on the screen, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
