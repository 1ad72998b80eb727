package com.norribex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norribex.Utility.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The host's part of the start: with the stand-in server up and the app pointed at it, launches the
 * manifest's launcher activity, runs the main looper until the splash has routed on, and prints
 * each screen reached with its visible text. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        ApiUrls.baseUrl = server.url();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Activity splash = show(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
            show(AppTestBase.waitForNextActivity(splash));
        } finally {
            server.stop();
        }
    }

    /** Opens the screen, lets it load for a second, and prints it. */
    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        long settled = System.currentTimeMillis() + 1000;
        AppTestBase.waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("== " + screen.getSimpleName() + "\n" + AppTestBase.visibleText(activity.getWindow().getDecorView()));
        return activity;
    }
}
