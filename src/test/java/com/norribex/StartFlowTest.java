/*
 * Robolectric tests drive the app's first screens (splash, welcome, the five-page intro tour, the
 * start screen and NoInternet) against the test server from AppTestBase. Each test asserts which
 * activity a screen starts next, and what it writes to preferences or static lists. routeOf and
 * classOf turn the next started Intent into a Class, so the checks compare classes rather than
 * strings. The two no-network tests change the shadowed ConnectivityManager, and one also changes
 * the static ApiUrls.baseUrl, to force the failure paths.
 */
package com.norribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.HomePager.SignupScreen;
import com.norribex.Login.LoginActivity;
import com.norribex.Login.SignUp;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.NoInternet;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartFlowTest extends AppTestBase {

    /**
     * Waits, through the base class, for the activity's next started Intent and reduces it to its
     * target class.
     */
    private Class<?> routeOf(Activity activity) {
        return classOf(waitForNextActivity(activity));
    }

    /**
     * The intent must be explicit, because getComponent() is dereferenced directly. A class name
     * that does not load fails the test as an AssertionError rather than a checked exception, so
     * callers can use the result inside assertEquals.
     */
    private static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On a first run the splash fetches categories from the server. It keeps three categories and
     * two offer categories in static lists, writes "12" under altConfigKey and "1" under
     * listItemType, and then routes to WelcomeScreen.
     */
    @Test
    public void splashLoadsCategoriesThenOpensWelcomeOnFirstRun() {
        SplashScreen splash = launch(SplashScreen.class);
        assertEquals(WelcomeScreen.class, routeOf(splash));
        assertEquals(3, SplashScreen.categories.size());
        assertEquals(2, SplashScreen.offerCategories.size());
        assertEquals("12", prefs().getPref(AppConstants.altConfigKey));
        assertEquals("1", prefs().getPref(AppConstants.listItemType));
    }

    /**
     * Once altConfigKey holds "12" the splash skips the welcome screen. It then picks StartScreen,
     * or Hamburger once the login pref holds "LOGGED".
     */
    @Test
    public void splashRoutesByLoginStateAfterFirstRun() {
        prefs().setPref(AppConstants.altConfigKey, "12");
        assertEquals(StartScreen.class, routeOf(launch(SplashScreen.class)));

        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        assertEquals(Hamburger.class, routeOf(launch(SplashScreen.class)));
    }

    /**
     * Pins the routing delay. After the categories load, 2000 ms of main-looper time start
     * nothing, and a further 1000 ms reach WelcomeScreen.
     */
    @Test
    public void splashWaitsBeforeRouting() {
        SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> SplashScreen.categories.size() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(WelcomeScreen.class, classOf(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void splashWithoutNetworkOrServerShowsNoInternetAndFetchesAgainAfterTryAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real active network so it can be put back once the NoInternet path is checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The controller, not just the activity, is kept so that pause and resume can rerun the
        // splash's network check.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The NoInternet start is read from the application's shadow.
        assertEquals(NoInternet.class, classOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        // Try again closes NoInternet: the network is back, the server is not
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Port 1 on loopback refuses connections, so the fetch fails even with the network back,
        // and the splash must route to NoInternet again.
        ApiUrls.baseUrl = "http://127.0.0.1:1/";
        // Pausing and resuming reruns the splash's check, as returning from NoInternet's Try again
        // would.
        splash.pause().resume();
        assertEquals(NoInternet.class, routeOf(splash.get()));
        // Pointing back at the test server lets the same resume reach WelcomeScreen, so the fetch
        // is retried on each resume.
        ApiUrls.baseUrl = server.url();
        splash.pause().resume();
        assertEquals(WelcomeScreen.class, routeOf(splash.get()));
    }

    /**
     * skipBtn opens StartScreen and finishes the welcome screen. A fresh welcome screen is needed
     * for nxtBtn, which opens the tour.
     */
    @Test
    public void welcomeSkipOpensStartScreenAndNextOpensTheTour() {
        WelcomeScreen welcome = launch(WelcomeScreen.class);
        click(welcome, R.id.skipBtn);
        assertEquals(StartScreen.class, classOf(shadowOf(welcome).getNextStartedActivity()));
        assertTrue(welcome.isFinishing());

        welcome = launch(WelcomeScreen.class);
        click(welcome, R.id.nxtBtn);
        assertEquals(SignupScreen.class, classOf(shadowOf(welcome).getNextStartedActivity()));
    }

    /**
     * Four taps on next move from page one to page five, whose title is the fifth page's string
     * and whose button reads Finish. Only the fifth tap leaves, going to StartScreen while logged
     * out. With the login pref at "LOGGED", skip on the tour goes to Hamburger instead.
     */
    @Test
    public void introTourWalksFivePagesThenRoutesByLogin() {
        SignupScreen tour = launch(SignupScreen.class);
        for (int i = 0; i < 4; i++) {
            click(tour, R.id.nxtBtn);
        }
        assertEquals(tour.getString(R.string.gif5title), ((TextView) tour.findViewById(R.id.title)).getText().toString());
        assertEquals("Finish", ((Button) tour.findViewById(R.id.nxtBtn)).getText().toString());
        assertNull(shadowOf(tour).getNextStartedActivity());
        click(tour, R.id.nxtBtn);
        assertEquals(StartScreen.class, classOf(shadowOf(tour).getNextStartedActivity()));

        prefs().setPref("hjgfashgshafgsahgfas", "LOGGED");
        tour = launch(SignupScreen.class);
        click(tour, R.id.skipBtn);
        assertEquals(Hamburger.class, classOf(shadowOf(tour).getNextStartedActivity()));
    }

    /**
     * The start screen loads the English video path first. Tapping the play-language row swaps in
     * the Hindi path and relabels the row to offer English. Skip sets statusOn to "1" and opens
     * Hamburger, login opens LoginActivity, and signup opens SignUp and also finishes the screen.
     */
    @Test
    public void startScreenPlaysTheVideosAndOpensEachChoice() {
        StartScreen start = launch(StartScreen.class);
        VideoView video = start.findViewById(R.id.videoView);
        waitFor(() -> "https://video.example/cashback-english.mp4".equals(shadowOf(video).getVideoPath()));
        click(start, R.id.llPlaying);
        assertEquals("https://video.example/cashback-hindi.mp4", shadowOf(video).getVideoPath());
        assertEquals("Play in english", ((TextView) start.findViewById(R.id.tvPlaylang)).getText().toString());

        click(start, R.id.skipBtn);
        assertEquals(Hamburger.class, classOf(shadowOf(start).getNextStartedActivity()));
        assertEquals("1", prefs().getPref(AppConstants.statusOn));
        click(start, R.id.loginbtn);
        assertEquals(LoginActivity.class, classOf(shadowOf(start).getNextStartedActivity()));

        start = launch(StartScreen.class);
        click(start, R.id.signupbtn);
        assertEquals(SignUp.class, classOf(shadowOf(start).getNextStartedActivity()));
        assertTrue(start.isFinishing());
    }

    /**
     * With no active network, queuing a request through AppController opens NoInternet and sends
     * nothing, so the server's request count stays at zero. Try again in NoInternet's dialog
     * finishes that screen.
     */
    @Test
    public void withoutNetworkNothingIsSentAndNoInternetOpens() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Null listeners are enough because this request must never reach the server.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getLiveFeedCategoryUrl(RuntimeEnvironment.getApplication()), new JSONObject(), null, null), "");
        assertEquals(NoInternet.class, classOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertEquals(0, server.requestCount());

        NoInternet noInternet = launch(NoInternet.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tryAgain).performClick();
        assertTrue(noInternet.isFinishing());
    }
}
