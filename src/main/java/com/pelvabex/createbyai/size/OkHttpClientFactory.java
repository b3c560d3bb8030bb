/*
 * Builds a new OkHttpClient with 15-second connect, read and write timeouts. With secure set, only
 * modern TLS connections are allowed; otherwise plain-text HTTP is accepted too. Each call makes a
 * separate client with its own connection pool.
 */
package com.pelvabex.createbyai.size;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    public static OkHttpClient createClient(boolean secure) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectionSpecs(secure ? Collections.singletonList(ConnectionSpec.MODERN_TLS)
                        : Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .build();
    }
}
