/*
 * Runs the start-up splash. It checks that automatic time is on and that the device shows no sign
 * of root, prepares folders and the encrypted media database, brings categories and books up to
 * date, and then sends the user to the terms, login or main screen. onPostCreate starts the
 * checks. initAfterChecks does its work only when both check flags are true, and then either marks
 * data as synced at once or chains fetchCategoryData into fetchBooksData. proceedIfReady moves on
 * only when dataSynced and ready are both set, so whichever is set last triggers navigation. Each
 * stage calls showProgress, which replaces the slow-network timer, and onStop cancels it.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.actions.ActivityRef;
import app.actions.LandingActionListener;
import app.actions.LandingInitTask;
import app.actions.LoginCallbacks;
import app.actions.SlowNetworkTimer;
import app.data.HexUtils;
import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import app.lifecycle.AuthHelper;
import app.lifecycle.AuthTokenReplyTask;
import app.network.NetworkCallback;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quarolia.swadhyayapp.model.AuthTokenDataRequest;
import com.quarolia.swadhyayapp.model.AuthTokenInputParams;
import com.quarolia.swadhyayapp.model.AuthTokenRequest;
import com.quarolia.swadhyayapp.model.DeviceDetails;
import com.quarolia.swadhyayapp.model.LoginDataRequest;
import com.quarolia.swadhyayapp.model.LoginInputParams;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.LoginRequest;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import crypto.CipherKeys;
import crypto.CryptoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.swadhyay.nidhanam.R;

/**
 * Fields are public, and the helper objects (LandingActionListener, LandingInitTask,
 * LoginCallbacks, SlowNetworkTimer) are each built from this instance plus a mode number; the
 * boolean flags are written from UI-thread callbacks and read by initAfterChecks and
 * proceedIfReady.
 */
public class LandingActivity extends ActivityRef {

///- Instance variables
    public SQLiteDatabase database;

    public ProgressBar progressBar;
    public ImageView logoView;
    /**
     * A Button used only as the text label for the stage message and app version that showProgress
     * writes.
     */
    public Button progressMessage;
    /**
     * Holds the SlowNetworkTimer of the current stage so that cancelTimer can stop it; it is null
     * until the first showProgress call.
     */
    public CountDownTimer countDownTimer;

    /**
     * All four are strings in yyyy-MM-dd HH:mm:ss form. The local pair is read from SettingMaster
     * in initAfterChecks, and a sync runs only when all four are non-null and a server value is
     * later.
     */
    public String serverCategoryDate, serverBookDate, localBookDate, localCategoryDate; // for syncing data from server

    /**
     * timeSettingOk and rootCheckPassed gate initAfterChecks; dataSynced and ready gate
     * proceedIfReady. This class never resets any of them to false.
     */
    public boolean timeSettingOk, rootCheckPassed, dataSynced, ready;
    /**
     * Written only by continueStartup, as the conjunction of the two check flags.
     */
    public boolean readyToContinue;
    //////////////////////////////


    public AuthHelper gcmRegistry;
    /**
     * Push token read back from the PrefsStore key gcmID in the Firebase success listener; when it
     * is empty, no registration is sent.
     */
    public String gcmId;

    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "abc def" becomes
     * "Abc def" and "Abc" is returned as is; null or empty input gives an empty string instead of
     * throwing.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Sends the RegId and device details to the server in the background
    public class RegisterNotificationTask extends AsyncTask<Void, Void, String> {
        /**
         * Target address, kept as text and parsed into a URL only inside doInBackground.
         */
        public String url;

        public RegisterNotificationTask(String url) {
            this.url = url;
        }

        @Override
        public String doInBackground(Void... params) {
            String message;

            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String appId = getPackageName();
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // When the model string already begins with the manufacturer, only the model is used.
            // Manufacturer "acme" with model "acme x1" gives "Acme x1", and model "x1" also gives
            // "Acme x1". The SDK level and release are then appended to either form.
            String deviceName = (model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model)
                    + " Android SDK Ver : " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";

            LoginModel loginModel = SessionManager.getLoginModel(LandingActivity.this);
            String pUserId = "";

            // With no stored login, UserID is still sent, as an empty string.
            if (null != loginModel) {
                pUserId = loginModel.puserid;
            }

            // HashMap iteration order is not fixed, so the order of fields in the body can vary
            // between runs; the server has to read them by name.
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("regId", gcmId);
            postParams.put("devideId", deviceID);
            postParams.put("version", "2.2.3 (305)");
            postParams.put("deviceType", "android");
            postParams.put("deviceName", deviceName);
            postParams.put("appId", appId);
            postParams.put("UserID", pUserId);

            try {
                HttpURLConnection connection = null;
                URL serverUrl = null;
                try {
                    serverUrl = new URL(url);
                } catch (MalformedURLException e) {
                }

                // build the form-encoded body
                StringBuilder body = new StringBuilder();
                // Joins the entries as key=value and puts '&' only between pairs, so two entries
                // give "a=1&b=2" with no trailing separator; each value is appended exactly as
                // stored.
                Iterator<Map.Entry<String, String>> iterator = postParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    body.append(param.getKey());
                    body.append('=');
                    body.append(param.getValue());
                    if (iterator.hasNext()) {
                        body.append('&');
                    }
                }
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the charset named in the Content-Type header.
                byte[] bytes = body.toString().getBytes();

                try {
                    connection = (HttpURLConnection) serverUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // The fixed length must equal the byte count written below and must be set
                    // before getOutputStream is called, or the write is rejected.
                    connection.setFixedLengthStreamingMode(bytes.length);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.close();
                    // Reading the response code completes the request. Only 200 counts as success;
                    // any other status is reported with its number.
                    int status = connection.getResponseCode();
                    message = status == 200 ? "RegId shared with Application Server. RegId: " + gcmId
                            : "Post Failure. Status: " + status;
                } finally {
                    // disconnect sits in finally so the connection is released on success and on
                    // IOException alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (IOException e) {
                // Any IOException, whether from opening, writing or reading the status, becomes a
                // failure message instead of being rethrown.
                message = "Post Failure. Error in sharing with App Server.";
            }
            return message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {

        }
    }

    public void checkAutoTime() {
        // AUTO_TIME defaults to 0 when the setting is absent, so an unknown state is treated as
        // off.
        boolean isAutoTimeOn = (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1);
        if (!isAutoTimeOn) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(LandingActivity.this);
            builder.title("Change Time Setting");
            builder.content("Please turned on auto time setting.");
            builder.positiveText("Change");
            // opens the date settings (request 1004)
            builder.onPositive(new LandingActionListener(this, 2));
            builder.negativeText("Exit");
            // Uses the same listener mode (1) as the EXIT button of the rooted-device dialog.
            builder.onNegative(new LandingActionListener(this, 1));
            // With cancelable, outside-touch and auto-dismiss all off, the dialog stays until one
            // of the two listeners acts on it.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.autoDismiss(false);
            builder.show();
        } else {
            // Only this branch and the 1004 result set the flag; while it is false,
            // initAfterChecks does nothing.
            timeSettingOk = true;
        }
    }

    public void checkRootAccess() {
        boolean isRooted = false;

        String buildTags = Build.TAGS;

        // A build signed with test keys counts as rooted at once, and the file and which checks
        // are skipped.
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true;
        } else {
            String[] paths = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
            };

            // Matches the ten entries above; the loop stops at the first path that exists.
            int pathsLength = 10;
            boolean result = false;
            for (int i = 0; i < pathsLength && !result; i++) {
                result = new File(paths[i]).exists();
            }
            isRooted = result;

            if (!isRooted) {
                Process process = null;
                try {
                    // Last fallback: any line of output from "which su" counts as rooted. A
                    // missing which binary or any other Throwable is swallowed and leaves isRooted
                    // false.
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    BufferedReader in = new BufferedReader(new
                            InputStreamReader(process.getInputStream()));

                    isRooted = (in.readLine() != null);
                } catch (Throwable t) {
                } finally {
                    // destroy runs in finally, so the child process is ended whether or not a line
                    // was read.
                    if (process != null) process.destroy();
                }
            }
        }

        if (isRooted) {
            // The stage timer is stopped before the blocking dialog appears.
            cancelTimer();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("No app access");
            builder.content("Ooops !! your device is rooted so you can not access this app.");
            builder.positiveText("EXIT");
            builder.onPositive(new LandingActionListener(this, 1));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.autoDismiss(false);
            builder.show();
        } else {
            // Only a clean result sets this flag, so on a flagged device initAfterChecks never
            // gets past its guard.
            rootCheckPassed = true;
        }
    }

    public final void setupDirectories() {
        // Creates Library and previewPdfs under the app's private files directory. mkdirs also
        // builds missing parents, and an existing folder is left alone.
        File library = new File(getApplicationContext().getFilesDir().getPath() + "/Library");
        if (!library.exists()) {
            library.mkdirs();
        }
        String libraryPath = library.getPath();

        File previewDir = new File(getApplicationContext().getFilesDir().getPath() + "/previewPdfs");
        if (!previewDir.exists()) {
            previewDir.mkdirs();
        }
        String previewPdf = previewDir.getPath();
    }

    public void fetchBooksData(String bookUpdateDate) {
        // Stage 5; showProgress restarts the slow-network timer for this request.
        showProgress(5, "We are almost done...");

        // Request shape is {method, data: {input_params: {update_dt}, device_details}}. It is
        // serialized with Gson and then encrypted with the hex form of MediaDatabase's encryption
        // key before sending.
        HashMap<String, Object> postDataMap = new HashMap();
        HashMap<String, Object> inputParams = new HashMap<String, Object>();

        // update_dt carries the caller's date, which fetchCategoryData passes as the stored local
        // book date.
        inputParams.put("update_dt", bookUpdateDate);
        postDataMap.put("input_params", inputParams);
        postDataMap.put("device_details", MediaDatabase.getDeviceInfoMap(this));

        HashMap<String, Object> postData = new HashMap();
        postData.put("method", "5b16fdb946d1dae6142fa9a1906ab651");
        postData.put("data", postDataMap);

        try {

            String jsonStr = JsonUtils.gson.toJson(postData);
            jsonStr = CryptoHelper.encrypt(jsonStr, HexUtils.stringToHex(MediaDatabase.getEncryptionKey()));

            //POST books data
            NetworkCallback postRequestService = new NetworkCallback() {
                // A failed book request still counts as synced, so start-up moves on with whatever
                // data is already local.
                @Override
                public void onError() {
                    // Response received failed
                    //Handle the failure case.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataSynced = true;
                            proceedIfReady();
                        }
                    });
                }

                @Override
                public void onResponse(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Recorded before parsing, so even an unreadable reply updates the
                                // last API call time.
                                MediaDatabase.updateLastApiCall(LandingActivity.this);
                                JSONObject responseDatam = new JSONObject(response);
                                int statusCode = responseDatam.getJSONObject("status").getInt("code");
                                if (statusCode == 200) {
                                    JSONObject result = responseDatam.getJSONObject("result");
                                    JSONArray books = result.getJSONArray("books");

                                    if (books.length() > 0) {
                                        // The book date is advanced only when every change
                                        // applied; otherwise the next sync asks again from the old
                                        // date.
                                        if (applyBookChanges(books)) {
                                            String currentDatam = JsonUtils.currentTimestamp();
                                            MediaDatabase.executeDatabaseSilently(LandingActivity.this, "update SettingMaster set bookUpdateDate = ?", new String[]{currentDatam});
                                        }
                                        // The database is reopened after any non-empty book list,
                                        // whether or not all the changes applied.
                                        openEncryptedDb(getApplicationContext());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // finally marks the sync done even after a JSON error or a non-200
                                // status, so proceedIfReady is not left waiting on this request.
                                dataSynced = true;
                                proceedIfReady();
                            }
                        }
                    });
                }
            };

            // sendRequest returns before the reply arrives. Both callbacks post their work with
            // runOnUiThread, so flag changes and navigation happen on the main thread.
            SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);

        } catch (Exception e) {
            // If building or encrypting the request fails, the error is only printed. In that case
            // no callback runs and dataSynced stays false.
            e.printStackTrace();
        }
    }

    public void loadBooksFromAsset() {
        try {
            // Bundled asset with the same status/result/books shape as a server reply, used on
            // first open.
            String response = MediaDatabase.readAssetText(this, "datam.json");
            JSONObject responseDatam = new JSONObject(response);
            int statusCode = responseDatam.getJSONObject("status").getInt("code");
            if (statusCode == 200) {
                JSONObject result = responseDatam.getJSONObject("result");
                JSONArray books = result.getJSONArray("books");
                if (books.length() > 0) {
                    // The result of applyBookChanges is ignored here, and no book date is written.
                    applyBookChanges(books);
                    openEncryptedDb(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when reading or parsing failed, so the bundled book import is tried on only one
        // start-up.
        PrefsStore.getInstance(this).putBoolean("first_time_open", true);
    }

    public void fetchCategoryData(String categoryUpdateDate) {
        // Stage 4, the first of the two chained sync requests.
        showProgress(4, "Fetching new data...");

        HashMap<String, Object> postDataMap = new HashMap();
        HashMap<String, Object> inputParams = new HashMap<String, Object>();

        inputParams.put("update_dt", categoryUpdateDate);
        postDataMap.put("input_params", inputParams);
        postDataMap.put("device_details", MediaDatabase.getDeviceInfoMap(this));

        HashMap<String, Object> postData = new HashMap();
        postData.put("method", "33ae8fbb7f08819fcd29664fcf6a410d");
        postData.put("data", postDataMap);

        try {

            String jsonStr = JsonUtils.gson.toJson(postData);

            jsonStr = CryptoHelper.encrypt(jsonStr, HexUtils.stringToHex(MediaDatabase.getEncryptionKey()));

            //POST category data
            NetworkCallback postRequestService = new NetworkCallback() {
                @Override
                public void onError() {
                    // Response received failed
                    //Handle the failure case.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the category request fails, start-up skips the book fetch and
                            // goes straight to the main screen, unlike a failed book request.
                            goToMain();
                        }
                    });
                }

                @Override
                public void onResponse(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                MediaDatabase.updateLastApiCall(LandingActivity.this);
                                JSONObject responseDatam = new JSONObject(response);
                                int statusCode = responseDatam.getJSONObject("status").getInt("code");
                                if (statusCode == 200) {
                                    JSONObject result = responseDatam.getJSONObject("result");
                                    JSONArray categories = result.getJSONArray("categories");
                                    if (categories.length() > 0) {
                                        // The category date is stored only when every category
                                        // statement ran without an exception.
                                        if (applyCategoryChanges(categories)) {
                                            String categoryDate = JsonUtils.currentTimestamp();
                                            MediaDatabase.executeDatabaseSilently(LandingActivity.this, "update SettingMaster set categoryUpdateDate = ?", new String[]{categoryDate});
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs after any reply, including a non-200 status or bad JSON, so
                                // books are always requested next, with the stored local book
                                // date.
                                fetchBooksData(localBookDate);

                            }

                        }
                    });
                }
            };

            SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public void loadCategoriesFromAsset() {
        // Reads datac.json and then goes on to the book asset in every branch. Only an exception
        // skips that step.
        showProgress(3, "Initialising default setting...");
        try {
            String response = MediaDatabase.readAssetText(this, "datac.json");
            JSONObject responseDatam = new JSONObject(response);
            int statusCode = responseDatam.getJSONObject("status").getInt("code");
            if (statusCode == 200) {
                JSONObject result = responseDatam.getJSONObject("result");
                JSONArray categories = result.getJSONArray("categories");
                if (categories.length() > 0) {
                    applyCategoryChanges(categories);
                    loadBooksFromAsset();
                } else {
                    loadBooksFromAsset();
                }
            } else {
                loadBooksFromAsset();
            }
        } catch (Exception e) {
            // An exception here skips loadBooksFromAsset, so first_time_open stays false and the
            // import is tried again on the next start.
            e.printStackTrace();
        }
    }


    public void authenticateUser(LoginModel loginModel, final boolean checkApi) {
        // Stage 3 again; the auth flow reuses the number shown for the asset-import stage.
        showProgress(3, "Authenticating user...");
        String mobile = loginModel.umobile;

        // On a failed request the user still reaches the main screen. On a reply,
        // AuthTokenReplyTask handles the body on the UI thread and runs either validateLogin or
        // goToMain.
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                });
            }

            @Override
            public void onResponse(String body) {
                // With the new token stored, the login is checked with the server (LoginCallbacks mode 1)
                Runnable listener = new Runnable() {
                    @Override
                    public void run() {
                        validateLogin(loginModel);
                    }
                };
                // A refused token leaves the splash for the main screen, as a failed request does
                Runnable onFailure = new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                };
                LandingActivity.this.runOnUiThread(new AuthTokenReplyTask(LandingActivity.this, null, listener, onFailure, body));
            }
        };

        try {

            DeviceDetails deviceDetails =
                    MediaDatabase.getDeviceDetails(this);

            AuthTokenInputParams authTokenInputParams
                    = new AuthTokenInputParams(mobile);

            AuthTokenDataRequest authTokenDataRequest
                    = new AuthTokenDataRequest(authTokenInputParams, deviceDetails);

            AuthTokenRequest authTokenRequest
                    = new AuthTokenRequest(authTokenDataRequest);

            // The request object produces its own encrypted string, unlike the hand-built maps in
            // the fetch methods.
            String jsonStr = authTokenRequest.encryptedStr();

            String url = getResources().getString(R.string.authenticateUrl);
            SessionManager.sendRequest(url, jsonStr, callback);

        } catch (Exception e) {
            // A failure here sends nothing, so neither callback runs and the splash stays on this
            // stage.
            e.printStackTrace();
        }

    }

    // Sends the stored login to the server, which answers with the device check and subscriptions
    public void validateLogin(LoginModel loginModel) {
        try {
            DeviceDetails deviceDetails = MediaDatabase.getDeviceDetails(this);
            // The device id comes from the same DeviceDetails that is sent alongside, and the user
            // token comes from the session stored by SessionManager.
            LoginInputParams loginInputParams = new LoginInputParams(loginModel.umobile, loginModel.uccid, loginModel.uccid,
                    deviceDetails.getDevice_id(), SessionManager.getUserToken(this), "0.0.0.0");
            LoginRequest loginRequest = new LoginRequest(new LoginDataRequest(loginInputParams, deviceDetails));
            SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), loginRequest.encryptedStr(), new LoginCallbacks(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void proceedIfReady() {
        // Called both when the sync ends and once ready is set, so navigation happens only on
        // whichever call comes second; the earlier call returns without doing anything.
        if (dataSynced && ready) {
            // isSessionValid is true when the device is online and the user has not already logged
            // in today; in every other case the user goes straight to the main screen.
            if (isSessionValid()) {
                // Terms must be accepted before login. Without the agreement the user is sent to
                // TncActivity, whatever login is stored.
                boolean userAgreed = PrefsStore.getInstance(this).getBoolean("user_agree");

                if (userAgreed) {
                    LoginModel loginModel = SessionManager.getLoginModel(this);
                    if (loginModel != null) {
                        // A stored login is re-authenticated; without one, the login screen opens.
                        authenticateUser(loginModel, false);

                    } else {
                        Intent mainIntent = new Intent(LandingActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with CLEAR_TOP empties the task, so pressing back on
                        // the next screen does not return to this splash.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        LandingActivity.this.finish();
                    }

                } else {
                    Intent tncIntent = new Intent(LandingActivity.this, TncActivity.class);
                    tncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(tncIntent);
                    LandingActivity.this.finish();
                }
            } else {
                goToMain();
            }
        }
    }

    public final boolean isSessionValid() {
        // Offline always yields false, so no login or server sync is attempted.
        boolean needsLogin = MediaDatabase.isNetworkConnected(this);
        if (!needsLogin) return false;

        boolean loggedInToday = false;
        // With no stored login there is nothing to compare, so an online user without a login
        // always gets true.
        boolean isRequired = SessionManager.getLoginModel(this) != null;
        if (isRequired) {
            String lastLoginDate = PrefsStore.getInstance(this).getString("last_login_date");
            // Compares only the yyyy-MM-dd form. A stored last_login_date equal to today's
            // formatted date yields false; any other value, or none, yields true.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = dateFormat.format(new Date());
            loggedInToday = lastLoginDate != null && date.equals(lastLoginDate);
        }

        if (loggedInToday) return false;

        return true;
    }


    ///////////////////////////////////////

    public void openEncryptedDb(Context context) {
        try {
            // The decoded key is assigned to the static MediaDatabase.databaseKey first, and only
            // then is openDatabase called.
            String key = CipherKeys.decodeKey(context.getString(R.string.db_key));
            MediaDatabase.databaseKey = key;
            MediaDatabase.openDatabase(context);

        } catch (Exception e) {
            // Open failures are only printed, and callers carry on.
            e.printStackTrace();
        }
        
    }

    public void showProgress(int progress, String sectionTitle) {

        // cancel the timer
        cancelTimer();

        StringBuilder versionBuilder = new StringBuilder();
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, version stays empty and the label ends in "(Version:
            // )".
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String mVersionName = version;
        // The label has two lines: the stage title, then "(Version: " followed by versionName and
        // ")".
        versionBuilder.append(sectionTitle + "\n");
        versionBuilder.append("(Version:");
        versionBuilder.append(" ");
        versionBuilder.append(mVersionName);
        versionBuilder.append(")");

        progressMessage.setText(versionBuilder.toString());
        progressMessage.setVisibility(View.VISIBLE);

        long millisInFuture = 2000000;
        long countDownInterval = 1000; // 1 seconds

        // The stage number is handed to SlowNetworkTimer along with this activity.
        countDownTimer = new SlowNetworkTimer(LandingActivity.this, progress);
        countDownTimer.start(); // start the CountDownTimer
    }

    public void goToMain() {
        // The timer is cancelled before leaving so it cannot fire after the splash has gone.
        cancelTimer();

        Intent mainIntent = new Intent(LandingActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        // Zero for both animations makes the switch to the main screen immediate.
        overridePendingTransition(0, 0); // Disable animation
        LandingActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1004 is the return from the date settings screen. If auto time is still off, nothing
        // happens here.
        if (requestCode == 1004) {
            boolean isAutoTimeOn = (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1);
            if (isAutoTimeOn) {
                timeSettingOk = true;
                // Both flags must be true for initAfterChecks, so the root check is run again here
                // before it.
                checkRootAccess();
                initAfterChecks();
            }
        } else if (requestCode == 1002) {
            // Back from the write-settings screen: answered as the permission request is.
            onRequestPermissionsResult(1002, new String[]{"android.permission.WRITE_SETTINGS"}, new int[]{Settings.System.canWrite(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and showing this window on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        System.out.println("LandingActivity: onCreate()");

        // When the launcher starts this activity while the app's task already holds other
        // activities, it finishes at once, and no second splash runs over the existing screens.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_landing);

        progressMessage = (Button) findViewById(R.id.tvProgressMessage);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.hide();

        progressBar = (ProgressBar) findViewById(R.id.progressbar_downloading);
        logoView = (ImageView) findViewById(R.id.ivLogoSplash);

        RequestManager mRequestManager = Glide.with(this);
        // The logo drawable is loaded through Glide as an animated GIF.
        mRequestManager.asGif().load(R.drawable.logo).into(logoView);

        // SQLCipher's native libraries must be loaded before any encrypted database is opened,
        // which happens later in start-up.
        SQLiteDatabase.loadLibs(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("LandingActivity: onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("LandingActivity: onPause()");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        System.out.println("LandingActivity: onPostCreate()");
        // A launch from a notification skips every check and sync and forwards the intent's extras
        // to MainActivity.
        if (getIntent().hasExtra("startFromNotification")) {
            Intent mainIntent = new Intent(LandingActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtras(this.getIntent());
            startActivity(mainIntent);
            LandingActivity.this.finish();
        } else {
            String dbPath = getApplicationInfo().dataDir;
            // databaseDir keeps the trailing slash. The folder is created with mkdir, which needs
            // dataDir to exist already.
            MediaDatabase.databaseDir = dbPath + "/databases/";
            File file = new File(dbPath + "/databases");
            if (!file.exists()) {
                file.mkdir();
            }

            // The listener is bound to this activity, so it is removed if the activity stops
            // before the token arrives.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    // The token is stored first and then read back, so gcmId is whatever
                    // PrefsStore returns for gcmID.
                    PrefsStore.getInstance(getApplicationContext()).putString("gcmID", token);
                    gcmRegistry = new AuthHelper(17);
                    gcmId = PrefsStore.getInstance(LandingActivity.this).getString("gcmID");
                    gcmId = (gcmId.isEmpty() ? "" : gcmId);

                    if (TextUtils.isEmpty(gcmId) || TextUtils.isEmpty(gcmId)) {
                        return;
                    }

                    // registered by app.actions.RegisterNotificationTask, which URL-encodes the form
                    new app.actions.RegisterNotificationTask(LandingActivity.this, getResources().getString(R.string.register_notification_url)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });



            // Both checks run before any sync. Each shows a blocking dialog on failure and leaves
            // its flag false.
            checkAutoTime();
            checkRootAccess();

            // When online and not yet logged in today, an update check is sent first and handled
            // by LoginCallbacks mode 0; otherwise initialisation starts directly.
            if (isSessionValid()) {
                showProgress(1, "Checking app update...");

                HashMap<String, Object> postDataMap = new HashMap();
                HashMap<String, Object> inputParams = new HashMap<String, Object>();

                LoginModel userData = SessionManager.getLoginModel(this);
                if (null != userData) {
                    inputParams.put("user_mobile", userData.umobile);
                } else {
                    inputParams.put("user_mobile", "");
                }
                inputParams.put("current_dt", JsonUtils.currentDateTime());
                postDataMap.put("input_params", inputParams);
                postDataMap.put("device_details", MediaDatabase.getDeviceInfoMap(this));

                HashMap<String, Object> postData = new HashMap();
                postData.put("method", "f6dc4f6b295d2e78f38b1c120b2a779d");
                postData.put("data", postDataMap);

                try {
                    String jsonStr = JsonUtils.gson.toJson(postData);
                    jsonStr = CryptoHelper.encrypt(jsonStr, HexUtils.stringToHex(MediaDatabase.getEncryptionKey()));
                    //POST app update check
                    NetworkCallback postRequestService = new LoginCallbacks(this, 0);

                    SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                initAfterChecks();
            }
        }

        // These run on both branches, including after finish() in the notification path.
        MediaDatabase.initDatabasePath(this);
        Handler handler = new Handler();
        // sets ready once the splash has shown
        Runnable r = new LandingInitTask(this, 0);
        // After a 200 ms delay, LandingInitTask mode 0 runs on the main thread.
        handler.postDelayed(r, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request 1002 with a non-empty result is handled; an empty grantResults array, as
        // from a cancelled request, does nothing.
        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAutoTime();
            checkRootAccess();
            // A granted permission runs both checks again and then retries initialisation, which
            // still needs both flags.
            initAfterChecks();
        } else if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Permission");
            builder.content("App needs this permission in order to function smoothly, this will not harm your personal data");
            builder.positiveText("OK");
            // asks for WRITE_SETTINGS again (request 1002)
            builder.onPositive(new LandingActionListener(this, 0));
            builder.show();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("LandingActivity: onRestart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("LandingActivity: onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("LandingActivity: onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("LandingActivity: onStop()");
        // Cancelled on stop so the stage timer cannot fire while the splash is hidden. Only the
        // next showProgress starts a new one.
        cancelTimer();
    }


    public void initAfterChecks() {
        // Does nothing until both checks have passed; the 1004 result and a granted 1002 call it
        // again later.
        if (timeSettingOk && rootCheckPassed) {

            // Posted with runOnUiThread, so it runs at once when already on the main thread and is
            // queued otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(2, "Initialising default setting...");

                    String media = getApplicationInfo().dataDir + "/media";
                    PrefsStore.getInstance(LandingActivity.this).putString("media_path", media);

                    File file = new File(media);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    // On first open, LandingInitTask mode 2 copies the bundled data on its own
                    // thread while the rest of this method carries on.
                    if (!PrefsStore.getInstance(LandingActivity.this).getBoolean("first_time_open")) {
                        LandingInitTask bookAssetImpl = new LandingInitTask(LandingActivity.this, 2);
                        // shutdown lets the executor's thread end once the copy is done.
                        ExecutorService copier = Executors.newSingleThreadExecutor();
                        copier.execute(bookAssetImpl);
                        copier.shutdown();
                    }

                    try {
                        setupDirectories();
                        // The database is opened before SettingMaster is read below.
                        openEncryptedDb(LandingActivity.this);

                        String imageBookPath = getApplicationInfo().dataDir + "/imgBook";
                        String imgDir = getApplicationInfo().dataDir + "/imgBook/images/";
                        File imageFile = new File(imgDir);
                        if (!imageFile.exists()) {
                            imageFile.mkdirs();
                        }

                        if (isSessionValid()) {

                            String currentTime = JsonUtils.currentDateTime();
                            System.out.println("currentDate: " + currentTime);

                            Cursor bookUpdateCursor = null;

                            // If the shared database is closed or missing, it is opened once more.
                            // A failure leaves the cursor null and the date null.
                            if (MediaDatabase.database != null && MediaDatabase.database.isOpen()) {
                                bookUpdateCursor = MediaDatabase.runRawQuery("select bookUpdateDate from SettingMaster", null);
                            } else {
                                try {
                                    MediaDatabase.openDatabase(LandingActivity.this);
                                    bookUpdateCursor = MediaDatabase.runRawQuery("select bookUpdateDate from SettingMaster", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            String bookUpdateDate = null;

                            if (bookUpdateCursor != null) {
                                if (bookUpdateCursor.moveToFirst()) {
                                    bookUpdateDate = bookUpdateCursor.getString(bookUpdateCursor.getColumnIndex("bookUpdateDate"));
                                }

                                bookUpdateCursor.close();
                            }
                            // A null local date, from an empty SettingMaster or a failed query,
                            // later turns off the server comparison.
                            localBookDate = bookUpdateDate;

                            //Check for last update category date
                            Cursor updateCursor = null;

                            if (MediaDatabase.database != null && MediaDatabase.database.isOpen()) {
                                updateCursor = MediaDatabase.runRawQuery("select categoryUpdateDate from SettingMaster", null);
                            } else {
                                try {
                                    MediaDatabase.openDatabase(LandingActivity.this);
                                    updateCursor = MediaDatabase.runRawQuery("select categoryUpdateDate from SettingMaster", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            String categoryUpdateDate = null;

                            if (updateCursor != null) {
                                if (updateCursor.moveToFirst()) {
                                    categoryUpdateDate = updateCursor.getString(updateCursor.getColumnIndex("categoryUpdateDate"));
                                }
                                updateCursor.close();
                            }
                            localCategoryDate = categoryUpdateDate;

                            // On first open, the bundled categories and books are imported after
                            // the local dates have already been read.
                            if (!PrefsStore.getInstance(LandingActivity.this).getBoolean("first_time_open")) {
                                loadCategoriesFromAsset();
                            }

                            try {
                                // The comparison needs all four dates; if any is null, the sync is
                                // skipped and the data counts as current.
                                if (null != serverBookDate && null != serverCategoryDate && null != localCategoryDate
                                        && null != localBookDate) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date cDate = dateFormat.parse(localCategoryDate);
                                    Date bDate = dateFormat.parse(localBookDate);
                                    Date scDate = dateFormat.parse(serverCategoryDate);
                                    Date sbDate = dateFormat.parse(serverBookDate);

                                    // server has newer data: sync categories, then books
                                    if (scDate.after(cDate) || sbDate.after(bDate)) {
                                        // Example: if the server category time is one second later
                                        // than the local one, after() is true and the two-step
                                        // fetch starts. return skips the up-to-date path because
                                        // the fetch callbacks set dataSynced themselves.
                                        fetchCategoryData(localCategoryDate);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // A parse error falls through to the up-to-date path below.
                                e.printStackTrace();
                            }
                            System.out.println("Categories and book are up-to-date");
                            dataSynced = true;
                            proceedIfReady();

                        } else {
                            if (!PrefsStore.getInstance(LandingActivity.this).getBoolean("first_time_open")) {
                                loadCategoriesFromAsset();
                            }
                            // When offline or already logged in today, there is no server sync, so
                            // data counts as synced at once.
                            dataSynced = true;
                            proceedIfReady();
                        }

                    } catch (Exception e) {
                        // Any other error is only printed. dataSynced is then never set, and
                        // proceedIfReady keeps waiting.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    // Start-up goes on only once the auto-time and root checks have both passed
    public void continueStartup() {
        readyToContinue = timeSettingOk && rootCheckPassed;
    }

    // Makes the media and library folders and opens the encrypted database (LandingInitTask mode 1)
    public static void prepareDatabase(LandingActivity activity) {
        // Repeats the media-path and folder set-up from initAfterChecks, without the first-open
        // copy or any sync.
        String media = activity.getApplicationInfo().dataDir + "/media";
        PrefsStore.getInstance(activity).putString("media_path", media);

        File file = new File(media);
        if (!file.exists()) {
            file.mkdir();
        }

        activity.setupDirectories();
        activity.openEncryptedDb(activity);
    }

    public void cancelTimer() {
        // The null check lets this run before the first showProgress has created a timer.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    //local methods
    public boolean applyBookChanges(JSONArray books) {
        // false once a media statement fails, so the book update date is not stored and the next
        // sync asks for those media again.
        boolean mediaApplied = true;
        try {
            // Reassigned on every call, so the field follows MediaDatabase's current connection.
            database = MediaDatabase.getDatabase(this);
            for (int i = 0; i < books.length(); i++) {

                // Existing books get the server's update_query and a cleared cover image; new
                // books get its insert_query.
                if (MediaDatabase.isBookExists(this, books.getJSONObject(i).getString("bid"))) {

                    // Statements arrive as ready-made SQL strings and run through runRawQuery.
                    // moveToFirst steps the cursor so the statement is executed, and close
                    // releases it.
                    Cursor bookMasterUCursor = MediaDatabase.runRawQuery(books.getJSONObject(i).getString("update_query"), null);
                    if (bookMasterUCursor != null) {
                        bookMasterUCursor.moveToFirst();
                        bookMasterUCursor.close();
                    }

                    // The cached cover file is deleted so the image is fetched again. Its path is
                    // built from the book's stored image URL through getFileName and
                    // getMediaImagePath.
                    File bookImageFile = new File(MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(String.valueOf(MediaDatabase.getBookImageUrl(this, books.getJSONObject(i).getString("bid"))))));
                    if (bookImageFile.exists()) {
                        bookImageFile.delete();
                    }

                    File backImgFile;
                    // The back image file is deleted only when the server sends an empty
                    // img_back_url; a non-empty one leaves the cached file in place.
                    if (books.getJSONObject(i).getString("img_back_url").equals("")) {

                        backImgFile = new File(MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(String.valueOf(MediaDatabase.getBackImageUrl(this, books.getJSONObject(i).getString("bid"))))));
                        if (backImgFile.exists()) {
                            backImgFile.delete();
                        }

                    }

                } else {

                    Cursor bookMasterICursor = MediaDatabase.runRawQuery(books.getJSONObject(i).getString("insert_query"), null);
                    if (bookMasterICursor != null) {
                        bookMasterICursor.moveToFirst();
                        bookMasterICursor.close();
                    }
                }

                // m_count decides whether m_list is read at all; when it is zero, the media list
                // is ignored.
                if (books.getJSONObject(i).getJSONObject("medias").getInt("m_count") > 0) {

                    JSONArray media = books.getJSONObject(i).getJSONObject("medias").getJSONArray("m_list");
                    if (media.length() > 0) {

                        for (int j = 0; j < media.length(); j++) {

                            // Keys inside each media entry carry its 1-based position, so the
                            // third entry (j = 2) reads id3, then update_query_with_image3 or
                            // insert_query_with_image3.
                            String actionKey = "id" + (j + 1);
                            boolean mediaExists = MediaDatabase.isMediaExists(this, media.getJSONObject(j).getString(actionKey));

                            try {

                                if (mediaExists) {

                                    // The old row is read before the update so the two sizes can
                                    // be compared afterwards.
                                    MediaMasterDataModel oldMedia = MediaDatabase.getMediaById(this, media.getJSONObject(j).getString(actionKey));
                                    String updateQuery = "update_query_with_image" + (j + 1);
                                    database.execSQL(media.getJSONObject(j).getString(updateQuery)); //Update basic information with image

                                    MediaMasterDataModel obj = MediaDatabase.getMediaById(this, media.getJSONObject(j).getString(actionKey));

                                    // media size changed on the server: drop the downloaded copy
                                    if (null != oldMedia.getMediaSize() && !oldMedia.getMediaSize().equals("")
                                            && null != obj.getMediaSize() && !obj.getMediaSize().equals("")
                                            && Double.parseDouble(oldMedia.getMediaSize()) != Double.parseDouble(obj.getMediaSize())
                                            && SessionManager.isMediaDownloaded(this, media.getJSONObject(j).getString(actionKey))) {
                                        // Example: stored size "10.5" and new size "12" parse to
                                        // different doubles, so a downloaded copy is deleted,
                                        // while "12" and "12.0" compare equal and the file is
                                        // kept. A size that is not a number throws
                                        // NumberFormatException, which is not an SQLException, so
                                        // the outer catch ends the method with false.
                                        SessionManager.deleteMedia(this, media.getJSONObject(j).getString(actionKey), false);
                                    }
                                } else {

                                    database.execSQL(media.getJSONObject(j).getString("insert_query_with_image" + (j + 1))); //Insert basic information with image
                                }

                            } catch (SQLException transactionException) {
                                // a failed media statement is skipped
                                mediaApplied = false;
                            }
                        }

                    }

                }

                // When related books are sent, all existing rows for this BookID are removed first
                // and rebuilt from query1, query2 and so on. When rb_count is zero, the old rows
                // stay.
                if (books.getJSONObject(i).getJSONObject("related_books").getInt("rb_count") > 0) {

                    MediaDatabase.executeStatement(this, "Delete from RelatedBookMaster where BookID = ?", new String[]{books.getJSONObject(i).getString("bid")});
                    // The list key is rb_List, with a capital L, unlike m_list above.
                    JSONArray relatedBooks = books.getJSONObject(i).getJSONObject("related_books").getJSONArray("rb_List");
                    for (int k = 0; k < relatedBooks.length(); k++) {

                        String actionKey = "query" + (k + 1);
                        Cursor relatedBooksCursor = MediaDatabase.runRawQuery(relatedBooks.getJSONObject(k).getString(actionKey), null);
                        if (relatedBooksCursor != null) {
                            relatedBooksCursor.moveToFirst();
                            relatedBooksCursor.close();
                        }
                    }

                }

            }

            // True only if every book was processed and no media statement failed.
            return mediaApplied;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other exception stops at the current book. Books already written stay written, and
        // the caller treats the batch as failed.
        return false;
    }

    /**
     * Follows the same pattern as applyBookChanges for category rows keyed by cid: update_query
     * for known ids and insert_query for new ones.
     */
    public boolean applyCategoryChanges(JSONArray categories) {

        try {

            database = MediaDatabase.getDatabase(this);

            for (int i = 0; i < categories.length(); i++) {
                if (MediaDatabase.isCategoryExists(this, categories.getJSONObject(i).getString("cid"))) {

                    Cursor categoryMasterUCursor = MediaDatabase.runRawQuery(categories.getJSONObject(i).getString("update_query"), null);
                    if (categoryMasterUCursor != null) {
                        categoryMasterUCursor.moveToFirst();
                        categoryMasterUCursor.close();
                    }

                } else {

                    Cursor categoryMasterICursor = MediaDatabase.runRawQuery(categories.getJSONObject(i).getString("insert_query"), null);
                    if (categoryMasterICursor != null) {
                        categoryMasterICursor.moveToFirst();
                        categoryMasterICursor.close();
                    }

                }
            }

            // Reached only when every statement ran. The first exception stops the loop, keeps the
            // earlier changes and returns false.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


}
