/*
 * Builds Volley requests whose header and body are encrypted with StringCipher and whose responses
 * are decrypted and turned into a ResultEntity by a NodeParser. The constructor seeds the headers
 * from UserInfoManager params. Callers chain addHeader, setPostBody, setParser and setListener
 * before queuing. getHeaders folds every header into one encrypted value under
 * HttpHelper.headerName. parseNetworkResponse calls the ResultCallback on Volley's network thread,
 * then deliverResponse hands the same entity to the constructor's listener. Failures go to a
 * listener set with setErrorListener, or else through the ErrorForwarder as a network-error
 * ResultEntity.
 */
package com.obrorio.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequest<T> extends Request<ResultEntity<T>> {

    /**
     * Seeded from UserInfoManager.getParams(); addHeader puts entries into this map and
     * encodeHeaders reads it each time getHeaders runs.
     */
    private Map<String, String> headers;
    private NodeParser<T> parser;
    private ResultCallback<T> listener;
    /**
     * Receives each delivered ResultEntity; DefaultResultListener replaces it only when the
     * constructor gets null.
     */
    private Response.Listener<ResultEntity<T>> errorListener;
    /**
     * When non-null, deliverError calls this instead of the constructor's ErrorForwarder.
     */
    private Response.ErrorListener volleyErrorListener;
    /**
     * Holds already-encrypted bytes and stays null until setPostBody runs.
     */
    private byte[] body;

    public ApiRequest(String url, Response.Listener<ResultEntity<T>> l) {
        // Method 0 is Volley's GET.
        this(0, url, l);
    }

    public ApiRequest(int method, String url, Response.Listener<ResultEntity<T>> errorListener) {
        super(method, url, new ErrorForwarder(errorListener));
        this.errorListener = errorListener;
        this.headers = UserInfoManager.getInstance().getParams();
        if (this.errorListener == null)
            this.errorListener = new DefaultResultListener();
        // The field is always null here, so every request starts with NodeParser.DEFAULT until
        // setParser replaces it.
        if (parser == null)
            parser = NodeParser.DEFAULT;
        // Turns off Volley's cache, so each request goes to the network and its response is parsed
        // again.
        setShouldCache(false);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Only this one header is sent; for params {a=1, b=2} its value is the encryption of
        // "a=1&b=2", in map iteration order.
        Map<String, String> params = new HashMap<>();
        params.put(HttpHelper.headerName, encodeHeaders());
        return params;
    }

    @Override
    protected final void deliverResponse(ResultEntity<T> resp) {
        if(errorListener != null){
            errorListener.onResponse(resp);
        }
    }

    @Override
    protected final Response<ResultEntity<T>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<ResultEntity<T>> result;
        try {
            // A decryption or parse exception falls to the catch, becomes a ParseError and reaches
            // deliverError.
            String data = StringCipher.decryptStream(new ByteArrayInputStream(networkResponse.data));
            addMarker("response:\n" + AppLogger.formatXml(data));

            ResultEntity<T> resp = parser.parse(data);
            addMarker("parse:" + resp.toString());
            // Runs on the network thread, before the entity is delivered to the listener.
            if (listener != null) listener.onResult(resp);
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    private String encodeHeaders() {
        StringBuffer headValue = new StringBuffer();
        // Despite its name, the flag means a pair was already written, so "&" goes only between
        // pairs.
        boolean first = false;
        for (String key : headers.keySet()) {
            if (first) {
                headValue.append("&");
            }
            headValue.append(key).append("=").append(headers.get(key));
            first = true;
        }
        addMarker("headvalue:" + headValue.toString());
        return StringCipher.encrypt(headValue.toString());
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        return body;
    }

    /**
     * The body is held only in encrypted form. getBody() returns null until this is called.
     */
    public ApiRequest<T> setPostBody(String body) {
        addMarker("post text body:\n" + AppLogger.formatXml(body));
        // Encrypted at once; the plain text survives only in the request marker.
        this.body = StringCipher.encryptToBytes(body);
        return this;
    }

    public ApiRequest<T> addHeader(String key, String value) {
        // Must run before Volley calls getHeaders, which reads the map.
        headers.put(key, value);
        return this;
    }

    /**
     * Volley 1.2.1 takes the error listener only in the constructor (here an ErrorForwarder), so a
     * listener set later is kept here and called by deliverError instead.
     */
    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.volleyErrorListener = listener;
        return this;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (volleyErrorListener != null) {
            volleyErrorListener.onErrorResponse(error);
        } else {
            super.deliverError(error);
        }
    }

    /**
     * Must be set before the response arrives, since parseNetworkResponse reads the field then.
     */
    public ApiRequest<T> setParser(NodeParser parser) {
        this.parser = parser;
        return this;
    }

    public ApiRequest<T> setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }
}
