/*
 * Final u_2 subclass that also stores the same session in j.
 */
package android.support.v4.media.session;

public final class v_2 extends u_2 {
    public final w_2 j;
    public v_2(w_2 session) {
        super(session);
        this.j = session;
    }
}
