package android.support.v4.media.session;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cache.Digester;
import cache.Wrapper;
import cct.Backend;
import cct.Request;
import cct.Response;
import common.ByteSource;
import common.Logger;
import config.Builder;
import dialog.ActionDialog;
import dialog.DialogButtonAction;
import dialog.DialogButtonListener;
import function.Mapper;
import guard.Task;
import http.FailureInfo;
import http.HttpResponse;
import http.Listener;
import http.MediaType;
import http.ResponseBody;
import http.ResponseListener;
import http.TypedBody;
import inject.ClockSupplier;
import internal.CursorMapper;
import internal.Parser;
import io.Closer;
import decode.FileEncoder;
import decode.Options;
import loader.TaskProvider;
import manager.LifecycleListener;
import manager.RequestFragment;
import manager.SupportRequestFragment;
import model.Creator;
import model.MessageListener;
import model.Provider;
import model.Source;
import model.TaskFactory;
import network.MediaItemHolder;
import network.NetworkCallback;
import persistence.EventStore;
import persistence.Supplier;
import pool.Factory;
import recycle.ArrayPool;
import runtime.TransportContext;
import scheduling.Dispatcher;
import scheduling.Flag;
import scheduling.Scheduler;
import scheduling.SchedulerConfig;
import storage.Holder;
import storage.OtherHolder;
import storage.Store;
import app.media.ui.MediaDownloadTask;
import time.Clock;
import time.WallClock;
import transport.Priority;

public class t_2 implements d0_2, Factory, Provider, MessageListener, FileEncoder, LifecycleListener, DialogButtonListener, MediaItemHolder, ResponseListener, Task, Mapper, Supplier {
    // selects which of the behaviours below this instance provides
    public final int g;
    public final Object h;

    public t_2(Object payload, int kind) {
        g = kind;
        h = payload;
    }

    /**
     * The argument is ignored. Kind is 8, and the payload wraps this instance.
     */
    public t_2(Object payload) {
        g = 8;
        this.h = new Wrapper(this);
    }

    public t_2(int kind) {
        g = kind;
        // Kind 10 gets a kind-8 instance as payload. Kind 29 gets an insertion-ordered listener
        // set, used by b. Every other kind gets a kind-6 instance pointing back here.
        if (kind != 10) {
            if (kind != 29) {
                h = new t_2(this, 6);
            } else {
                h = new LinkedHashSet<>();
            }
        } else {
            h = new t_2((Object) null);
        }
    }

    // Decodes a base64 "data:image..." URL into a stream of the image bytes.
    public static ByteArrayInputStream d(String dataUrl) {
        // For example, "data:image/png;base64,<payload>" passes all three checks, and only the
        // text after the first comma is decoded. Malformed base64 makes Base64.decode throw
        // IllegalArgumentException.
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        if (!dataUrl.substring(0, commaIndex).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        commaIndex++;
        byte[] bytes = Base64.decode(dataUrl.substring(commaIndex), 0);
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final void a(final String message) {
        final Object obj = this.h;
        switch (this.g) {
        case 15: {
            final Holder holder = (Holder) obj;
            Store.save(holder.target, message);
            return;
        }
        default: {
            final OtherHolder holder2 = (OtherHolder) obj;
            Store.save(holder2.target, message);
        }
        }
    }

    @Override
    public final Object apply(final Object o) {
        // Any Throwable, checked ones included, is rethrown unchanged through sneakyThrow.
        try {
            final Object payload = this.h;
            switch (this.g) {
            case 19: {
                final Backend backend = (Backend) payload;
                final Request request = (Request) o;
                Logger.logFormat("CctTransportBackend", "Making request to: %s", request.url);
                final HttpURLConnection connection = (HttpURLConnection)request.url.openConnection();
                // Connect timeout is fixed at 30 s, and the read timeout comes from the backend.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(backend.readTimeout);
                connection.setDoOutput(true);
                // Redirects are not followed here. A 301, 302 or 307 is returned with its Location
                // so the caller can resend.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                final String format = String.format("datatransport/%s android/", "2.3.3");
                connection.setRequestProperty("User-Agent", format);
                // The JSON body is gzip-compressed on the way out.
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                final String apiKey = request.apiKey;
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                }
                // Closing the gzip stream writes its trailer before the response code is read.
                try (OutputStream outputStream = connection.getOutputStream();
                     GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                    final BufferedWriter output = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                    backend.encoder.encode(request.body, output);
                }
                catch (ConnectException | UnknownHostException cause) {
                    Log.e(Logger.logTag("CctTransportBackend"), "Couldn't open connection, returning with 500", (Throwable)cause);
                    return new Response(500, null, 0L);
                }
                catch (EncodingException | IOException cause) {
                    Log.e(Logger.logTag("CctTransportBackend"), "Couldn't encode request, returning with 400", (Throwable)cause);
                    return new Response(400, null, 0L);
                }
                final int responseCode = connection.getResponseCode();
                Log.i(Logger.logTag("CctTransportBackend"), android.support.v4.media.e.i("Status Code: ", responseCode));
                Log.i(Logger.logTag("CctTransportBackend"), "Content-Type: " + connection.getHeaderField("Content-Type"));
                Log.i(Logger.logTag("CctTransportBackend"), "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    // A non-redirect, non-200 code is returned with no URL and no wait.
                    if (responseCode != 200) {
                        return new Response(responseCode, null, 0L);
                    }
                    // The response is gunzipped only when the server says gzip. The wait time is
                    // taken from the parsed body.
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream inputStream2 = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream)
                                 : inputStream) {
                        final long waitMillis = Parser.parse(new BufferedReader(new InputStreamReader(inputStream2))).waitMillis;
                        return new Response(responseCode, null, waitMillis);
                    }
                }
                // If the Location header is missing, the URL constructor throws, and that
                // exception propagates.
                final String headerField = connection.getHeaderField("Location");
                return new Response(responseCode, new URL(headerField), 0L);
            }
            default: {
                // The payload SQL runs first. Then any event with 16 or more attempts is removed:
                // 15 is kept and 16 is deleted.
                final String sql = (String)payload;
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)o;
                sqLiteDatabase.compileStatement(sql).execute();
                sqLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronized on this instance. h must be the listener set of kind 29.
     */
    public final synchronized void b(final Listener listener) {
        ((Set)this.h).remove(listener);
    }

    public final void e(final FailureInfo failureInfo) {
        // Kind 17 reports through onError. Other kinds pass -1 to x, unlike i, which passes the
        // real HTTP code.
        final Object obj = this.h;
        switch (this.g) {
        case 17: {
            final NetworkCallback networkCallback = (NetworkCallback) obj;
            Log.d("Notification", "PostReply: On Failure: " + failureInfo);
            failureInfo.clear();
            networkCallback.onError();
            return;
        }
        default: {
            final android.support.v4.media.n_2 downloadHolder = (android.support.v4.media.n_2) obj;
            Log.d("Notification", "PostDownloadReply: On Failure: " + failureInfo);
            failureInfo.clear();
            downloadHolder.x(-1);
        }
        }
    }

    @Override
    public final Object execute() {
        Object o = this.h;
        switch (this.g) {
        case 21: {
            final EventStore eventStore = (EventStore)o;
            // The cutoff is now minus the maximum age. For example, now 1,000,000 and max age
            // 600,000 delete rows with timestamp_ms below 400,000. The deleted row count is
            // returned.
            final long n = ((WallClock) eventStore.clock).now() - eventStore.config.maxAgeMillis;
            final SQLiteDatabase database = eventStore.getDatabase();
            database.beginTransaction();
            try {
                final Integer n2 = database.delete("events", "timestamp_ms < ?", new String[] { String.valueOf(n) });
                database.setTransactionSuccessful();
                return n2.intValue();
            }
            finally {
                database.endTransaction();
            }
        }
        default: {
            // This reads only contexts that still have at least one event. The read is inside a
            // transaction, and dispatching happens after it has ended.
            final Scheduler scheduler = (Scheduler)o;
            o = ((EventStore)scheduler.store).getDatabase();
            ((SQLiteDatabase)o).beginTransaction();
            List list;
            try {
                list = (List)EventStore.readCursor(((SQLiteDatabase)o).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), CursorMapper.instance);
                ((SQLiteDatabase)o).setTransactionSuccessful();
            }
            finally {
                ((SQLiteDatabase)o).endTransaction();
            }
            for (final TransportContext transportContext : (List<TransportContext>)list) {
                ((Dispatcher)scheduler.dispatcher).dispatch(transportContext, 1, false);
            }
            return null;
        }
        }
    }

    @Override
    public final Object f() {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is rewrapped
            // unchecked.
            return new Digester(MessageDigest.getInstance("SHA-256"));
        }
        catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public final boolean g(final Object o, final File file, final Options options) {
        final InputStream inputStream = (InputStream)o;
        final ArrayPool arrayPool = (ArrayPool)this.h;
        final byte[] array = (byte[])arrayPool.get(byte[].class, 65536);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int n;
            while ((n = inputStream.read(array)) != -1) {
                outputStream.write(array, 0, n);
            }
            // This close lets a failed flush count as failure. The second close in finally then
            // has no effect.
            outputStream.close();
            success = true;
        }
        catch (IOException ex) {
            // Level 3 is DEBUG, so the failure is logged only when that level is enabled.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", (Throwable)ex);
            }
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex2) {}
            }
            arrayPool.put(array);
        }
        return success;
    }

    @Override
    public final Object get() {
        // A null clock throws NullPointerException.
        final Clock clock = (Clock) ((ClockSupplier)this.h).get();
        final HashMap map = new HashMap<>();
        final Builder builder = new Builder();
        final Set<Flag> flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        builder.periodicFlags = flags;
        // DEFAULT: 30 s delta and a one-day window.
        builder.delta = 30000L;
        builder.window = 86400000L;
        map.put(Priority.DEFAULT, builder.build());
        final Builder builder2 = new Builder();
        final Set<Flag> flags2 = Collections.emptySet();
        if (flags2 == null) {
            throw new NullPointerException("Null flags");
        }
        builder2.periodicFlags = flags2;
        // HIGHEST: 1 s delta and a one-day window.
        builder2.delta = 1000L;
        builder2.window = 86400000L;
        map.put(Priority.HIGHEST, builder2.build());
        final Builder builder3 = new Builder();
        final Set<Flag> flags3 = Collections.emptySet();
        if (flags3 == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.periodicFlags = flags3;
        // VERY_LOW: a one-day delta that also requires an unmetered network and an idle device.
        builder3.delta = 86400000L;
        builder3.window = 86400000L;
        final Set<Flag> unmeteredIdleFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(Flag.NETWORK_UNMETERED, Flag.DEVICE_IDLE)));
        if (unmeteredIdleFlags == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.periodicFlags = unmeteredIdleFlags;
        map.put(Priority.VERY_LOW, builder3.build());
        if (clock != null) {
            // Every Priority constant needs an entry. Adding a constant without configuring it
            // here throws IllegalStateException.
            if (map.keySet().size() >= Priority.values().length) {
                new HashMap<>();
                return new SchedulerConfig(clock, map);
            }
            throw new IllegalStateException("Not all priorities have been configured");
        }
        else {
            throw new NullPointerException("missing required property: clock");
        }
    }

    @Override
    public final Creator h(final Source source) {
        // The payload must be a t_2. Kind 7 yields TaskFactory with 1, and every other kind yields
        // TaskProvider.
        final Object payload = this.h;
        switch (this.g) {
        case  7: {
            return new TaskFactory((t_2) payload, 1);
        }
        default: {
            return new TaskProvider((t_2) payload);
        }
        }
    }

    public final void i(final HttpResponse response) throws IOException {
        final Object payload = this.h;
        switch (this.g) {
        case 17: {
            final NetworkCallback networkCallback = (NetworkCallback) payload;
            final int code = response.code;
            // Kind 17: only a 2xx with a body reaches onResponse. A 2xx without a body also goes
            // to onError.
            if (code >= 200 && code < 300) {
                final ResponseBody body = response.body;
                if (body != null) {
                    final String string = body.readString();
                    networkCallback.onResponse(string);
                    return;
                }
            }
            networkCallback.onError();
            return;
        }
        default: {
            final int code = response.code;
            if (code >= 200 && code < 300) {
                final ResponseBody body2 = response.body;
                if (body2 != null) {
                    final TypedBody typedBody = (TypedBody) body2;
                    final Object value = typedBody.value;
                    MediaType parse;
                    // Kind 0 already holds a MediaType. Otherwise the string is parsed, and a null
                    // or unparsable string leaves no type, which is then treated as not
                    // octet-stream.
                    switch (typedBody.kind) {
                    case 0: {
                        parse = (MediaType) value;
                        break;
                    }
                    default: {
                        final String string2 = (String) value;
                        if (string2 == null) {
                            parse = null;
                            break;
                        }
                        try {
                            parse = MediaType.parse(string2);
                        }
                        catch (IllegalArgumentException ex2) {
                            parse = null;
                        }
                        break;
                    }
                    }
                    final long length = typedBody.length;
                    // Only a positive-length application/octet-stream body is buffered as download
                    // bytes. Anything else is read as text and posted as a reject.
                    if (length > 0L && parse != null && parse.type.equals("application") && parse.subtype.equals("octet-stream")) {
                        // A byte array cannot hold more than Integer.MAX_VALUE bytes.
                        if (length > 2147483647L) {
                            throw new IOException("Cannot buffer entire body for content length: " + length);
                        }
                        final ByteSource stream = typedBody.stream;
                        final byte[] byteArray;
                        try {
                            byteArray = stream.readBytes();
                        }
                        finally {
                            // The stream is closed even when reading fails.
                            Closer.close(stream);
                        }
                        // The buffered byte count must equal the declared length.
                        if (length != -1L && length != byteArray.length) {
                            throw new IOException(android.support.v4.media.e.m(new StringBuilder("Content-Length (")
                                    .append(length).append(") and stream length ("), byteArray.length, ") disagree"));
                        }
                        System.out.println("post Download Reply content-length: " + byteArray.length);
                        // The result is posted to the UI thread of the activity that owns the
                        // download task.
                        final android.support.v4.media.n_2 downloadHolder = (android.support.v4.media.n_2) payload;
                        ((MediaDownloadTask) downloadHolder.i).activity.runOnUiThread(new android.support.v4.media.j_2(8, downloadHolder, byteArray));
                        return;
                    }
                    final String string3 = body2.readString();
                    System.out.println("post Download Reject: " + string3);
                    final android.support.v4.media.n_2 downloadHolder = (android.support.v4.media.n_2) payload;
                    ((MediaDownloadTask) downloadHolder.i).activity.runOnUiThread(new android.support.v4.media.j_2(9, downloadHolder, string3));
                    return;
                }
            }
            ((android.support.v4.media.n_2) payload).x(code);
        }
        }
    }

    @Override
    public final void l(final ActionDialog actionDialog, final DialogButtonAction dialogButtonAction) {
        // Both kinds only dismiss the dialog.
        switch (this.g) {
        case 13: {
            actionDialog.dismiss();
            break;
        }
        default: {
            actionDialog.dismiss();
            break;
        }
        }
    }

    @Override
    public final String toString() {
        final Object obj = this.h;
        // Kinds 11 and 12 append their fragment. Other kinds use the default form.
        switch (this.g) {
        case 11:
            return super.toString() + "{fragment=" + (RequestFragment) obj + "}";
        case 12:
            return super.toString() + "{fragment=" + (SupportRequestFragment) obj + "}";
        default:
            return super.toString();
        }
    }

    // Lets checked exceptions pass through overrides that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
