/*
 * Exercises sign-in end to end against StubServer: the login screen's country list and number
 * checks, the OTP screen's request, resend timer and verification, and what login does to local
 * data and to the server's device record. openLogin, openOtp and verify build the screens the way
 * the app opens them, with verify chaining the login screen to the OTP screen and typing in the
 * OTP that StubServer recorded for the number. Tests steer the server through StubServer (addUser,
 * expireTokens, lastOtp, userDevice) and read the outcome through SessionManager, PrefsStore and
 * the MediaDatabase tables.
 */
package org.swadhyay.nidhanam;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in: country list, number checks, OTP request and check, sign-up, login, device change, re-auth. */
public class SignInTest extends AppTestCase {

    // J5: the server's country list fills the spinner (India chosen); choosing one fills the code.
    @Test
    public void countryListAndChoosingOne() {
        // openLogin returns only once the country code field is filled, so the default country is
        // already applied here.
        LoginActivity login = openLogin();
        assertEquals("+91", login.inputCountryCode.getText().toString());
        // countryCodeId is the server's id for the country, kept apart from the dial code and
        // passed on to the OTP screen.
        assertEquals("95", login.countryCodeId);
        assertEquals("India", login.spinnerCountry.getSelectedItem());
        // The fetched list is also cached in preferences under country_codes.
        assertTrue(PrefsStore.getInstance(login).getString("country_codes").contains("Kenya"));
        // Index 3 of the spinner is expected to hold Kenya in the stub's list; the code and id
        // change through the selection handling, hence the wait.
        login.spinnerCountry.setSelection(3);
        waitFor("Kenya's code", () -> login.inputCountryCode.getText().toString().equals("+254"));
        assertEquals("110", login.countryCodeId);
    }

    // J6: the number must be given, with a code, 4 to 15 long; a valid one opens the OTP screen.
    @Test
    public void loginNumberChecks() {
        LoginActivity login = openLogin();
        // An empty number is checked first, and its error sits on the input layout, while the
        // later errors sit on the fields themselves.
        login.findViewById(R.id.login_now).performClick();
        assertEquals("Number should not be empty", login.inputLayoutMobile.getError().toString());
        login.inputMobileNumber.setText("98765");
        // The number is given but the code is cleared so the country code check is reached, which
        // shows it runs after the empty-number check.
        login.inputCountryCode.setText("");
        login.findViewById(R.id.login_now).performClick();
        assertEquals("Please select country code", login.inputCountryCode.getError().toString());
        login.inputCountryCode.setText("+91");
        // Three and sixteen digits lie just outside the 4 to 15 range, and each must be refused
        // with the same message.
        for (String wrong : new String[]{"123", "1234567890123456"}) {
            login.inputMobileNumber.setText(wrong);
            login.findViewById(R.id.login_now).performClick();
            assertEquals("Please enter valid mobile number", login.inputMobileNumber.getError().toString());
        }
        // peek leaves the started-activity queue untouched; none of the refused attempts may have
        // opened a screen.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
        // Four digits, the lower bound, is accepted.
        login.inputMobileNumber.setText("1234");
        login.findViewById(R.id.login_now).performClick();
        // getNextStartedActivity takes the intent off the queue; its extras are the ones openOtp
        // copies.
        Intent otp = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationOtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("1234", otp.getStringExtra("str_mobile_number"));
        assertEquals("+91", otp.getStringExtra("str_country_code"));
        assertEquals("95", otp.getStringExtra("str_country_code_id"));
        assertEquals("India", otp.getStringExtra("str_country_name"));
    }

    // J7: the OTP is asked for on opening; Resend shows when the count-down ends and asks again.
    @Test
    public void otpRequestAndResendTimer() {
        VerificationOtpActivity otp = openOtp("9876500001");
        // The OTP is requested as the screen opens, and StubServer records the code it issues for
        // each number.
        waitFor("the OTP", () -> StubServer.lastOtp("9876500001") != null);
        waitFor("the answer", () -> "OTP sent to +91 9876500001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, otp.tvResendTimer.getVisibility());
        assertEquals(View.GONE, otp.tvResend.getVisibility());
        // Advancing the main looper 61 seconds runs the count-down past its end, so it must last
        // no longer than that.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, otp.tvResendTimer.getVisibility());
        assertEquals(View.VISIBLE, otp.tvResend.getVisibility());
        // Clearing the toasts keeps the first answer from satisfying the second wait.
        ShadowToast.reset();
        otp.tvResend.performClick();
        // The timer shows again at once on Resend, before the server has answered.
        assertEquals(View.VISIBLE, otp.tvResendTimer.getVisibility());
        waitFor("the second answer", () -> "OTP sent to +91 9876500001".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J8: a wrong OTP is refused with the server's message and the screen stays.
    @Test
    public void wrongOtpIsRefused() {
        VerificationOtpActivity otp = openOtp("9876500002");
        waitFor("the OTP", () -> StubServer.lastOtp("9876500002") != null);
        // Whatever code the server sent, a different six-digit code is typed, so the entry is
        // always wrong.
        otp.etOtp.setText(StubServer.lastOtp("9876500002").equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        waitFor("the refusal", () -> "Invalid OTP, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // A refused OTP opens no screen, stores no login and binds no device on the server.
        assertNull(Shadows.shadowOf(otp).peekNextStartedActivity());
        assertNull(SessionManager.getLoginModel(otp));
        assertNull(StubServer.userDevice("9876500002"));
    }

    // J8: a new user signs up through the screens and reaches the main screen, the account and
    // country saved; signed out, with the token gone old (999), the same user logs in again.
    @Test
    public void newUserSignsUpAndReturningUserLogsIn() {
        MainActivity main = signIn("9876543210");
        // The server binds the account to this device's ANDROID_ID.
        assertEquals(androidId(), StubServer.userDevice("9876543210"));
        assertEquals("9876543210", SessionManager.getLoginModel(main).umobile);
        assertEquals("India", PrefsStore.getInstance(main).getString("country_name"));
        assertEquals("+91", PrefsStore.getInstance(main).getString("user_country_code"));
        assertTrue(PrefsStore.getInstance(main).getBoolean("country_valid"));

        // One media row is marked downloaded before signing out, so the later count tells whether
        // the second login kept this user's data.
        MediaDatabase.database.execSQL("UPDATE MediaMaster SET isDownloaded = '1' WHERE MediaID = 'M1011'");
        SessionManager.clearSession(main);
        // expireTokens makes the server treat existing tokens as old, so the second login cannot
        // ride on the earlier session.
        StubServer.expireTokens();
        VerificationOtpActivity otp = verify("9876543210");
        nextActivity(otp, MainActivity.class);
        assertEquals("9876543210", SessionManager.getLoginModel(otp).umobile);
        // the same user: the downloads stay
        assertEquals(1, StartUpTest.count("select count(*) from MediaMaster where isDownloaded = '1'"));
    }

    // J8: the number in use on another device gets the switch-device dialog; Switch moves the
    // account to this device and goes on to the main screen.
    @Test
    public void secondDeviceSwitches() {
        // addUser registers the number under another device id, so the OTP check reports that the
        // account is in use elsewhere.
        StubServer.addUser("9876500003", "95", "another-device");
        VerificationOtpActivity otp = verify("9876500003");
        // Comparing with progressDialog keeps the OTP screen's own progress dialog from passing
        // for the switch dialog.
        waitFor("the switch dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != otp.progressDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(otp.getString(R.string.dialog_switch_device_title), dialog.getTitleView().getText().toString());
        // The positive action is Switch.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        nextActivity(otp, MainActivity.class);
        // After switching, the server's record points at this device.
        assertEquals(androidId(), StubServer.userDevice("9876500003"));
    }

    // J8: another user signing in on the device wipes the last user's downloads, queue and playlists.
    @Test
    public void anotherUserWipesTheLastUsersMedia() {
        MainActivity main = signIn("9876500004");
        // Downloads, a playlist and a queue entry are created for the first user, and clearSession
        // then leaves these tables as they are.
        MediaDatabase.database.execSQL("UPDATE MediaMaster SET isDownloaded = '1'");
        MediaDatabase.database.execSQL("INSERT INTO PlaylistMaster (playlistName) VALUES ('Mine')");
        MediaDatabase.database.execSQL("INSERT INTO MediaQueueMaster (MediaId, Flag) VALUES ('M1011', 0)");
        SessionManager.clearSession(main);

        // A different number signs in on the same device; the three counts of zero show that login
        // cleared the tables.
        VerificationOtpActivity otp = verify("9876500005");
        nextActivity(otp, MainActivity.class);
        assertEquals(0, StartUpTest.count("select count(*) from MediaMaster where isDownloaded = '1'"));
        assertEquals(0, StartUpTest.count("select count(*) from PlaylistMaster"));
        assertEquals(0, StartUpTest.count("select count(*) from MediaQueueMaster"));
    }

    // J9: at start a stored login is re-authenticated silently and checked with the server before
    // the main screen (once a day); when the account moved to another device, "Device changed"
    // leads to login.
    @Test
    public void silentReauthAtStart() {
        MainActivity main = signIn("9876500006");
        // The token from the sign-in is kept to tell whether the next start re-authenticates.
        String oldToken = SessionManager.getUserToken(main);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        nextActivity(landing, MainActivity.class);
        // A changed token shows the silent re-auth ran; last_login_date is then today in
        // yyyy-MM-dd form.
        assertNotEquals(oldToken, SessionManager.getUserToken(landing));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()),
                PrefsStore.getInstance(landing).getString("last_login_date"));

        // logged in today: no re-auth
        String token = SessionManager.getUserToken(landing);
        // A second start on the same day must skip the re-auth, so the token stays the same.
        nextActivity(Robolectric.buildActivity(LandingActivity.class).setup().get(), MainActivity.class);
        assertEquals(token, SessionManager.getUserToken(landing));

        // Back-dating last_login_date brings the daily check back, and this time the server finds
        // the account on another device.
        PrefsStore.getInstance(landing).putString("last_login_date", "2020-01-01");
        StubServer.addUser("9876500006", "95", "another-device");
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitFor("the device changed dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Device changed".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the dialog leads to the login screen with the stored login removed.
        nextActivity(again, LoginActivity.class);
        assertNull(SessionManager.getLoginModel(again));
    }

    /**
     * Reads the ANDROID_ID Robolectric reports, the value the server records as the user's device.
     */
    static String androidId() {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The login screen with its country list loaded. */
    static LoginActivity openLogin() {
        // setup runs the activity up to resumed, but the country list arrives later, so the code
        // field's length is polled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("country codes", () -> login.inputCountryCode.length() > 0);
        return login;
    }

    /** The OTP screen as the login screen opens it for an Indian number. */
    static VerificationOtpActivity openOtp(String mobile) {
        // The extras match those checked in loginNumberChecks, so the screen starts as if opened
        // from login for an Indian number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationOtpActivity.class)
                .putExtra("str_mobile_number", mobile).putExtra("str_country_code", "+91")
                .putExtra("str_country_code_id", "95").putExtra("str_country_name", "India");
        return Robolectric.buildActivity(VerificationOtpActivity.class, intent).setup().get();
    }

    /** From the login screen: the number entered, the OTP the server sent typed in and verified. */
    static VerificationOtpActivity verify(String mobile) {
        LoginActivity login = openLogin();
        login.inputMobileNumber.setText(mobile);
        login.findViewById(R.id.login_now).performClick();
        // nextActivity is expected to build the screen from the intent the login screen started.
        VerificationOtpActivity otp = nextActivity(login, VerificationOtpActivity.class);
        waitFor("the OTP", () -> StubServer.lastOtp(mobile) != null);
        // The OTP is read from StubServer only after the wait, because it is issued once the OTP
        // screen asks for it.
        otp.etOtp.setText(StubServer.lastOtp(mobile));
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        // Returns without waiting for the verification result; callers wait for the next screen or
        // dialog themselves.
        return otp;
    }
}
