// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the real one gets its
// token from Google's servers, which cannot be reached here; the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

/** The members of InstanceIdResult that the app calls. */
public class InstanceIdResult {
    private final String token;

    /**
     * Firebase's own InstanceIdResult is an interface.
     */
    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
