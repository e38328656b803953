// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): a crash-report
// service that is not served here; this one writes to the local log.
package com.google.firebase.crashlytics;

import android.util.Log;

/** The members of FirebaseCrashlytics that the app calls. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Only logged here; real Crashlytics uploads it as a non-fatal report.
        Log.e("FirebaseCrashlytics", "recorded exception", throwable);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}
