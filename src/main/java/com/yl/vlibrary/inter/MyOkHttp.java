package com.yl.vlibrary.inter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app, shared so its connections and threads are reused.
 */
public class MyOkHttp {

    private static OkHttpClient client;

    /**
     * Synchronized so two threads calling first cannot each build a client.
     */
    public static synchronized OkHttpClient myClient() {
        if (client == null) {
            // These 10 s limits apply to every call made with the shared client.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
