/*
 * Posts an email task to a mail server as a multipart request and returns the server's decrypted
 * reply. The request carries the task's XML, encrypted, as a part named vvm, plus the task's zip
 * file when it has one, and a vvm header that holds the encrypted user credentials. All instances
 * share one pooled connection manager, and each call releases its connection back to that manager
 * when done. Any failure returns null and reports the task's email through its callback when one
 * is set.
 */
package com.obrorio.ui.assiststant;

import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.account.UserInfoManager;

import android.support.v4.app.b_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;

public final class MailSender {

    /**
     * Shared by every instance; the static block below sets its limits once, when the class loads.
     */
    private static final HttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
    static {
        HttpConnectionManagerParams params = connectionManager.getParams();
        // 10 * 1000 ms gives a 10 second connect timeout, and 15 * 60 * 1000 = 900000 ms gives a
        // 15 minute read timeout.
        params.setConnectionTimeout(10 * 1000);
        params.setSoTimeout(15 * 60 * 1000);
        // Allows up to 500 connections per host and 500 in total.
        params.setDefaultMaxConnectionsPerHost(500);
        params.setMaxTotalConnections(500);
    }
    private static String authHeader;
    /**
     * Built once per instance from the configured IP, so a change of IP reaches only senders
     * created afterwards.
     */
    private String sendMail = "http://" + MyApplication.VvmSettings.getIp() + ":6174/" + "sendMail";

    public final String sendMail(EmailTask emailTask) {
        String result = null;

        PostMethod postMethod = null;
        try {
            String xml = emailTask.getXml();
            String zipPath = emailTask.getZipPath();

            postMethod = new PostMethod(sendMail);
            AppLogger.info("SendEmail-->>>>> url is %s", sendMail);

            ArrayList<Part> parts = new ArrayList<Part>();
            {
                byte[] xmlBytes = StringCipher.encryptToBytes(xml);
                parts.add(new ByteArrayPart("vvm", xmlBytes));
            }
            // The zip part is optional; without it, only the XML part is sent.
            if (zipPath != null) {
                String fileName = b_2.l(zipPath);
                parts.add(new FilePart(fileName, new File(zipPath)));
            }
            Part[] partsArr = new Part[parts.size()];
            parts.toArray(partsArr);
            postMethod.setRequestEntity(new MultipartRequestEntity(partsArr, postMethod.getParams()));
            postMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");

            // A new client is made for each call, but it reuses pooled connections through the
            // shared manager.
            HttpClient hc = new HttpClient(connectionManager);

            List<Header> headers = new ArrayList<Header>();
            // Kept in the static field, so it is overwritten on every call.
            authHeader = String.format("uid=%s&pwd=%s&os=11", UserInfoManager.getInstance().getUid(), UserInfoManager.getInstance().getPwd());
            String encryptedHeader = StringCipher.encrypt(authHeader);
            headers.add(new Header("vvm", encryptedHeader));
            // Set as the default headers of the host configuration, so the vvm header is sent with
            // this request.
            hc.getHostConfiguration().getParams().setParameter("http.default-headers", headers);
            hc.executeMethod(postMethod);
            result = StringCipher.decryptStream(postMethod.getResponseBodyAsStream());
        } catch (FileNotFoundException e) {
            // FileNotFoundException and the other IOException subclasses must be caught before
            // IOException, as Java requires; every branch reports failure the same way and leaves
            // result null.
            AppLogger.info("FileNotFoundException----->>%s", e);
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
        } catch (SocketTimeoutException e) {
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
            AppLogger.info("SocketTimeoutException----->>%s", e);
        } catch (HttpException e) {
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
            AppLogger.info("HttpException----->>%s", e);
        } catch (UnknownHostException e) {
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
            AppLogger.info("UnknownHostException----->>%s", e);
        } catch (IOException e) {
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
            AppLogger.info("IOException----->>%s", e);
        } catch (Exception e) {
            if (emailTask.callback != null) {
                emailTask.callback.onFailure(emailTask.getEmail());
            }
            AppLogger.info("Exception----->>%s", e);
        } finally {
            if (postMethod != null) {
                // Runs on both success and failure, so the pooled connection is always returned.
                postMethod.releaseConnection();
            }
        }

        return result;

    }

}
