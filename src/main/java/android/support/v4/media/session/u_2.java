package android.support.v4.media.session;

public class u_2 extends t_2 implements f0_2 {
    public final w_2 i;
    /**
     * The session is passed up as payload with kind 0 and also kept here, typed as w_2.
     */
    public u_2(w_2 session) {
        super(session, 0);
        this.i = session;
    }
}
