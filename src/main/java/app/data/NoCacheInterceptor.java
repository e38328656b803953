package app.data;

import t2.a0;
import t2.d0_2;
import t2.s_2;

import x2.g_2;

/**
 * Adds `Connection` and `Cache-Control` headers to outgoing requests so that
 * responses are not cached.
 */
public final class NoCacheInterceptor implements s_2 {

    @Override
    public d0_2 a(g_2 chain) {
        a0 original = chain.f;
        // Headers are added to a copy built from the incoming request.
        l0.d_2 builder = new l0.d_2(original);
        ((y.d_2) builder.h).a("Connection", "close");
        ((y.d_2) builder.h).a("Cache-Control", "no-cache, no-store, must-revalidate");
        a0 request = builder.a();
        // Proceeds with the rebuilt request and passes the other chain fields on unchanged.
        return chain.a(
                request,
                chain.b,
                chain.c,
                chain.d
        );
    }
}
