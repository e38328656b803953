// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the real one fetches the
// push token from Google's servers, which cannot be reached here; this one makes the token on
// this machine and hands it out through a real play-services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** The members of FirebaseInstanceId that the app calls. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** One token for the life of the process, as the real one keeps one per installation. */
    private final String token = "local-" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** An already completed Task holding this machine's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
