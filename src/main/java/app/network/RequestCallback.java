/*
 * Bridges OkHttp results and dialog clicks to the app's handlers. Kind 17 forwards a text
 * request's outcome to a NetworkCallback, and every other kind treats the payload as a
 * DownloadHandler whose i is a MediaDownloadTask. OkHttp calls onFailure and onResponse on its own
 * thread, so download results are posted with runOnUiThread to the task's activity. Kind 17 calls
 * its NetworkCallback directly on that thread. Each branch casts the payload unchecked, so the
 * payload's type must match the kind.
 */
package app.network;

import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import app.actions.ServerReplyTask;
import app.media.ui.DownloadHandler;
import app.media.ui.MediaDownloadTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCallback implements MaterialDialog.SingleButtonCallback, Callback {
    // selects which of the behaviours below this instance provides
    public final int kind;
    /**
     * A NetworkCallback for kind 17, and a DownloadHandler for every other kind.
     */
    public final Object payload;

    /**
     * The payload comes first and the kind second, the reverse of the field order.
     */
    public RequestCallback(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onFailure(final Call call, final IOException failureInfo) {
        // Kind 17 reports through onError. Other kinds pass -1 to onDownloadFailed, unlike
        // onResponse, which passes the real HTTP code.
        final Object obj = this.payload;
        switch (this.kind) {
        case 17: {
            final NetworkCallback networkCallback = (NetworkCallback) obj;
            Log.d("Notification", "PostReply: On Failure: " + failureInfo);
            failureInfo.printStackTrace();
            networkCallback.onError();
            return;
        }
        default: {
            final DownloadHandler downloadHolder = (DownloadHandler) obj;
            Log.d("Notification", "PostDownloadReply: On Failure: " + failureInfo);
            failureInfo.printStackTrace();
            // -1 stands for no HTTP reply at all, as opposed to a status code.
            downloadHolder.onDownloadFailed(-1);
        }
        }
    }

    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        switch (this.kind) {
        case 17: {
            final NetworkCallback networkCallback = (NetworkCallback) payload;
            final int code = response.code();
            // Kind 17: only a 2xx with a body reaches onResponse. A 2xx without a body also goes
            // to onError.
            if (code >= 200 && code < 300) {
                final ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory and closes it; a read error throws
                    // out of onResponse.
                    final String string = body.string();
                    networkCallback.onResponse(string);
                    return;
                }
            }
            networkCallback.onError();
            return;
        }
        default: {
            final int code = response.code();
            // A non-2xx status goes straight to onDownloadFailed with that status, for example
            // 404.
            if (code >= 200 && code < 300) {
                final ResponseBody body2 = response.body();
                // A 2xx with a null body also ends in onDownloadFailed, passing the success code
                // itself, for example 200.
                if (body2 != null) {
                    // A null or unparsable content type leaves no type, which is then treated as
                    // not octet-stream.
                    final MediaType parse = body2.contentType();
                    // contentLength() is -1 when the length is unknown, so a chunked octet-stream
                    // reply fails the test below and is treated as a reject.
                    final long length = body2.contentLength();
                    // Only a positive-length application/octet-stream body is buffered as download
                    // bytes. Anything else is read as text and posted as a reject.
                    if (length > 0L && parse != null && parse.type().equals("application") && parse.subtype().equals("octet-stream")) {
                        // bytes() closes the stream, and fails when the buffered byte count does
                        // not equal the declared length.
                        final byte[] byteArray = body2.bytes();
                        System.out.println("post Download Reply content-length: " + byteArray.length);
                        // The result is posted to the UI thread of the activity that owns the
                        // download task.
                        final DownloadHandler downloadHolder = (DownloadHandler) payload;
                        ((MediaDownloadTask) downloadHolder.i).activity.runOnUiThread(new ServerReplyTask(8, downloadHolder, byteArray));
                        return;
                    }
                    // Any other 2xx body is read whole as text and handed to ServerReplyTask case
                    // 9.
                    final String string3 = body2.string();
                    System.out.println("post Download Reject: " + string3);
                    final DownloadHandler downloadHolder = (DownloadHandler) payload;
                    ((MediaDownloadTask) downloadHolder.i).activity.runOnUiThread(new ServerReplyTask(9, downloadHolder, string3));
                    return;
                }
            }
            ((DownloadHandler) payload).onDownloadFailed(code);
        }
        }
    }

    @Override
    public final void onClick(final MaterialDialog actionDialog, final DialogAction dialogButtonAction) {
        // Both kinds only dismiss the dialog.
        switch (this.kind) {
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
}
