package com.obrorio.net;

import com.obrorio.account.UserInfoManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor that rebuilds every outgoing request with an added "vvm" header, holding
 * the Base64 encoding of UserInfoManager's auth string recomputed per request, then passes the
 * request on down the chain.
 */
final class HeaderInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String value = Base64Encoder.encode(UserInfoManager.getInstance().getAuthString());
        Request newRequest = chain.request().newBuilder()
                .addHeader("vvm", value)
                .build();
        return chain.proceed(newRequest);
    }
}
