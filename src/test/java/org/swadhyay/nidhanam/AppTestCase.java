/*
 * Base for the app's Robolectric tests. Before each test it clears the app's static state, sets up
 * the device and the stub server, and captures crashes on background threads. After each test it
 * closes the media database and fails the test if such a crash was captured. Tests drive the app
 * through its own screens with signIn and nextActivity. waitFor pumps the main looper while the
 * app's background threads work, so the results they post to the main thread get delivered.
 */
package org.swadhyay.nidhanam;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import app.lifecycle.AuthHelper;
import app.media.ui.MediaDownloadTask;
import app.media.ui.MusicDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * What the app's tests share: the app's static state cleared (Robolectric keeps one class loader
 * for all tests), a device set up as a normal phone (release build, automatic time), the stub
 * server in-process, and waiting for replies that arrive on the app's background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The handler the application installed for uncaught exceptions (CrashHandler). */
    protected Thread.UncaughtExceptionHandler appCrashHandler;
    /**
     * Written from any thread by the handler set in setUpApp and read on the test thread in
     * tearDownApp; volatile so that write is seen there. Only the last crash is kept.
     */
    private volatile Throwable backgroundCrash;

    @Before
    public void setUpApp() throws Exception {
        // Runs before any activity of this test is built, so values a previous test left in the
        // shared class loader cannot reach this one.
        resetAppState();
        ShadowBuild.setTags("release-keys");
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // a phone has an android_id (the server keeps a user's account on it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StubServer.start();
        StubServer.reset();
        // CrashHandler ends the process; a crash on a background thread is reported by the test.
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Records instead of rethrowing: the exception is raised again in tearDownApp on the test
        // thread, where JUnit reports it against the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> backgroundCrash = e);
    }

    @After
    public void tearDownApp() {
        // Sets no default handler rather than putting appCrashHandler back, so a later uncaught
        // exception does not reach the app's handler, which CrashHandlerTest shows ending the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The database is a static field shared by all tests; closing it here lets the next test's
        // resetAppState drop the reference without leaving an open handle behind.
        if (MediaDatabase.database != null && MediaDatabase.database.isOpen()) {
            MediaDatabase.database.close();
        }
        // Checked last so the database is closed even when the test fails this way.
        if (backgroundCrash != null) {
            throw new AssertionError("crash on a background thread", backgroundCrash);
        }
    }

    /**
     * Puts the static fields listed here back to start values: null, empty collections, false or
     * 0, with MainActivity's autoScroll on and its shuffle and repeat flags off. A new static
     * field that holds per-user or per-test state needs a line here too.
     */
    static void resetAppState() {
        PrefsStore.instance = null;
        MediaDatabase.database = null;
        MediaDatabase.databaseDir = null;
        MediaDatabase.databaseKey = null;
        MediaDatabase.isDownloading = false;
        MediaDatabase.isBusy = false;
        MediaDatabase.queuedMedia.clear();
        MediaDatabase.playlists.clear();
        SessionManager.audioIndex = null;
        SessionManager.cachedState = null;
        SessionManager.audioQueueUpdated = null;
        SessionManager.audioPaused = null;
        SessionManager.musicSubscription = null;
        SessionManager.loginModel = null;
        SessionManager.lastToast = null;
        SessionManager.albumSubscriptions.clear();
        AuthHelper.instance = null;
        MusicDetailsFragment.database = null;
        MediaDownloadTask.currentMediaId = null;
        MediaDownloadTask.lastSyncTime = 0;
        MediaDownloadTask.downloadQueue.clear();
        MainActivity.autoScroll = true;
        MainActivity.shuffle = false;
        MainActivity.repeatOne = false;
        MainActivity.repeatAll = false;
        // androidx keeps one LocalBroadcastManager per process: the last test's receivers go with it
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A real-time deadline, so a condition that never holds fails the test after 20 s instead
        // of hanging it.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            // Each pass advances the looper's own clock by 100 ms, so posts delayed on that clock
            // become due. The 10 ms sleep that follows is real time, in which background threads
            // can run and post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One final idle runs what was posted on the pass that made the condition true, so the
        // caller sees the main thread settled.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs a new user in the way a user does on a first start: splash and sync, terms agreed,
     * number entered, the OTP that the stub server sent typed in; returns the main screen.
     */
    protected static MainActivity signIn(String mobile) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TncActivity tnc = nextActivity(landing, TncActivity.class);
        tnc.findViewById(R.id.btnAgree).performClick();
        LoginActivity login = nextActivity(tnc, LoginActivity.class);
        // The country code field is filled asynchronously; the number is typed and submitted only
        // once it has text.
        waitFor("country codes", () -> ((TextView) login.findViewById(R.id.input_country_code)).length() > 0);
        ((TextView) login.findViewById(R.id.input_mobile_number)).setText(mobile);
        login.findViewById(R.id.login_now).performClick();
        VerificationOtpActivity otp = nextActivity(login, VerificationOtpActivity.class);
        // The OTP is read from what the stub server recorded for this number and typed in as a
        // user would.
        waitFor("the OTP", () -> StubServer.lastOtp(mobile) != null);
        ((TextView) otp.findViewById(R.id.otp_view)).setText(StubServer.lastOtp(mobile));
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        return nextActivity(otp, MainActivity.class);
    }

    /** Waits until {@code from} starts an activity, checks its class and brings it up. */
    protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take,
        // so each started intent is consumed exactly once.
        waitFor(type.getSimpleName(), () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from the started intent itself, so the extras the previous
        // screen put there reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
