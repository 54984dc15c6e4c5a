/*
 * Base class for the Robolectric screen tests. Before each test it waits for the local server,
 * resets the app's static flags and the splash video list, grants storage and camera permissions,
 * and launches the splash screen until its full-screen video fetch has finished. Subclasses then
 * use start to create screens, click to press views and run what they post, next to read which
 * screen an activity opened, and waitUntil to wait for replies that come back on other threads.
 */
package bravofen.aur.jeeto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Class.AppController;

/**
 * Shared set-up of the screen tests: the app as its launcher starts it, against the server from
 * stubs/ that the build runs on server.port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startApp() throws Exception {
        waitForServer();
        // These statics outlive any single activity, so they are cleared here to give each test
        // the same starting point.
        AppController.isFullScreenApiLoaded = false;
        AppController.isCategoryApiLoaded = false;
        AppController.isLanguageApiLoaded = false;
        AppController.isEditProfile = false;
        AppController.isScratchTimerRunning = false;
        SplashActivity.listFullScreen.clear();
        // Granting these up front lets the splash screen get past its permission request;
        // StartTest denies the camera again to test the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The splash screen reads the endpoints and starts the full-screen fetch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Tests begin only once the splash fetch has set its flag, so
        // SplashActivity.listFullScreen is filled by then.
        waitUntil(() -> AppController.isFullScreenApiLoaded);
    }

    private static void waitForServer() throws InterruptedException {
        // Up to 300 attempts 100 ms apart, about 30 seconds, on the server.port property or 8089
        // without it; if none connects the loop ends silently and the wait in startApp is what
        // fails.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("server.port", 8089))) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    /** Runs the main looper until the condition holds, as the server answers on other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds; each round idles the main looper so
        // callbacks posted from background threads get run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen that activity started last, or null. */
    protected static String next(Activity activity) {
        // This removes the intent from the queue, so a second call sees the following start or
        // null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here; idling afterwards runs whatever the click posted.
        Assert.assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
