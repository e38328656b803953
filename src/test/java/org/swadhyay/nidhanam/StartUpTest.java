/*
 * Checks the start-up path from LandingActivity through its device checks, server sync, update
 * check and push registration to the terms, login or main screen. Each test first shapes the
 * environment (Settings values, ShadowBuild tags, StubServer flags, stored preferences), then
 * builds LandingActivity or TncActivity and follows the next started activity or the latest
 * dialog. Database checks go through count, which reads MediaDatabase.database, so it is used only
 * after start-up has opened the database.
 */
package org.swadhyay.nidhanam;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start-up: splash, device checks, server sync, update check, push token, terms and routing. */
public class StartUpTest extends AppTestCase {

    // J1: the splash shows; the database is copied from the asset, opened and given the first-run data.
    @Test
    public void launcherShowsSplashAndOpensDatabase() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.ivLogoSplash).getVisibility());
        assertEquals(View.VISIBLE, landing.progressMessage.getVisibility());
        // The splash message carries the app version in brackets.
        assertTrue(landing.progressMessage.getText().toString().contains("(Version: 2.6.9)"));
        // With no agreement stored, start-up ends at the terms screen.
        nextActivity(landing, TncActivity.class);
        // databaseDir is joined to the file name directly, so it must end with a separator.
        assertTrue(new File(MediaDatabase.databaseDir + "master_v2.db").length() > 0);
        assertTrue(MediaDatabase.database.isOpen());
        // data/datam.json's books
        assertEquals(2, count("select count(*) from BookMaster where BookID in ('B101', 'B102')"));
    }

    // J1: automatic time off stops start-up until the date settings come back with it on.
    @Test
    public void autoTimeOffAsksToChangeTheSetting() {
        // AUTO_TIME is set before the build so the check sees it during setup.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The dialog is read right after setup with no wait, so the time check runs before any
        // server answer.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Change Time Setting", dialog.getTitleView().getText().toString());
        // Waiting for serverCategoryDate shows the update check has finished, so the next
        // assertion proves the dialog, not a slow server, holds start-up back.
        waitFor("the update check", () -> landing.serverCategoryDate != null);
        assertNull(Shadows.shadowOf(landing).peekNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The same launch is read twice: once with its request code and once as the plain started
        // intent whose action is then checked.
        assertEquals(1004, Shadows.shadowOf(landing).getNextStartedActivityForResult().requestCode);
        Intent settings = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals("android.settings.DATE_SETTINGS", settings.getAction());
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // AUTO_TIME is turned on before the result arrives, so the check made on return passes and
        // start-up continues.
        Shadows.shadowOf(landing).receiveResult(settings, Activity.RESULT_OK, null);
        nextActivity(landing, TncActivity.class);
    }

    // J1: write-settings asked again after a refusal opens the app's write-settings screen; coming
    // back without the grant asks again.
    @Test
    public void writeSettingsAreAskedOnTheirScreen() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        String[] permission = {"android.permission.WRITE_SETTINGS"};
        // The refusal is delivered straight to the callback with request code 1002, as if the
        // system prompt had been denied.
        landing.onRequestPermissionsResult(1002, permission, new int[]{PackageManager.PERMISSION_DENIED});
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The app's own write-settings page is opened for result, addressed by a package URI.
        ShadowActivity.IntentForResult screen = Shadows.shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(1002, screen.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.getAction());
        assertEquals("package:" + landing.getPackageName(), screen.intent.getDataString());
        // Clearing the dialogs makes the next latest-dialog read see only a dialog raised after
        // the return.
        ShadowDialog.reset();
        AppOpsManager appOps = (AppOpsManager) landing.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED keeps the permission refused when the screen comes back, so the app has to
        // ask again.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, landing.getApplicationInfo().uid, landing.getPackageName(), AppOpsManager.MODE_ERRORED);
        Shadows.shadowOf(landing).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Permission", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    // J1: a rooted device gets "No app access" and EXIT closes the app.
    @Test
    public void rootedDeviceIsRefused() {
        // The test-keys build tag is what makes the device count as rooted.
        ShadowBuild.setTags("test-keys");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No app access", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // EXIT finishes the landing activity.
        assertTrue(landing.isFinishing());
    }

    // J2: a first start takes the free-period flag, runs the server's catalogue SQL (a book only
    // the server has appears) and, terms not agreed, goes on to the terms.
    @Test
    public void firstStartSyncsTheCatalogue() {
        StubServer.setFreePeriod(true);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        nextActivity(landing, TncActivity.class);
        assertTrue(MediaDatabase.isBusy);
        // Book B103 and its two media exist only on the server, so their rows prove the server's
        // SQL ran.
        assertEquals(1, count("select count(*) from BookMaster where BookID = 'B103'"));
        assertEquals(2, count("select count(*) from MediaMaster where BookID = 'B103'"));
        assertEquals(0, count("select count(*) from SettingMaster where bookUpdateDate = '2019-01-01 00:00:00'"));
    }

    // J2: a newer version on the server (compared part by part: 2.6.10 > 2.6.9) asks for the update.
    @Test
    public void newerVersionAsksForTheUpdate() {
        // 2.6.10 differs from the app's 2.6.9 only in the last part, where a character comparison
        // would put 10 below 9, so this value checks the numeric compare.
        StubServer.setLatestAndroidVersion("2.6.10");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The dialog appears only after the server's version answer, hence the wait.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update App", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent market = Shadows.shadowOf(landing).getNextStartedActivity();
        // Update opens the store page for this package and finishes the landing screen.
        assertEquals("market://details?id=" + landing.getPackageName(), market.getDataString());
        assertTrue(landing.isFinishing());
    }

    // J3: the push token is stored as gcmID and registered on the server for this device.
    @Test
    public void pushTokenIsRegistered() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The server keys push tokens by ANDROID_ID.
        String deviceId = Settings.Secure.getString(landing.getContentResolver(), Settings.Secure.ANDROID_ID);
        waitFor("the registration", () -> StubServer.pushTokens().containsKey(deviceId));
        assertEquals(PrefsStore.getInstance(landing).getString("gcmID"), StubServer.pushTokens().get(deviceId));
        nextActivity(landing, TncActivity.class);
    }

    // J4: "read more" shows the terms page; Agree stores user_agree and goes to login, or to the
    // main screen when a login is stored.
    @Test
    public void termsReadMoreAndAgree() {
        TncActivity tnc = Robolectric.buildActivity(TncActivity.class).setup().get();
        tnc.findViewById(R.id.tvReadMore).performClick();
        assertEquals(View.VISIBLE, tnc.webView.getVisibility());
        // The web view loads the URL from the tnc_url string resource.
        assertEquals(tnc.getString(R.string.tnc_url), Shadows.shadowOf(tnc.webView).getLastLoadedUrl());
        tnc.findViewById(R.id.btnAgree).performClick();
        assertTrue(PrefsStore.getInstance(tnc).getBoolean("user_agree"));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(tnc).getNextStartedActivity().getComponent().getClassName());

        // A stored userinfo JSON holding a mobile and a country id counts as a stored login, so
        // Agree now goes to the main screen.
        PrefsStore.getInstance(tnc).putString("userinfo", "{\"umobile\":\"9876543210\",\"uccid\":\"95\"}");
        TncActivity again = Robolectric.buildActivity(TncActivity.class).setup().get();
        again.findViewById(R.id.btnAgree).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // J2: terms agreed and no login stored: start-up goes straight to the login screen.
    @Test
    public void agreedWithoutLoginGoesToLogin() {
        // user_agree stored before the build makes start-up skip the terms screen.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("user_agree", true);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        nextActivity(landing, LoginActivity.class);
        assertNull(SessionManager.getLoginModel(landing));
    }

    /**
     * Returns the int in the first column of the first row, and try-with-resources closes the
     * cursor. A query with no rows would make getInt fail, so it suits aggregates such as count.
     */
    static int count(String sql) {
        try (Cursor cursor = MediaDatabase.database.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
