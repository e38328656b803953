/*
 * Handler on the given looper that passes each message with what equal to 1 to the callback's a
 * method.
 */
package android.support.v4.media.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media.MediaSessionManager;

public final class s_2 extends Handler {
    public final w_2 a;

    public s_2(final w_2 callback, final Looper looper) {
        super(looper);
        this.a = callback;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The obj is cast to RemoteUserInfo, and other codes are ignored.
        if (msg.what == 1) {
            this.a.a((MediaSessionManager.RemoteUserInfo)msg.obj);
        }
    }
}
