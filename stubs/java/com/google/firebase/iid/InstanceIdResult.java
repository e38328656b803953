// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): not served here (its
// token comes from Google's servers); the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

/** The members of InstanceIdResult that the app calls. */
public class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
