/*
 * Handles one server reply or one timer tick, chosen by an integer mode. run() switches on mode
 * and casts the untyped fields i and h to the types that branch expects. For most modes, h is the
 * response body as a JSON string and i wraps the screen or download task that gets the outcome.
 * Modes 3 to 7 drive the landing and login screens: the version check, storing the login, the
 * category sync that always chains into the book fetch, the book sync that always marks data as
 * synced, and loading country codes. Modes 8 and 9 finish or reject a media download, mode 10
 * refreshes the profile on MoreFragment, and mode 11 advances a card slider.
 */
package app.actions;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionTask;
import app.actions.LandingDialogClickListener;
import app.actions.LandingInitTask;
import app.actions.LoginCallbacks;
import app.actions.ResultCallback;
import app.lifecycle.AuthHelper;
import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.model.ProfileModel;
import com.quarolia.swadhyayapp.ui.more.MoreFragment;
import crypto.CipherKeys;
import app.data.ActivityCallback;
import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import app.media.ui.DownloadHandler;
import app.media.ui.MediaDownloadTask;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.islamkhsh.CardSliderViewPager;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one mode and two payload objects, all final and set at construction, so run() works only
 * from what the caller packed in.
 */
public final class ServerReplyTask implements Runnable {
    /**
     * Selects the branch in run(). Values 3 to 11 are handled; any other value makes run() do
     * nothing.
     */
    public final int mode;
    /**
     * Receiver wrapper: a LoginCallbacks for modes 3 to 7, a DownloadHandler for 8 and 9, a
     * ResultCallback for 10, and the CardSliderViewPager itself for 11.
     */
    public final Object i;
    /**
     * Payload: the JSON response string for modes 3 to 7, 9 and 10, the downloaded byte array for
     * mode 8, and the slider's RecyclerView.Adapter for mode 11.
     */
    public final Object h;

    /**
     * Arguments come in the order mode, i, h.
     */
    public ServerReplyTask(int mode, Object i, Object h) {
        this.mode = mode;
        this.i = i;
        this.h = h;
    }

    /**
     * Sets the same three fields, but takes h first and mode last, so callers must match the
     * argument order to the overload they use.
     */
    public ServerReplyTask(Object h, Object i, int mode) {
        this.mode = mode;
        this.h = h;
        this.i = i;
    }

    /**
     * Runs after a media download; i holds the download context and h the downloaded bytes. The
     * task is cancelled on both the success and the failure path.
     */
    private void saveDownloadedMedia() {
        // updateLastApiCall runs before any step that can throw, so it is recorded even when
        // saving fails.
        try {
            MediaDatabase.updateLastApiCall(((MediaDownloadTask) ((DownloadHandler) i).i).activity);
            // The media id in ((DownloadHandler) i).h is the plain file name, the key passed to CipherKeys,
            // the suffix base for the "-1" output file and the MediaID row key, so all four stay
            // in step.
            // Closed also when the write fails (storage full).
            try (FileOutputStream out = new FileOutputStream(SessionManager.getMediaPath(((MediaDownloadTask) ((DownloadHandler) i).i).activity)
                    + "/" + ((DownloadHandler) i).h)) {
                // h must be a byte[]. Any other type throws ClassCastException, which the catch
                // below reports as a save failure, the same as an IO error.
                out.write((byte[]) h);
            }
            String sourcePath = SessionManager.getMediaPath(((MediaDownloadTask) ((DownloadHandler) i).i).activity)
                    + "/" + (String) ((DownloadHandler) i).h;
            String encryptionKey = (String) ((DownloadHandler) i).h;
            // encryptFile reads the plain file that the try-with-resources block has already
            // closed, so the whole write is on disk before encryption starts. For a media id abc,
            // it reads <mediaPath>/abc and writes <mediaPath>/abc-1.
            new CipherKeys(((MediaDownloadTask) ((DownloadHandler) i).i).activity,
                    encryptionKey, sourcePath).encryptFile(sourcePath,
                    SessionManager.getMediaPath(((MediaDownloadTask) ((DownloadHandler) i).i).activity)
                            + "/" + (String) ((DownloadHandler) i).h + "-1");
            // Reached only if the write and the encryption both finished without throwing, so
            // isDownloaded is never set to '1' for a partial file.
            MediaDatabase.executeDatabaseSilently(((MediaDownloadTask) ((DownloadHandler) i).i).activity,
                    "UPDATE MediaMaster SET isDownloaded = '1' WHERE MediaID = ?",
                    new String[]{(String) ((DownloadHandler) i).h});
            // viewModel is optional. When it is present, downloadComplete is set only after the
            // MediaMaster row is marked, so observers see a download that is both saved and
            // recorded.
            if (((MediaDownloadTask) ((DownloadHandler) i).i).viewModel != null) {
                ((MediaDownloadTask) ((DownloadHandler) i).i).viewModel.downloadComplete.setValue(true);
            }
            SessionManager.getMediaPath(((MediaDownloadTask) ((DownloadHandler) i).i).activity);
            Object mediaId = ((DownloadHandler) i).h;
        } catch (Exception e) {
            // A failure at any step skips the UPDATE that follows it. The user sees the exception
            // message in a long toast.
            Log.d("GetMediaFromServerAsyncTask", "Exception post download req");
            Toast.makeText(((MediaDownloadTask) ((DownloadHandler) i).i).activity,
                    ("Failed to save: " + e.getMessage()), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Runs after the try/catch whatever the outcome, so the task is cancelled after every
        // download attempt.
        MediaDownloadTask task = (MediaDownloadTask) ((DownloadHandler) i).i;
        task.cancel();
    }

    /**
     * Handles the profile response for MoreFragment; i carries the fragment, the mobile number and
     * a flag used to retry authentication.
     */
    private void handleProfileReply() {
        try {
            // The API call is recorded before parsing, so even a malformed reply counts.
            MediaDatabase.updateLastApiCall(((MoreFragment) ((ResultCallback) i).extra).getActivity());
            // h must be the reply body as a String. Text that is not JSON throws JSONException,
            // and then only the finally block runs.
            JSONObject json = new JSONObject((String) h);
            // A missing "status" or "code" throws JSONException, which skips every branch; the
            // finally still dismisses the progress dialog.
            int code = json.getJSONObject("status").getInt("code");
            // Code 200 fills a fresh ProfileModel on the fragment. Codes 999 and 900 request a new
            // auth token, and 800 shows the device-changed dialog. Any other code only dismisses
            // the progress dialog.
            if (code == 200) {
                // All the string fields read here are required. A missing one throws before
                // bindProfile, which leaves the fragment holding a partly filled profile that is
                // never shown.
                JSONObject result = json.getJSONObject("result");
                ((MoreFragment) ((ResultCallback) i).extra).profile = new ProfileModel();
                ((MoreFragment) ((ResultCallback) i).extra).profile.uid = result.getString("uid");
                ((MoreFragment) ((ResultCallback) i).extra).profile.uname = result.getString("uname");
                ((MoreFragment) ((ResultCallback) i).extra).profile.uccid = result.getString("uccid");
                ((MoreFragment) ((ResultCallback) i).extra).profile.uemail = result.getString("uemail");
                ((MoreFragment) ((ResultCallback) i).extra).profile.puserid = result.getString("puserid");
                ((MoreFragment) ((ResultCallback) i).extra).profile.utype = result.getString("utype");
                ((MoreFragment) ((ResultCallback) i).extra).profile.isactive = result.getString("isactive");
                ((MoreFragment) ((ResultCallback) i).extra).profile.issubscribed = result.getString("issubscribed");
                ((MoreFragment) ((ResultCallback) i).extra).profile.profilePic = result.getString("upicurl");
                // isNull is true both for an absent key and for JSON null, so in either case the
                // field keeps its ProfileModel default.
                if (!result.isNull("stype")) {
                    ((MoreFragment) ((ResultCallback) i).extra).profile.stype = result.getString("stype");
                }
                if (!result.isNull("stypeid")) {
                    ((MoreFragment) ((ResultCallback) i).extra).profile.stypeid = result.getString("stypeid");
                }
                if (!result.isNull("smbrcount")) {
                    ((MoreFragment) ((ResultCallback) i).extra).profile.smbrcount = result.getString("smbrcount");
                }
                ((MoreFragment) ((ResultCallback) i).extra).profile.isSecondary = 0;
                // Album subscription is optional. The music, book and magazine objects below are
                // required: if one is missing, getJSONObject throws and bindProfile is never
                // reached.
                if (json.has("albumsubscription")) {
                    SessionManager.saveAlbumSubscription(((MoreFragment) ((ResultCallback) i).extra).getContext(),
                            json.getJSONArray("albumsubscription").toString());
                }
                // The music subscription is saved before the book and magazine ones. If
                // booksubscription is missing, music has already been written when the exception
                // ends processing.
                SessionManager.saveMusicSubscription(((MoreFragment) ((ResultCallback) i).extra).getContext(),
                        json.getJSONObject("musicsubscription").toString());
                String bookSubscription = json.getJSONObject("booksubscription").toString();
                PrefsStore.getInstance(((MoreFragment) ((ResultCallback) i).extra).getContext())
                        .putString("book_subscription", bookSubscription);
                String magazineSubscription = json.getJSONObject("magazinesubscription").toString();
                PrefsStore.getInstance(((MoreFragment) ((ResultCallback) i).extra).getContext())
                        .putString("magazine_subscription", magazineSubscription);
                ((MoreFragment) ((ResultCallback) i).extra).bindProfile(((MoreFragment) ((ResultCallback) i).extra).profile);
                // Checked after bindProfile, so any dialog opens over a screen that is already
                // filled. Only an explicit false for valid_country shows the message; an absent
                // key shows nothing.
                if (json.has("country_validation")) {
                    JSONObject countryValidation = json.getJSONObject("country_validation");
                    if (countryValidation.has("valid_country")
                            && !countryValidation.getBoolean("valid_country")) {
                        ((MoreFragment) ((ResultCallback) i).extra)
                                .showDialog(countryValidation.getString("message"));
                    }
                }
                // An empty "urremarks" string shows no dialog.
                if (json.has("urremarks") && !json.getString("urremarks").equals("")) {
                    ((MoreFragment) ((ResultCallback) i).extra).showDialog(json.getString("urremarks"));
                }
                // The raw result object is written under profile_data only after binding and the
                // dialog checks. A missing "message" in country_validation throws first and skips
                // this write.
                PrefsStore.getInstance(((MoreFragment) ((ResultCallback) i).extra).getActivity())
                        .putString("profile_data", result.toString());
                if (json.has("secondary_users")) {
                    JSONArray secondaryUsers = json.getJSONArray("secondary_users");
                    if (secondaryUsers.length() > 0) {
                        // Each secondary entry must have uid, uname, uccid, uemail and isactive; a
                        // missing key throws out of the loop into the JSONException catch.
                        for (int index = 0; index < secondaryUsers.length(); index++) {
                            JSONObject secondary = secondaryUsers.getJSONObject(index);
                            ProfileModel secondaryProfile = new ProfileModel();
                            secondaryProfile.uid = secondary.getString("uid");
                            secondaryProfile.uname = secondary.getString("uname");
                            secondaryProfile.uccid = secondary.getString("uccid");
                            secondaryProfile.uemail = secondary.getString("uemail");
                            secondaryProfile.isactive = secondary.getString("isactive");
                            secondaryProfile.isSecondary = 1;
                        }
                    }
                }
            } else if (code == 999 || code == 900) {
                // Retrying needs an attached fragment. If getActivity() returns null, no token
                // request is made and the reply is dropped.
                Fragment fragment = ((MoreFragment) ((ResultCallback) i).extra);
                String mobile = (String) ((ResultCallback) i).target;
                boolean b = ((ResultCallback) i).flag;
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // The fragment and the flag b go into an ActionTask with mode 2. That task is
                    // wrapped in an ActivityCallback handed to requestAuthToken together with the
                    // mobile number.
                    ActionTask requestTask = new ActionTask(2, fragment, b);
                    AuthHelper.requestAuthToken(mobile, activity,
                            new ActivityCallback(activity, null, requestTask, null));
                }
            } else if (json.getJSONObject("status").getInt("code") == 800) {
                AuthHelper.showDeviceChangedDialog(((MoreFragment) ((ResultCallback) i).extra).getActivity(),
                        json.getJSONObject("status").getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after JSONException. Other exceptions, such as a failed cast,
            // still pass through here before propagating.
            if (((MoreFragment) ((ResultCallback) i).extra).progressDialog != null) {
                ((MoreFragment) ((ResultCallback) i).extra).progressDialog.dismiss();
            }
        }
    }

    @Override
    public final void run() {
        // Dispatches on mode; each case casts i and h to the types it expects, so a task built with
        // the wrong mode or argument types fails with ClassCastException when run. Any other mode does
        // nothing.
        switch (this.mode) {
            // Landing startup check: stores server dates and the free-date flag, then either stops
            // at an update prompt or continues startup.
            case 3:
                try {
                    MediaDatabase.updateLastApiCall(((LandingActivity) ((LoginCallbacks) i).target));
                    JSONObject json = new JSONObject((String) h);
                    if (json.getJSONObject("status").getInt("code") == 200) {
                        JSONObject result = json.getJSONObject("result");
                        // Any result key read with getBoolean, getString or getInt that is missing
                        // throws, and the catch below swallows it. Startup then does not continue
                        // from this response.
                        MediaDatabase.isBusy = result.getBoolean("isfreedate");
                        ((LandingActivity) ((LoginCallbacks) i).target).serverCategoryDate = result.getString("category_update_date");
                        ((LandingActivity) ((LoginCallbacks) i).target).serverBookDate = result.getString("book_update_date");
                        // A missing "othercountrydays" throws after the free-date flag and both
                        // server dates have already been set on MediaDatabase and the activity.
                        int otherCountryDays = result.getInt("othercountrydays");
                        PrefsStore.getInstance(((LandingActivity) ((LoginCallbacks) i).target))
                                .putInt(otherCountryDays, "other_country_days");
                        String androidVersion;
                        // The Android version is taken from entry 0 when it has an "Android" key,
                        // else from entry 1. A list whose first entry lacks the key and that has
                        // only one entry throws.
                        if (result.getJSONArray("app_versions").getJSONObject(0).has("Android")) {
                            androidVersion = result.getJSONArray("app_versions").getJSONObject(0).getString("Android");
                        } else {
                            androidVersion = result.getJSONArray("app_versions").getJSONObject(1).getString("Android");
                        }
                        // The installed versionName is the current version. getPackageInfo can
                        // throw NameNotFoundException, which the catch Exception below swallows
                        // like a parse error.
                        String currentVersion = ((LandingActivity) ((LoginCallbacks) i).target).getPackageManager()
                                .getPackageInfo(((LandingActivity) ((LoginCallbacks) i).target).getPackageName(), 0).versionName;
                        // When isUpdateAvailable reports true, startup stops at the dialog;
                        // neither continueStartup nor initAfterChecks runs on this path.
                        if (SessionManager.isUpdateAvailable(androidVersion, currentVersion)) {
                            // The countdown is stopped and the progress view hidden before the
                            // dialog opens, so the update prompt is the only thing left on screen.
                            CountDownTimer timer = ((LandingActivity) ((LoginCallbacks) i).target).countDownTimer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            ((LandingActivity) ((LoginCallbacks) i).target).progressBar.setVisibility(View.GONE);
                            MaterialDialog.Builder builder = new MaterialDialog.Builder((LandingActivity) ((LoginCallbacks) i).target);
                            builder.title("Update App");
                            builder.content("Hi ! new update of app (" + androidVersion
                                    + ") is available. Click on update button to stay up to date and enjoy the new features.");
                            builder.positiveText("UPDATE");
                            // Both buttons use LandingDialogClickListener with this task; the
                            // second argument is 1 for UPDATE and 0 for Cancel.
                            builder.onPositive(new LandingDialogClickListener(this, 1));
                            builder.negativeText("Cancel");
                            builder.onNegative(new LandingDialogClickListener(this, 0));
                            // Not cancelable by back press or outside touch. The user must pick
                            // UPDATE or Cancel, each handled by LandingDialogClickListener.
                            builder.cancelable(false);
                            builder.canceledOnTouchOutside(false);
                            builder.show();
                        } else {
                            LandingActivity landing = ((LandingActivity) ((LoginCallbacks) i).target);
                            // continueStartup runs first, and the LandingInitTask is posted only
                            // if it left readyToContinue set.
                            landing.continueStartup();
                            if (landing.readyToContinue) {
                                landing.runOnUiThread(new LandingInitTask(landing, 1));
                            }
                        }
                    } else {
                        // Any other status carries no update check; startup goes on without it.
                        ((LandingActivity) ((LoginCallbacks) i).target).initAfterChecks();
                    }
                } catch (Exception e) {
                    // Any failure here is only printed, including a failed cast of i or h or a
                    // failed version lookup.
                    e.printStackTrace();
                }
                break;

            // Login reply on the landing screen: stores the login model, subscriptions, country
            // flag and login date, then opens the main screen.
            case 4:
                try {
                    JSONObject json = new JSONObject((String) h);
                    int code = json.getJSONObject("status").getInt("code");
                    if (code == 200) {
                        // Login data is stored only when the device is valid. Any non-200 code
                        // other than 800 shows the server's status message as a toast.
                        if (json.getJSONObject("device_validation").getBoolean("valid_device")) {
                            JSONObject result = json.getJSONObject("result");
                            result.toString();
                            // The result object is stored as JSON text through saveLoginModel
                            // before any subscription data is read.
                            SessionManager.saveLoginModel(((LandingActivity) ((LoginCallbacks) i).target),
                                    result.toString());
                            if (json.has("albumsubscription")) {
                                SessionManager.saveAlbumSubscription(((LandingActivity) ((LoginCallbacks) i).target),
                                        json.getJSONArray("albumsubscription").toString());
                            }
                            // Every object from here on is required except albumsubscription. A
                            // missing one throws before goToMain, and the catch leaves the user on
                            // the landing screen.
                            SessionManager.saveMusicSubscription(((LandingActivity) ((LoginCallbacks) i).target),
                                    json.getJSONObject("musicsubscription").toString());
                            String bookSubscription = json.getJSONObject("booksubscription").toString();
                            PrefsStore.getInstance(((LandingActivity) ((LoginCallbacks) i).target))
                                    .putString("book_subscription", bookSubscription);
                            String magazineSubscription = json.getJSONObject("magazinesubscription").toString();
                            PrefsStore.getInstance(((LandingActivity) ((LoginCallbacks) i).target))
                                    .putString("magazine_subscription", magazineSubscription);
                            boolean countryValid = json.getJSONObject("country_validation").getBoolean("valid_country");
                            PrefsStore.getInstance(((LandingActivity) ((LoginCallbacks) i).target))
                                    .putBoolean("country_valid", countryValid);
                            PrefsStore landingPrefs = PrefsStore.getInstance(((LandingActivity) ((LoginCallbacks) i).target));
                            // Locale.ENGLISH keeps ASCII digits regardless of the device locale.
                            // The stored value is a four-digit year, then a zero-padded month and
                            // day, separated by '-'.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            String currentDate = dateFormat.format(new Date());
                            landingPrefs.putString("last_login_date", currentDate);
                            ((LandingActivity) ((LoginCallbacks) i).target).goToMain();
                        } else {
                            // An invalid device gets both a toast and the device-changed dialog
                            // carrying the server's message, and goToMain is not called.
                            Toast.makeText(((LandingActivity) ((LoginCallbacks) i).target),
                                    "Device not valid, Your mobile number registered with other device.",
                                    Toast.LENGTH_LONG).show();
                            AuthHelper.showDeviceChangedDialog(((LandingActivity) ((LoginCallbacks) i).target),
                                    json.getJSONObject("device_validation").getString("message"));
                        }
                    } else if (code == 800) {
                        // Code 800 shows the device-changed dialog with the status msg and does
                        // not open the main screen.
                        AuthHelper.showDeviceChangedDialog(((LandingActivity) ((LoginCallbacks) i).target),
                                json.getJSONObject("status").getString("msg"));
                    } else {
                        Toast.makeText(((LandingActivity) ((LoginCallbacks) i).target),
                                json.getJSONObject("status").getString("msg"), Toast.LENGTH_LONG).show();
                        // The splash does not wait on a refused login; the main screen opens.
                        ((LandingActivity) ((LoginCallbacks) i).target).goToMain();
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; no path out of the catch calls goToMain.
                    e.printStackTrace();
                }
                break;

            // Category sync. Whatever the reply, the finally block starts the book fetch with the
            // locally stored book date, so a bad category reply never blocks the book step.
            case 5:
                try {
                    MediaDatabase.updateLastApiCall(((LandingActivity) ((LoginCallbacks) i).target));
                    JSONObject json = new JSONObject((String) h);
                    if (json.getJSONObject("status").getInt("code") == 200) {
                        // A 200 reply without result.categories throws JSONException;
                        // fetchBooksData still runs from the finally block.
                        JSONArray categories = json.getJSONObject("result").getJSONArray("categories");
                        // categoryUpdateDate is stamped only when at least one category arrived
                        // and applyCategoryChanges reported success. An empty list leaves the old date,
                        // so the next sync asks again.
                        if (categories.length() > 0 && ((LandingActivity) ((LoginCallbacks) i).target).applyCategoryChanges(categories)) {
                            MediaDatabase.executeDatabaseSilently(((LandingActivity) ((LoginCallbacks) i).target),
                                    "update SettingMaster set categoryUpdateDate = ?",
                                    new String[]{JsonUtils.currentTimestamp()});
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. Other exceptions still run fetchBooksData
                    // in the finally block before they propagate.
                    e.printStackTrace();
                } finally {
                    ((LandingActivity) ((LoginCallbacks) i).target)
                            .fetchBooksData(((LandingActivity) ((LoginCallbacks) i).target).localBookDate);
                }
                break;

            // Book sync. The finally block sets dataSynced and calls proceedIfReady after a
            // success, an error or an empty list alike, so the landing screen always gets its
            // signal from this reply.
            case 6:
                try {
                    MediaDatabase.updateLastApiCall(((LandingActivity) ((LoginCallbacks) i).target));
                    // Logs the whole response body at info level.
                    Log.i("Notification", "Get Book and Media Data Response : " + ((String) h));
                    JSONObject json = new JSONObject((String) h);
                    if (json.getJSONObject("status").getInt("code") == 200) {
                        JSONArray books = json.getJSONObject("result").getJSONArray("books");
                        // An empty books list changes nothing: no date is stamped and the
                        // encrypted database is not opened.
                        if (books.length() > 0) {
                            LandingActivity landing = (LandingActivity) ((LoginCallbacks) i).target;

                            // bookUpdateDate is stamped only when applyBookChanges succeeds.
                            // openEncryptedDb runs whenever the list is non-empty, even if saving
                            // failed.
                            if (landing.applyBookChanges(books)) {
                                MediaDatabase.executeDatabaseSilently(((LandingActivity) ((LoginCallbacks) i).target),
                                        "update SettingMaster set bookUpdateDate = ?",
                                        new String[]{JsonUtils.currentTimestamp()});
                            }

                            landing.openEncryptedDb(landing.getApplicationContext());

                        }
                    }
                } catch (Exception e) {
                    // Besides being printed, the error text appears on the landing progress
                    // display through showProgress with the exception message.
                    e.printStackTrace();
                    ((LandingActivity) ((LoginCallbacks) i).target).showProgress(5, "Error: " + e.getMessage());
                } finally {
                    ((LandingActivity) ((LoginCallbacks) i).target).dataSynced = true;
                    ((LandingActivity) ((LoginCallbacks) i).target).proceedIfReady();
                }
                break;

            // Country codes for the login screen. The list is stored as JSON text under
            // country_codes before populateCountryCodes runs, so that method can read it back from
            // PrefsStore.
            case 7:
                try {
                    MediaDatabase.updateLastApiCall(((LoginActivity) ((LoginCallbacks) i).target));
                    JSONObject json = new JSONObject((String) h);
                    if (json.getJSONObject("status").getInt("code") == 200) {
                        JSONArray countryCodes = json.getJSONObject("result").getJSONArray("country_codes");
                        PrefsStore.getInstance(((LoginActivity) ((LoginCallbacks) i).target))
                                .putString("country_codes", countryCodes.toString());
                        ((LoginActivity) ((LoginCallbacks) i).target).populateCountryCodes();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught; the progress dialog is still dismissed in the
                    // finally block for any other exception.
                    e.printStackTrace();
                } finally {
                    // The progress dialog shown while the list loads closes with the answer.
                    ((LoginActivity) ((LoginCallbacks) i).target).progressDialog.dismiss();
                }
                break;

            case 8:
                // i must be a DownloadHandler whose i is a MediaDownloadTask, and h the downloaded
                // bytes.
                saveDownloadedMedia();
                break;

            // Download refused by the server. The status msg is toasted before the code is
            // checked, so a missing msg throws and the catch cancels the task.
            case 9:

                try {
                    JSONObject json = new JSONObject((String) h);
                    Toast.makeText(((MediaDownloadTask) ((DownloadHandler) i).i).activity,
                            json.getJSONObject("status").getString("msg"), Toast.LENGTH_LONG).show();
                    // A 999 code verifies the mobile number again for the next download, and ends
                    // this one's wait, which nothing else would end. Every other code, and any
                    // parse failure, cancels it.
                    if (json.getJSONObject("status").getInt("code") == 999) {
                        ((MediaDownloadTask) ((DownloadHandler) i).i).verifyMobile();
                        ((MediaDownloadTask) ((DownloadHandler) i).i).cancel();
                    } else {
                        ((MediaDownloadTask) ((DownloadHandler) i).i).cancel();
                    }
                } catch (Exception e) {
                    Log.d("GetMediaFromServerAsyncTask", "Download Media Reject and Failed with exception");
                    e.printStackTrace();
                    // The cast is repeated inside the catch, so a wrong type for i throws again
                    // from here and escapes run().
                    MediaDownloadTask task = (MediaDownloadTask) ((DownloadHandler) i).i;
                    task.cancel();
                }

                break;

            case 10:
                handleProfileReply();
                break;

            // For mode 11, i is the slider itself and h its adapter.
            case 11:
                CardSliderViewPager pager = (CardSliderViewPager) i;
                // Advances one page and wraps to 0 after the last. With 3 items, page 1 goes to 2
                // and page 2 goes to 0.
                int nextItem = pager.getCurrentItem() != ((RecyclerView.Adapter) h).getItemCount() - 1
                        ? pager.getCurrentItem() + 1
                        : 0;
                // With a single item, getItemCount() - 1 is 0, so page 0 maps back to 0 and the
                // slider stays in place.
                pager.setCurrentItem(nextItem);
                break;

        }
    }
}
