/*
 * Builds and caches Retrofit instances and hands out service objects and body converters from
 * them. Three adapters point at API addresses held by App. They share an OkHttp setup with
 * JumpInterceptor, IPv4-first DNS and the TLS 1.2 setup for older devices. Their Gson serializes
 * nulls and maps only fields marked with Expose. A fourth adapter serves the CEP lookup with a
 * plain client. Each adapter is built on first use and kept in a static field until
 * refreshJumpAdapters replaces the three API ones.
 */
package br.com.selrino.gestor.api.base;

import android.os.Build;
import android.util.Log;

import br.com.selrino.gestor.api.ViaCepApi;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.utils.Tls12SocketFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Main API adapter with the short timeouts (1 min connect, 30 s read, 15 s write); null until
     * first use or while being refreshed.
     */
    private static Retrofit sJumpAdapter;
    /**
     * Same base address as sJumpAdapter but with the long timeouts: 3 min connect, 2 min read, 1
     * min write.
     */
    private static Retrofit sJumpSyncAdapter;
    /**
     * Uses App.getAppApiBaseAddress() with the long timeouts; getJumpApiAppConverter reads this
     * field directly.
     */
    private static Retrofit sJumpApiAppAdapter;
    /**
     * CEP adapter; refreshJumpAdapters never resets it, so it is built once per process.
     */
    private static Retrofit sCepAdapter;

    public static <T> T createJumpAdapter(Class<T> service) {
        return getJumpAdapter().create(service);
    }

    public static <T> T createJumpSyncAdapter(Class<T> service) {
        return getJumpSyncAdapter().create(service);
    }

    public static <T> T createJumpApiAppAdapter(Class<T> service) {
        return getJumpApiAppAdapter().create(service);
    }

    public static ViaCepApi createCepAdapter() {
        return getCepAdapter().create(ViaCepApi.class);
    }

    /**
     * Drops each API adapter and rebuilds it at once, so the base addresses are read from App
     * again; service objects created earlier keep using the old Retrofit instance.
     */
    public static void refreshJumpAdapters() {
        sJumpAdapter = null;
        getJumpAdapter();
        sJumpSyncAdapter = null;
        getJumpSyncAdapter();
        sJumpApiAppAdapter = null;
        getJumpApiAppAdapter();

    }

    private static Retrofit getJumpAdapter() {
        if (sJumpAdapter == null) {
            JumpInterceptor jumpInterceptor = new JumpInterceptor();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // As a network interceptor it runs after the application interceptors such as
            // JumpInterceptor and sees each actual network request, including redirects and
            // retries.
            clientBuilder.networkInterceptors().add(loggingInterceptor);

            // No response cache, so every call goes to the network; redirects are followed, also
            // between http and https, and failed connections are retried.
            clientBuilder.followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);

            clientBuilder.addInterceptor(jumpInterceptor);

            // The TLS helper returns the same builder, so DNS and build() chain onto the already
            // configured client.
            OkHttpClient okHttpClient = enableTls12OnPreLollipop(clientBuilder)
                    .dns(new DnsSelector(DnsSelector.Mode.IPV4_FIRST))
                    .build();

            // using gson configured to allow nulls
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            // This Gson writes null fields and skips any field without Expose, both for request
            // bodies and for responses, including the error bodies parsed by
            // HandleUnexpectedError.
            sJumpAdapter = new Retrofit.Builder()
                    .baseUrl(App.getApiBaseAddress())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }

        return sJumpAdapter;
    }

    private static Retrofit getJumpSyncAdapter() {
        if (sJumpSyncAdapter == null) {
            JumpInterceptor jumpInterceptor = new JumpInterceptor();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            clientBuilder.networkInterceptors().add(loggingInterceptor);

            // Only the timeouts differ from getJumpAdapter.
            clientBuilder.followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES);

            clientBuilder.addInterceptor(jumpInterceptor);

            OkHttpClient okHttpClient = enableTls12OnPreLollipop(clientBuilder)
                    .dns(new DnsSelector(DnsSelector.Mode.IPV4_FIRST))
                    .build();

            // using gson configured to allow nulls
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sJumpSyncAdapter = new Retrofit.Builder()
                    .baseUrl(App.getApiBaseAddress())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return sJumpSyncAdapter;
    }

    private static Retrofit getJumpApiAppAdapter() {
        if (sJumpApiAppAdapter == null) {

            JumpInterceptor jumpInterceptor = new JumpInterceptor();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            clientBuilder.networkInterceptors().add(loggingInterceptor);

            clientBuilder.followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES);

            clientBuilder.addInterceptor(jumpInterceptor);

            OkHttpClient okHttpClient = enableTls12OnPreLollipop(clientBuilder)
                    .dns(new DnsSelector(DnsSelector.Mode.IPV4_FIRST))
                    .build();


            // using gson configured to allow nulls
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            // Only the base address differs from getJumpSyncAdapter.
            sJumpApiAppAdapter = new Retrofit.Builder()
                    .baseUrl(App.getAppApiBaseAddress())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return sJumpApiAppAdapter;
    }

    private static Retrofit getCepAdapter() {
        if (sCepAdapter == null) {

            // A plain client: no JumpInterceptor, no TLS 1.2 setup, no custom DNS, and redirect,
            // retry and cache settings left at OkHttp defaults.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            clientBuilder.networkInterceptors().add(loggingInterceptor);

            clientBuilder.connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);

            clientBuilder.addInterceptor(chain -> {

                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            OkHttpClient okHttpClient = clientBuilder.build();

            sCepAdapter = new Retrofit.Builder()
                    .baseUrl(App.getCepApiBaseAddress())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return sCepAdapter;
    }

    /**
     * The two converters below read their fields without building them. Until their adapters have
     * been built (through refreshJumpAdapters), they throw NullPointerException.
     */
    static <T> Converter<ResponseBody, T> getJumpConverter(Class<T> type, Annotation[] annotations) {
        // Unlike the two below, this one builds the adapter when needed, so it works even before
        // any service was created.
        return getJumpAdapter().responseBodyConverter(type, annotations);
    }

    static <T> Converter<ResponseBody, T> getJumpSyncConverter(Class<T> type, Annotation[] annotations) {
        // Reads the field as it stands, so getJumpSyncAdapter must have run first (through
        // createJumpSyncAdapter or refreshJumpAdapters).
        return sJumpSyncAdapter.responseBodyConverter(type, annotations);
    }

    static <T> Converter<ResponseBody, T> getJumpApiAppConverter(Class<T> type, Annotation[] annotations) {
        // Same rule as above: createJumpApiAppAdapter or refreshJumpAdapters must have built the
        // adapter first.
        return sJumpApiAppAdapter.responseBodyConverter(type, annotations);
    }

    /*
     * Enable TLS 1.2 on devices below API 25
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // Applies only below API level 25; newer devices keep OkHttp's default socket factory and
        // connection specs.
        if (Build.VERSION.SDK_INT < 25) {
            try {
                SSLContext sc = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                sc.init(null, trustManagers, null);
                // The first trust manager is cast to X509TrustManager, which OkHttp requires
                // alongside a custom socket factory.
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), (X509TrustManager) trustManagers[0]);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // Order matters: OkHttp tries the TLS 1.2-only modern spec first and falls back to
                // COMPATIBLE_TLS; CLEARTEXT keeps plain http URLs allowed.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // The builder keeps whatever was set before the failure; for example, if building
                // the spec list throws, the custom socket factory stays but the connection specs
                // remain the defaults.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        // Always returns the builder it was given, so callers can keep chaining.
        return client;
    }

}
