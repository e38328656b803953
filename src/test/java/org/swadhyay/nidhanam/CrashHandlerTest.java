/*
 * Checks the app's crash handler by calling it directly on the test thread. A security manager
 * that turns System.exit into an exception lets the test outlive the exit, so it can then inspect
 * what was logged and which activity was started.
 */
package org.swadhyay.nidhanam;

import android.content.Intent;

import com.quarolia.swadhyayapp.activity.LandingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

import app.data.CrashHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The application's handler of uncaught exceptions (J24). */
public class CrashHandlerTest extends AppTestCase {

    // J24: the application installs CrashHandler; an uncaught exception on the main thread is
    // recorded for Crashlytics, the launcher screen is started afresh and the process ends.
    @Test
    @SuppressWarnings("removal")
    public void crashRestartsTheLauncherAndExits() {
        // appCrashHandler was taken in setUpApp before the recording handler replaced it, so it is
        // the handler the application itself installed.
        assertTrue(appCrashHandler instanceof CrashHandler);
        RuntimeException crash = new IllegalStateException("crash");
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only checkExit intervenes; the exception it throws
        // carries the exit status, and 0 is expected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // what the runtime does with an exception nothing caught
            appCrashHandler.uncaughtException(Thread.currentThread(), crash);
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so the exit-blocking manager does not outlive this test.
            System.setSecurityManager(before);
        }
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.throwable == crash));
        Intent restart = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), restart.getComponent().getClassName());
        // Masked, so other flags the handler adds do not matter; NEW_TASK and CLEAR_TASK must both
        // be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
