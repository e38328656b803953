/*
 * Registers the stored notification token with a server in the background. doInBackground builds a
 * device description from Build fields. It collects the token, the android_id, a fixed version
 * string, the package name, that description and the logged-in user id into a form body. It then
 * POSTs the body to the given URL and returns a status string. It reads gcmRegistry and gcmId from
 * the activity, so both must be set before the task is executed.
 */
package app.actions;

import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import app.data.SessionManager;
import app.lifecycle.AuthHelper;

import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.model.LoginModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RegisterNotificationTask extends AsyncTask<Void, Void, String> {
    public final String url;
    public final LandingActivity activity;

    public RegisterNotificationTask(LandingActivity landingActivity, String str) {
        this.activity = landingActivity;
        this.url = str;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void[] voidArr) {
        String result;
        LandingActivity landingActivity = this.activity;
        String string = Settings.Secure.getString(landingActivity.getContentResolver(), "android_id");
        String packageName = landingActivity.getPackageName();
        StringBuilder sb = new StringBuilder();
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        // When the model already starts with the manufacturer name, only the model is used. For
        // example, manufacturer "X" with model "X 12" gives "X 12", not "X X 12". The match is
        // case-sensitive.
        if (MODEL.startsWith(MANUFACTURER)) {
            MANUFACTURER = LandingActivity.capitalize(MODEL);
        } else {
            MANUFACTURER = LandingActivity.capitalize(MANUFACTURER) + " " + MODEL;
        }
        // For example, this gives "X 12 Android SDK Ver : 33 (13)".
        String stringBuilder = sb.append(MANUFACTURER).append(" Android SDK Ver : ").append(Build.VERSION.SDK_INT).append(" (").append(Build.VERSION.RELEASE).append(")").toString();
        LoginModel loginModel = SessionManager.getLoginModel(landingActivity);
        // Stays empty when no one is logged in. A null puserid is sent as the text "null" by
        // String.valueOf below.
        String str = "";
        if (loginModel != null) {
            str = loginModel.puserid;
        }

        AuthHelper helper = landingActivity.gcmRegistry;
        String str2 = landingActivity.gcmId;
        String str3 = this.url;
        helper.getClass();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("regId", str2);
        hashMap.put("devideId", string);
        hashMap.put("version", "2.6.9 (2060900)");
        hashMap.put("deviceType", "android");
        hashMap.put("deviceName", stringBuilder);
        hashMap.put("appId", packageName);
        hashMap.put("UserID", str);
        try {
            URL url = null;
            try {
                url = new URL(str3);
            } catch (MalformedURLException unused) {
            }

            HttpURLConnection httpURLConnection = null;
            StringBuilder sb2 = new StringBuilder();
            // Builds key=value pairs joined by &, URL-encoding each value in UTF-8 but not the
            // keys. HashMap order is unspecified, so the field order can differ between runs.
            Iterator<Map.Entry<String, String>> it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                sb2.append(next.getKey());
                sb2.append('=');
                sb2.append(URLEncoder.encode(String.valueOf(next.getValue()), "UTF-8"));
                if (it.hasNext()) {
                    sb2.append('&');
                }
            }

            // getBytes uses the platform default charset. The fixed-length streaming mode below
            // must equal exactly this array's length.
            byte[] bytes = sb2.toString().getBytes();
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setFixedLengthStreamingMode(bytes.length);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(bytes);
                outputStream.close();
                int responseCode = httpURLConnection.getResponseCode();
                // Only status 200 counts as success. Any other code is reported with its number,
                // and an IOException gives the fixed failure text.
                if (responseCode == 200) {
                    result = "RegId shared with Application Server. RegId: " + str2;
                }
                else {
                    result = "Post Failure. Status: " + responseCode;
                }
            }
            finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (IOException e2) {
            result = "Post Failure. Error in sharing with App Server.";
        }

        return result;
    }

    @Override
    public final void onPostExecute(String str) {
        String str2 = str;
    }
}
