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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import c.a.a.b_2;
import c.a.a.g_2;
import c.f.b.i_2;

import com.quarolia.swadhyayapp.callback.ResponseCallback;
import com.quarolia.swadhyayapp.model.AuthTokenDataRequest;
import com.quarolia.swadhyayapp.model.AuthTokenInputParams;
import com.quarolia.swadhyayapp.model.AuthTokenRequest;
import com.quarolia.swadhyayapp.model.DeviceDetails;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.ui.AppUpdateCallback;
import com.quarolia.swadhyayapp.ui.AuthSuccessListener;
import com.quarolia.swadhyayapp.ui.BookAssetLoader;
import com.quarolia.swadhyayapp.ui.DelayedStartTask;
import com.quarolia.swadhyayapp.ui.ProgressTimer;
import com.quarolia.swadhyayapp.util.AppHelper;
import com.quarolia.swadhyayapp.util.AppPreferences;
import com.quarolia.swadhyayapp.util.AuthResponseTask;
import com.quarolia.swadhyayapp.util.CryptoUtils;
import com.quarolia.swadhyayapp.util.DatabaseHelper;
import com.quarolia.swadhyayapp.util.GcmRegistry;
import com.quarolia.swadhyayapp.util.KeyUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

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
import java.util.concurrent.Executors;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.swadhyay.nidhanam.R;

public class LandingActivity extends AppCompatActivity {

///- Instance variables
    public SQLiteDatabase database;

    public ProgressBar progressBar;
    public ImageView logoView;
    public Button progressMessage;
    public CountDownTimer countDownTimer;

    public String serverCategoryDate, serverBookDate, localBookDate, localCategoryDate; // for syncing data from server

    public boolean timeSettingOk, rootCheckPassed, dataSynced, ready;
    //////////////////////////////


    public GcmRegistry gcmRegistry;
    public String gcmId;

    public final String capitalize(String s) {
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
            String deviceName = (model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model)
                    + " Android SDK Ver : " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";

            LoginModel loginModel = AppHelper.getLoginModel(LandingActivity.this);
            String pUserId = "";

            if (null != loginModel) {
                pUserId = loginModel.puserid;
            }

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
                byte[] bytes = body.toString().getBytes();

                try {
                    connection = (HttpURLConnection) serverUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setFixedLengthStreamingMode(bytes.length);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.close();
                    int status = connection.getResponseCode();
                    message = status == 200 ? "RegId shared with Application Server. RegId: " + gcmId
                            : "Post Failure. Status: " + status;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (IOException e) {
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
        boolean isAutoTimeOn = (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1);
        if (!isAutoTimeOn) {
            g_2.a builder = new g_2.a(LandingActivity.this);
            builder.b = "Change Time Setting";
            builder.a("Please turned on auto time setting.");
            builder.l = "Change";
            builder.t = new g_2.c_2() {
                @Override
                public void a(@NonNull g_2 dialog, @NonNull b_2 which) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_DATE_SETTINGS);
                    startActivityForResult(intent, 1004);
                }
            };
            builder.m = "Exit";
            builder.u = new g_2.c_2() {
                @Override
                public void a(@NonNull g_2 dialog, @NonNull b_2 which) {
                    finish();
                }
            };
            builder.z = false;
            builder.w = false;
            builder.x = false;
            builder.e();
        } else {
            timeSettingOk = true;
        }
    }

    public void checkRootAccess() {
        boolean isRooted = false;

        String buildTags = Build.TAGS;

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

            int pathsLength = 10;
            boolean result = false;
            for (int i = 0; i < pathsLength && !result; i++) {
                result = new File(paths[i]).exists();
            }
            isRooted = result;

            if (!isRooted) {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    BufferedReader in = new BufferedReader(new
                            InputStreamReader(process.getInputStream()));

                    isRooted = (in.readLine() != null);
                } catch (Throwable t) {
                } finally {
                    if (process != null) process.destroy();
                }
            }
        }

        if (isRooted) {
            cancelTimer();
            g_2.a builder = new g_2.a(this);
            builder.b = "No app access";
            builder.a("Ooops !! your device is rooted so you can not access this app.");
            builder.l = "EXIT";
            builder.t = new g_2.c_2() {
                @Override
                public void a(@NonNull g_2 dialog, @NonNull b_2 which) {
                    finish();
                }
            };
            builder.z = false;
            builder.w = false;
            builder.x = false;
            builder.e();
        } else {
            rootCheckPassed = true;
        }
    }

    public final void setupDirectories() {
        File library = new File(getApplicationContext().getFilesDir().getPath() + "/Library");
        if (!library.exists()) {
            library.mkdirs();
        }
        DatabaseHelper.libraryPath = library.getPath();

        File previewDir = new File(getApplicationContext().getFilesDir().getPath() + "/previewPdfs");
        if (!previewDir.exists()) {
            previewDir.mkdirs();
        }
        String previewPdf = previewDir.getPath();
    }

    public void fetchBooksData(String bookUpdateDate) {
        showProgress(5, "We are almost done...");

        HashMap<String, Object> postDataMap = new HashMap();
        HashMap<String, Object> inputParams = new HashMap<String, Object>();

        inputParams.put("update_dt", bookUpdateDate);
        postDataMap.put("input_params", inputParams);
        postDataMap.put("device_details", DatabaseHelper.getDeviceDetailsMap(this));

        HashMap<String, Object> postData = new HashMap();
        postData.put("method", "5b16fdb946d1dae6142fa9a1906ab651");
        postData.put("data", postDataMap);

        new i_2().f(postData);

        try {

            String jsonStr = new i_2().f(postData);
            jsonStr = c.a.a.i_2.i(jsonStr, KeyUtils.buildKey(DatabaseHelper.getKeySeed()));
            new i_2().f(jsonStr);

            //POST books data
            ResponseCallback postRequestService = new ResponseCallback() {
                @Override
                public void onFailure() {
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
                public void onSuccess(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DatabaseHelper.handleServerResponse(LandingActivity.this);
                                JSONObject responseDatam = new JSONObject(response);
                                int statusCode = responseDatam.getJSONObject("status").getInt("code");
                                if (statusCode == 200) {
                                    JSONObject result = responseDatam.getJSONObject("result");
                                    JSONArray books = result.getJSONArray("books");

                                    if (books.length() > 0) {
                                        if (applyBookChanges(books)) {
                                            String currentDatam = c.a.a.i_2.o();
                                            DatabaseHelper.saveBookUpdateDate(LandingActivity.this, currentDatam);
                                        }
                                        openEncryptedDb(getApplicationContext());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                dataSynced = true;
                                proceedIfReady();
                            }
                        }
                    });
                }
            };

            AppHelper.postRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBooksFromAsset() {
        try {
            String response = DatabaseHelper.readAssetJson(this, "datam.json");
            JSONObject responseDatam = new JSONObject(response);
            int statusCode = responseDatam.getJSONObject("status").getInt("code");
            if (statusCode == 200) {
                JSONObject result = responseDatam.getJSONObject("result");
                JSONArray books = result.getJSONArray("books");
                if (books.length() > 0) {
                    applyBookChanges(books);
                    openEncryptedDb(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPreferences.getInstance(this).putBoolean("first_time_open", true);
    }

    public void fetchCategoryData(String categoryUpdateDate) {
        showProgress(4, "Fetching new data...");

        HashMap<String, Object> postDataMap = new HashMap();
        HashMap<String, Object> inputParams = new HashMap<String, Object>();

        inputParams.put("update_dt", categoryUpdateDate);
        postDataMap.put("input_params", inputParams);
        postDataMap.put("device_details", DatabaseHelper.getDeviceDetailsMap(this));

        HashMap<String, Object> postData = new HashMap();
        postData.put("method", "33ae8fbb7f08819fcd29664fcf6a410d");
        postData.put("data", postDataMap);

        new i_2().f(postData);

        try {

            String jsonStr = new i_2().f(postData);

            jsonStr = c.a.a.i_2.i(jsonStr, KeyUtils.buildKey(DatabaseHelper.getKeySeed()));

            //POST category data
            ResponseCallback postRequestService = new ResponseCallback() {
                @Override
                public void onFailure() {
                    // Response received failed
                    //Handle the failure case.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                        }
                    });
                }

                @Override
                public void onSuccess(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                DatabaseHelper.handleServerResponse(LandingActivity.this);
                                JSONObject responseDatam = new JSONObject(response);
                                int statusCode = responseDatam.getJSONObject("status").getInt("code");
                                if (statusCode == 200) {
                                    JSONObject result = responseDatam.getJSONObject("result");
                                    JSONArray categories = result.getJSONArray("categories");
                                    if (categories.length() > 0) {
                                        if (applyCategoryChanges(categories)) {
                                            String categoryDate = c.a.a.i_2.o();
                                            DatabaseHelper.saveCategoryUpdateDate(LandingActivity.this, categoryDate);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                fetchBooksData(localBookDate);

                            }

                        }
                    });
                }
            };

            AppHelper.postRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public void loadCategoriesFromAsset() {
        showProgress(3, "Initialising default setting...");
        try {
            String response = DatabaseHelper.readAssetJson(this, "datac.json");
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
            e.printStackTrace();
        }
    }


    public void authenticateUser(LoginModel loginModel, final boolean checkApi) {
        showProgress(3, "Authenticating user...");
        String mobile = loginModel.umobile;

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                });
            }

            @Override
            public void onSuccess(String body) {
                AuthSuccessListener listener = new AuthSuccessListener(this, checkApi);
                LandingActivity.this.runOnUiThread(new AuthResponseTask(body, LandingActivity.this, listener, null, null));
            }
        };

        try {

            DeviceDetails deviceDetails =
                    DatabaseHelper.getDeviceDetails(this);

            AuthTokenInputParams authTokenInputParams
                    = new AuthTokenInputParams(mobile);

            AuthTokenDataRequest authTokenDataRequest
                    = new AuthTokenDataRequest(authTokenInputParams, deviceDetails);

            AuthTokenRequest authTokenRequest
                    = new AuthTokenRequest(authTokenDataRequest);

            String jsonStr = authTokenRequest.encryptedStr();

            String url = getResources().getString(R.string.authenticateUrl);
            AppHelper.postRequest(url, jsonStr, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void proceedIfReady() {
        if (dataSynced && ready) {
            if (isSessionValid()) {
                boolean userAgreed = AppPreferences.getInstance(this).getBoolean("user_agree");

                if (userAgreed) {
                    LoginModel loginModel = AppHelper.getLoginModel(this);
                    if (loginModel != null) {
                        authenticateUser(loginModel, false);

                    } else {
                        Intent mainIntent = new Intent(LandingActivity.this, LoginActivity.class);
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
        boolean needsLogin = DatabaseHelper.isNetworkAvailable(this);
        if (!needsLogin) return false;

        boolean loggedInToday = false;
        boolean isRequired = AppHelper.isLoggedIn(this);
        if (isRequired) {
            String lastLoginDate = AppPreferences.getInstance(this).getString("last_login_date");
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
            String key = CryptoUtils.decrypt(context.getString(R.string.db_key));
            DatabaseHelper.setDatabaseKey(context, key);
            DatabaseHelper.openDatabase(context);

        } catch (Exception e) {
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
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String mVersionName = version;
        versionBuilder.append(sectionTitle + "\n");
        versionBuilder.append("(Version:");
        versionBuilder.append(" ");
        versionBuilder.append(mVersionName);
        versionBuilder.append(")");

        progressMessage.setText(versionBuilder.toString());
        progressMessage.setVisibility(View.VISIBLE);

        long millisInFuture = 2000000;
        long countDownInterval = 1000; // 1 seconds

        countDownTimer = new ProgressTimer(LandingActivity.this, millisInFuture, countDownInterval, millisInFuture, progress);
        countDownTimer.start(); // start the CountDownTimer
    }

    public void goToMain() {
        cancelTimer();

        Intent mainIntent = new Intent(LandingActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        overridePendingTransition(0, 0); // Disable animation
        LandingActivity.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1004) {
            boolean isAutoTimeOn = (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1);
            if (isAutoTimeOn) {
                checkRootAccess();
                initAfterChecks();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        System.out.println("LandingActivity: onCreate()");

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

        c.c.a.h_2 mRequestManager = c.c.a.b_2.f(this);
        mRequestManager.i(c.c.a.l.v.g.c_2.class).a(c.c.a.h_2.e).z(R.drawable.logo).y(logoView);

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
        if (getIntent().hasExtra("startFromNotification")) {
            Intent mainIntent = new Intent(LandingActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtras(this.getIntent());
            startActivity(mainIntent);
            LandingActivity.this.finish();
        } else {
            DatabaseHelper.reset();

            String dbPath = "/data/data/";
            DatabaseHelper.databasePath = dbPath + getApplicationContext().getPackageName() + "/databases/";
            File file = new File(dbPath + getApplicationContext().getPackageName() + "/databases");
            if (!file.exists()) {
                file.mkdir();
            }

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    AppPreferences.getInstance(getApplicationContext()).putString("gcmID", token);
                    gcmRegistry = new GcmRegistry();
                    gcmId = AppPreferences.getInstance(LandingActivity.this).getString("gcmID");
                    gcmId = (gcmId.isEmpty() ? "" : gcmId);

                    if (TextUtils.isEmpty(gcmId) || TextUtils.isEmpty(gcmId)) {
                        return;
                    }

                    new RegisterNotificationTask(getResources().getString(R.string.register_notification_url)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });



            checkAutoTime();
            checkRootAccess();

            if (isSessionValid()) {
                showProgress(1, "Checking app update...");

                HashMap<String, Object> postDataMap = new HashMap();
                HashMap<String, Object> inputParams = new HashMap<String, Object>();

                LoginModel userData = AppHelper.getLoginModel(this);
                if (null != userData) {
                    inputParams.put("user_mobile", userData.umobile);
                } else {
                    inputParams.put("user_mobile", "");
                }
                inputParams.put("current_dt", c.a.a.i_2.m());
                postDataMap.put("input_params", inputParams);
                postDataMap.put("device_details", DatabaseHelper.getDeviceDetailsMap(this));

                HashMap<String, Object> postData = new HashMap();
                postData.put("method", "f6dc4f6b295d2e78f38b1c120b2a779d");
                postData.put("data", postDataMap);

                try {
                    String jsonStr = new i_2().f(postData);
                    jsonStr = c.a.a.i_2.i(jsonStr, KeyUtils.buildKey(DatabaseHelper.getKeySeed()));
                    //POST app update check
                    ResponseCallback postRequestService = new AppUpdateCallback(this);

                    AppHelper.postRequest(getResources().getString(R.string.getDataV3Url), jsonStr, postRequestService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                initAfterChecks();
            }
        }

        DatabaseHelper.init(this);
        Handler handler = new Handler();
        Runnable r = new DelayedStartTask(this);
        handler.postDelayed(r, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAutoTime();
            checkRootAccess();
            initAfterChecks();
        } else if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            g_2.a builder = new g_2.a(this);
            builder.b = "Permission";
            builder.a("App needs this permission in order to function smoothly, this will not harm your personal data");
            builder.l = "OK";
            builder.t = new g_2.c_2() {
                @Override
                public void a(@NonNull g_2 dialog, @NonNull b_2 which) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_SETTINGS}, 1002);
                }
            };
            builder.e();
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
        cancelTimer();
    }


    public void initAfterChecks() {
        if (timeSettingOk && rootCheckPassed) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(2, "Initialising default setting...");

                    String media = "/data/data/" + getApplicationContext().getPackageName() + "/media";
                    AppHelper.mediaPath = media;

                    File file = new File(media);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    if (!AppHelper.isDefaultDataLoaded(LandingActivity.this)) {
                        BookAssetLoader bookAssetImpl = new BookAssetLoader(LandingActivity.this);
                        Executors.newSingleThreadExecutor().execute(bookAssetImpl);
                    }

                    try {
                        setupDirectories();
                        openEncryptedDb(LandingActivity.this);

                        DatabaseHelper.imageBookPath = "/data/data/" + getPackageName() + "/imgBook";
                        String imgDir = "/data/data/" + getPackageName() + "/imgBook/images/";
                        File imageFile = new File(imgDir);
                        if (!imageFile.exists()) {
                            imageFile.mkdirs();
                        }

                        if (isSessionValid()) {

                            String currentTime = c.a.a.i_2.m();
                            System.out.println("currentDate: " + currentTime);

                            Cursor bookUpdateCursor = null;

                            if (DatabaseHelper.database != null && DatabaseHelper.database.isOpen()) {
                                bookUpdateCursor = DatabaseHelper.rawQuery("select bookUpdateDate from SettingMaster", null);
                            } else {
                                try {
                                    DatabaseHelper.openDatabase(LandingActivity.this);
                                    bookUpdateCursor = DatabaseHelper.rawQuery("select bookUpdateDate from SettingMaster", null);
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
                            localBookDate = bookUpdateDate;

                            //Check for last update category date
                            Cursor updateCursor = null;

                            if (DatabaseHelper.database != null && DatabaseHelper.database.isOpen()) {
                                updateCursor = DatabaseHelper.rawQuery("select categoryUpdateDate from SettingMaster", null);
                            } else {
                                try {
                                    DatabaseHelper.openDatabase(LandingActivity.this);
                                    updateCursor = DatabaseHelper.rawQuery("select categoryUpdateDate from SettingMaster", null);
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

                            if (!AppHelper.isDefaultDataLoaded(LandingActivity.this)) {
                                loadCategoriesFromAsset();
                            }

                            try {
                                if (null != serverBookDate && null != serverCategoryDate && null != localCategoryDate
                                        && null != localBookDate) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date cDate = dateFormat.parse(localCategoryDate);
                                    Date bDate = dateFormat.parse(localBookDate);
                                    Date scDate = dateFormat.parse(serverCategoryDate);
                                    Date sbDate = dateFormat.parse(serverBookDate);

                                    // server has newer data: sync categories, then books
                                    if (scDate.after(cDate) || sbDate.after(bDate)) {
                                        fetchCategoryData(localCategoryDate);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println("Categories and book are up-to-date");
                            dataSynced = true;
                            proceedIfReady();

                        } else {
                            if (!AppHelper.isDefaultDataLoaded(LandingActivity.this)) {
                                loadCategoriesFromAsset();
                            }
                            dataSynced = true;
                            proceedIfReady();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public void cancelTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    //local methods
    public boolean applyBookChanges(JSONArray books) {
        try {
            database = DatabaseHelper.getWritableDatabase(this);
            for (int i = 0; i < books.length(); i++) {

                if (DatabaseHelper.isBookExists(this, books.getJSONObject(i).getString("bid"))) {

                    Cursor bookMasterUCursor = DatabaseHelper.rawQuery(books.getJSONObject(i).getString("update_query"), null);
                    if (bookMasterUCursor != null) {
                        bookMasterUCursor.moveToFirst();
                        bookMasterUCursor.close();
                    }

                    File idPdf = new File(DatabaseHelper.imageBookPath + DatabaseHelper.getBookFileName(this, books.getJSONObject(i).getString("bid")));
                    if (idPdf.exists()) {
                        idPdf.delete();
                    }

                    File backImgFile;
                    if (books.getJSONObject(i).getString("img_back_url").equals("")) {

                        backImgFile = new File(DatabaseHelper.imageBookPath + DatabaseHelper.getBackImageName(this, books.getJSONObject(i).getString("bid")));
                        if (backImgFile.exists()) {
                            backImgFile.delete();
                        }

                    }

                } else {

                    Cursor bookMasterICursor = DatabaseHelper.rawQuery(books.getJSONObject(i).getString("insert_query"), null);
                    if (bookMasterICursor != null) {
                        bookMasterICursor.moveToFirst();
                        bookMasterICursor.close();
                    }
                }

                if (books.getJSONObject(i).getJSONObject("medias").getInt("m_count") > 0) {

                    JSONArray media = books.getJSONObject(i).getJSONObject("medias").getJSONArray("m_list");
                    if (media.length() > 0) {

                        for (int j = 0; j < media.length(); j++) {

                            String actionKey = "id" + (j + 1);
                            boolean mediaExists = DatabaseHelper.isMediaExists(this, media.getJSONObject(j).getString(actionKey));

                            try {

                                if (mediaExists) {

                                    MediaMasterDataModel tempObj = DatabaseHelper.getMediaById(this, media.getJSONObject(j).getString(actionKey));
                                    String updateQuery = "update_query_with_image" + (j + 1);
                                    database.execSQL(media.getJSONObject(j).getString(updateQuery)); //Update basic information with image

                                    MediaMasterDataModel obj = DatabaseHelper.getMediaById(this, media.getJSONObject(j).getString(actionKey));

                                    // media size changed on the server: drop the downloaded copy
                                    if (null != tempObj.getMediaSize() && !tempObj.getMediaSize().equals("")
                                            && null != obj.getMediaSize() && !obj.getMediaSize().equals("")
                                            && Double.parseDouble(tempObj.getMediaSize()) != Double.parseDouble(obj.getMediaSize())
                                            && AppHelper.isMediaDownloaded(this, media.getJSONObject(j).getString(actionKey))) {
                                        AppHelper.deleteMedia(this, media.getJSONObject(j).getString(actionKey), false);
                                    }
                                } else {

                                    database.execSQL(media.getJSONObject(j).getString("insert_query_with_image" + (j + 1))); //Insert basic information with image
                                }

                            } catch (SQLException transactionException) {
                                // a failed media statement is skipped
                            }
                        }

                    }

                }

                if (books.getJSONObject(i).getJSONObject("related_books").getInt("rb_count") > 0) {

                    DatabaseHelper.deleteRelatedBooks(this, books.getJSONObject(i).getString("bid"));
                    JSONArray relatedBooks = books.getJSONObject(i).getJSONObject("related_books").getJSONArray("rb_List");
                    for (int k = 0; k < relatedBooks.length(); k++) {

                        String actionKey = "query" + (k + 1);
                        Cursor relatedBooksCursor = DatabaseHelper.rawQuery(relatedBooks.getJSONObject(k).getString(actionKey), null);
                        if (relatedBooksCursor != null) {
                            relatedBooksCursor.moveToFirst();
                            relatedBooksCursor.close();
                        }
                    }

                }

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean applyCategoryChanges(JSONArray categories) {

        try {

            database = DatabaseHelper.getWritableDatabase(this);

            for (int i = 0; i < categories.length(); i++) {
                if (DatabaseHelper.isCategoryExists(this, categories.getJSONObject(i).getString("cid"))) {

                    Cursor categoryMasterUCursor = DatabaseHelper.rawQuery(categories.getJSONObject(i).getString("update_query"), null);
                    if (categoryMasterUCursor != null) {
                        categoryMasterUCursor.moveToFirst();
                        categoryMasterUCursor.close();
                    }

                } else {

                    Cursor categoryMasterICursor = DatabaseHelper.rawQuery(categories.getJSONObject(i).getString("insert_query"), null);
                    if (categoryMasterICursor != null) {
                        categoryMasterICursor.moveToFirst();
                        categoryMasterICursor.close();
                    }

                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


}
