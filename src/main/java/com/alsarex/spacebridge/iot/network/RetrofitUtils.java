/*
 * Builds the app's single OkHttpClient and the Retrofit-generated ApiObservable, and holds the
 * Application that the interceptor and ApiCallback read. getApiObservable creates the service once
 * through getRetrofit, which connects the shared client, lenient Gson converter and RxJava2 call
 * adapter to a base URL read from a system property. Every request passes through LogInterceptor,
 * which adds the stored token header, logs request and response, and rebuffers text bodies. On
 * each request the interceptor passes mApplication to PreferencesUtils to fetch the token.
 */
package com.alsarex.spacebridge.iot.network;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.alsarex.spacebridge.iot.util.LoggerUtils;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit封装
 */
public class RetrofitUtils {

    /**
     * Lenient parsing accepts non-strict JSON, such as a bare unquoted string, which matters for
     * the String result of authUser.
     */
    private static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    private static final Converter.Factory gsonConverterFactory = GsonConverterFactory.create(gson);
    private static ApiObservable apiObservable;

    public static ApiObservable getApiObservable() {
        // Created on first use and reused afterwards, so changing the base URL property after the
        // first request has no effect.
        if (apiObservable == null) {
            apiObservable = getRetrofit().create(ApiObservable.class);
        }
        return apiObservable;
    }

    /**
     * In seconds; times 1000 gives 10000 ms each for connect, read and write.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    public static Application mApplication;

    private static OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        // The outer check skips the lock once the client exists; the inner check stops two threads
        // that both saw null from building two clients.
        if (okHttpClient == null) {
            synchronized (RetrofitUtils.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIMEOUT * 1000, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_TIMEOUT * 1000, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT * 1000, TimeUnit.MILLISECONDS)
                            .addInterceptor(new LogInterceptor())
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Builds a new Retrofit on every call, all sharing one OkHttpClient. Retrofit requires the
     * base URL to end in "/", so a property value without it makes build() throw.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(System.getProperty("spacebridge.device.url", "https://device.example/"))
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 信任所有证书
     */
    public static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * 日志拦截器
     */
    private static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                // With no stored token, the header is still added with an empty value.
                String token = PreferencesUtils.getString(mApplication, "STRING_TOKEN", "");
                Request request = chain.request();
                // addHeader appends while header replaces, so any Content-Encoding set earlier
                // becomes gzip but an existing token header stays alongside the new one.
                request = request.newBuilder().addHeader("token", token).header("Content-Encoding", "gzip").build();
                String url = request.url().toString();
                long t1 = System.nanoTime();
                String body = "";
                // Only POST bodies are read for the log; the case-insensitive compare matches both
                // "POST" and "post".
                if (request.method().compareToIgnoreCase("post") == 0) {
                    body = bodyToString(request);
                }
                // 日志中隐藏 token
                LoggerUtils.d("request\n" + String.format("url: %s on %s %nheaders:%n%s %nbody:%n%s",
                        request.url(), chain.connection(), request.headers().newBuilder().set("token", "***").build(), body));

                Response response = chain.proceed(request);
                long t2 = System.nanoTime();
                MediaType mediaType = response.body().contentType();
                String content;
                boolean isTextBody = true;
                if (mediaType != null) {
                    if (isText(mediaType)) {
                        // string() reads and closes the body stream.
                        content = response.body().string();
                    } else {
                        // Non-text bodies such as images are not read, so the stream stays intact
                        // for the caller.
                        content = "Respose Content-Type: " + mediaType.toString();
                        isTextBody = false;
                    }
                } else {
                    // A missing content type is treated as text and read in full.
                    content = response.body().string();
                }

                // Dividing the nanosecond difference by 1e6 gives milliseconds; for example
                // 12345678 ns logs as 12.3ms.
                LoggerUtils.d("response\n" + String.format("url: %s in %.1fms  protocol:%s %nheaders:%n%s %nbody:%n%s", response.request().url(), (t2 - t1) / 1e6d, response.protocol().name(), response.headers(), content));
                if (isTextBody) {
                    // The body was consumed above, so a new body is built from content; returning
                    // the original response would hand the caller a closed body.
                    return response.newBuilder()
                            .body(ResponseBody.create(response.body().contentType(), content))
                            .build();
                } else {
                    return response;
                }
            } catch (Exception e) {
                // After a timeout every idle pooled connection is evicted, so the next request
                // opens a fresh one. Rethrowing lets ApiCallback.onError show its timeout message.
                if (e instanceof SocketTimeoutException) {
                    if (okHttpClient != null) {
                        okHttpClient.connectionPool().evictAll();
                    }
                }
                throw e;
            }
        }
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml")
                    ) {
                return true;
            }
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
            // On failure this placeholder text is logged in place of the body.
            return "did not work";
        }
    }


    /**
     * 创建SSL安全套层协议
     *
     * @return SSLSocketFactory
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public static void setApplication(Application application) {
        // Only the first Application is kept; later calls are ignored.
        if (mApplication == null) {
            mApplication = application;
        }
    }

    public static Application getApplication() {
        return mApplication;
    }


}
