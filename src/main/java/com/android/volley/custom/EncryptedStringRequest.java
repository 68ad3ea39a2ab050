package com.android.volley.custom;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.HttpHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * GET request whose reply is a plain string. Like net/ApiRequest, the user's parameters and the
 * added keys travel encrypted in the "vvm" header, and the reply is decrypted before delivery.
 * Built with Builder.
 */
public class EncryptedStringRequest extends Request<String> {
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;

    EncryptedStringRequest(String url, Map<String, String> headers, Response.Listener<String> listener) {
        super(Method.GET, url, null);
        this.headers = headers;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put(HttpHelper.headerName, HttpHelper.signParams(headers));
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String data = StringCipher.decryptStream(new ByteArrayInputStream(response.data));
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            AppLogger.error(e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Builder: new Builder(userInfo, url).listener(listener).param(key, value)...build()
     */
    public static final class Builder {
        private final String url;
        private final Map<String, String> headers;
        private Response.Listener<String> listener;

        public Builder(UserInfoManager userInfo, String url) {
            this.url = url;
            this.headers = new HashMap<>(userInfo.getParams());
        }

        /** 设置结果回调 */
        public final Builder listener(Response.Listener<String> listener) {
            this.listener = listener;
            return this;
        }

        /** 添加请求参数 */
        public final Builder param(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public final EncryptedStringRequest build() {
            return new EncryptedStringRequest(url, headers, listener);
        }
    }
}
