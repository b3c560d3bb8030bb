/*
 * Hands out Retrofit service proxies from two lazily built, cached Retrofit instances.
 * createService uses the plain base URL with a client from createClient(false), and
 * createSecondaryService uses the secure base URL with a client from createClient(true). Each
 * Retrofit and each OkHttpClient is built on first use and then reused by every later call, so all
 * services of one kind share one client and converter setup.
 */
package com.pelvabex.createbyai.size;

import com.pelvabex.createbyai.size.http.ApiUrls;
import com.pelvabex.createbyai.size.http.JsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceFactory {

    private static Retrofit apiRetrofit;

    private static Retrofit secondaryRetrofit;


    private static OkHttpClient httpClient;

    private static OkHttpClient secureHttpClient;
    public static <T> T createService(Class<T> serviceClass) {
        if (apiRetrofit == null) {
            // Passing a null media type makes the request converter fall back to its
            // application/json default.
            apiRetrofit = buildRetrofit(ApiUrls.getHttpBaseUrl(),null);
        }
        return apiRetrofit.create(serviceClass);
    }

    public static <T> T createSecondaryService(Class<T> serviceClass) {
        if (secondaryRetrofit == null) {
            secondaryRetrofit = buildJsonRetrofit(ApiUrls.getHttpsBaseUrl());
        }
        return secondaryRetrofit.create(serviceClass);
    }

    /**
     * The client is created only once and reused, even if this method is called again with another
     * host.
     */
    private static Retrofit buildRetrofit(String apiHost,String mediaType) {
        if (httpClient == null) {
            httpClient = OkHttpClientFactory.createClient(false);
        }
        return new Retrofit.Builder()
                .baseUrl(apiHost)
                .addConverterFactory(JsonConverterFactory.createWithMediaType(mediaType))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    // uses the second client and the default JSON media type
    private static Retrofit buildJsonRetrofit(String apiHost) {
        // The second client is kept apart from httpClient, so the two Retrofit instances never
        // share a client.
        if (secureHttpClient == null) {
            secureHttpClient = OkHttpClientFactory.createClient(true);
        }
        return new Retrofit.Builder()
                .baseUrl(apiHost)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(secureHttpClient)
                .build();
    }




}
