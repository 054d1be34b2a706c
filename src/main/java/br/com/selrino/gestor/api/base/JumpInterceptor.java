package br.com.selrino.gestor.api.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor of the Jump adapters. Every request asks for a JSON answer, so error
 * bodies come back as JSON too and HandleUnexpectedError can convert them.
 */
public class JumpInterceptor implements Interceptor {

    private static final String HEADER_ACCEPT = "Accept";
    private static final String JSON = "application/json";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Same method and body as the original request; only the Accept header is set, replacing
        // any value the request already had.
        Request request = original.newBuilder()
                .header(HEADER_ACCEPT, JSON)
                .method(original.method(), original.body())
                .build();

        return chain.proceed(request);
    }
}
