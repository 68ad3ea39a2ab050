/*
 * Static helpers for talking to the server over HttpURLConnection, each request starting from
 * openConnection's presets, which callers adjust before connecting. Requests are authenticated by
 * a header named by headerName, whose value is signParams' encrypted "key=value&..." string of the
 * given parameters. The GET and POST helpers return the response stream only for status 200 and
 * throw IOException otherwise, and the caller reads and closes that stream. asyncDownload hands a
 * download to DownloadThread and reports through DownloadHandler, while downloadFile resumes into
 * its own temp file synchronously and returns the path or null.
 */
package com.obrorio.net;

import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

@SuppressWarnings("unused")
public final class HttpHelper {
    /**
     * Public and mutable: every signed request, including those DownloadThread makes, reads the
     * current value as its header name.
     */
    public static String headerName = "vvm";

    public static InputStream getStream(String url, Map<String, String> params) throws IOException {
        AppLogger.debug(url);
        HttpURLConnection connection = openConnection(url);

        // Overrides the POST preset from openConnection, and with output off no request body is
        // sent.
        connection.setRequestMethod("GET");
        connection.setDoOutput(false);

        // A null map yields an empty signature, which is still sent as the header value.
        String sign = signParams(params);
        connection.setRequestProperty(headerName, sign);
        connection.connect();
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();
        } else {
            throw new IOException("服务端访问失败");
        }
    }

    public static InputStream getStreamWithHeader(String url, String header, String headerValue) throws IOException {
        AppLogger.debug(url);
        HttpURLConnection connection = openConnection(url);

        connection.setRequestMethod("GET");
        connection.setDoOutput(false);

        // Sends the caller's header exactly as given, with no signature, which is what sets this
        // apart from getStream.
        connection.setRequestProperty(header, headerValue);
        connection.connect();
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();
        } else {
            throw new IOException("服务端访问失败");
        }
    }

    public static InputStream postBytes(String url, byte[] bytes, String header, String headerValue) throws IOException {
        AppLogger.debug("url:%s", url);
        // Keeps the POST preset; Content-Length is the byte count, and the extra header is added
        // only when a non-empty name is given.
        HttpURLConnection connection = openConnection(url);

        //设置请求头
        connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
        if (header != null && header.length() != 0) {
            connection.setRequestProperty(header, headerValue);
        }

        // Getting the output stream opens the connection, and the status read below completes the
        // request once the body is closed.
        OutputStream out = connection.getOutputStream();

        out.write(bytes);
        out.flush();
        out.close();
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();
        } else {
            throw new IOException("服务端访问失败");
        }
    }

    /**
     * Encrypts the parameters first and sends them as the value of the given header.
     */
    public static InputStream postBytesSigned(String url, byte[] bytes, String header, Map<String, String> params) throws IOException {
        String sign = signParams(params);
        return postBytes(url, bytes, header, sign);
    }

    public static InputStream postBytesDefault(String url, byte[] bytes, Map<String, String> params) throws IOException {
        return postBytesSigned(url, bytes, headerName, params);
    }

    /**
     * Posts a multipart form with two parts: a fixed "ruid" field, and a "file1" part whose
     * declared filename is always "androidupload.spx" whatever the path, followed by the file's
     * raw bytes. The header carries the signature of params.
     */
    public static InputStream uploadFile(String serviceUrl, String path, Map<String, String> params) throws Exception {
        String fileName = path;
        String header = headerName;
        String value = signParams(params);
        InputStream inputStream = null;
        String end = "\r\n";
        String Hyphens = "--";
        String boundary = "---------7d4a6d158c9";
        DataOutputStream ds;
        // An empty service URL fails before any connection is made; a null one throws from equals.
        if (!serviceUrl.equals("")) {
            HttpURLConnection hc = openConnection(serviceUrl);

            hc.setReadTimeout(60 * 1000);

            if (header != null && header.length() != 0) {
                hc.setRequestProperty(header, value);
            }

            hc.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            /* 设置DataOutputStream */
            ds = new DataOutputStream(hc.getOutputStream());
            FileInputStream fStream = null;
            try {
            // Each part opens with "--" plus the boundary and CRLF, then its headers, a blank line
            // and its content; the body ends with CRLF, "--", the boundary and "--".
            StringBuilder sb = new StringBuilder();
            sb.append(Hyphens).append(boundary).append(end);
            sb.append("Content-Disposition:").append(" form-data;").append("name=\"ruid\";").append(end);
            sb.append(end).append("110").append(end);
            sb.append(Hyphens).append(boundary).append(end);
            sb.append("Content-Disposition: form-data;")
                    .append("name=\"file1\";").append("filename=").append("\"androidupload.spx\"").append(end);
            sb.append("Content-Type:").append("application/octet-stream").append(end).append(end);
            ds.write(sb.toString().getBytes());

            /*  取得文件的FileInputStream */
            fStream = new FileInputStream(new File(fileName));
            /* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int length = 0;
            /* 从文件读取数据至缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            fStream.close();
            // 写入结束分隔符
            ds.write((end + Hyphens + boundary + Hyphens + end).getBytes());

            ds.flush();
            ds.close();
            } catch (IOException e) {
                // Only IOExceptions are caught here: both streams are closed quietly and the
                // original exception is rethrown, so no response is read.
                try {
                    if (fStream != null) {
                        fStream.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    ds.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            AppLogger.debug("数据上传完毕~~");
            AppLogger.debug("url:%s|状态码:%s", serviceUrl, hc.getResponseCode());
            if (hc.getResponseCode() == 200) {
                inputStream = hc.getInputStream();
            } else {
                throw new IOException("服务端访问失败");
            }
        } else {
            throw new IOException("服务端访问失败");
        }
        return inputStream;
    }

    /**
     * onStart fires once a 200 or 206 reply begins; onFinish gets errorCode 0 when the download
     * was verified complete, otherwise -1.
     */
    public static interface DownloadListener {
        public void onStart();

        public void onFinish(String url, File savePath, int errorCode);
    }

    /**
     * The handler is created on the calling thread, so that thread needs a Looper and receives
     * both callbacks; the transfer itself runs on the new thread.
     */
    public static void asyncDownload(final String url, final File savePath, DownloadListener listener) {
        AppLogger.verbose("asyncDownloadFile:url:" + url);
        DownloadHandler handler = new DownloadHandler(listener, url, savePath);
        new DownloadThread(savePath, url, handler).start();
    }

    //同步下载文件
    public static String downloadFile(final String url, final String savePath) {
        // An empty or null savePath is returned unchanged without any network access.
        AppLogger.verbose("url:" + url + "\n asyncDownloadFile:" + savePath);
        if (TextUtils.isEmpty(savePath)) {
            AppLogger.verbose("save path is not exist!!");
            return savePath;
        }
        // Unlike the async path, the partial file here is savePath plus ".temp", so the two
        // download methods never resume each other's files.
        String tempPath = savePath + ".temp";
        AppLogger.debug("tempPath " + tempPath);
        RandomAccessFile output = null;
        InputStream is = null;
        try {
            output = new RandomAccessFile(tempPath, "rw");

            //将文件长度拿到
            long length = output.length();
            //把length位置传进去
            output.seek(length);
            AppLogger.verbose("voice file current fileSize " + length);
            // Signs the current user's parameters, as DownloadThread does, rather than parameters
            // passed in by the caller.
            HttpURLConnection connection = openConnection(url);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            String sign = HttpHelper.signParams(UserInfoManager.getInstance().getParams());
            connection.setRequestProperty(HttpHelper.headerName, sign);
            connection.setRequestProperty("Range", "bytes=" + length + "-");
            connection.connect();
            AppLogger.verbose("下载文件 URL:" + url + "\n resultCode:" + connection.getResponseCode());

            if (connection.getResponseCode() == 200 || connection.getResponseCode() == 206) {
                // Same reset as the async download: a full-body 200 on top of a partial file
                // restarts it from zero.
                if (connection.getResponseCode() == 200 && length > 0) {
                    output.setLength(0);
                    output.seek(0);
                    length = 0;
                }
                //这个是文件的大小
                long community = connection.getContentLength();
                //这是字节流
                is = connection.getInputStream();

                AppLogger.verbose("voice file need download FileSize " + community);
                //设置每次写入2048bytes
                int bufferSize = 2048;
                // Reads in 2048-byte chunks with no progress reporting; the loop ends when read
                // returns 0 or -1.
                byte[] buffer = new byte[bufferSize];

                int len = 0;
                //从输入流中读取数据存入缓冲区
                while ((len = is.read(buffer, 0, bufferSize)) > 0) {
                    //将缓冲区中数据写入文件中
                    output.write(buffer, 0, len);
                }
                // Returns null when a known length does not add up, e.g. offset 5000 plus body
                // 3000 but only 7500 bytes on disk; the temp file is kept, so a later call resumes
                // at 7500.
                long totalSize = length + community;
                AppLogger.verbose("after download voice length() " + output.length() + " totalFileSize " + totalSize);
                //退出之前判断是否下载完成
                if (community >= 0 && totalSize != output.length()) {
                    AppLogger.verbose("asyncDownloadFile return null ");
                    connection.disconnect();
                    return null;
                } else {
                    AppLogger.verbose("asyncDownloadFile return savePath " + savePath);
                    connection.disconnect();
                    is.close();
                    output.close();

                    File old = new File(tempPath);
                    File newFile = new File(savePath);
                    old.renameTo(newFile);
                    return savePath;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after any non-200/206 reply or any caught exception, once the finally block has
        // closed the streams.
        return null;
    }

    /**
     * 将参数转换为签名字符串
     */
    public static String signParams(Map<String, String> params) {
        //签名逻辑处理
        String sign = "";
        if (params == null) {
            return sign;
        }
        // Pairs are joined in the map's key iteration order, so a map without a fixed order can
        // sign the same values differently. For example, {a=1, b=2} gives "a=1&b=2&", which is
        // trimmed below to "a=1&b=2"; a null value appears as "null".
        StringBuffer sBuffer = new StringBuffer();
        for (String key : params.keySet()) {
            sBuffer.append(key).append("=").append(params.get(key)).append("&");
        }
        AppLogger.debug("headvalue=%s", sBuffer.toString());
        try {
            // For an empty map the buffer is empty, so substring(0, -1) throws and the catch
            // leaves the signature empty; encryption failures end the same way.
            String value = sBuffer.toString().substring(0, sBuffer.length() - 1);
            sign = StringCipher.encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 打开一个新的http连接
     */
    private static HttpURLConnection openConnection(String url) throws IOException {
        // Sets up every request: POST with output enabled, 8-second connect and 30-second read
        // timeouts, no caching, connection close and an XML content type. The connection is passed
        // through HttpInstrumentation.
        HttpURLConnection c = (HttpURLConnection) HttpInstrumentation
                .openConnection(new URL(url).openConnection());
        c.setConnectTimeout(8000);
        c.setReadTimeout(30000);
        c.setDoInput(true);
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestMethod("POST");
        c.setRequestProperty("connection", "close");
        c.setRequestProperty("user-agent", "Android");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        return c;
    }
}
