// Stand-in for the app's server (a service not to be had here): a small working server on this
// machine that answers the app's requests, as the app's handlers read them, from its own data
// (stubs/data) and from what the app and the tests told it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import app.data.HexUtils;
import app.data.MediaDatabase;
import crypto.CryptoHelper;

/**
 * The app's server. Typed requests come encrypted with the app's request cipher
 * (BaseRequest.encryptedStr) and are told apart by their method id; downloads and the web pages
 * carry an encrypted "_&_" query in q. Users, OTPs, tokens, devices, subscriptions, push tokens
 * and notifications are kept in memory; {@link #reset()} forgets them. The README starts it with
 * {@link #main(String[])}; tests call {@link #start()} and the setters below.
 */
public final class StubServer {
    // The method ids of the request models (model/*Request.kt) and of LandingActivity
    static final String COUNTRY_CODES = "22364f8b9769fbb34a1e9ba4b4935ea6";
    static final String OTP_REQUEST = "b3a369dc2d62c2ed667bf9c878f983ce";
    static final String OTP_VERIFY = "cae66bbb7beb8944f507819473f267b4";
    static final String SIGN_UP = "1b4a4103800a1d02264ffdc95a8983f5";
    static final String LOGIN = "a2f1a17faf291843aee5eeba00d42557";
    static final String DEVICE_CHANGE = "a49f34354308ddeeb8683cde396f11d4";
    static final String GET_PROFILE = "13eb2fb6c402b27636bff4b6a9b1a7a6";
    static final String SAVE_PROFILE = "ae4f0b95f08c3746665d4b278eadf85c";
    static final String LATEST_APP = "f6dc4f6b295d2e78f38b1c120b2a779d";
    static final String UPDATED_CATEGORIES = "33ae8fbb7f08819fcd29664fcf6a410d";
    static final String UPDATED_MEDIA = "5b16fdb946d1dae6142fa9a1906ab651";
    static final String AUTH_TOKEN = "996e34b075fdba53eebfe7df8c8da9b0";

    /** Tokens, OTPs and OTP checks last 30 minutes. */
    static final long LIFE = 30 * 60 * 1000L;
    static final int MAX_BODY = 8 << 20;
    static final File DATA = new File(System.getProperty("stubserver.data", "stubs/data"));
    static final SecureRandom RANDOM = new SecureRandom();
    /** One logger for the whole process: its handler is the running server's, whichever class loader started it. */
    static final Logger HOLDER = Logger.getLogger("stubserver");
    static final String[][] COUNTRIES = {
            {"Australia", "+61", "13", "9", "9"},
            {"Canada", "+1", "38", "10", "10"},
            {"India", "+91", "95", "10", "10"},
            {"Kenya", "+254", "110", "9", "9"},
            {"United Kingdom", "+44", "225", "10", "10"},
            {"United States", "+1", "226", "10", "10"}};

    /** A value with the time it was made. */
    static final class Stamp {
        final String value;
        long time = now();

        Stamp(String value) {
            this.value = value;
        }

        boolean fresh() {
            return now() - time <= LIFE;
        }
    }

    static final class User {
        String uid, mobile, ccid, name = "N", email = "N", picture = "", device = "", genDevice = "";
        // hidden strings of the login model (urcode / urstring): random, sent encrypted
        final String puserid = hex(8), rcode = hex(8), rstring = hex(8);
    }

    static HttpServer server;
    static Handler holder;
    static Catalogue catalogue;
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Stamp> otps = new HashMap<>();
    static final Map<String, Stamp> tokens = new HashMap<>();
    static final Map<String, Stamp> verified = new HashMap<>();
    static final Map<String, Date> musicSubscriptions = new HashMap<>();
    static final Map<String, List<String[]>> billing = new HashMap<>();
    static final List<String[]> notifications = new ArrayList<>();
    static final Map<String, String> pushTokens = new HashMap<>();
    static final Map<String, byte[]> pictures = new HashMap<>();
    static boolean freePeriod;
    static String latestAndroidVersion;
    static int counter;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on " + System.getProperty("server.url", "http://127.0.0.1:8686") + " (data " + DATA + ")");
    }

    /**
     * Starts the server on the port of the server.url setting, unless it runs already. A test of
     * other Robolectric settings runs under another class loader, with its own copy of this class:
     * the server of the other copy holds the port, and closing its handler stops it.
     */
    public static synchronized void start() throws IOException {
        List<Handler> running = Arrays.asList(HOLDER.getHandlers());
        if (server != null && running.contains(holder)) {
            return;
        }
        for (Handler other : running) {
            HOLDER.removeHandler(other);
            other.close();
        }
        catalogue = Catalogue.load(new File(DATA, "catalogue.json"));
        int port = URI.create(System.getProperty("server.url", "http://127.0.0.1:8686")).getPort();
        HttpServer started = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        started.createContext("/", StubServer::handle);
        started.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        started.start();
        server = started;
        holder = new Handler() {
            public void publish(LogRecord record) {
            }

            public void flush() {
            }

            public void close() {
                started.stop(0);
            }
        };
        HOLDER.addHandler(holder);
    }

    /** Forgets users, codes, tokens, subscriptions, push tokens and notifications. */
    public static synchronized void reset() {
        users.clear();
        otps.clear();
        tokens.clear();
        verified.clear();
        musicSubscriptions.clear();
        billing.clear();
        notifications.clear();
        pushTokens.clear();
        pictures.clear();
        freePeriod = false;
        latestAndroidVersion = null;
    }

    /** Subscribes the mobile number to music from now for a year (a billing entry), or ends it. */
    public static synchronized void setMusicSubscription(String mobile, boolean subscribed) {
        if (!subscribed) {
            musicSubscriptions.remove(mobile);
            return;
        }
        Date from = new Date();
        musicSubscriptions.put(mobile, from);
        billing.computeIfAbsent(mobile, k -> new ArrayList<>()).add(new String[]{date(from), "Music subscription", date(until(from))});
    }

    /** Whether everyone may download and play for free (isfreedate). */
    public static synchronized void setFreePeriod(boolean free) {
        freePeriod = free;
    }

    /** The latest Android version; null (the default) answers the version the asking app runs. */
    public static synchronized void setLatestAndroidVersion(String version) {
        latestAndroidVersion = version;
    }

    /** The last OTP made for the mobile number and not yet used, or null. */
    public static synchronized String lastOtp(String mobile) {
        Stamp otp = otps.get(mobile);
        return otp == null ? null : otp.value;
    }

    /** Adds a notification to the notification list page. */
    public static synchronized void addNotification(String title, String message) {
        notifications.add(new String[]{String.valueOf(now()), title, message});
    }

    /** The push tokens registered, by device (its android_id as sent, "null" when it has none). */
    public static synchronized Map<String, String> pushTokens() {
        return new HashMap<>(pushTokens);
    }

    /** Registers a user whose account is in use on the given device. */
    public static synchronized void addUser(String mobile, String ccid, String deviceId) {
        newUser(mobile, ccid).device = deviceId;
    }

    /** The device id the server keeps for the user, or null for an unknown number. */
    public static synchronized String userDevice(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : user.device;
    }

    /** The user's profile as the server answers it (uname, uemail, upicurl, ...), or null. */
    public static synchronized JsonObject profile(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : profile(user);
    }

    /** Changes the user's name on the server, as an edit made on another device does. */
    public static synchronized void setName(String mobile, String name) {
        users.get(mobile).name = name;
    }

    /** Makes every token old, so the next request that carries one answers 999. */
    public static synchronized void expireTokens() {
        for (Stamp token : tokens.values()) {
            token.time -= LIFE + 1;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] in = exchange.getRequestBody().readNBytes(MAX_BODY + 1);
            if (in.length > MAX_BODY) {
                send(exchange, 413, "text/plain", "Too large");
                return;
            }
            String body = new String(in, StandardCharsets.UTF_8);
            synchronized (StubServer.class) {
                String page = path.startsWith("/web/") ? page(path.substring(5), query(exchange)) : null;
                if (path.equals("/api/getDataV3") || path.equals("/api/authenticate")) {
                    send(exchange, 200, "application/json; charset=utf-8", api(body).toString());
                } else if (path.equals("/api/registerNotification")) {
                    Map<String, String> form = fields(body, "&", false);
                    pushTokens.put(form.get("devideId"), form.get("regId"));
                    send(exchange, 200, "text/plain", "OK");
                } else if (path.equals("/api/downloadBookAsStream")) {
                    download(exchange, fields(fields(body, "&", false).get("q"), "_&_", true));
                } else if (page != null) {
                    send(exchange, 200, "text/html; charset=utf-8", page);
                } else if (path.matches("/images/[\\w.-]+") && new File(DATA, path.substring(1)).isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, path.substring(1)).toPath()));
                } else if (pictures.containsKey(path.substring(1))) {
                    send(exchange, 200, "image/jpeg", pictures.get(path.substring(1)));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Server error");
        } finally {
            exchange.close();
        }
    }

    /** getDataV3 and authenticate: {method, data{input_params, device_details}}. */
    static JsonObject api(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(CryptoHelper.decrypt(body, key())).getAsJsonObject();
        } catch (RuntimeException e) {
            return status(400, "Bad request");
        }
        JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
        JsonObject in = data.has("input_params") ? data.getAsJsonObject("input_params") : new JsonObject();
        JsonObject device = data.has("device_details") ? data.getAsJsonObject("device_details") : new JsonObject();
        switch (get(request, "method")) {
            case COUNTRY_CODES:
                return countryCodes();
            case AUTH_TOKEN: {
                String token = hex(16);
                tokens.put(get(in, "mobile"), new Stamp(token));
                JsonObject answer = status(200, "Authenticated");
                JsonObject result = new JsonObject();
                result.addProperty("authToken", token);
                answer.add("result", result);
                return answer;
            }
            case OTP_REQUEST: {
                String mobile = get(in, "mobile_number");
                if (!mobile.matches("[0-9]{4,15}")) {
                    return status(901, "Please enter a valid mobile number");
                }
                String otp = String.format(Locale.ENGLISH, "%06d", RANDOM.nextInt(1000000));
                otps.put(mobile, new Stamp(otp));
                // the SMS
                System.out.println("OTP for " + get(in, "country_code") + " " + mobile + ": " + otp);
                return status(200, "OTP sent to " + get(in, "country_code") + " " + mobile);
            }
            case OTP_VERIFY: {
                String mobile = get(in, "mobile");
                // a number without an account has no session yet; a token it brings must be its own
                if ((users.containsKey(mobile) || !get(in, "authToken").isEmpty()) && !tokenOk(mobile, get(in, "authToken"))) {
                    return status(999, "Session expired");
                }
                Stamp otp = otps.get(mobile);
                if (otp == null || !otp.fresh() || !otp.value.equals(get(in, "otp").trim())) {
                    return status(700, "Invalid OTP, please try again");
                }
                otps.remove(mobile);
                verified.put(mobile, new Stamp(mobile));
                return status(200, "OTP verified");
            }
            case SIGN_UP: {
                String mobile = get(in, "u_mobile");
                User user = users.get(mobile);
                if (user == null) {
                    if (!verified.containsKey(mobile) || !verified.get(mobile).fresh()) {
                        return status(700, "Please verify your mobile number first");
                    }
                    user = newUser(mobile, get(in, "u_ccode_id"));
                    user.name = get(in, "u_name");
                    user.email = get(in, "u_email");
                    user.device = get(device, "device_id");
                    user.genDevice = get(device, "gen_device_id");
                } else if (!tokenOk(mobile, get(in, "authToken"))) {
                    return status(999, "Session expired");
                } else if (!user.device.equals(get(device, "device_id"))) {
                    return status(800, "Your account is in use on another device.");
                }
                JsonObject answer = status(200, "Registered");
                answer.add("result", loginModel(user));
                return answer;
            }
            case LOGIN: {
                String mobile = get(in, "mobile");
                User user = users.get(mobile);
                if (user == null) {
                    return status(700, "This mobile number is not registered");
                } else if (!tokenOk(mobile, get(in, "authToken"))) {
                    return status(999, "Session expired");
                }
                boolean valid = user.device.equals(get(device, "device_id"));
                if (valid) {
                    user.genDevice = get(device, "gen_device_id");
                }
                JsonObject answer = account(user, loginModel(user), get(in, "login_ccode_id"));
                JsonObject validation = new JsonObject();
                validation.addProperty("valid_device", valid);
                validation.addProperty("message", valid ? "" : "Your mobile number is registered with another device.");
                answer.add("device_validation", validation);
                return answer;
            }
            case DEVICE_CHANGE: {
                String mobile = get(in, "mobile");
                User user = users.get(mobile);
                if (user == null) {
                    return status(801, "This mobile number is not registered");
                } else if (!tokenOk(mobile, get(in, "authToken"))) {
                    return status(999, "Session expired");
                } else if (!verified.containsKey(mobile) || !verified.get(mobile).fresh()) {
                    return status(801, "Please verify your mobile number again");
                }
                user.device = get(device, "device_id");
                user.genDevice = get(device, "gen_device_id");
                return status(200, "Device changed");
            }
            case GET_PROFILE:
            case SAVE_PROFILE: {
                User user = get(request, "method").equals(GET_PROFILE) ? users.get(get(in, "mobile")) : byUid(get(in, "user_id"));
                if (user == null) {
                    return status(700, "This mobile number is not registered");
                } else if (!tokenOk(user.mobile, get(in, "authToken"))) {
                    return status(999, "Session expired");
                } else if (!user.device.equals(get(device, "device_id"))) {
                    return status(800, "Your account is in use on another device.");
                }
                if (get(request, "method").equals(GET_PROFILE)) {
                    return account(user, profile(user), get(in, "ccode_id"));
                }
                user.name = get(in, "user_name").trim();
                user.email = get(in, "user_email").trim();
                if (!get(in, "user_pic_string").trim().isEmpty()) {
                    pictures.remove(user.picture);
                    user.picture = "profiles/" + user.uid + "-" + (++counter) + ".jpg";
                    pictures.put(user.picture, java.util.Base64.getMimeDecoder().decode(get(in, "user_pic_string")));
                }
                JsonObject answer = status(200, "Profile saved");
                answer.add("result", profile(user));
                return answer;
            }
            case LATEST_APP: {
                JsonObject result = new JsonObject();
                result.addProperty("isfreedate", freePeriod);
                result.addProperty("category_update_date", catalogue.categoryDate());
                result.addProperty("book_update_date", catalogue.bookDate());
                result.addProperty("othercountrydays", 30);
                JsonObject android = new JsonObject();
                // Unless a test sets a version, the asking app's own version is echoed back, so it
                // never sees a newer one; a real server reports the version it has published.
                android.addProperty("Android", latestAndroidVersion != null ? latestAndroidVersion : get(device, "app_ver"));
                JsonArray versions = new JsonArray();
                versions.add(android);
                result.add("app_versions", versions);
                JsonObject answer = status(200, "OK");
                answer.add("result", result);
                return answer;
            }
            case UPDATED_CATEGORIES:
            case UPDATED_MEDIA: {
                JsonObject result = new JsonObject();
                if (get(request, "method").equals(UPDATED_CATEGORIES)) {
                    result.add("categories", catalogue.categoriesAfter(get(in, "update_dt")));
                } else {
                    result.add("books", catalogue.booksAfter(get(in, "update_dt")));
                }
                JsonObject answer = status(200, "OK");
                answer.add("result", result);
                return answer;
            }
            default:
                return status(400, "Unknown method");
        }
    }

    /** The media file of filepath (/medias/...) as application/octet-stream, else a JSON status. */
    static void download(HttpExchange exchange, Map<String, String> query) throws IOException {
        User user = byUid(query.get("user_id"));
        String filePath = String.valueOf(query.get("filepath"));
        File file = new File(DATA, filePath);
        JsonObject answer;
        if (user == null) {
            answer = status(700, "This user is not registered");
        } else if (!tokenOk(user.mobile, query.get("authToken"))) {
            answer = status(999, "Session expired, please try again");
        } else if (!user.genDevice.equals(query.get("device_id"))) {
            answer = status(800, "Your account is in use on another device.");
        } else if (!freePeriod && !musicSubscriptions.containsKey(user.mobile)) {
            answer = status(801, "Please subscribe to download");
        } else if (!filePath.matches("/medias/[\\w.-]+") || !file.isFile()) {
            answer = status(700, "File not found");
        } else {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** The web pages; the notification list and billing history read the encrypted query. */
    static String page(String name, Map<String, String> query) {
        switch (name) {
            case "tnc":
                return html("Terms and Conditions", "<p>The recordings of this app are for your own listening. A subscription gives access to "
                        + "the albums it names for its period. Downloaded media stay within the app.</p>");
            case "privacy":
                return html("Privacy Policy", "<p>We keep your mobile number, name, email and picture to run your account, and your "
                        + "device id to keep it on one device. We share none of them.</p>");
            case "refund":
                return html("Refund Policy", "<p>A subscription can be refunded within 7 days of payment if no media were downloaded.</p>");
            case "about":
                return html("About Us", "<p>Swadhyay Nidhanam: bhavgeet and pravachan to listen to and keep.</p>");
            case "contact":
                return html("Contact Us", "<p>Write to us at <a href=\"mailto:support@nidhanam.example?subject=Nidhanam%20app\">"
                        + "support@nidhanam.example</a>.</p>");
            case "notifications": {
                long lastSeen = 0;
                try {
                    lastSeen = Long.parseLong(query.get("lastnotiftimestamp"));
                } catch (NumberFormatException e) {
                    // no time given: none is new
                }
                StringBuilder list = new StringBuilder();
                for (int i = notifications.size() - 1; i >= 0; i--) {
                    String[] n = notifications.get(i);
                    list.append("<div><h3>").append(esc(n[1])).append(Long.parseLong(n[0]) > lastSeen ? " <small>(new)</small>" : "")
                            .append("</h3><p>").append(esc(n[2])).append("</p><small>").append(date(new Date(Long.parseLong(n[0]))))
                            .append("</small></div>");
                }
                return html("Notifications", list.length() == 0 ? "<p>No notifications yet.</p>" : list.toString());
            }
            case "billingHistory": {
                User user = byUid(query.get("user_id"));
                if (user == null || !tokenOk(user.mobile, query.get("jwtAuthToken"))) {
                    return html("Billing History", "<p>Please sign in again to see your billing history.</p>");
                }
                StringBuilder rows = new StringBuilder();
                for (String[] row : billing.getOrDefault(user.mobile, new ArrayList<>())) {
                    rows.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td><td>").append(row[2]).append("</td></tr>");
                }
                return html("Billing History", rows.length() == 0 ? "<p>No payments yet.</p>"
                        : "<table><tr><th>Date</th><th>Plan</th><th>Valid till</th></tr>" + rows + "</table>");
            }
            default:
                return null;
        }
    }

    /** The fields of the encrypted q of the page's address (empty without one). */
    static Map<String, String> query(HttpExchange exchange) {
        return fields(fields(exchange.getRequestURI().getRawQuery(), "&", false).get("q"), "_&_", true);
    }

    /**
     * "k=v" pairs joined by separator: an encrypted q ("_&_", decrypted first), else a
     * URL-encoded form or query ("&").
     */
    static Map<String, String> fields(String text, String separator, boolean encrypted) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        if (encrypted) {
            try {
                text = CryptoHelper.decrypt(text, key());
            } catch (RuntimeException e) {
                return map;
            }
        }
        for (String pair : text.split(Pattern.quote(separator))) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                map.put(pair.substring(0, eq), encrypted ? value : URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static JsonObject countryCodes() {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject country = new JsonObject();
            country.addProperty("country", c[0]);
            country.addProperty("ccode", c[1]);
            country.addProperty("ccid", c[2]);
            country.addProperty("mindigits", c[3]);
            country.addProperty("maxdigits", c[4]);
            list.add(country);
        }
        JsonObject result = new JsonObject();
        result.add("country_codes", list);
        JsonObject answer = status(200, "OK");
        answer.add("result", result);
        return answer;
    }

    static User byUid(String uid) {
        for (User user : users.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    static User newUser(String mobile, String ccid) {
        User user = new User();
        user.uid = String.valueOf(1000 + (++counter));
        user.mobile = mobile;
        user.ccid = ccid;
        users.put(mobile, user);
        return user;
    }

    static boolean tokenOk(String mobile, String token) {
        Stamp stamp = tokens.get(mobile);
        return stamp != null && stamp.fresh() && stamp.value.equals(token);
    }

    /** status, result, the subscriptions and country_validation of a login or profile answer. */
    static JsonObject account(User user, JsonObject result, String ccid) {
        JsonObject answer = status(200, "OK");
        answer.add("result", result);
        Date from = musicSubscriptions.get(user.mobile);
        JsonObject music = new JsonObject();
        music.addProperty("subscribed", from != null);
        // the registration status the app shows (main screen, album Play All, More) when not subscribed
        music.addProperty("message", from != null ? "" : "You are not registered for a music subscription.");
        music.addProperty("subscribedon", from != null ? date(from) : "");
        music.addProperty("expirydate", from != null ? date(until(from)) : "");
        answer.add("musicsubscription", music);
        answer.add("albumsubscription", new JsonArray());
        JsonObject book = new JsonObject();
        book.addProperty("subscribed", false);
        book.addProperty("message", "");
        answer.add("booksubscription", book);
        JsonObject magazine = new JsonObject();
        magazine.addProperty("subscribed", false);
        magazine.addProperty("message", "");
        magazine.addProperty("subscribedon", "");
        magazine.addProperty("expirydate", "");
        answer.add("magazinesubscription", magazine);
        JsonObject country = new JsonObject();
        country.addProperty("valid_country", user.ccid.equals(ccid));
        country.addProperty("message", user.ccid.equals(ccid) ? "" : "Your number is registered in another country.");
        answer.add("country_validation", country);
        return answer;
    }

    /** The LoginModel fields. */
    static JsonObject loginModel(User user) {
        JsonObject model = profile(user);
        model.addProperty("umobile", user.mobile);
        model.addProperty("urcode", CryptoHelper.encrypt(user.rcode, key()));
        model.addProperty("urstring", CryptoHelper.encrypt(user.rstring, key()));
        return model;
    }

    /** The profile fields: ServerReplyTask case 10 reads upicurl, ProfileModel (stored as profile_data) profilePic. */
    static JsonObject profile(User user) {
        JsonObject model = new JsonObject();
        model.addProperty("uid", user.uid);
        model.addProperty("uname", user.name);
        model.addProperty("uccid", user.ccid);
        model.addProperty("uemail", user.email);
        model.addProperty("puserid", user.puserid);
        model.addProperty("utype", "1");
        model.addProperty("isactive", "Y");
        model.addProperty("issubscribed", musicSubscriptions.containsKey(user.mobile) ? "Y" : "N");
        model.addProperty("upicurl", user.picture);
        model.addProperty("profilePic", user.picture);
        return model;
    }

    static JsonObject status(int code, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    static String get(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** The request cipher's key, as the app computes it. */
    static String key() {
        return HexUtils.stringToHex(MediaDatabase.getEncryptionKey());
    }

    static String hex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return HexUtils.toHex(value);
    }

    /** The real time (Robolectric's sandbox fakes System.currentTimeMillis, not new Date()). */
    static long now() {
        return new Date().getTime();
    }

    static Date until(Date from) {
        return new Date(from.getTime() + 365L * 24 * 60 * 60 * 1000);
    }

    static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }
}
