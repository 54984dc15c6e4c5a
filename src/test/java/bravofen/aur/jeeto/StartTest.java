/*
 * Robolectric tests of the splash screen: it takes the server address from the server running on
 * server.port, fills SplashActivity.listFullScreen with the server's eight videos without
 * duplicating them when created again, and keeps Get Started hidden until the camera permission is
 * granted. The permission path goes through the fragment tagged "permissions", whose result
 * callback the test calls directly.
 */
package bravofen.aur.jeeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Class.AppController;

public class StartTest extends AppTest {

    @Test
    public void splashReadsEndpointsFetchesVideosAndShowsGetStarted() throws Exception {
        // The base URL ends with a slash, and video addresses are built under it with files/.
        assertEquals("http://127.0.0.1:" + Integer.getInteger("server.port", 8089) + "/", SplashActivity.baseUrl);
        assertEquals(8, SplashActivity.listFullScreen.size());
        assertTrue(SplashActivity.listFullScreen.get(0).getVideoUrl().startsWith(SplashActivity.baseUrl + "files/"));

        // Created again, the splash screen's fetch replaces the list rather than adding to it.
        AppController.isFullScreenApiLoaded = false;
        // With the flag cleared, the wait below ends only when this new fetch has finished.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> AppController.isFullScreenApiLoaded);
        assertEquals(8, SplashActivity.listFullScreen.size());
    }

    @Test
    public void getStartedShowsOnlyOncePermissionsAreGranted() {
        // Undoes AppTest's camera grant before the splash screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button btnGetStart = splash.findViewById(R.id.btnGetStart);
        assertFalse(shown(btnGetStart));

        Fragment request = splash.getFragmentManager().findFragmentByTag("permissions");
        // Request code 1 with a denied result leaves the button hidden.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(shown(btnGetStart));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Here both the app's permission state and the callback's result say granted; idling then
        // runs what shows the button.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(btnGetStart));
    }
}
