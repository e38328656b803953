/*
 * Request callback that keeps its w_2 session in i and passes 0 upward.
 */
package android.support.v4.media.session;

import app.network.RequestCallback;

public class u_2 extends RequestCallback implements f0_2 {
    public final w_2 i;
    public u_2(w_2 session) {
        super(session, 0);
        this.i = session;
    }
}
