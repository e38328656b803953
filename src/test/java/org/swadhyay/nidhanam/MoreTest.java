/*
 * Drives the More tab end to end through Robolectric: each test signs in, switches to the tab with
 * moreTab, taps its rows, then checks the screen and what StubServer, the session or PrefsStore
 * hold afterwards. The helpers at the bottom read a label of the tab and open a web page row. They
 * also fetch a page's address over the network to read its title, compare two labels' positions on
 * screen, and build WebResourceRequest objects that are fed into a page's WebViewClient by hand.
 */
package org.swadhyay.nidhanam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.AboutUsActivity;
import com.quarolia.swadhyayapp.activity.AddProfileActivity;
import com.quarolia.swadhyayapp.activity.BillingHistoryActivity;
import com.quarolia.swadhyayapp.activity.ContactUsActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.activity.PrivacyPolicyActivity;
import com.quarolia.swadhyayapp.activity.RefundPolicyActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;
import com.quarolia.swadhyayapp.ui.more.MoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.data.PrefsStore;
import app.data.SessionManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.swadhyay.nidhanam.Views.withText;

/** The More tab: profile, Manage Profile, sort switch, the web pages, sign out (J21). */
public class MoreTest extends AppTestCase {

    // J21: Manage Profile from the More tab: a bad email is refused; a new name, email and a
    // picture picked with the platform's picker are saved on the server and the tab shows them.
    @Test
    public void manageProfileSavesWhatTheTabShows() throws Exception {
        MainActivity main = signIn("9876501001");
        MoreFragment more = moreTab(main);
        // The number is shown with the +91 prefix and a space in front of it.
        assertEquals("+91 9876501001", text(more, R.id.tvNumber));
        more.requireView().findViewById(R.id.tvManageProfile).performClick();
        // The edit screen is started by the tab, so it is looked up as the next activity started
        // from main.
        AddProfileActivity edit = nextActivity(main, AddProfileActivity.class);

        edit.findViewById(R.id.ivProfile).performClick();
        // Tapping the picture starts the platform picker for a result, and the shadow keeps that
        // intent so the test can check it and answer it.
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult hands RESULT_OK and a file URI of an image from the test data folder to
        // the edit screen's result handler, as if the user had picked it.
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/data/images/B101.png").getAbsoluteFile())));

        edit.inputName.setText("Asha Patel");
        edit.inputEmail.setText("asha@example");
        // The first save uses an address with no domain ending, which must leave the validation
        // error on the email field.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Email address is not valid.", String.valueOf(edit.inputEmail.getError()));
        edit.inputEmail.setText("asha@example.com");
        edit.findViewById(R.id.btnSave).performClick();
        // The second save is awaited through the edit screen finishing, which marks the save as
        // done.
        waitFor("the profile saved", edit::isFinishing);
        assertEquals("asha@example.com", StubServer.profile("9876501001").get("uemail").getAsString());
        // The stored picture URL ends in .jpg although the picked file is a PNG.
        assertTrue(StubServer.profile("9876501001").get("upicurl").getAsString().endsWith(".jpg"));

        // Robolectric does not pass a finished activity's result back to the one that started it,
        // so the edit screen's result code and data are handed to main by hand before the tab's
        // labels are checked.
        Shadows.shadowOf(main).receiveResult(new Intent(main, AddProfileActivity.class),
                Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertEquals("Asha Patel", text(more, R.id.tvName));
        assertEquals("asha@example.com", text(more, R.id.tvEmail));
    }

    // J21: a picked picture that cannot be read: the name and email are saved without it
    @Test
    public void unreadablePictureSavesTheRest() {
        MainActivity main = signIn("9876501005");
        moreTab(main).requireView().findViewById(R.id.tvManageProfile).performClick();
        AddProfileActivity edit = nextActivity(main, AddProfileActivity.class);
        edit.findViewById(R.id.ivProfile).performClick();
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/data/images/missing.png").getAbsoluteFile())));
        edit.inputName.setText("Asha Patel");
        edit.inputEmail.setText("asha@example.com");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor("the profile saved", edit::isFinishing);
        // The screen finishing and the name stored on the server show that the save went on
        // without a picture.
        assertEquals("Asha Patel", StubServer.profile("9876501005").get("uname").getAsString());
    }

    // J21: the tab asks the server for the profile when it is made: the name changed on the
    // server and the subscription dates show, also when the session has expired (999: a new
    // token, then asked again).
    @Test
    public void profileComesFromTheServerAfterReauth() {
        // The subscription is set before sign-in, so the profile the tab fetches carries
        // subscription dates.
        StubServer.setMusicSubscription("9876501002", true);
        signIn("9876501002");
        StubServer.setName("9876501002", "Ravi Shah");
        // After sign-in the name is changed only on the server and every token is expired, so the
        // next profile request is refused first and must be retried with a new token.
        StubServer.expireTokens();
        // A fresh MainActivity is built so the More tab is created again after the server-side
        // change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoreFragment more = moreTab(main);
        waitFor("the profile", () -> text(more, R.id.tvName).equals("Ravi Shah"));
        assertEquals("+91 9876501002", text(more, R.id.tvNumber));
        // The refreshed profile is written to the session as well, not only to the labels.
        assertEquals("Ravi Shah", SessionManager.getProfile(main).uname);
        assertEquals(View.VISIBLE, more.subscriptionLayout.getVisibility());
        // The start date is expected to be today, in two-digit day, short English month and
        // four-digit year, so this check follows the test machine's clock.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()), text(more, R.id.tvSubscriptionStart));
        // A subscriber gets no sign-out row.
        assertEquals(View.GONE, more.signOutView.getVisibility());
    }

    // J21: the sort switch orders Home's albums newest first, and back.
    @Test
    public void sortSwitchReordersHome() {
        MainActivity main = signIn("9876501003");
        RecyclerView home = main.allFragment.requireView().findViewById(R.id.recyclerViewMusicParent);
        // Home's list is read before any switching: in the default order Prarthana sits above or
        // left of Morning Bhavgeet.
        assertTrue(isBefore(home, "Prarthana", "Morning Bhavgeet"));
        MoreFragment more = moreTab(main);
        more.sortAlbumSwitch.performClick();
        // The switch stores its state under sort_albums in PrefsStore straight away.
        assertTrue(PrefsStore.getInstance(main).getBoolean("sort_albums"));
        main.findViewById(R.id.navigation_home).performClick();
        // The new order is awaited after returning to Home rather than checked at once.
        waitFor("newest first", () -> isBefore(home, "Morning Bhavgeet", "Prarthana"));
        // moreTab is called again because the bottom navigation now shows Home.
        moreTab(main).sortAlbumSwitch.performClick();
        waitFor("oldest first", () -> isBefore(home, "Prarthana", "Morning Bhavgeet"));
    }

    // J21: each page of the More tab loads its address on the server, which answers it; Contact
    // Us sends its mail link to an email app; Billing history is the signed-in user's.
    @Test
    public void pagesOpenTheirAddresses() throws Exception {
        StubServer.setMusicSubscription("9876501004", true);
        MainActivity main = signIn("9876501004");
        MoreFragment more = moreTab(main);
        assertEquals("About Us", page(main, more, R.id.tvAboutUs, AboutUsActivity.class));
        assertEquals("Terms and Conditions", page(main, more, R.id.tvTnc, TncActivity.class));
        assertEquals("Privacy Policy", page(main, more, R.id.tvPrivacyPolicy, PrivacyPolicyActivity.class));
        // the tab hides the refund row; its page still opens
        assertEquals("Refund Policy", page(main, more, R.id.tvRefundPolicy, RefundPolicyActivity.class));
        assertEquals("Contact Us", page(main, more, R.id.tvContactUs, ContactUsActivity.class));
        assertEquals("Billing History", page(main, more, R.id.tvBillingHistory, BillingHistoryActivity.class));

        // ContactUsActivity is built on its own so that its WebViewClient can be given a mailto
        // link directly.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The mailto link reaches shouldOverrideUrlLoading as a main-frame GET, and the activity
        // is expected to start a chooser instead of loading it.
        Shadows.shadowOf(contact.webView).getWebViewClient().shouldOverrideUrlLoading(contact.webView,
                request("mailto:support@nidhanam.example?subject=Nidhanam%20app"));
        Intent chooser = Shadows.shadowOf(contact).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT. The recipient is the first element
        // of the EXTRA_EMAIL array, and the %20 of the link is decoded to a space in the subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@nidhanam.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Nidhanam app", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        BillingHistoryActivity billing = Robolectric.buildActivity(BillingHistoryActivity.class).setup().get();
        // The billing page address is fetched for real, and its body must list the subscription
        // set for this user at the start.
        assertTrue(fetch(Shadows.shadowOf(billing.webView).getLastLoadedUrl()).contains("Music subscription"));
    }

    // J21: a page stays shown when one of its images fails; when the page itself fails, the
    // message shows instead
    @Test
    public void onlyAFailedPageShowsTheMessage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebViewClient client = Shadows.shadowOf(about.webView).getWebViewClient();
        // This is the page's own address, so a request for it counts as the page, and one for the
        // address plus /logo.png counts as an image inside it.
        String address = Shadows.shadowOf(about.webView).getLastLoadedUrl();
        // A host lookup failure is used for both calls, so only the main-frame flag differs
        // between them.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // false marks a sub-resource, whose failure must leave the WebView visible.
        client.onReceivedError(about.webView, request(address + "/logo.png", false), error);
        assertEquals(View.VISIBLE, about.webView.getVisibility());
        // A main-frame failure hides the WebView and shows tvNoLoading in its place.
        client.onReceivedError(about.webView, request(address, true), error);
        assertEquals(View.GONE, about.webView.getVisibility());
        assertEquals(View.VISIBLE, about.tvNoLoading.getVisibility());
    }

    // J21: without a subscription the tab says so and offers sign out: confirmed, it clears the
    // session and returns to the login screen.
    @Test
    public void signOutReturnsToLogin() {
        MainActivity main = signIn("9876501006");
        MoreFragment more = moreTab(main);
        // A user with no subscription on the server sees the no-subscription block and the
        // sign-out row.
        assertEquals(View.VISIBLE, more.noSubscriptionLayout.getVisibility());
        assertEquals(View.VISIBLE, more.signOutView.getVisibility());
        more.signOutView.performClick();
        // The sign-out tap only opens a MaterialDialog; nothing is cleared until its positive
        // button is clicked.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to sign out ?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming starts LoginActivity, finishes main and leaves no login model in the session.
        nextActivity(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(SessionManager.getLoginModel(main));
    }

    /**
     * Selects the More item of the bottom navigation, waits until the fragment reports it is
     * visible, then returns whatever main.moreFragment holds.
     */
    static MoreFragment moreTab(MainActivity main) {
        main.findViewById(R.id.navigation_more).performClick();
        waitFor("the More tab", () -> main.moreFragment.isVisible());
        return main.moreFragment;
    }

    static String text(MoreFragment more, int id) {
        // requireView throws IllegalStateException while the fragment has no view, so call this
        // after moreTab.
        return ((TextView) more.requireView().findViewById(id)).getText().toString();
    }

    /** Taps the row; the page opened loads an address whose page on the server has the title returned. */
    static String page(MainActivity main, MoreFragment more, int row, Class<? extends Activity> type) throws Exception {
        // The page is fetched before the progress dialog is checked. onPageFinished is called by
        // hand because Robolectric's WebView loads nothing, so without that call the dialog would
        // stay up.
        more.requireView().findViewById(row).performClick();
        Activity page = nextActivity(main, type);
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView web = Shadows.shadowOf(webView);
        String html = fetch(web.getLastLoadedUrl());
        // the progress dialog shows until the WebView reports the page loaded
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 7 is the length of "<title>". For <title>About Us</title> at index 0 the substring runs
        // from 7 to 15 and gives About Us; a page with no title tag makes substring throw.
        return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
    }

    static String fetch(String address) throws Exception {
        // Reads the whole response body as UTF-8. The try-with-resources block closes the stream,
        // and any I/O failure propagates and fails the test.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the first text is shown above or left of the second (both shown). */
    static boolean isBefore(View root, String first, String second) {
        TextView a = withText(root, first), b = withText(root, second);
        // A label that is not found gives false rather than an error, so the method can serve as a
        // wait condition before the list fills.
        if (a == null || b == null) {
            return false;
        }
        int[] pa = new int[2], pb = new int[2];
        a.getLocationInWindow(pa);
        b.getLocationInWindow(pb);
        // Top edges in window coordinates decide first, and left edges only on the same row. For
        // example, (10, 200) against (300, 200) is the same row, and 10 < 300 gives true; (500,
        // 100) against (0, 200) gives true because 100 < 200.
        return pa[1] < pb[1] || (pa[1] == pb[1] && pa[0] < pb[0]);
    }

    /**
     * Defaults to a main-frame request, as the mailto link of the Contact Us check needs.
     */
    static WebResourceRequest request(String url) {
        return request(url, true);
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // A fixed GET with a user gesture, no redirect and no headers; only the URL and the
        // main-frame flag vary, and those are what the pages' WebViewClients branch on in these
        // tests.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
