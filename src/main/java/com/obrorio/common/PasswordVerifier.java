package com.obrorio.common;

import android.content.Context;
import android.support.v4.app.b_2;

import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ApiUrls;

import java.util.Arrays;
import java.util.Map;

/**
 * Checks the stored uid/pwd with the server (ConnectionManager.verifyPassword). The credentials
 * travel in the signed "vvm" header of a query-activation request, like every other signed call;
 * the reply is decrypted with StringCipher and kept whole for the result code, with the token and
 * key the server hands out for the session (endpoint and tag names inferred).
 */
public final class PasswordVerifier {

    private PasswordVerifier() {
    }

    /**
     * Never returns null: on a network or parse failure the response is empty.
     */
    public static Result verify(Context context) {
        Result result = new Result();
        String xml = b_2.request(ApiUrls.queryActivateUrl, UserInfoManager.getInstance().getParams(), null);
        if (xml != null) {
            result.response = xml;
            Map<String, String> values = b_2.b(xml, Arrays.asList("token", "key"));
            result.token = values.get("token");
            result.key = values.get("key");
        }
        return result;
    }

    public static final class Result {
        String response = "";
        String token;
        String key;

        /** The decrypted XML reply (result, resultmsg, ...). */
        public String getResponse() {
            return response;
        }

        public String getToken() {
            return token;
        }

        public String getKey() {
            return key;
        }
    }
}
