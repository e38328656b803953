/*
 * RequestCallback kind 17 calls exactly one of the two methods per request, on OkHttp's thread.
 */
package app.network;

/**
 * Result of a server request sent by SessionManager.sendRequest: the body of a 2xx reply, or an
 * error (no connection, other status, no body).
 */
public interface NetworkCallback {
    void onResponse(String body);

    void onError();
}
