package com.obrorio.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ApiUrls;
import com.obrorio.net.HttpHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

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
        InputStream input = null;
        try {
            input = HttpHelper.getStream(ApiUrls.queryActivateUrl, UserInfoManager.getInstance().getParams());
            result.response = StringCipher.decryptStream(input);
            parse(result);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("密码验证请求失败");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static void parse(Result result) throws Exception {
        if (TextUtils.isEmpty(result.response)) {
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(result.response.trim().getBytes("UTF-8")), "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("token".equals(name)) {
                    result.token = parser.nextText();
                } else if ("key".equals(name)) {
                    result.key = parser.nextText();
                }
            }
        }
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
