package app.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds `Connection` and `Cache-Control` headers to outgoing requests so that
 * responses are not cached.
 */
public final class NoCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Headers are added to a copy built from the incoming request.
        Request.Builder builder = original.newBuilder();
        builder.header("Connection", "close");
        builder.header("Cache-Control", "no-cache, no-store, must-revalidate");
        Request request = builder.build();
        // Proceeds with the rebuilt request and passes the other chain fields on unchanged.
        return chain.proceed(
                request
        );
    }
}
