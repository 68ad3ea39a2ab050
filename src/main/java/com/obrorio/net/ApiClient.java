package com.obrorio.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the JSON API once: base URL from the server address of the app's
 * settings (ApiUrls.baseUrl), the "vvm" auth header added by HeaderInterceptor, Gson bodies and
 * rx Observables.
 */
public final class ApiClient {

    private static volatile API service;

    private ApiClient() {
    }

    public static API getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor())
                            .connectTimeout(8, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ApiUrls.baseUrl + "/")
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                    service = retrofit.create(API.class);
                }
            }
        }
        return service;
    }
}
