/*
 * Builds one Retrofit on first use and hands out service proxies from it; createModel and getProxy
 * give the same result. An OkHttp interceptor adds an Authorization header, "Token " plus the
 * static token, to each request whenever a token is set. Replies are parsed with Gson using dates
 * in yyyy-MM-dd HH:mm:ss form, and calls can return RxJava 2 types.
 */
package com.quadalix.studentcard.utils;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quadalix.studentcard.modes.GlobalURLS;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkHelp {
    /**
     * Read on each request, so proxies made before sign-in send it too.
     */
    public static String token;

    /**
     * Built lazily in getRetrofit and then kept for the rest of the process.
     */
    private static Retrofit retrofit;

    public static <T> T createModel(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static <T> T getProxy(Class<T> service) {
        return createModel(service);
    }

    /**
     * synchronized so that two first calls on different threads cannot build two instances.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // With no token, for example before sign-in, the request goes out unchanged.
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Token " + token).build();
                    }
                    return chain.proceed(request);
                }
            }).build();

            // The base URL is read only here, so a studentcard.base_url system property must be
            // set before the first proxy is made; otherwise GlobalURLS.BASE_URL is used.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("studentcard.base_url", GlobalURLS.BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
