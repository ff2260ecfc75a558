/*
 * Builds and caches the networking stack: one OkHttpClient with 2-second timeouts and a header
 * interceptor, Retrofit instances with a lenient Gson converter and the RxJava2 call adapter, and
 * lazily created ApiObservable proxies. setApplication must be called before the first request,
 * because the interceptor reads the stored token and package name from that Application.
 * getApiObservable() targets the base URL from the businesscenter.api.url system property, while
 * getApiObservable(url) targets a base the caller gives.
 */
package com.alsarex.businesscenter.network;

import android.app.Application;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.alsarex.businesscenter.util.SpUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Set by setApplication. If it is null, the interceptor fails on every request and the error
     * is rethrown to the caller's observer.
     */
    public static Application mApplication;
    private static ApiObservable apiObservable;
    /**
     * Created on the first call without a lock and reused for every later request.
     */
    public static ApiObservable getApiObservable() {
        if (apiObservable == null) {
            apiObservable = getRetrofit().create(ApiObservable.class);
        }
        return apiObservable;
    }
    private static ApiObservable urlApiObservable;
    public static ApiObservable getApiObservable(String url) {
        if (urlApiObservable == null) {
            urlApiObservable = getRetrofit(url).create(ApiObservable.class);
        }
        return urlApiObservable;
    }

    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names or
     * single-quoted strings, instead of failing the call.
     */
    private static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private static final Converter.Factory gsonConverterFactory = GsonConverterFactory.create(gson);

    /**
     * Multiplied by 200 and applied in milliseconds: 10 * 200 = 2000 ms each for connect, read and
     * write.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    private static OkHttpClient okHttpClient;

    /**
     * Builds the shared client once under the class lock. Every Retrofit built here reuses it, so
     * its interceptor and connection pool apply to all requests.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitUtils.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIMEOUT * 200, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_TIMEOUT * 200, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT * 200, TimeUnit.MILLISECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .build();

                }
            }
        }
        return okHttpClient;
    }





    /**
     * Builds a new Retrofit on each call, and only getApiObservable keeps the result. The base URL
     * comes from the businesscenter.api.url system property with a built-in fallback, and Retrofit
     * rejects a base URL that does not end with a slash.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(System.getProperty("businesscenter.api.url", "https://api.example/"))
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * Same setup with a caller-given base URL, which must also end with a slash for Retrofit to
     * accept it.
     */
    public static Retrofit getRetrofit(String url) {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }



    /**
     * Registered with addInterceptor as an application interceptor, so it runs once per call and
     * sees the request as Retrofit built it.
     */
    private static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                // Reads the token stored under STRING_TOKEN, defaulting to an empty string, and
                // sends it as is in the Authorization header on every request, including login.
                String token = SpUtils.getString2(mApplication, "STRING_TOKEN", "");

                // The User-Agent is the package name followed by Android build fields. For
                // example, a release build, whose codename is REL, yields pkg/REL (Linux; Android
                // 10; maker Build/id).
                Request request = chain.request().newBuilder()
                        .addHeader("User-Agent", String.format("%s/%s (Linux; Android %s; %s Build/%s)",
                                mApplication.getPackageName(), Build.VERSION.CODENAME, Build.VERSION.RELEASE,
                                Build.MANUFACTURER, Build.ID))
                        .addHeader("Authorization", token)
                        .build();


                return chain.proceed(request);
            } catch (Exception e) {


                // On a timeout, every pooled connection is evicted so later calls open fresh
                // sockets. The exception is still rethrown so ApiCallback.onError can show the
                // no-network message.
                if (e != null && e instanceof SocketTimeoutException) {
                    if (okHttpClient != null)
                        okHttpClient.connectionPool().evictAll();
                }
                throw e;

            }
        }


    }


    /**
     * 判断媒体类型是否为文本
     */
    private static boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            return mediaType.subtype().equals("json")
                    || mediaType.subtype().equals("xml")
                    || mediaType.subtype().equals("html")
                    || mediaType.subtype().equals("webviewhtml");
        }

        return false;
    }

    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return sslSocketFactory;
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    public static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Must run before the first request, because the interceptor dereferences this Application on
     * every call.
     */
    public static void setApplication(Application mApplication) {
        RetrofitUtils.mApplication = mApplication;
    }
}
