package standin.backend;

import com.google.gson.Gson;
import com.jaldedor.crypto.StringCipher;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had here: one request, read in the forms
 * the app sends (the "vvm" header encrypted with the app's own StringCipher, or Base64 from the
 * Retrofit client; encrypted XML bodies; form and multipart bodies), and the reply in the forms
 * the app reads.
 */
final class Exchange {

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        byte[] data;
    }

    final HttpExchange http;
    final String path;
    final Map<String, List<String>> query;
    final byte[] body;

    Exchange(HttpExchange http) throws IOException {
        this.http = http;
        this.path = http.getRequestURI().getPath();
        this.query = decodeForm(http.getRequestURI().getRawQuery());
        this.body = readAll(http.getRequestBody());
    }

    /** The pairs of the "vvm" header: "k=v&k=v" through StringCipher, values URL-decoded. */
    Map<String, String> signed() {
        Map<String, String> pairs = new HashMap<>();
        String value = http.getRequestHeaders().getFirst("vvm");
        if (value == null || value.isEmpty()) {
            return pairs;
        }
        for (String pair : StringCipher.decrypt(value).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return pairs;
    }

    /** The pairs of the Retrofit client's "vvm" header: Base64 of "k=v;k=v". */
    Map<String, String> auth() {
        Map<String, String> pairs = new HashMap<>();
        String value = http.getRequestHeaders().getFirst("vvm");
        if (value == null) {
            return pairs;
        }
        try {
            String text = new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (IllegalArgumentException e) {
            // not Base64: no pairs
        }
        return pairs;
    }

    /** The body as the app encrypts it (StringCipher.encryptToBytes), decrypted; "" when none. */
    String xmlBody() throws IOException {
        return body.length == 0 ? "" : StringCipher.decryptStream(new ByteArrayInputStream(body));
    }

    /** Query and form-encoded body parameters together. */
    Map<String, List<String>> form() {
        Map<String, List<String>> form = new LinkedHashMap<>(query);
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> entry : decodeForm(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                if (!form.containsKey(entry.getKey())) {
                    form.put(entry.getKey(), new ArrayList<String>());
                }
                form.get(entry.getKey()).addAll(entry.getValue());
            }
        }
        return form;
    }

    static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The parts of a multipart/form-data body. */
    List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        String type = http.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 2 > body.length || (body[headStart] == '-' && body[headStart + 1] == '-')) {
                break;
            }
            headStart += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = NAME.matcher(head);
            part.name = name.find() ? name.group(1) : "";
            Matcher fileName = FILE_NAME.matcher(head);
            part.fileName = fileName.find() ? fileName.group(1) : null;
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    /** The XML reply, encrypted as the app's StringCipher.decryptStream reads it. */
    void replyXml(String xml) throws IOException {
        reply(200, "text/xml; charset=utf-8", StringCipher.encryptToBytes(xml));
    }

    void replyJson(Object value) throws IOException {
        reply(200, "application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    void reply(int code, String type, byte[] data) throws IOException {
        if (type != null) {
            http.getResponseHeaders().set("Content-Type", type);
        }
        if ("HEAD".equals(http.getRequestMethod())) {
            http.sendResponseHeaders(code, -1);
        } else {
            http.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            OutputStream out = http.getResponseBody();
            out.write(data);
            out.close();
        }
        http.close();
    }

    private static Map<String, List<String>> decodeForm(String raw) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!form.containsKey(key)) {
                form.put(key, new ArrayList<String>());
            }
            form.get(key).add(value);
        }
        return form;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
