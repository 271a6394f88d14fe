/*
 * Gives every app test the same frame. Class setup starts the backend and then installs an exit
 * trap, and class teardown undoes both in reverse order. Within a test, subclasses sign in or
 * launch an activity, act on it, then turn the paused main looper with idleUntil or idleFor until
 * the asynchronous reply has been handled. The static backend is the state all tests in a class
 * share.
 */
package ir.melverex.jomlak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.Backend;

/**
 * Base of the app's tests: the backend stand-in on this machine for each test class, a signed-in user
 * as sign-in leaves one, the paused main looper run until Ion's callbacks have come, and the app's
 * Runtime.exit (restarts) turned into an exception the test can catch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static and shared by every test in the class, so users added by one test stay on the backend
     * for the later ones.
     */
    protected static Backend backend;

    /** Thrown instead of ending the JVM when the app calls Runtime.exit. */
    public static final class ExitCalled extends SecurityException {
        /**
         * A SecurityException because checkExit may throw one. It unwinds out of Runtime.exit to
         * the app's caller and on into the test, which catches it by this type.
         */
        ExitCalled() {
            super("Runtime.exit");
        }
    }

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(6004);
        // Installed after the backend starts. From here on, any exit call in the JVM throws
        // ExitCalled instead of ending it.
        System.setSecurityManager(new ExitTrap());
    }

    @AfterClass
    public static void stopBackend() {
        // Removed before the backend stops, in reverse order of setup.
        System.setSecurityManager(null);
        backend.stop();
    }

    /** A user with a completed profile, signed in on this device as CheckSignCode leaves them. */
    protected static String signIn(String phone, String name, String username) throws Exception {
        String id = backend.addUser(phone, name, username);
        signInAs(id);
        return id;
    }

    /** Signs in a user the stand-in already has, or takes up what the stand-in now holds for the signed-in one. */
    protected static void signInAs(String userId) throws Exception {
        JomlakManager manager = new JomlakManager(RuntimeEnvironment.getApplication());
        // Wraps the backend's user record under MyUser before handing it to the manager's response
        // handler, then marks the client as authenticated.
        manager.handleServerResponse(new JSONObject().put("MyUser", backend.user(userId, false)));
        manager.setClientAuth(true);
    }

    /** Runs the main looper until done is true, or fails after 10 s of real time. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is real elapsed time, so a slow backend reply counts against the 10 s.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline)
                throw new AssertionError("timed out waiting for the app");
            // Each round runs all due main-looper work, then sleeps 10 ms of real time so replies
            // from other threads can post. The last idle runs whatever the final round posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for delayed posts and animations. */
    protected static void idleFor(long millis) {
        // Moves the looper clock forward by millis and runs what falls due; with 0 it runs only
        // posts already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return controller.setup().get();
    }

    protected static MainActivity launchMain() {
        return launch(MainActivity.class, null);
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the intent, so a second call returns the next one, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The visible view of the given type whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden text is
        // skipped.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Searches depth-first in child order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Fragment fragment) {
        // Null before the fragment's view has been created.
        return fragment.getView();
    }

    /**
     * Only exit is trapped. Both checkPermission overrides do nothing, so installing this manager
     * denies no other operation, including setSecurityManager(null) at teardown.
     */
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new ExitCalled();
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkPermission(java.security.Permission permission, Object context) {
        }
    }
}
