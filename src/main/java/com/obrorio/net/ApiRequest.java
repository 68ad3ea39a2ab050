package com.obrorio.net;

import com.android.volley.a_2;
import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.q;
import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.util.AppHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose outgoing body and header are encrypted with StringCipher and whose response is
 * decrypted before parsing. Parsed results and failures both reach errorListener.
 */
public final class ApiRequest<T> extends l {

    private Map<String, String> headers;
    private NodeParser<T> parser;
    private ResultCallback<T> listener;
    private q<ResultEntity<T>> errorListener;
    private byte[] body;

    public ApiRequest(String url, q<ResultEntity<T>> l) {
        this(0, url, l);
    }

    public ApiRequest(int method, String url, q<ResultEntity<T>> errorListener) {
        super(method, url, new ErrorForwarder(errorListener));
        this.errorListener = errorListener;
        // addHeader later writes into this same map returned by getParams.
        this.headers = UserInfoManager.getInstance().getParams();
        if (this.errorListener == null)
            this.errorListener = new DefaultResultListener();
        // parser is always null at this point, so NodeParser.DEFAULT is the starting parser until
        // setParser replaces it.
        if (parser == null)
            parser = NodeParser.DEFAULT;
        a(false);
    }

    @Override
    public final Map<String, String> i() throws a_2 {
        Map<String, String> params = new HashMap<>();
        params.put(HttpHelper.headerName, encodeHeaders());
        return params;
    }

    @Override
    protected final void b(Object l) {
        ResultEntity<T> resp = (ResultEntity<T>) l;
        if(errorListener != null){
            errorListener.a(resp);
        }
    }

    @Override
    protected final AppHelper<ResultEntity<T>> a(SpeechEngineFactory networkResponse) {
        AppHelper<ResultEntity<T>> result;
        try {
            String data = StringCipher.decryptStream(new ByteArrayInputStream(networkResponse.data));
            a("response:\n" + AppLogger.formatXml(data));

            ResultEntity<T> resp = parser.parse(data);
            a("parse:" + resp.toString());
            if (listener != null) listener.onResult(resp);
            result = AppHelper.success(resp, android.support.v4.app.b_2.a(networkResponse));
        } catch (Exception e) {
            result = AppHelper.failure(new k(e));
        }

        return result;
    }

    /**
     * Joins pairs as key=value with '&', e.g. {a=1, b=2} gives "a=1&b=2". Order follows the map's
     * iteration, and values are not escaped. `first` means "something already appended".
     */
    private String encodeHeaders() {
        StringBuffer headValue = new StringBuffer();
        boolean first = false;
        for (String key : headers.keySet()) {
            if (first) {
                headValue.append("&");
            }
            headValue.append(key).append("=").append(headers.get(key));
            first = true;
        }
        a("headvalue:" + headValue.toString());
        return StringCipher.encrypt(headValue.toString());
    }

    @Override
    public final byte[] m() throws a_2 {
        return body;
    }

    /**
     * The body is held only in encrypted form. m() returns null until this is called.
     */
    public ApiRequest<T> setPostBody(String body) {
        a("post text body:\n" + AppLogger.formatXml(body));
        this.body = StringCipher.encryptToBytes(body);
        return this;
    }

    public ApiRequest<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public ApiRequest<T> setParser(NodeParser parser) {
        this.parser = parser;
        return this;
    }

    public ApiRequest<T> setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }
}
