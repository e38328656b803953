/*
 * Builds the controller implementation for a session token and keeps it in field a. On API 24 and
 * later it uses k_2, and on older releases it uses j_2.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashSet;

public final class q_2 {
    public final j_2 a;

    public q_2(final Context context, final c0_2 sessionToken) {
        new HashSet();
        // A null wrapper fails here, before its nested token is read.
        if (sessionToken == null) {
            throw new IllegalArgumentException("session must not be null");
        }
        // The token is reached through the wrapper's a field and then b.
        final MediaSessionCompat$Token token = sessionToken.a.b;
        j_2 controllerImpl;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                controllerImpl = new k_2(context, token);
            }
            else {
                controllerImpl = new j_2(context, token);
            }
        }
        catch (RemoteException ex) {
            // After a RemoteException only a warning is logged, so a stays null.
            Log.w("MediaControllerCompat", "Failed to create MediaControllerImpl.", (Throwable)ex);
            controllerImpl = null;
        }
        this.a = controllerImpl;
    }
}
