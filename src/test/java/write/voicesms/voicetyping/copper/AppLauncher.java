/*
 * Drives the app one screen at a time: launch repeats open, settle, answer any permission request,
 * settle again, then look for the next app screen, until a screen starts none. The helpers are
 * public and static so SplashTest and ScreensTest reuse them. settle has to run before nextScreen
 * or allow, because work the splash does in the background and on a delay only starts the next
 * screen once it has run.
 */
package write.voicesms.voicetyping.copper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The start: plays the phone's part in Robolectric, the app's host here. It launches the app as the
 * home screen does, lets each screen's main looper and background work run, allows all that a
 * permission request asks, and prints each screen that opens. Not named like a test, so the test
 * run leaves it out: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest names no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = open(intent);
            settle();
            // Only the last request is read, so if a screen asked twice, only its latest request
            // is answered.
            PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null) {
                System.out.println("allowed: " + Arrays.toString(request.requestedPermissions));
                allow(screen, request);
                settle();
            }
            // Ends the loop once a screen has started no activity with a component, for example a
            // screen that waits for the user.
            intent = nextScreen(screen);
        }
    }

    /** Starts the screen an intent names, as the system does. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: an implicit one has a null component and this line throws
        // NullPointerException, and a class that is not an Activity fails asSubclass with
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("opened: " + screen.getName());
        // setup() takes the screen through create, start, postCreate, resume and visible, so it is
        // fully on view when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of the app that a screen started; the permission dialog is none. */
    public static Intent nextScreen(Activity screen) {
        Intent next;
        // Skips started intents that have no component, such as the one behind the permission
        // dialog, and gives null once none are left.
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for the AsyncTasks started so far, then runs the main looper past the splash delay. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this countdown runs only
        // after every AsyncTask queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("background work still running");
        }
        // idle() runs what is due now, including the results the tasks posted back; idleFor then
        // moves the clock one second, so posts delayed up to a second run too, and a longer delay
        // would stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers a permission request as the system does when the user allows all. */
    public static void allow(Activity screen, PermissionsRequest request) {
        String[] permissions = request.requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The grant comes before the callback, so the screen sees the permissions as held both in
        // the results and in any later permission check.
        screen.onRequestPermissionsResult(request.requestCode, permissions, results);
    }
}
